/*
 * Shows the latest customer-service chat as a preview row and drives an unread tag on an outside
 * tab bar. onViewCreated creates the ConversationRepository, binds the views, hides the feedback
 * row and registers callbacks before calling validateServer. The server-check callbacks store a
 * yes/no flag in UserPrefs. Each onResume calls loadLastChat, and its callback fills the text and
 * time and combines that flag with answer_id and is_read to set or clear the tag. Clicking the row
 * reads the same flag to choose between the conversation list and a single chat.
 */
package com.talvalio.messagelist.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.LazyFragment;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.TimeFormatUtil;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.tablayout.MTabLayoutWTag;
import com.talvalio.IntentLauncher;
import com.talvalio.conversation.repository.ConversationRepository;
import com.layout.mall.R;
import com.melvolor.models.UserServerLastChat;

/**
 * 类主要功能说明：客服
 */

public class KefuFragment extends LazyFragment {

    private LinearLayout kefuLayout;
    private ConversationRepository conversationHelper;
    private LinearLayout feedbackLayout;

    private TextView timeText;
    private TextView contentText;

    /**
     * Supplied from outside through newInstance or setTabLayout and never created here; while it
     * is null, updateUnreadTag only logs and the tag is left alone.
     */
    private MTabLayoutWTag tabLayout;

    private Context context;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity, kept for every IntentLauncher call made later from the click
        // handlers.
        context = getActivity();

        // The repository is created before bindListeners registers its callbacks, and those
        // callbacks must be in place before validateServer runs at the end of this method.
        conversationHelper = new ConversationRepository();

        kefuLayout = view.findViewById(R.id.ll_kefu);
        timeText = view.findViewById(com.galmemex.sdmarimba.R.id.tv_msg_time);
        contentText = view.findViewById(com.galmemex.sdmarimba.R.id.tv_msg_c);
        feedbackLayout = view.findViewById(com.galmemex.sdmarimba.R.id.ll_feedback);
        //写死了意见反馈不可见
        feedbackLayout.setVisibility(View.GONE);

        //分发用户点击
        bindListeners();
        conversationHelper.validateServer();
    }

    private void bindListeners() {
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which CommonUtils.isRapidClickA(500) returns true are dropped before
                // any screen is opened.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                //跳到客服聊天界面或者客服聊天列表界面
                boolean isCanServer = UserPrefs.getInstance().isUserServerSp();
                // The flag comes from the last validateServer result. True opens the conversation
                // list; false opens a single chat titled "客服" with an empty id.
                if (isCanServer) {
                    IntentLauncher.openConversationList(context, "KeFuFrag", 0);
                } else {
                    IntentLauncher.openChat(context, "KeFuFrag", 0, "", "客服");
                }
            }
        });
        conversationHelper.setReadStateCallback(new ConversationRepository.ReadStateCallback() {
            @Override
            public void onServerConfirmed() {
                // Storing the result in UserPrefs lets the click handler and the last-chat
                // callback read it later without a new check.
                UserPrefs.getInstance().setUserServerSp(true);
            }

            @Override
            public void onServerRejected() {
                UserPrefs.getInstance().setUserServerSp(false);
            }

            @Override
            public void onServerCheckFailed(String failMsg) {
                // A failed check only logs, so the flag stored by an earlier check stays in effect
                // for clicks and unread logic.
                LogUtil.print("tag", "验证客服身份失败 failMsg:" + failMsg);
            }
        });
        conversationHelper.setLastChatCallback(new ConversationRepository.LastChatCallback() {
            @Override
            public void onLastChatLoaded(UserServerLastChat.DataBean lastChat) {
                // A null result changes nothing: text, time and tab tag keep their previous
                // values.
                if (null != lastChat) {
                    String content_type = lastChat.getContent_type();
                    String content = lastChat.getContent();

                    // Content type "1" replaces the text with the placeholder "[图片]"; any other
                    // type shows the raw content.
                    if (CommonUtils.isSameString("1", content_type)) {
                        content = "[图片]";
                    }
                    if (null != contentText) {
                        contentText.setText(content);
                    }

                    // created_at is converted to a long by parseLongSafe and then formatted by
                    // TimeFormatUtil for display.
                    String timeStr = TimeFormatUtil
                            .formatMessageTime(CommonUtils.parseLongSafe(lastChat.getCreated_at()));
                    if (null != timeText) {
                        timeText.setText(timeStr);
                    }
                    // Example: flag false and answer_id 0 clears the tag whatever is_read is; flag
                    // false, answer_id 7, is_read 0 sets it. With the flag true only is_read
                    // counts, and any value other than 1 sets the tag.
                    boolean isServerSp = UserPrefs.getInstance().isUserServerSp();
                    if (!isServerSp) {
                        //没有服务资格
                        int answer_id = lastChat.getAnswer_id();
                        if (0 == answer_id) {
                            //未接入人工服务
                            updateUnreadTag(0);
                        } else {
                            //接入人工状态
                            int is_read = lastChat.getIs_read();
                            if (1 == is_read) {
                                updateUnreadTag(0);
                            } else {
                                updateUnreadTag(1);
                            }
                        }
                    } else {
                        //有服务资格
                        int is_read = lastChat.getIs_read();
                        if (1 == is_read) {
                            updateUnreadTag(0);
                        } else {
                            updateUnreadTag(1);
                        }
                    }
                }
            }

            @Override
            public void onLastChatFailed(String failMsg) {
                LogUtil.print("tag", "failMag:" + failMsg);
            }
        });

        //意见反馈
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                IntentLauncher.openSuggestionFeedback(context, "KeFuFrag", 0);
            }
        });
    }

    /**
     * 更新未读
     */
    private void updateUnreadTag(int unReadCount) {
        LogUtil.print("tag", "fragment 未读客服消息：" + unReadCount);
        try {
            // Any count above zero turns on the tag at tab index 1, and zero or less clears it.
            // Exceptions from setTabTagStatus are caught and printed so the calling callback is
            // not aborted.
            if (null != tabLayout) {
                if (unReadCount > 0) {
                    tabLayout.setTabTagStatus(1, true);
                } else {
                    tabLayout.setTabTagStatus(1, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview and tag are fetched again on every resume, not only once when the view is
        // created.
        conversationHelper.loadLastChat();
    }

    @Override
    protected int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.frag_notification_kefu;
    }

    @Override
    protected void initData() {
    }

    public static KefuFragment newInstance(MTabLayoutWTag tabLayout) {
        KefuFragment kefuFragment = new KefuFragment();
        kefuFragment.setTabLayout(tabLayout);
        return kefuFragment;
    }

    public void setTabLayout(MTabLayoutWTag tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
