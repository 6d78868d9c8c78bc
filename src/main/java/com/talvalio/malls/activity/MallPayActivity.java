/*
 * Cashier screen that pays one bill through the BeeCloud SDK, by Alipay or WeChat. initParams
 * reads the bill number, checkstand title and amount in yuan from the intent. initViews shows the
 * amount and, when a bill number is present, configures BeeCloud and creates the progress dialog
 * that startPayment needs. The chosen channel is kept in the static ScreenSize.payType; the option
 * rows update it and onResume mirrors it in the radio marks. The pay button starts an asynchronous
 * request whose outcome arrives in payCallback, and both success and a confirmed exit leave
 * through closePayment.
 */
package com.talvalio.malls.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.view_common.MSelectedRedio;
import com.dorlelor.views.view_dialog.ReportConfirmDialog;
import com.layout.mall.R;

import java.util.Locale;

/**
 * 商城-支付
 */

public class MallPayActivity extends BaseNActivity implements View.OnClickListener{

    private Context context;

    /**
     * Bill number sent as billNum, read from the goosId extra. When it is empty, payment is never
     * configured.
     */
    private String goodsId;
    private String checkstandTitle;
    /**
     * Amount due in yuan, defaulting to 0.0. It is formatted for display and converted to fen when
     * paying.
     */
    private double price;

    /**
     * Created only in onLoadStart; while it is null, startPayment returns at once.
     */
    private ProgressDialog progressDialog2;
    /**
     * 标题
     */
    private TitleLayout titleLayout;
    /**
     * 支付价格
     */
    private RelativeLayout pricePanel;
    private TextView priceText;
    private TextView priceTitle;
    private TextView payTitle;

    /**
     * 支付宝支付
     */
    private RelativeLayout alipayLayout;
    private ImageView alipayFlag;
    private TextView alipayName;
    private MSelectedRedio alipayRadio;
    /**
     * 微信支付
     */
    private RelativeLayout wechatLayout;
    private ImageView wechatFlag;
    private TextView wechatName;
    private MSelectedRedio wechatRadio;
    /**
     * 银联支付
     */
    private RelativeLayout unionpayLayout;
    private ImageView unionpayFlag;
    private TextView unionpayName;
    private MSelectedRedio unionpayRadio;
    /**
     * 立即支付
     */
    private TextView payButton;

    /*
     * 第三方支付回调的结果
     */
    BCCallback payCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            // The SDK result is cast to BCPayResult and the dialog is dismissed. The result is
            // then handled through runOnUiThread, so the toasts and closePayment run on the main
            // thread.
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            progressDialog2.dismiss();
            MallPayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = bcPayResult.getResult();
                    // Only SUCCESS tracks the purchase and closes the cashier. CANCEL, FAIL,
                    // UNKNOWN and any other value just toast, leaving the screen open for another
                    // try.
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                        // The tracking label joins the bill number and the yuan amount as text, so
                        // a price of 30 appears as 30.0.
                        String msg = "orderId：" + goodsId + "；goodsPrice：" + String.valueOf(price);
                        UmengAnalytics.trackEventWithLabel(context, "goods_buysuccess", msg);
                        closePayment();
                    } else if (result.equals("CANCEL")) {
                        Toast.makeText(context, "用户取消支付", Toast.LENGTH_LONG).show();
                    } else if (result.equals("FAIL")) {
                        //因为支付渠道。或者BeeCloud自身的问题，支付失败。请查看ErrMsg和DetailInfo获取详细错误
                        String msgsmg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                                " # " + bcPayResult.getErrMsg() +
                                " # " + bcPayResult.getDetailInfo();
                        // The generic failure text joins the error code, message and detail with "
                        // # ". Only the PAY_FACTOR_NOT_SET case with an Alipay detail replaces it.
                        if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) {
                            // 银联固态控件没安装的情况   安装后方可使用
                        } else if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                            msgsmg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }
                        Toast.makeText(context, msgsmg, Toast.LENGTH_LONG).show();
                        LogUtil.logWithTag("msgsmg", msgsmg);
                    } else if (result.equals("UNKNOWN")) {
                        Toast.makeText(context, "订单状态未知", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "invalid return", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    @Override
    public void initParams() {
        context = this;

        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goosId");
        checkstandTitle = intent.getStringExtra("checkstand_title");
        price = intent.getDoubleExtra("price", 0.0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mall_pay;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.tl_title);
        titleLayout.setTitleLayoutContent(null, com.layout.book.R.drawable.fanhuijiantou, "收银台", null, 0);

        pricePanel = (RelativeLayout) findViewById(R.id.rl_pay_price);
        priceText = (TextView) findViewById(R.id.tv_pay_price_content);
        priceText.setText("\u00a5" + String.format(Locale.CHINA, "%.2f", price));
        priceTitle = (TextView) findViewById(R.id.tv_pay_price_title);
        payTitle = (TextView) findViewById(R.id.tv_pay_title);

        alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_zfb);
        alipayFlag = (ImageView) findViewById(R.id.iv_pay_zfb_flag);
        alipayName = (TextView) findViewById(R.id.tv_pay_zfb_name);
        alipayRadio = (MSelectedRedio) findViewById(R.id.tv_pay_zfb_status);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        // The WeChat row is hidden at start; nothing here shows it again.
        wechatLayout.setVisibility(View.GONE);
        wechatFlag = (ImageView) findViewById(R.id.iv_pay_wx_flag);
        wechatName = (TextView) findViewById(R.id.tv_pay_wx_name);
        wechatRadio = (MSelectedRedio) findViewById(R.id.tv_pay_wx_status);
        unionpayLayout = (RelativeLayout) findViewById(R.id.rl_pay_yl);
        unionpayFlag = (ImageView) findViewById(R.id.iv_pay_yl_flag);
        unionpayName = (TextView) findViewById(R.id.tv_pay_yl_name);
        unionpayRadio = (MSelectedRedio) findViewById(R.id.tv_pay_yl_status);
        payButton = (TextView) findViewById(R.id.tv_pay_post);

        // Without a bill number, BeeCloud is not configured and no progress dialog exists, so the
        // pay button does nothing.
        if(!TextUtils.isEmpty(goodsId)){
                onLoadStart();
        }
    }

    @Override
    public void initListeners() {
        titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // Only the WeChat and Alipay rows use this activity as their click listener; onClick
        // routes them by view id.
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts yuan to fen, rounded to the nearest fen, so 12.5 becomes 1250.
                startPayment(goodsId, (int) Math.round(price * 100), checkstandTitle);
            }
        });
    }

    @Override
    public void initData() {
    }

    private void onLoadStart() {
        // The app id and secret come from preferences, and the SDK is then set up with the sandbox
        // turned off.
        String appId = PrefsUtils.getInstance(context).getString("BeeCloud_app_key", "YOUR_BEECLOUD_APP_ID");
        String appSecret = PrefsUtils.getInstance(context).getString("BeeCloud_app_secret", "YOUR_BEECLOUD_APP_SECRET");
        PrefsUtils.getInstance(context).getString("BeeCloud_app_test_secret", "YOUR_BEECLOUD_APP_TEST_SECRET");
        BeeCloud.setSandbox(false);
        BeeCloud.setAppIdAndSecret(appId, appSecret);

        // The dialog is built once here and shown by startPayment. It is dismissed by payCallback
        // or by the failed WeChat check.
        progressDialog2 = new ProgressDialog(context);
        progressDialog2.setMessage("启动第三方支付，请稍候...");
        progressDialog2.setIndeterminate(true);
        progressDialog2.setCancelable(true);
    }

    /*
    * 开始支付
    */
    private void startPayment(String goodsId, int price, String checkstandTitle) {

        LogUtil.log("amount" + price);

        // Returns silently when onLoadStart never ran, that is, when the intent had no bill
        // number.
        if (progressDialog2 == null) {
            return;
        }

        // Only payType 0 (Alipay) and 1 (WeChat) start a request. Any other value falls to the
        // empty default, and nothing happens.
        switch (ScreenSize.payType) {
            //快速接入支付宝
            case 0:
                progressDialog2.show();
                // An empty checkstand title falls back to a default bill title for each channel.
                String billTitle = TextUtils.isEmpty(checkstandTitle) ? "安卓支付宝支付" : checkstandTitle;
                BCPay.PayParams aliPayParams = new BCPay.PayParams();
                aliPayParams.channelType = BCReqParams.BCChannelTypes.ALI_APP; //支付宝支付
                aliPayParams.billTitle = billTitle;
                aliPayParams.billTotalFee = price;//支付的总金额，以分为单位
                aliPayParams.billNum = goodsId;

                //向BeeCloud发起支付请求
                BCPay.getInstance(context).reqPaymentAsync(aliPayParams, payCallback);
                break;

            //检测是否安装微信
            case 1:
                progressDialog2.show();
                // The dialog is shown before this check, so the failure path must dismiss it
                // again.
                if (!BCPay.isWXAppInstalledAndSupported() || !BCPay.isWXPaySupported()) {
                    Toast.makeText(context, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    progressDialog2.dismiss();
                    return;
                }
                billTitle = TextUtils.isEmpty(checkstandTitle) ? "安卓微信支付" : checkstandTitle;
                BCPay.PayParams wxPayParams = new BCPay.PayParams();
                wxPayParams.channelType = BCReqParams.BCChannelTypes.WX_APP;
                wxPayParams.billTitle = billTitle;
                wxPayParams.billTotalFee = price;
                wxPayParams.billNum = goodsId;

                //向BeeCloud发起支付请求
                BCPay.getInstance(context).reqPaymentAsync(wxPayParams, payCallback);
                break;
            default:
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the radio marks with the static payType whenever the screen resumes, since that
        // value outlives this activity.
        selectPayType(ScreenSize.payType);
    }

    /**
     * 支付方式状态
     */
    private void selectPayType(int type) {
        // Exactly one mark ends up selected; any type other than 0 or 1 selects the UnionPay mark.
        if (type == 0) {
            alipayRadio.setSelected(true);
            wechatRadio.setSelected(false);
            unionpayRadio.setSelected(false);
        } else if (type == 1) {
            alipayRadio.setSelected(false);
            wechatRadio.setSelected(true);
            unionpayRadio.setSelected(false);
        } else {
            alipayRadio.setSelected(false);
            wechatRadio.setSelected(false);
            unionpayRadio.setSelected(true);
        }
    }

    /**
     * 离开收银台
     */
    private void showExitDialog(){
        // Cancelling keeps the user on the cashier; only the confirm button leaves, through
        // closePayment.
        ReportConfirmDialog dialog = new ReportConfirmDialog(context,"确定要离开收银台吗?"
                ,"离开后可以在我的订单页找到未支付订单进行支付","继续支付","去意已决",0,0xffda6666,14.0f);
        dialog.setListener(new ReportConfirmDialog.ConfirmListener() {
            @Override
            public void onSure() {
                closePayment();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showDialog();
    }

    /**
     * 返回键判断
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The hardware back key goes through the same exit confirmation as the title back
            // button, and returning true consumes the event.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closePayment(){
        // WeChat is detached only when it was the chosen channel. Any exception from the SDK
        // cleanup is printed, and finish still runs.
        try{
            if(ScreenSize.payType == 1){
                BCPay.detachWechat();
            }
            BCPay.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Stores the choice in the static payType, which startPayment, onResume and closePayment
        // read later, then updates the marks.
        switch (v.getId()){
            case R.id.rl_pay_zfb:
                ScreenSize.payType = 0;
                selectPayType(0);
                break;
            case R.id.rl_pay_wx:
                ScreenSize.payType = 1;
                selectPayType(1);
                break;
            case R.id.rl_pay_yl:
                ScreenSize.payType = 2;
                selectPayType(2);
                break;
            default:
                break;
        }
    }
}
