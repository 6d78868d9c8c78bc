package com.talletia.zgtclive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.ZgTcLiveMessage;

import java.util.LinkedList;

/**
 * 礼物动画的载体，纵向排列两个 GiftAnimTitleView，根据逻辑不同分配消息。
 */
public class GiftAnimTitleLayout extends LinearLayout {
    private Context context;
    private final String logTag = "GiftAnimTitleLayout";
    private int num;

    int layoutWidth, layoutHeight;

    public GiftAnimTitleLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GiftAnimTitleLayout(Context context, int num) {
        super(context);
        this.num = num;
        this.context = context;
        init();
    }

    public GiftAnimTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    //显示区域主动画
    private GiftAnimTitleView primaryView;
    //显示区域次动画
    private GiftAnimTitleView secondaryView;

    private int itemHeight;//动画高度

    public void init() {
        LogUtil.logDebug(logTag,"num"+num);
        itemHeight = DensityUtil.dpToPx(context,50);
        setOrientation(LinearLayout.VERTICAL);
        // primaryView is added first, so it is the top row. Both rows use the full width and the
        // same dimen height.
        primaryView = new GiftAnimTitleView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_iv_gift_title_shadow_h));
        primaryView.setLayoutParams(layoutParams);
        this.addView(primaryView);
        secondaryView = new GiftAnimTitleView(context);
        LayoutParams secondaryParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_iv_gift_title_shadow_h));
        secondaryView.setLayoutParams(secondaryParams);
        this.addView(secondaryView);
    }

    /**
     * @param message 添加数据到view中
     */
    public void setDataToView(ZgTcLiveMessage message) {
        setDataToViewN(message);
    }


    /**
     * @param message 礼物优化升级：添加数据到view中
     */
    public void setDataToViewN(ZgTcLiveMessage message) {
        if (message == null) {
            return;
        }
        ZgTcLiveMessage.UserBean user = message.getUser();
        if (user == null) {
            return;
        }

        String sid = user.getUid();
        String guid = "";
        int gp = 0;
        boolean secondaryIdle = false;
        boolean primaryIdle = false;

        guid = message.getContent().getGift().getGift_id();
        gp = CommonUtils.parseIntegerSafe(message.getContent().getGift().getContinueSend());

        // Type 2 messages always go straight to primaryView and replace whatever it shows. While
        // recording in portrait, secondaryView is reported busy and primaryOnly is set, so
        // secondaryView never receives a message.
        if (LiveConfig.isRecording) {
            if (gp != 2) {
                if (LiveConfig.isLandscape) {
                    secondaryIdle = secondaryView.isIdle();
                    primaryIdle = primaryView.isIdle();
                    dispatchMessage(false, secondaryIdle, primaryIdle, sid, guid, gp, message);
                } else {
                    primaryIdle = primaryView.isIdle();
                    dispatchMessage(true, false, primaryIdle, sid, guid, gp, message);

                }
            } else {
                showMessageInView(primaryView, message);

            }
        } else {
            if (gp != 2) {
                secondaryIdle = secondaryView.isIdle();
                primaryIdle = primaryView.isIdle();
                dispatchMessage(false, secondaryIdle, primaryIdle, sid, guid, gp, message);
            } else {
                showMessageInView(primaryView, message);

            }
        }
        LogUtil.logDebug(logTag, "test" + secondaryIdle + "two" + primaryIdle + "guid" + guid + "gp" + gp + "Show" + LiveConfig.isRecording);
    }

    /**
     * secondaryIdle and primaryIdle tell whether each view is idle. A busy view whose current
     * gift matches (same user, gift id and type, not type 3) takes the message as an update. When
     * both are idle the message starts in secondaryView. When both are busy and neither matches,
     * it is queued in pendingMessages.
     */
    private void dispatchMessage(boolean primaryOnly, boolean secondaryIdle, boolean primaryIdle, String sid, String guid, int gp, ZgTcLiveMessage message) {
        if (secondaryIdle && primaryIdle) {//两个ui都空闲的
            showMessageInView(secondaryView, message);

        } else if (secondaryIdle && !primaryIdle) {//处理连点后来更新礼物没有展开的ui
            if (primaryView.matchesGift(sid, guid, gp)) {
                showMessageInView(primaryView, message);

            } else {
                // With primaryOnly set, a non-matching message waits in the queue instead of using
                // secondaryView.
                if (primaryOnly) {
                    if (pendingMessages != null) {
                        pendingMessages.add(message);
                    }
                } else {
                    showMessageInView(secondaryView, message);
                }


            }
        } else if (!secondaryIdle && primaryIdle) {
            if (secondaryView.matchesGift(sid, guid, gp) && !primaryOnly) {
                showMessageInView(secondaryView, message);
            } else {
                showMessageInView(primaryView, message);
            }

        } else {//两个ui都繁忙的
            if (secondaryView.matchesGift(sid, guid, gp) && !primaryOnly) {
                showMessageInView(secondaryView, message);
            } else if (primaryView.matchesGift(sid, guid, gp)) {
                showMessageInView(primaryView, message);
            } else {//都不是的加入队列中
                if (pendingMessages != null) {
                    pendingMessages.add(message);
                }
            }
        }
    }

    /**
     * 次动画不空闲时让其退出
     */
    public void hideSecondaryView() {
        if (!secondaryView.isIdle()) {
            secondaryView.fadeOut();
        }
    }

    //要操作的消息列表
    private LinkedList<ZgTcLiveMessage> pendingMessages = new LinkedList<ZgTcLiveMessage>();

    private void showMessageInView(GiftAnimTitleView viewContainer, ZgTcLiveMessage message) {
        if (viewContainer != null) {
            // Each call replaces the view's callback, so only the latest caller's onDisplayEnded
            // pulls from the queue.
            viewContainer.setDataToView(message, new GiftAnimTitleView.AnimCallback() {
                @Override
                public void onDisplayEnded(GiftAnimTitleView viewContainer, long startTime) {
                    LogUtil.logError(logTag, "数字动画结束" + startTime);
                    setNextDataToView(viewContainer);
                }

                @Override
                public void onDisplayFinished() {

                }
            });
        }
    }

    //显示下一个消息
    private void setNextDataToView(GiftAnimTitleView viewContainer) {
        // Only the head of the queue is examined, and it is always removed. When the view that just
        // finished matches its gift, a copy is posted to ZgTcLiveRootManager with code 20133 instead
        // of being shown here; otherwise the head is posted to the view that just finished, so it
        // starts after that view's exit has begun and cancels it.
        if (pendingMessages != null && pendingMessages.size() > 0) {
            ZgTcLiveMessage giftMessage = pendingMessages.getFirst();
            if (giftMessage != null) {
                ZgTcLiveMessage copyMessage = giftMessage.copyMessage();
                String sid = copyMessage.getUser().getUid();
                String guid = copyMessage.getContent().getGift().getGift_id();
                int gp = CommonUtils.parseIntegerSafe(copyMessage.getContent().getGift().getContinueSend());
                if (viewContainer != null && viewContainer.matchesGift(sid, guid, gp)) {
                    LogUtil.logDebug(logTag, "强制更新小动画");
                    pendingMessages.removeFirst();
                    //发消息，更新数字。
                    ZgTcLiveRootManager.getInstance().sendMessageWithObj(20133, copyMessage);
                } else if (viewContainer != null) {
                    pendingMessages.removeFirst();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showMessageInView(viewContainer, giftMessage);
                        }
                    });
                }
            }
        }
    }

    public void clearPendingMessages() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();
        // Zero widths from passes before layout are skipped, so the last real size is kept.
        if (desiredWidth != layoutWidth&&desiredWidth!=0) {
            layoutWidth = desiredWidth;
            layoutHeight = desiredHeight;
        }
    }
}
