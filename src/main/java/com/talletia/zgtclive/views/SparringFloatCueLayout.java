/*
 * Shows a float cue overlay inflated from XML, displaying either the teacher icon or the student
 * icon depending on ZgTcLiveRootManager's liveState. The icon is chosen once at construction and
 * again on each show, while show and hide keep LiveConfig.isSparringCueShown in step. A tap on the
 * root hides the overlay, and each hide records true through LiveUserPrefs. onLayout passes the
 * measured size to updateIconSizes, which picks icon margins based on whether the overlay is wider
 * than it is tall.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.request.LiveUserPrefs;

/**
 * 陪练直播提示浮层
 */
public class SparringFloatCueLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout rootLayout;
    private ImageView teacherIcon;
    private ImageView studentIcon;
    /**
     * Size from the last layout pass that changed either dimension, starting at 0 so the first
     * sized pass always triggers updateIconSizes.
     */
    private int lastWidth;
    private int lastHeight;

    public SparringFloatCueLayout(Context context) {
        this(context,null);
    }

    public SparringFloatCueLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparringFloatCueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view, so the lookups below find children of
        // this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sparring_floatcue,this,true);
        rootLayout = (RelativeLayout) view.findViewById(R.id.zgtc_floatcue_root);
        teacherIcon = (ImageView) view.findViewById(R.id.iv_floatcue_jushou_teach);
        studentIcon = (ImageView) view.findViewById(R.id.iv_floatcue_jushou_stu);
        // liveState 1 or 2 shows the teacher icon, and any other value shows the student icon.
        // INVISIBLE keeps the hidden icon's space in the layout.
        if (ZgTcLiveRootManager.getInstance().liveState == 1 || ZgTcLiveRootManager.getInstance().liveState == 2){
            studentIcon.setVisibility(View.INVISIBLE);
            teacherIcon.setVisibility(View.VISIBLE);
        }else{
            studentIcon.setVisibility(View.VISIBLE);
            teacherIcon.setVisibility(View.INVISIBLE);
        }
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void show() {
        LogUtil.log("tag","陪练直播提示浮层展示");
        setVisibility(View.VISIBLE);
        // isSparringCueShown is true exactly while the cue is visible and is reset in hide.
        LiveConfig.isSparringCueShown=true;
        // Repeats the constructor's choice, because liveState may have changed since the overlay
        // was built.
        if (ZgTcLiveRootManager.getInstance().liveState == 1 || ZgTcLiveRootManager.getInstance().liveState == 2){
            studentIcon.setVisibility(View.INVISIBLE);
            teacherIcon.setVisibility(View.VISIBLE);
        }else{
            studentIcon.setVisibility(View.VISIBLE);
            teacherIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void hide() {
        LogUtil.log("tag","隐藏陪练直播提示浮层");
        setVisibility(View.GONE);
        // Every hide, from a tap or a direct call, writes this preference.
        LiveUserPrefs.setFirstParringFloatCue(true);
        LiveConfig.isSparringCueShown=false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int newWidth = getMeasuredWidth();
        int newHeight = getMeasuredHeight();
        // Unlike a width-only check, a change in either dimension re-runs updateIconSizes.
        if (lastWidth != newWidth || lastHeight != newHeight) {
            lastWidth = newWidth;
            lastHeight = newHeight;
            updateIconSizes();
        }
    }

    /**
     * Public, so callers can re-apply the sizes stored by the last layout pass. The branch choice
     * depends on those stored values.
     */
    public void updateIconSizes() {
        CommonUtils.setRelativeSize(rootLayout, lastWidth, lastHeight);
        // A strictly wider overlay uses the smaller dp margins. A square size, such as 1000×1000,
        // falls to the else branch.
        if (lastWidth>lastHeight){
            CommonUtils.setRelativeMargins(studentIcon, 0, 0, DensityUtil.dip2px(context,8), DensityUtil.dip2px(context,3));
            CommonUtils.setRelativeMargins(teacherIcon, 0, 0, DensityUtil.dip2px(context,11), DensityUtil.dip2px(context,5));
        }else{
            CommonUtils.setRelativeMargins(studentIcon, 0, 0, DensityUtil.dip2px(context,13), DensityUtil.dip2px(context,7));
            CommonUtils.setRelativeMargins(teacherIcon, 0, 0, DensityUtil.dip2px(context,17), DensityUtil.dip2px(context,13));
        }
    }
}
