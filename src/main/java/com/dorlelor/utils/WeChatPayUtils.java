/*
 * Builds a WeChat Pay request from an order bean and hands it to the WeChat app through the open
 * SDK. One shared instance registers an app id once, when it is first created. The id is read from
 * preferences under "app_id_wx", with the configured id as the fallback. pay reuses that id and
 * API handle, and shows a toast instead of sending when the WeChat client is not installed.
 */
package com.dorlelor.utils;

import android.content.Context;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.melvolor.models.LibWXPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 用法
 *  WeChatPayUtils.getInstance(context).pay(DataBean dataBean);
 */

public class WeChatPayUtils {

    /**
     * Stored exactly as passed to the first getInstance call and held for the whole life of the
     * singleton.
     */
    private Context context;
    private static WeChatPayUtils instance;
    private IWXAPI api;
    private String appId;

    private WeChatPayUtils(Context context) {
        this.context = context;
        registerWeChat();
    }

    public static WeChatPayUtils getInstance(Context context) {
        // Created lazily on the first call; later calls ignore their context argument and get the
        // first instance back.
        if (instance == null) {
            instance = new WeChatPayUtils(context);
        }
        return instance;
    }

    private void registerWeChat() {
        //微信注册
        appId = PrefsUtils.getInstance(context).getString("app_id_wx", ConfigManager.getInstance().getAppId());
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        LogUtil.debug("msgWeixinUtils", "registerApp");
        LogUtil.debug("tag", "WeChatAppId:" + appId);

    }

    public void pay(LibWXPay.DataBean dataBean) {
        if (api.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = dataBean.getMch_id();
            req.prepayId = dataBean.getPrepay_id();
            // The package value is a fixed string, while every other field comes from the bean or
            // from the registered app id.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = dataBean.getNonce_str();
            // The bean's time value is turned into its decimal string form, because the request
            // field is a String.
            req.timeStamp = String.valueOf(dataBean.getTime());
            req.sign = dataBean.getSign();
            api.sendReq(req);
        } else {
            ToastUtil.show("您还未安装微信客户端");
        }
    }


}
