/*
 * Receives callbacks from the WeChat SDK. onCreate builds an IWXAPI with the same app id
 * AppRegister registers and passes the launching intent to handleIntent, which calls back onReq or
 * onResp on this activity. Later intents go through onNewIntent the same way. onResp turns the
 * result code into a toast, leaves a login authorization code in the static ScreenSize.wxAuthCode,
 * and then finishes, so every response closes the activity.
 */
package com.galmemex.sdmarimba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id saved under "app_id_wx", the one AppRegister registers.
        wxApi = WXAPIFactory.createWXAPI(this, PrefsUtils.getInstance(this).getString("app_id_wx", ConfigManager.getInstance().getAppId()), false);
        // Dispatches the intent that started the activity to onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

        LogUtil.debug("TAG", "WXEntryActivity onCreate(Bundle savedInstanceState)");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent when an existing instance is reused
        // instead of recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // No request types are handled, so requests coming from WeChat are ignored.
        switch (req.getType()) {

        }

    }

    /**
     * 微信分享 返回
     */
    @Override
    public void onResp(BaseResp resp) {

        LogUtil.info("msg", "test" + resp.errCode);
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an auth response carries a code, so any other successful response is
                // reported as a share.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp r = (SendAuth.Resp) resp;
                    String code = r.code;
                    String state = r.state;
                    // 不在日志中输出授权码
                    LogUtil.info("msg", "inset" + (code == null ? "null" : "***"));
                    LogUtil.info("msg", "inset" + state);
                    // Stored in a shared static field rather than returned, because this activity
                    // finishes right after; it is stored even when null.
                    ScreenSize.wxAuthCode = code;
                    result = "微信返回成功";
                } else {
                    result = "分享成功";
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                LogUtil.debug("TAG", "微信 发送取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                LogUtil.debug("TAG", "微信 发送被拒绝");
                break;
            default:
                // Any error code other than the two above lands here with a neutral message.
                result = "分享返回";
                break;
        }
        ToastUtil.show(result);
        // Finishing in every branch means the activity never stays open after WeChat returns.
        finish();

    }
}
