/*
 * Requests the second home page data set through ApiUrls.getFindHome, sending the stored token and
 * a fixed mechanism_id, and routes the outcome to one HomeSecondCallback. Success means a non-null
 * response with code 0 and hands its DataBean to onData; other codes hand the server message to
 * onError. Unlike HomeDataLoader, this loader has no cancel method.
 */
package com.talvalio.homepage.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibFragMainTwo;

import java.util.HashMap;
import java.util.Map;

public class HomeSecondLoader {

    private HomeSecondCallback callback;

    public void setCallback(HomeSecondCallback callback) {
        this.callback = callback;
    }

    public interface HomeSecondCallback {
        void onData(LibFragMainTwo.DataBean data);
        void onError(String message);
    }

    public void loadSecondData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("mechanism_id", "12");
        ApiUrls.getFindHome(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The raw Volley listener receives an Object, which is cast to LibFragMainTwo
                // before it is checked.
                handleResponse((LibFragMainTwo) response);
            }

            public void handleResponse(LibFragMainTwo apiResponse) {
                if (apiResponse != null) {
                    if (apiResponse.getCode() == 0) {
                        if (callback != null) {
                            callback.onData(apiResponse.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(apiResponse.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A null response is reported with an empty message, the same string a
                        // network failure produces, so onError cannot tell the two apart.
                        callback.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onError("");
                }
                LogUtil.log("tag", "vollerError:" + volleyError.getMessage());
            }
        });
    }
}
