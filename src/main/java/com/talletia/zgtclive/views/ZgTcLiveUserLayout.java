/*
 * Builds the overlay that sits over the live view, holding user info, top and bottom shadow
 * images, a screen-change button, a close button and a network hint text. Caller data goes through
 * setUserInfoToView to the nested user-info layout, and then the views are laid out again.
 * showNetInfo and hideNetInfo toggle the hint, and getCurrentTextInfo reads it back only while it
 * is visible. relayoutViews posts its work to run later and picks shadow visibility from the
 * shared static LiveConfig.isLandscape flag. onLayout reruns it whenever the measured width
 * changes to a nonzero value.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;

/**
 * 描述 用户信息，网络提示，关闭按钮
 */

public class ZgTcLiveUserLayout extends RelativeLayout {
    private ZgTcUserInfoLayout userInfoLayout;//用户信息
    private ImageView topBgView, bottomBgView;//上下阴影
    public ImageView changeScreenView;

    /**
     * onLayout compares against the last nonzero measured width to detect resizes such as
     * rotation; lastHeight is recorded alongside it but never compared.
     */
    private int lastWidth, lastHeight;
    private View clickView;
    private TextView netInfoView;
    private Context context;
    private final long animDuration=300;
    /**
     * userInfoView状态标志
     */
    private boolean userInfoShrunk=false;
    private ImageView closeView;
    public ZgTcLiveUserLayout(Context context) {
        super(context);
        initView(context);
    }

    public ZgTcLiveUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so root.findViewById and the
        // plain findViewById used below search the same tree.
        View root = LayoutInflater.from(context).inflate(R.layout.zgtc_layout_liveuser, this, true);
        clickView=root.findViewById(R.id.zgtc_v_click);
        topBgView = root.findViewById(R.id.zgtc_iv_topbg);
        bottomBgView = root.findViewById(R.id.zgtc_iv_btmbg);
        changeScreenView = root.findViewById(R.id.zgtc_iv_changescreen);
        closeView=root.findViewById(R.id.zgtc_iv_close);

        userInfoLayout = root.findViewById(R.id.zgtc_userinfo_layout);
        netInfoView=findViewById(R.id.zgtc_net_info);
        // The hint starts hidden, so getCurrentTextInfo returns "" until showNetInfo is called.
        netInfoView.setVisibility(GONE);
        /**
         * 返回竖屏点击监听
         */
        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only sends event 3118 with an empty string and null through the
                // singleton dispatcher; no orientation change happens in this class.
                EventDispatcher.getInstance().dispatch(3118, "",null);
            }
        });
        // The initial pass applies the dimension-based margins even if no later size change ever
        // triggers onLayout.
        relayoutViews();
    }

    /**
     * 更新userInfoView状态标志
     */
    private void updateUserInfoFlag(){
        // If the user-info view is missing, the previous flag value is kept.
        if(userInfoLayout!=null){
          this.userInfoShrunk= userInfoLayout.shrunk;
        }
    }

    /**
     * 显示网络提示信息
     *
     * @param msg 提示语句
     */
    public void showNetInfo(String msg) {
        // A null or empty message falls back to the default loading text; any non-empty message
        // replaces it.
        if (!TextUtils.isEmpty(msg))
            netInfoView.setText(msg);
        else
            netInfoView.setText("网络君正在努力加载直播画面");
        netInfoView.setVisibility(VISIBLE);
    }



    /**
     * 获取当前显示文案
     */
    public String getCurrentTextInfo()
    {
        // Returns "" both when the view is missing and when it is hidden, so callers cannot tell
        // hidden apart from empty text.
        if(null==netInfoView) return "";
        if(netInfoView.getVisibility()==VISIBLE)
            return netInfoView.getText().toString();
        return "";
    }

    /**
     * 隐藏网络提示信息
     */
    public void hideNetInfo() {
        netInfoView.setVisibility(GONE);
    }


    /**
     * 设置用户数据
     */
    public void setUserInfoToView(String playerId, String playerName, String userNum, int follow, String headImage) {
        // Only follow == 1 counts as followed; 0, 2 or a negative value all map to false.
        boolean followed = follow == 1 ? true : false;
        userInfoLayout.setTextToView(playerId, playerName, userNum, followed, headImage);
        relayoutViews();
    }

    public void setUserInfoToView(String playerId, String playerName, String userNum, String headImage) {
        userInfoLayout.setTextToView(playerId, playerName, userNum, headImage);
        relayoutViews();
    }

    /**
     * 根据屏幕调节布局
     *
     */
    private void relayoutViews() {

        // Deferring with post moves the setLayoutParams calls out of the current layout pass,
        // which matters because onLayout calls this method and setLayoutParams requests a new
        // layout.
        post(new Runnable() {
            @Override
            public void run() {


                RelativeLayout.LayoutParams changeScreenParams = (RelativeLayout.LayoutParams) changeScreenView.getLayoutParams();
                changeScreenParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_changescreen_l);
                changeScreenParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_changescreen_t);
                changeScreenView.setLayoutParams(changeScreenParams);


                RelativeLayout.LayoutParams userInfoParams = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();
                userInfoParams.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_ll_user_h);
                userInfoParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_ll_user_t);
                userInfoParams.leftMargin= context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_ll_user_l);
                userInfoLayout.setLayoutParams(userInfoParams);

                // Both branches hide the close button and set the same button image; only the
                // shadow visibility depends on orientation.
                if(LiveConfig.isLandscape) {
                   updateUserInfoFlag();
                    // In landscape the top and bottom shadows are hidden; in portrait they are
                    // shown.
                    topBgView.setVisibility(GONE);
                    bottomBgView.setVisibility(GONE);
                    closeView.setVisibility(GONE);
                    changeScreenView.setImageResource(R.drawable.jplive_pra_fanhui_bai);
                }else{
                   updateUserInfoFlag();
                    topBgView.setVisibility(VISIBLE);
                    bottomBgView.setVisibility(VISIBLE);
                    closeView.setVisibility(GONE);
                    changeScreenView.setImageResource(R.drawable.jplive_pra_fanhui_bai);
                }
            }
        });
    }

    public ZgTcUserInfoLayout getZgTcUserInfoLayout(){
        return userInfoLayout;
    }


    public void release() {
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int currentWidth = getMeasuredWidth(), currentHeight = getMeasuredHeight();

        // A zero width (not yet measured) and an unchanged width are both skipped. For example,
        // 0→1080 triggers a relayout but 1080→1080 does not, which stops the posted
        // setLayoutParams calls from causing endless relayouts.
        if ((lastWidth != currentWidth) && currentWidth != 0) {
            lastWidth = currentWidth;
            lastHeight = currentHeight;
            relayoutViews();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


}
