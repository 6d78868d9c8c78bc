/*
 * Sends SMS verification codes and checks codes the user enters, through ApiUrls.sendSms and
 * ApiUrls.verifySms. Each operation has its own listener field, read when the response arrives. A
 * listener set after a request goes out still gets that result, and a null listener drops it.
 * Sending passes the server's code and message through and leaves their meaning to the caller,
 * while verification decides success itself by testing for code 0.
 */
package com.talvalio.manager_common;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

/**
 * describe: 获取验证码与验证验证码的接口管理类
 */

public class VerifyCodeManager {

    public void setSendListener(SendCodeListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Receives results of sendVerifyCode only; verifyCode reports to verifyListener instead.
     */
    private SendCodeListener sendListener;

    /**
     * 获取验证码
     *
     * @param phone
     * @param type  验证码类型
     */
    public void sendVerifyCode(String phone, String type) {
        // 根据手机号发送短信验证码
        Map<String, String> map = new HashMap<>();
        // phone and type go out as given, with no checking here; the server interprets type.
        map.put("phone", phone);
        map.put("type", type);
        ApiUrls.sendSms(map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The response object is cast to BaseNetModel before handling.
                handleSendResponse((BaseNetModel) o);
            }

            public void handleSendResponse(BaseNetModel result) {
                // Any non-null reply counts as a result here, nonzero codes included, so the
                // caller must inspect the code to know whether the SMS was sent.
                if (result != null) {
                    if (sendListener != null) {
                        sendListener.onSendResult(result.getCode(), result.getMessage());
                    }
                } else {
                    if (sendListener != null) {
                        sendListener.onSendFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);

                // Both branches make the same call, so a missing connection is reported just like
                // any other Volley error.
                if (volleyError instanceof NoConnectionError) {
                    if (sendListener != null) {
                        sendListener.onSendFailure("");
                    }
                } else {
                    if (sendListener != null) {
                        sendListener.onSendFailure("");
                    }
                }
            }
        });
    }

    private VerifyListener verifyListener;

    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    /**
     * Sends the entered code under the "verify" key along with the phone number; a reply code of 0
     * triggers onVerifySuccess, and any other code passes the server's message to onVerifyError.
     */
    public void verifyCode(String phone, String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("verify", code);
        ApiUrls.verifySms(map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleVerifyResponse((BaseNetModel) o);

            }

            public void handleVerifyResponse(BaseNetModel result) {
                // A null reply is treated as a verification error rather than being ignored.
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (verifyListener != null) {
                            verifyListener.onVerifySuccess();
                        }
                    } else {
                        if (verifyListener != null) {
                            verifyListener.onVerifyError(result.getMessage());
                        }
                    }
                } else {
                    if (verifyListener != null) {
                        verifyListener.onVerifyError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);

                // As in sendVerifyCode, the no-connection case and other errors lead to the same
                // callback.
                if (volleyError instanceof NoConnectionError) {
                    if (verifyListener != null) {
                        verifyListener.onVerifyError("");
                    }
                } else {
                    if (verifyListener != null) {
                        verifyListener.onVerifyError("");
                    }
                }
            }
        });
    }

    public interface SendCodeListener {
        /**
         * code and msg arrive exactly as the server sent them; onSendFailure is used only for a
         * null reply or a network error.
         */
        void onSendResult(int code, String msg);

        void onSendFailure(String msg);
    }

    public interface VerifyListener {
        void onVerifySuccess();

        /**
         * Called both for a rejected code (with the server's message) and for a null reply or
         * network failure.
         */
        void onVerifyError(String msg);
    }
}
