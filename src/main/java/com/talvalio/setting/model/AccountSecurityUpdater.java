/*
 * Sends phone-number and password change requests through ApiUrls, each carrying the stored user
 * token, and reports each outcome to a listener registered for that kind of change. A response
 * with code 0 counts as success; any other code, a null response or a transport error becomes a
 * failure with a message. Each listener field is read when the callback fires, not when the
 * request is sent, and a null listener means the result is dropped. The report methods send
 * analytics events separately, and the update methods never call them themselves.
 */
package com.talvalio.setting.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

public class AccountSecurityUpdater {

    public interface PhoneUpdateListener {
        void onSuccess();
        void onFailure(String message);
    }

    public interface PasswordUpdateListener {
        void onSuccess();
        void onFailure(String message);
    }

    /**
     * Holds one listener per kind; setting a new listener before a pending response arrives sends
     * that result to the new listener.
     */
    private PhoneUpdateListener phoneListener;
    private PasswordUpdateListener passwordListener;

    public void setPhoneListener(PhoneUpdateListener listener) {
        this.phoneListener = listener;
    }

    public void updatePhone(String oldPhone, String newPhone) {
        Map<String, String> params = new HashMap<>();
        // The token is read when the request is built, so a token changed later does not affect a
        // request already sent.
        params.put("token", UserPrefs.getInstance().getToken());
        // Both numbers are sent exactly as given, with no format or null checks here.
        params.put("old_phone", oldPhone);
        params.put("new_phone", newPhone);
        ApiUrls.updatePhone(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                if (response != null) {
                    // Code 0 means success; for any other code the server's message, which may be
                    // null, goes to onFailure.
                    if (response.getCode() == 0) {
                        if (phoneListener != null) {
                            phoneListener.onSuccess();
                        }
                    } else {
                        if (phoneListener != null) {
                            phoneListener.onFailure(response.getMessage());
                        }
                    }
                } else {
                    if (phoneListener != null) {
                        phoneListener.onFailure("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors give the listener a fixed message, and the Volley error
                // text is logged after the listener has run.
                if (phoneListener != null) {
                    phoneListener.onFailure("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.logError("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void reportPhoneUpdated() {
        // Sends the "app_update_phone" event whenever it is called, without checking whether an
        // update succeeded.
        RequestManager.getInstance().reportEvent("app_update_phone");
    }

    public void setPasswordListener(PasswordUpdateListener listener) {
        this.passwordListener = listener;
    }

    /**
     * Sends only the new password and the token; no old password goes with the request.
     */
    public void updatePassword(String newPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("new_password", newPwd);
        ApiUrls.updatePassword(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (passwordListener != null) {
                            passwordListener.onSuccess();
                        }
                    } else {
                        if (passwordListener != null) {
                            passwordListener.onFailure(response.getMessage());
                        }
                    }
                } else {
                    // Same null-response handling as updatePhone, using the password listener.
                    if (passwordListener != null) {
                        passwordListener.onFailure("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (passwordListener != null) {
                    passwordListener.onFailure("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.logError("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void reportPasswordUpdated() {
        // Sends the "app_update_password" event whenever it is called, without checking whether an
        // update succeeded.
        RequestManager.getInstance().reportEvent("app_update_password");
    }
}
