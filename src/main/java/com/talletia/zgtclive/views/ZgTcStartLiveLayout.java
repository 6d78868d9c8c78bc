/*
 * Shows the host's pre-broadcast panel with a title, cover image, start and close buttons, and
 * then a five-second countdown. setDataToView parses a JSON reply into ZgTcAuthorLiveModel, passes
 * live type, group id, id and push url to the managers, and fills the title and cover. On failure
 * it records a tip message and swaps the start button to a disabled drawable. A start tap shows
 * the tip if there is one. Otherwise it sets the tip to an opening notice and either dispatches
 * 3129 or asks LiveDataManager to start the live, so later taps only show the tip until clearTip
 * runs. startCountdown hides the controls and counts from 5 down before dispatching 3132.
 */
package com.talletia.zgtclive.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.ZgTcAuthorLiveModel;

public class ZgTcStartLiveLayout extends RelativeLayout {
    private Context context;
    //region 控件
    private TextView startButton;
    private TextView titleText;
    private ImageView iconImage;
    private RelativeLayout iconBgLayout;
    private View bgView;
    private ImageView closeButton;
    //endregion
    //region 接口返回的数据
    public ZgTcAuthorLiveModel liveModel;
    /**
     * Reset to -1 on each parse; only status 1 takes the dispatch path on a start tap, and any
     * other value calls startLive.
     */
    private int liveStatus = -1;
    private int liveType;
    private int liveId;
    //endregion
    //region 提示信息
    private String tipMessage;
    //endregion
    //region 倒计时动画
    private AnimatorSet countdownAnimator;
    private TextView animText;
    /**
     * Shown in animText and lowered on each repeat of the countdown animation.
     */
    private int countdown = 5;
    //endregion

    public ZgTcStartLiveLayout(Context context) {
        super(context);
        initView(context);
    }

    public ZgTcStartLiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.zgtc_layout_startlive, this, true);
        startButton = (TextView) view.findViewById(R.id.zgtc_tv_start);
        titleText = (TextView) view.findViewById(R.id.zgtc_tv_title);
        iconImage = (ImageView) view.findViewById(R.id.zgtc_iv_icon);
        iconBgLayout = (RelativeLayout) view.findViewById(R.id.zgtc_rl_ivbg);
        bgView = view.findViewById(R.id.zgtc_a_bg_v);
        closeButton = (ImageView) view.findViewById(R.id.zgtc_a_close);
        animText = (TextView) view.findViewById(R.id.zgtc_a_iv_anim);
        animText.setVisibility(INVISIBLE);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //region 开启直播事件处理
                if (!TextUtils.isEmpty(tipMessage)) {
                    CommonUtils.showToastWithBg(context, Gravity.CENTER, tipMessage);
                } else {
                    // Set before starting, so a second tap only shows this notice; clearTip must
                    // run before a retry.
                    tipMessage = "正在开启房间。。。";
                    if (liveStatus == 1){
                        // Type 0 sends "h"; any other type sends "v".
                        if(liveType == 0){
                            EventDispatcher.getInstance().dispatch(3129, "h", null);
                        }else{
                            EventDispatcher.getInstance().dispatch(3129, "v", null);
                        }
                    }else{
                        LiveDataManager.getInstance().startLive("" + liveId, liveType);
                    }
                }
                //endregion
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDispatcher.getInstance().dispatch(3131, "", null);
            }
        });
        // Returning true consumes every touch on the panel, so touches do not reach views beneath
        // it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void clearTip() {
        tipMessage = "";
    }

    /**
     * Empty input and JSON that fails to parse both show a toast. A reply with nonzero ret stores
     * the server message without a toast. ret 0 with no data stores an error tip. liveType and
     * liveId keep their old values when no data arrives.
     */
    public void setDataToView(String data) {
        if (!TextUtils.isEmpty(data)) {
            tipMessage = "";
            liveStatus = -1;
            Gson gson = new Gson();
            ZgTcAuthorLiveModel liveModel;
            try {
                liveModel = gson.fromJson(data, ZgTcAuthorLiveModel.class);
            } catch (JsonSyntaxException e) {
                liveModel = null;
            }
            if (liveModel != null) {
                if (liveModel.getRet() == 0) {
                    this.liveModel = liveModel;
                    ZgTcAuthorLiveModel.DataBean dataBean = liveModel.getData();
                    if (dataBean != null) {
                        liveStatus = dataBean.getStatus();
                        liveType = dataBean.getType();
                        ZgTcLiveRootManager.getInstance().setLiveType(liveType);
                        String groupId = dataBean.getGroupid();
                        ZgTcLiveRootManager.getInstance().setImGroupId(groupId);
                        liveId = dataBean.getId();
                        LiveDataManager.getInstance().setLiveId(liveId);
                        String publish_url = dataBean.getPublish_url();
                        ZgTcLiveRootManager.getInstance().setPushUrl(publish_url);
                        titleText.setText(dataBean.getTitle());
                        String coverUrl = dataBean.getCover();
                        ImageLoader.loadUrl(context, iconImage, coverUrl, DensityUtil.dip2px(context, 160.0f), R.drawable.zhanwei_juxing);
                    } else {
                        tipMessage = "数据错误,正在修复";
                    }
                } else {
                    tipMessage = liveModel.getMessage();
                }
            } else {
                tipMessage = "未获得主播开播信息,请重新登录";
                CommonUtils.showToastWithBg(context, Gravity.CENTER, tipMessage);
            }
        } else {
            tipMessage = "未获得主播开播信息,请重新登录";
            CommonUtils.showToastWithBg(context, Gravity.CENTER, tipMessage);
        }
        // Any failure leaves a non-empty tip and the disabled drawable; taps still reach the
        // handler, which shows the tip.
        if (!TextUtils.isEmpty(tipMessage)) {
            startButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgtc_btn_disabled));
        }
    }

//region 倒计时
    private void hideViews() {
        titleText.setVisibility(INVISIBLE);
        closeButton.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        iconImage.setVisibility(INVISIBLE);
        iconBgLayout.setVisibility(INVISIBLE);
    }
    public void startCountdown() {
        hideViews();
        animText.setVisibility(VISIBLE);
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            // Child listeners are removed before cancel because cancelling fires onAnimationEnd,
            // which would hide the text and dispatch 3132 for the abandoned run.
            for (Animator child : countdownAnimator.getChildAnimations()) {
                child.removeAllListeners();
            }
            countdownAnimator.cancel();
        }
        // repeatCount 4 gives five 1000 ms runs. Each repeat lowers the number from 5 through 4,
        // 3, 2 to 1, and the end then sets it to 0, hides the text and dispatches 3132.
        countdown = 5;
        animText.setText("" + countdown);
        countdownAnimator = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(animText,"scaleX", 1f, 2.5f, 1f,0.7f,1F);
        animator.setDuration(1000);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animText,"scaleY", 1f, 2.5f, 1f,0.7f,1F);
        animator1.setDuration(1000);
        animator.setRepeatCount(4);
        animator1.setRepeatCount(4);
        countdownAnimator.play(animator).with(animator1);
        // The interpolator set on the AnimatorSet applies to both scale animators.
        countdownAnimator.setInterpolator(new LinearInterpolator());
        // The listener is on the scaleX animator only, so each repeat and the end are handled once
        // rather than twice.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.log("msgmsgAnim", "end");
                countdown = 0;
                animText.setVisibility(GONE);
                EventDispatcher.getInstance().dispatch(3132, "", null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtil.log("msgmsgAnim", "repeat");
                countdown--;
                animText.setText("" + countdown);
            }
        });
        countdownAnimator.start();
    }
    //endregion

}
