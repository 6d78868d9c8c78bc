// Stand-in for the BeeCloud payment SDK's BCPay: no payment channel is reachable here, so no payment is ever paid.
package cn.beecloud;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

/**
 * A payment answers on a worker thread: FAIL for missing bill data or settings, FAIL on the
 * WeChat channel when WeChat cannot pay, and CANCEL otherwise (the user leaves the channel's page
 * without paying). Only a test may change the answer, through {@link #setTestResult}.
 */
public class BCPay {
    private static BCPay instance;
    private static String testResult;
    private static IWXAPI wxApi;
    private Context context;
    /** The callback of the payment in progress (the app may set it by reflection). */
    private BCCallback payCallback;

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * For tests only: the result ("SUCCESS", "CANCEL" or "FAIL") that the following payments
     * answer with valid bill data; null restores the normal answers.
     */
    public static void setTestResult(String result) {
        testResult = result;
    }

    public static boolean isWXAppInstalledAndSupported() {
        IWXAPI api = wxApi();
        return api != null && api.isWXAppInstalled();
    }

    public static boolean isWXPaySupported() {
        IWXAPI api = wxApi();
        return api != null && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public static synchronized void detachWechat() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    public static synchronized void clear() {
        if (instance != null) {
            instance.payCallback = null;
            instance.context = null;
        }
        instance = null;
    }

    public void reqPaymentAsync(final PayParams params, final BCCallback callback) {
        payCallback = callback;
        new Thread(() -> {
            BCPayResult result;
            try {
                result = pay(params);
            } catch (Throwable t) {
                result = new BCPayResult(BCPayResult.RESULT_FAIL, 4, "PAY_ERROR", String.valueOf(t));
            }
            BCCallback target = payCallback;
            if (target != null) {
                target.done(result);
            }
        }).start();
    }

    private BCPayResult pay(PayParams params) {
        BCCache cache = BCCache.getInstance();
        if (params == null || params.channelType == null || TextUtils.isEmpty(params.billNum)
                || params.billTotalFee == null || params.billTotalFee <= 0) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, 1, "PARAM_INVALID", "bill number, channel and a positive fee are required");
        }
        if (TextUtils.isEmpty(cache.appId) || TextUtils.isEmpty(cache.appSecret)) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, 2, "APP_INVALID", "app id and secret are not set");
        }
        if (testResult != null) {
            return new BCPayResult(testResult, 0, testResult, "set by a test");
        }
        if (params.channelType == BCReqParams.BCChannelTypes.WX_APP
                && !(isWXAppInstalledAndSupported() && isWXPaySupported())) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, 3, "WX_NOT_SUPPORTED", "WeChat is not installed or cannot pay");
        }
        return new BCPayResult(BCPayResult.RESULT_CANCEL, 0, "CANCEL", "the payment page was left without paying");
    }

    private static synchronized IWXAPI wxApi() {
        if (wxApi == null && instance != null && instance.context != null) {
            wxApi = WXAPIFactory.createWXAPI(instance.context, BCCache.getInstance().getWxAppId());
        }
        return wxApi;
    }
}
