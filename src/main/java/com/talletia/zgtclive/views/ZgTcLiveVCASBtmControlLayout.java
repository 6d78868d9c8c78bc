/*
 * Portrait variant of the bottom control bar; it works on views and sizes inherited from
 * ZgTcLiveCASBtmControlLayout (touchOverlay, bottomView, lineGride, commentHint, layoutWidth,
 * layoutHeight, context). updateBottomLayout first calls loadDimens, then posts a runnable that
 * gives the touch overlay the lower half, pins the bottom bar and shadow to the bottom edge, and
 * narrows the comment hint to fit. The visibility changes after the post run at once, so the bar
 * and shadow are already invisible before the posted sizing runs.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;

/**
 * 描述 底部控件集合(竖屏)
 */

public class ZgTcLiveVCASBtmControlLayout extends ZgTcLiveCASBtmControlLayout {
    private String logTag = "ZgTcLiveVCASBtmControlLayout";

    public ZgTcLiveVCASBtmControlLayout(Context context) {
        super(context);
    }

    public ZgTcLiveVCASBtmControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initView(Context context) {
        super.initView(context);
    }

    @Override
    public void updateBottomLayout() {
        loadDimens();

        // Posting delays the LayoutParams changes until after the current pass, when the inherited
        // views have their params.
        post(new Runnable() {
            @Override
            public void run() {
                // Any exception, for example a ClassCastException from a parent with other
                // LayoutParams, is only printed and ends the runnable, so the views after the
                // failing step keep their old sizes.
                try {
                    context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_nomal_pv_right);
                    // --初始化数据--------------------------------------------------------------
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) touchOverlay.getLayoutParams();
                    // Example: layoutHeight 1920 gives height 960 and topMargin 960, so the
                    // overlay covers exactly the lower half.
                    layoutParams.height = layoutHeight / 2;//屏幕一半触摸处理
                    layoutParams.topMargin = layoutHeight / 2;
                    touchOverlay.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_btm_v_h);//底部操作区域高
                    // The existing params object is reused, so this rule is added to whatever
                    // rules it already had.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    bottomView.setLayoutParams(params);

                    RelativeLayout.LayoutParams lineGridParams = (RelativeLayout.LayoutParams) lineGride.getLayoutParams();
                    lineGridParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lineGridParams.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_shader_v_h);//阴影高
                    lineGridParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//居下
                    // A bottom margin equal to the bar height places the shadow directly on top of
                    // the bottom bar.
                    lineGridParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_btm_v_h);//阴影距离底边高
                    lineGride.setLayoutParams(lineGridParams);

                    int cmmtRightX = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_vv_w_rmax);
                    int cmmtLeftWX = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_vv_w_max);
                    // In portrait, the hint width shrinks to the space left of cmmtRightX,
                    // but only when that space is positive and smaller than the max. E.g. 1080 −
                    // 400 = 680 < 800 gives 680. A space of zero or less keeps the max.
                    if (!LiveConfig.isLandscape) {
                        if (layoutWidth - cmmtRightX > 0 && layoutWidth - cmmtRightX < cmmtLeftWX) {
                            cmmtLeftWX = layoutWidth - cmmtRightX;
                        }
                    }
                    // In landscape the width stays at the full zgtc_dimen_tv_cmmt_vv_w_max value.
                    RelativeLayout.LayoutParams commentHitParams = (RelativeLayout.LayoutParams) commentHint.getLayoutParams();
                    commentHitParams.width = cmmtLeftWX;
                    commentHitParams.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_h);
                    commentHitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    commentHitParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_left);
                    commentHitParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_bottom);
                    commentHint.setLayoutParams(commentHitParams);

                    commentHint.setPaintColor(context.getResources().getColor(R.color.jplive_cmt_btn_bg));
                    commentHint.setBoundColor(context.getResources().getColor(R.color.zgtc_cmmt_tvbtn_bound_vv_bg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The posted runnable never changes visibility, so the bar stays invisible after this call
        // until other code shows it.
        bottomView.setVisibility(View.INVISIBLE);
        // Both branches give the same result, so the shadow ends invisible whether playerType is 3
        // or not.
        if (ZgTcLiveRootManager.getInstance().playerType == 3) {
            lineGride.setVisibility(View.INVISIBLE);
        } else {
            lineGride.setVisibility(View.INVISIBLE);
        }
    }

}
