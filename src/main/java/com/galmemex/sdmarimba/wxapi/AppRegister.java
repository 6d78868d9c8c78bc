/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, whatever the
 * intent. It uses the WeChat app id saved under "app_id_wx", with ConfigManager's app id passed as
 * the default.
 */
package com.galmemex.sdmarimba.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信注册
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // WXEntryActivity reads the same key with the same default, so the id registered here
        // matches the one used to handle callbacks.
        String WeChatAppId = PrefsUtils.getInstance(context)
                .getString("app_id_wx", ConfigManager.getInstance().getAppId());

        LogUtil.info("tag", "WeChatAppId:" + WeChatAppId);
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WeChatAppId, false);
        // 将该app注册到微信
        wxApi.registerApp(WeChatAppId);
    }
}
