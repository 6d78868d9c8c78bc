/*
 * Sends one unbind request through ApiUrls.unbindWx with the stored user token and reports the
 * outcome to the LogoutListener set through setUnbindWxListener. A reply counts as success only
 * when it is non-null and its code is 0. A non-zero code forwards the server's message, while a
 * null reply or any Volley error reports an empty message. The listener field is read when the
 * reply arrives, so a listener set after unbindWx is called but before the reply still receives
 * it, and with no listener the outcome is dropped.
 */
package com.talvalio.manager_common;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

public class LogoutManager {
    private SuccessListener successListener;

    public void setSuccessListener(SuccessListener listener) {
        this.successListener = listener;
    }

    public interface SuccessListener {
    }

    private LogoutListener unbindWxListener;

    public void setUnbindWxListener(LogoutListener listener) {
        this.unbindWxListener = listener;
    }

    /**
     * Callback pair for unbindWx; for each completed request exactly one of the two methods runs,
     * and only if a listener is set at that moment.
     */
    public interface LogoutListener {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * The token is read from UserPrefs on every call, not cached, so it reflects whatever login
     * state is current when the request is built.
     */
    public void unbindWx() {
        Map<String, String> params = new HashMap<String, String>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        ApiUrls.unbindWx(
                params,
                new Response.Listener<BaseNetModel>() {
                    @Override
                    public void onResponse(BaseNetModel response) {
                        if (response != null) {
                            if (response.getCode() == 0) {
                                if (unbindWxListener != null) {
                                    unbindWxListener.onSuccess();
                                }
                            } else {
                                if (unbindWxListener != null) {
                                    // The server's own message is passed through unchanged for any
                                    // non-zero code.
                                    unbindWxListener.onFailure(response.getMessage());
                                }
                            }
                        } else {
                            if (unbindWxListener != null) {
                                // A null reply is reported like a network error, with an empty
                                // message, so callers cannot tell the two apart by the text.
                                unbindWxListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error is logged first; both branches below then end in onFailure
                        // with an empty string, so a NoConnectionError and any other Volley error
                        // look the same to the listener.
                        LogUtil.log("tag", "volleyError:" + volleyError);
                        if (volleyError instanceof NoConnectionError) {
                            if (unbindWxListener != null) {
                                unbindWxListener.onFailure("");
                            }
                        } else {
                            if (unbindWxListener != null) {
                                unbindWxListener.onFailure("");
                            }
                        }
                    }
                });
    }

    private ErrorListener errorListener;

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public interface ErrorListener {

    }
}
