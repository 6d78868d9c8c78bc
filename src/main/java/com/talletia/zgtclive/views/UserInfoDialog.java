/*
 * Shows a profile card for the given player id. onCreate inflates the views, sets the follow
 * button from ZgTcLiveRootManager's follow state, wires the clicks and starts a Volley request
 * through LiveApi. A response with ret 0 fills in the name, level badge, avatar, fan count and
 * description, and replaces the follow state with the server's value. The follow and homepage taps
 * only dispatch numbered events carrying the player id to EventDispatcher, and setFollowed lets
 * outside code update the button.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.WDMLiveUserInfoModel;
import com.talletia.zgtclive.request.LiveApi;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息展示
 */

public class UserInfoDialog extends Dialog {
    private Context context;

    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout levelLayout;
    private ImageView closeIcon;
    private ImageView userIcon;
    private TextView nameText;
    private TextView descText;
    private TextView levelText;
    private TextView liveNumText;
    private TextView fansNumText;
    private TextView homepageText;
    private TextView followButton;
    private LinearLayout infoLayout;

    private int screenWidth;
    private int screenHeight;
    private boolean isLandscape = false;

    /**
     * The id of the profile shown; it is sent with the request and attached to the follow and
     * homepage events.
     */
    private String playerId;
    //是否在加载
    private boolean isLoading;
    //是否已关注
    private boolean isFollowing;

    public UserInfoDialog(Context context, String playerId) {
        super(context, R.style.ZgTcDialogbg);
        this.context = context;
        this.playerId = playerId;

        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);

        if (LiveConfig.isLandscape) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zgtc_user_info_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.zgtc_info_root);
        contentLayout = (RelativeLayout) findViewById(R.id.zgtc_info_content);
        closeIcon = (ImageView) findViewById(R.id.zgtc_iv_close);
        infoLayout = (LinearLayout) findViewById(R.id.zgtc_ll_info);
        nameText = (TextView) findViewById(R.id.zgtc_info_name);
        levelText = (TextView) findViewById(R.id.zgtc_user_lv);
        descText = (TextView) findViewById(R.id.zgtc_info_desc);
        liveNumText = (TextView) findViewById(R.id.zgtc_live_num);
        fansNumText = (TextView) findViewById(R.id.zgtc_fans_num);
        homepageText = (TextView) findViewById(R.id.zgtc_info_homepage);
        followButton = (TextView) findViewById(R.id.zgtc_info_focus);
        userIcon = (ImageView) findViewById(R.id.zgtc_user_icon);
        levelLayout = (RelativeLayout) findViewById(R.id.zgtc_rl_lv);

        //初始化关注按钮的状态
        updateFollowButton(ZgTcLiveRootManager.getInstance().isFollowed());
        // bindClicks and loadUserInfo use the views found above, so they must run after every
        // findViewById.
        bindClicks();
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Returns early when there is no id, or while a request is in flight, so repeated calls
        // send no duplicate request. Both listeners clear the flag, so a later call can retry.
        if (TextUtils.isEmpty(playerId) || isLoading) return;
        isLoading = true;

        //本地用户id
        String localPlayerId = LiveUserPrefs.getStoredUserId();
        CommonUtils.isSameString(playerId, localPlayerId);
        //在请求直播间用户信息
        String tag = "userinfodialog";
        Map<String, String> params = new HashMap<>();
        params.put("player_id", playerId);
        // The request carries the viewed player's id and the stored token; the tag labels the
        // request.
        params.put("token", LiveUserPrefs.getTokenZgtc());
        LiveApi.getUserInfo(tag, params, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // The listener is raw-typed, so the response is cast to the user info model, the
                // type this request is expected to deliver.
                handleUserInfo((WDMLiveUserInfoModel) response);
            }

            public void handleUserInfo(WDMLiveUserInfoModel wdmLiveUserInfoModel) {
                isLoading = false;
                // Only ret 0 binds data. Any other code leaves the views as inflated, with the
                // loading flag already cleared.
                if (wdmLiveUserInfoModel.getRet() == 0) {
                    WDMLiveUserInfoModel.DataBean info = wdmLiveUserInfoModel.getData();
                    LogUtil.logInfo("tag", "data:" + info.toString());
                    bindUserInfo(info);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error only clears the loading flag and leaves the card unchanged.
                isLoading = false;
            }
        });
    }

    /**
     * 绑定用户数据
     *
     * @param info 后台返回的用户信息model
     */
    private void bindUserInfo(WDMLiveUserInfoModel.DataBean info) {
        //名字
        nameText.setText(info.getUser_name());
        //等级
        int grade = info.getGrade();
        //等级颜色
        int color = LiveConfig.getLevelColor(grade);
        // The grade picks both the name colour and the badge background from LiveConfig; grade 5,
        // for example, also shows "Lv.5".
        nameText.setTextColor(color);
        //等级图片
        int levelBg = LiveConfig.getLevelBadge(grade);
        levelLayout.setBackgroundDrawable(context.getResources().getDrawable(levelBg));
        //等级文字
        levelText.setText("Lv." + grade);

        //头像
        ImageLoader.loadCircleImage(context, userIcon, info.getHead_image(),userIcon.getWidth(),R.drawable.zhanwei_yuan);

        //获取粉丝数量
        int fanNum = info.getFans_num();
        // Concatenating with an empty string turns the count into text, because passing an int
        // straight to setText would be read as a string resource id.
        fansNumText.setText(fanNum + "");
        //个人描述
        String desc = info.getDescription();
        // A null or empty description becomes empty text.
        if (TextUtils.isEmpty(desc)) desc = "";
        descText.setText(desc);

        //直播数量固定显示为0
        liveNumText.setText(0 + "");

        //是否关注，1 表示已关注
        int follow = info.getFollow();
        // Any value other than 1 counts as not followed, and this server value overrides the state
        // set in onCreate.
        if (follow == 1) {
            //已经关注
            updateFollowButton(true);
        } else {
            //未关注
            updateFollowButton(false);
        }
    }

    /**
     * 更新关注按钮
     */
    private void updateFollowButton(boolean isFollowed) {
        if (isFollowed) {
            //已经关注
            isFollowing = true;
            followButton.setText("已关注");
            followButton.setBackgroundResource(R.drawable.zgtc_button_fill_grayc);
        } else {
            //未关注
            isFollowing = false;
            followButton.setText("关注");
            followButton.setBackgroundResource(R.drawable.zgtc_nbutton_follow);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        //关闭
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                close();
            }
        });
        //关注
        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //已经关注时不再触发
                if (isFollowing) return;
                //关注
                Bundle bundle = new Bundle();
                bundle.putInt("followStyle", 302);
                bundle.putString("followId", playerId);
                // The tap only dispatches an event; the button stays unchanged until setFollowed
                // is called.
                EventDispatcher.getInstance().dispatch(3133, "", bundle);
            }
        });
        //他的主页
        homepageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", playerId);
                // Dispatches an event carrying this player's id; the dialog itself stays open.
                EventDispatcher.getInstance().dispatch(3135, "", bundle);

            }
        });
    }

    /**
     * 安全显示dialog
     */
    public void showSafely() {
        try {
            // Exceptions from show() are printed and swallowed, so the caller is not told when
            // showing fails.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        dismiss();
    }

    /**
     * 设置是否已关注
     */
    public void setFollowed(boolean isFllowed) {
        // Goes through the same helper as the server response, so isFollowing, the button text and
        // the background stay consistent.
        updateFollowButton(isFllowed);
    }
}
