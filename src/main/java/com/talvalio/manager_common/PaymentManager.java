/*
 * Runs two separate flows. requestOrder posts the user id, project and price to the order endpoint
 * and hands the order data to OrderCallback. pay starts a BCPay payment for a bill number and fee
 * and reports through PayCallback. init must run first, since it stores the activity that pay, the
 * Toasts and the progress dialog use, and it sets the BeeCloud credentials from preferences. The
 * shared bcCallback calls onPayFinished, then maps the result string on the UI thread to
 * onPaySuccess, onPayCancel or onPayFailure.
 */
package com.talvalio.manager_common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibWXPay;

import java.util.HashMap;
import java.util.Map;

public class PaymentManager {
    private PayCallback payCallback;

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    private Activity activity;

    /**
     * Must be called before pay or showProgress, because both use the activity and dialog set
     * here.
     */
    public void init(Activity activity) {
        this.activity = activity;
        configBeeCloud(activity);
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }
    private ProgressDialog progressDialog;
    public void showProgress() {
        progressDialog.show();
    }
    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }
    private void configBeeCloud(Activity activity) {
        // Both values fall back to empty when the preferences have no entry, and they are passed
        // to BeeCloud unchanged.
        String appId = PrefsUtils.getInstance(activity).getString("BeeCloud_app_key", "");
        String appSecret = PrefsUtils.getInstance(activity).getString("BeeCloud_app_secret", "");
        PrefsUtils.getInstance(activity).getString("BeeCloud_app_test_secret", "");

        //是否沙盒模式
        BeeCloud.setSandbox(false);
        //设置BeeCloud账户信息
        BeeCloud.setAppIdAndSecret(appId, appSecret);
    }

    /**
     * Holds the type of the most recent pay call, which release uses to decide whether to detach
     * the WX handler.
     */
    private int payType;

    /**
     * Type 0 uses the ALI_APP channel and type 1 the WX_APP channel; any other type sends nothing
     * and calls no callback. The fee is copied unchanged into billTotalFee, so 100 stays 100.
     */
    public void pay(String billNum,int fee, int type) {
        payType=type;
        LogUtil.print("amount"+fee);
        switch (type) {
            case 0:
                BCPay.PayParams p = new BCPay.PayParams();
                p.channelType = BCReqParams.BCChannelTypes.ALI_APP;
                p.billTitle="";
                p.billTotalFee=fee;
                p.billNum=billNum;
                BCPay.getInstance(activity).reqPaymentAsync(p,bcCallback);
                break;
            case 1:
                // If this check fails, the Toast is shown and only onPayFinished is called, with
                // no success, cancel or failure callback.
                if (BCPay.isWXAppInstalledAndSupported()
                        && BCPay.isWXPaySupported()) {
                    BCPay.PayParams pp = new BCPay.PayParams();
                    pp.channelType = BCReqParams.BCChannelTypes.WX_APP;
                    pp.billTitle="";
                    pp.billTotalFee=fee;
                    pp.billNum=billNum;
                    BCPay.getInstance(activity).reqPaymentAsync(pp,bcCallback);
                }else{
                    Toast.makeText(activity, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    if (null != payCallback) payCallback.onPayFinished();
                }
                break;
            default:
                break;
        }
    }

    public void release() {
        try {
            // Detaches only when the last pay call used type 1; any exception from the SDK is
            // printed and swallowed.
            if (payType==1) {
                BCPay.detachWechat();
            }
            BCPay.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OrderCallback orderCallback;

    public void setOrderCallback(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    /**
     * The price string is sent unchanged, and open_id is the user id stored in UserPrefs.
     */
    public void requestOrder(String project_id, String price) {
        Map<String,String> map = new HashMap<>();
        map.put("open_id", UserPrefs.getInstance().getUserId());
        map.put("project_id",project_id);
        map.put("price",price);
        ApiUrls.createMatchOrder(map, new Response.Listener<LibWXPay>() {
            @Override
            public void onResponse(LibWXPay response) {
                // Only code 0 with non-null data reaches onOrderCreated; code 0 without data, a
                // non-zero code (which passes the server message), a null response or a Volley
                // error all go to onOrderError.
                if (response!=null) {
                    if (response.getCode()==0) {
                        if (response.getData()!=null) {
                            if (null != orderCallback) orderCallback.onOrderCreated(response.getData());
                        } else {
                            if (null != orderCallback) orderCallback.onOrderError("数据请求失败！空空如也~");
                        }
                    } else {
                        if (null != orderCallback) orderCallback.onOrderError(response.getMessage());
                    }
                } else {
                    if (null != orderCallback) orderCallback.onOrderError("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != orderCallback) orderCallback.onOrderError("");
                LogUtil.debug("tag","volleyError:"+volleyError);
            }
        });
    }

    /**
     * onPayFinished is called on whatever thread BeeCloud uses, before the hop to the UI thread,
     * so it always comes before the outcome callback.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(BCResult ret) {
            final BCPayResult bcPayResult = (BCPayResult)ret;
            if(null != payCallback)  payCallback.onPayFinished();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any result other than SUCCESS, CANCEL, FAIL or UNKNOWN is reported as a
                    // failure with an empty message.
                    String result = bcPayResult.getResult();
                    //支付成功
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(activity,"",Toast.LENGTH_LONG).show();
                        if (null != payCallback) payCallback.onPaySuccess();
                    } else if (result.equals("CANCEL")) {
                        if (null != payCallback) payCallback.onPayCancel();
                        Toast.makeText(activity,"",Toast.LENGTH_LONG).show();
                    } else if (result.equals("FAIL")) {
                        // Joins the code, message and detail with " # ", so code 7, message X and
                        // detail Y give "7 # X # Y"; a PAY_FACTOR_NOT_SET message replaces this
                        // with a fixed notice.
                        String info = "" + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
                        if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("")) {
                            info = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }
                        Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                        LogUtil.debug("", info);
                        bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED");
                        if (null != payCallback) payCallback.onPayFailure(info);
                    } else if (result.equals("UNKNOWN")) {
                        Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                        if (null != payCallback) payCallback.onPayFailure("");
                    } else {
                        Toast.makeText(activity, "invalid return",Toast.LENGTH_LONG).show();
                        if (null != payCallback) payCallback.onPayFailure("");
                    }
                }
            });
        }
    };

    public interface OrderCallback{
        void onOrderCreated(LibWXPay.DataBean dataBean);
        void onOrderError(String err);
    }

    public interface PayCallback{
        void onPaySuccess();
        void onPayFailure(String err);
        void onPayCancel();
        void onPayFinished();
    }
}
