/*
 * Renders the page shown before a live starts: a cover image, live details, prices, the sign-up
 * count and one action button whose meaning depends on who is viewing. setDataToView fills the
 * fields and sets the button state, where selected means it can act. For the anchor it opens the
 * live page; for anyone else it starts the sign-up flow in showRemindDialog2. That flow either
 * signs up at once or shows a dialog whose chosen button text the callback routes to sign-up,
 * recharge or VIP purchase. Sign-up itself goes to the host through OnBtnClickListener, and
 * results come back via setRemindStatus, showInsufficientBalance and showSignUpSuccess.
 */
package com.talletia.zgtclive.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.sdk.bridge.LiveSdkHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.manager.LoadingDialogManager;
import com.talletia.zgtclive.models.WDMLiveAppointmentModel;
import com.talletia.zgtclive.request.LiveLog;
import com.talletia.zgtclive.request.LiveUserPrefs;

public class JPLiveTrailerLayout extends RelativeLayout {

    private Context context;

    private LinearLayout titleRoot;//标题根布局
    private View statusBar;//状态栏
    private RelativeLayout titleLayout;//标题布局
    private ImageView leftIcon;//返回
    private ImageView rightIcon;//分享
    private TextView titleText;//标题
    private ImageView liveIcon;//直播的图片
    private RelativeLayout liveInfoLayout;//直播信息布局
    private TextView liveTitle;//标题
    private TextView anchorName;//主播名字
    private TextView dateText;//日期
    private TextView priceText;//价格
    private TextView vipPriceText;//vip价格
    private TextView personNumText;//人数
    private TextView descView;//简介
    private TextView remindButton;//提醒

    private int screenWidth;//屏幕宽度
    private int coverHeight;//直播封面高度
    private int infoTopMargin;//直播信息布局的顶部边距
    private int statusBarHeight;//状态栏高度
    private int contentHeight;//下半部分布局高度
    private int bottomPadding;

    private LoadingDialogManager dialog;//报名弹窗

    private String headImageUrl;//主播头像url
    private String shareUrl;//分享地址
    private String remark;//直播简介
    private String title;//标题
    private boolean isSelfAnchor;//是否是当前用户的直播
    /**
     * Shown sign-up count. setDataToView seeds it from the server, then setRemindStatus adjusts it
     * locally, never below 0.
     */
    private int appointmentNum;//报名人数
    /**
     * Both prices drive showRemindDialog2 and showSignUpSuccess; a price of 0 is treated as free
     * and -1 as members only.
     */
    private int vipPrice;//vip金额
    private int price;//普通用户金额
    private int liveId;
    private OnBtnClickListener btnClickListener;


    public JPLiveTrailerLayout(Context context) {
        this(context, null);
    }

    public JPLiveTrailerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPLiveTrailerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        // Example: a 1080px screen gives a cover height of 394 and an info top margin of 362.
        coverHeight = (int) (screenWidth * 0.36533332f);
        infoTopMargin = (int) (coverHeight * 0.919708f);
        statusBarHeight = ScreenUtils2.getStatusBarHeight(context);
        bottomPadding = DensityUtil.dpToPx(context, 100.0F);
        contentHeight = ScreenUtils2.getScreenHeight(context) - coverHeight - statusBarHeight - bottomPadding;
        initView();
    }

    private void initView() {
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.jp_layout_livetrailer, this, true);
        titleRoot = view.findViewById(R.id.ll_title_root);
        statusBar = view.findViewById(R.id.v_statusbar);
        titleLayout = view.findViewById(R.id.rl_title_root);
        leftIcon = view.findViewById(R.id.iv_left);
        rightIcon = view.findViewById(R.id.iv_right);
        titleText = view.findViewById(R.id.tv_title);
        liveIcon = view.findViewById(R.id.iv_icon);
        liveInfoLayout = view.findViewById(R.id.rl_live_info);
        liveTitle = view.findViewById(R.id.tv_live_title);
        anchorName = view.findViewById(R.id.tv_live_anchor);
        dateText = view.findViewById(R.id.tv_date);
        priceText = view.findViewById(R.id.tv_price);
        vipPriceText = view.findViewById(R.id.tv_vip_price);
        personNumText = view.findViewById(R.id.tv_person_num);
        descView = view.findViewById(R.id.tv_desc);
        remindButton = view.findViewById(R.id.tv_bm_c);
        CommonUtils.setLinearSize(statusBar,LayoutParams.MATCH_PARENT,statusBarHeight);
        // The cover height follows the screen-width ratio from the constructor, so the image keeps
        // the same proportion on every screen.
        CommonUtils.setRelativeSize(liveIcon,LayoutParams.MATCH_PARENT,coverHeight);
        CommonUtils.setRelativeMargins(liveInfoLayout,10000,infoTopMargin,10000,10000);

        // One dialog instance is reused for every prompt, and the callback set in bindListeners
        // receives the text of the button picked.
        dialog = new LoadingDialogManager(context);
        bindListeners();
    }


    /**
     * 绑定点击事件
     */
    private void bindListeners() {

        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickListener!=null){
                    btnClickListener.onBackClick();
                }
            }
        });
        remindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only when selected; setDataToView and setRemindStatus leave it
                // unselected once the user has signed up or while it is too early for the anchor.
                if (isSelfAnchor) {
                    if (remindButton.isSelected()) {
                        // Needs context to be an Activity, because it is cast to finish the
                        // trailer page after opening the live page.
                        LiveNavigator.openPractisePageById(context, liveId, 3);
                        ((Activity) context).finish();
                    }
                } else {
                    //跳转弹窗，进行购买
                    if (remindButton.isSelected()) {//未通知状态 通知弹窗
                        showRemindDialog2();
                    }
                }
            }
        });
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores a tap within 500ms of the last one, so the share sheet is not opened
                // twice.
                if (CommonUtils.isRapidClickA(500)) return;
                LiveSdkHelper.showShare(context, headImageUrl, title, remark, shareUrl,"预告");
            }
        });

        dialog.setCallback(new LoadingDialogManager.Callback() {
            @Override
            public void onResult(String text) {
                // Routes by the label text the dialog returns; any text not listed does nothing.
                switch (text) {
                    case "确定":
                        toRemindLive();
                        break;
                    case "one":
                        toRemindLive();
                        break;
                    case "充值":
                        LiveSdkHelper.openRecharge(context);
                        break;
                    case "two":
                    case "开通会员":
                        LiveSdkHelper.openVip(context);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showRemindDialog2() {
        if (dialog != null) {
            // VIP state is read from stored prefs on each tap, not from the live data.
            int vipSurplus = LiveUserPrefs.getVipSurplus();
            LogUtil.log("tag", "showRemindDialog()  vipSurplus:" + vipSurplus);

            // VIP users are judged by vipPrice alone, so a VIP with vipPrice 0 signs up straight
            // away even when price is -1.
            if (vipSurplus > 0) {
                //是会员
                if (vipPrice > 0) {//金额不为0 弹窗content为支付xx金币
                    dialog.showDialog("支付" + vipPrice + "金币，立即报名", null, null,
                            "确定", "取消", true);
                } else {
                    //vipPrice为0 直接报名
                    toRemindLive();

                }
            } else {
                //不是会员 判断金额
                LogUtil.log("tag", "非会员 showRemindDialog()  price:" + price);
                if (price > 0) {
                    //金额大于0，若vipPrice>0，两个弹窗按钮显示
                    if (vipPrice > 0) {
                        dialog.showDialog("报名活动",
                                "购买门票 （" + price + "金币）",
                                "开通会员 （" + vipPrice + "金币购买门票）",
                                null, "取消", true);
                    } else {
                        //金额>0 vipPrice==0开通会员按钮显示
                        dialog.showDialog("报名活动", "购买门票 （" + price + "金币）",
                                "开通会员 （会员报名免费）",
                                null, "取消", true);
                    }
                } else {
                    //金额为0 直接报名，-1 时仅会员可看
                    LogUtil.log("tag", "非会员 直接报名  price:");
                    // A price of -1 shows a members-only notice whose confirm label the callback
                    // routes to openVip; 0 or any other non-positive price signs up directly.
                    if(price==-1){
                        dialog.showDialog("此直播仅会员可看", null, null, "开通会员",
                                "我知道了", true);
                    }else{
                        toRemindLive();
                    }
                }
            }
        }
    }

    /**
     * 去报名
     */
    private void toRemindLive(){
        LogUtil.log("tag","toRemindLive  onBtnClickListener:" + (btnClickListener!=null));
        // Logs status 0 and leaves the actual sign-up to the host; with no listener set, nothing
        // else happens.
        LiveLog.logStatusCode(0);
        if (btnClickListener!=null){
            btnClickListener.onRemindClick(false);
        }
    }

    /**
     * 设置提醒状态
     */
    public void setRemindStatus(boolean isRemind, boolean isFromUser, boolean canPlus) {

        // A user who has signed up gets an unselected "已报名" button that does nothing, while "立即报名"
        // is selected and can be tapped.
        if (isRemind) {//已提醒
            remindButton.setText("已报名");
            remindButton.setSelected(false);
            // The count changes only when both flags are true; setDataToView passes false for
            // both, so the server count is shown as it is.
            if (isFromUser && canPlus) {
                appointmentNum += 1;
                personNumText.setText(appointmentNum + "人已报名");
            }
        } else {
            //setSelected为true 可点击
            remindButton.setText("立即报名");
            remindButton.setSelected(true);
            if (isFromUser && canPlus) {
                appointmentNum -= 1;
                // Clamped so that cancelling at a count of 0 shows 0, not -1.
                if (appointmentNum <= 0) {
                    appointmentNum = 0;
                }
                personNumText.setText(appointmentNum + "人已报名");
            }
        }
    }


    /**
     * 填充数据
     */
    public void setDataToView(WDMLiveAppointmentModel.DataBean liveBean, boolean isSendWay) {

        // A null bean leaves every field and view unchanged.
        if (liveBean != null) {
            // This liveId is what the anchor's start button later opens.
            liveId = CommonUtils.parseIntegerSafe(liveBean.getId());

            String shareUrlC = liveBean.getAppointment_shared_url();
            // Missing strings become empty, so later setText and share calls get "" instead of
            // null.
            shareUrlC = TextUtils.isEmpty(shareUrlC) ? "" : shareUrlC;
            shareUrl = shareUrlC;

            String remarkC = liveBean.getRemark();
            remarkC = TextUtils.isEmpty(remarkC) ? "" : remarkC;
            remark = remarkC;
            descView.setText(remarkC);

            String titleC = liveBean.getTitle();
            titleC = TextUtils.isEmpty(titleC) ? "" : titleC;
            title = titleC;
            titleText.setText(title);
            liveTitle.setText(title);

            String nameC = liveBean.getPlayer_name();
            nameC = TextUtils.isEmpty(nameC) ? "" : nameC;
            anchorName.setText(nameC);

            String headImageC = liveBean.getPlayer_head_image();
            headImageC = TextUtils.isEmpty(headImageC) ? "" : headImageC;
            headImageUrl = headImageC;

            String dateC = CommonUtils.formatTime(liveBean.getPre_time(), "yyyy-MM-dd HH:mm");
            dateText.setText(dateC);

            appointmentNum = liveBean.getAppointment_num();
            if (appointmentNum <= 0) {
                appointmentNum = 0;
            }
            personNumText.setText(appointmentNum + "人已报名");

            // Comparing the stored user id with the player id decides whether the button starts
            // the live or handles sign-up.
            if (CommonUtils.isSameString(UserPrefs.getInstance().getUserId(), liveBean.getPlayer_id())) {//主播本人
                isSelfAnchor = true;
                //主播：开播前15分钟内可点“开始直播”，否则显示“未到直播时间”（不可点）
                if (liveBean.getSurplus_time() <= 900L) {//15分钟 900s
                    remindButton.setText("开始直播");
                    remindButton.setSelected(true);
                } else {
                    remindButton.setText("未到直播时间");
                    remindButton.setSelected(false);
                }
            } else {
                isSelfAnchor = false;
                //true 已提醒 不可点select(false) 显示报名
                //false 立即报名(可点） true
                if (liveBean.getIs_appointment() == 1) {
                    //已报名 不可点 不显示+1
                    setRemindStatus(true, false, false);
                } else {
                    //未报名 显示“立即报名” 可点 不显示+1
                    setRemindStatus(false, false, false);
                }
            }

            // Prices are truncated to int. The values set here are the ones the dialog and the
            // success toast read later.
            vipPrice = (int) liveBean.getVip_price();
            price = (int) liveBean.getPrice();

            String priceC;
            if (price > 0) {//有金币
                priceC = price + "金币";
            } else if (price == -1) {//仅会员可看
                priceC = "仅限会员";
            } else {
                priceC = "免费";
            }
            priceText.setText(priceC);

            String vipPriceC = "";
            if (vipPrice > 0) {
                vipPriceC = "会员" + vipPrice + "金币";
            } else {
                vipPriceC = "会员免费";
            }
            vipPriceText.setText(vipPriceC);

            if (CommonUtils.isSameString(priceC, "免费")
                    && CommonUtils.isSameString(vipPriceC, "会员免费")) {
                // INVISIBLE rather than GONE, so the view keeps its layout space when both prices
                // are free.
                vipPriceText.setVisibility(View.INVISIBLE);
            } else {
                vipPriceText.setVisibility(View.VISIBLE);
            }

            String imageUrl = liveBean.getCover();
            // An empty cover url leaves whatever the icon already shows.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(context,liveIcon,imageUrl,liveIcon.getWidth(),R.drawable.zhanwei_juxing);
            }

            if (isSendWay) {
                // The stored share channel is used once: it is cleared after sharing, so later
                // calls with isSendWay true do not share again.
                String shareWay = LiveUserPrefs.getCreateShareWay();
                if (!TextUtils.isEmpty(shareWay)) {
                    LiveSdkHelper.share(context, shareWay, shareUrl, titleC, remarkC, headImageUrl);
                    LiveUserPrefs.setCreateShareWay("");
                }
            }
        }
    }


    /**
     * 销毁报名dialog
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Once the dialog is null, showRemindDialog2 and showInsufficientBalance do nothing.
            dialog = null;
        }
    }

    public void showInsufficientBalance() {
        if (dialog != null) {
            // The callback maps this dialog's "充值" button to openRecharge.
            dialog.showDialog("余额不足，请充值", null, null, "充值", null, true);
        }
    }

    /**
     * 报名成功
     */
    public void showSignUpSuccess() {
        // VIP state is read again here, so the toast follows current membership; VIPs are judged
        // by vipPrice and others by price, the same split showRemindDialog2 uses.
        int vipSurplus = LiveUserPrefs.getVipSurplus();
        if (vipSurplus > 0) {//是会员
            if (vipPrice > 0) {//收费报名=支付成功
                CommonUtils.showJpToast(context, "购买成功", "亲爱的VIP会员，您已成功报名");
            } else {//免费报名
                CommonUtils.showJpToast(context, "报名成功", "亲爱的VIP会员，您已成功报名");
            }
        } else {
            if (price > 0) {//收费报名=支付成功
                CommonUtils.showJpToast(context, "购买成功", "亲爱的用户，您已成功报名");
            } else {//免费报名
                CommonUtils.showJpToast(context, "报名成功", "亲爱的用户，您已成功报名");
            }
        }
    }

    /**
     * View内部的点击回调
     *
     */
    public interface OnBtnClickListener {
        /**
         * This layout always passes false; the host performs the sign-up and reports the result
         * back.
         */
        void onRemindClick(boolean isCancel); //直播提醒

        void onBackClick();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        // With a null listener, back and sign-up taps do nothing.
        this.btnClickListener = onBtnClickListener;
    }
}
