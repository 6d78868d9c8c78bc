/*
 * Fetches home page data with the stored user token and a fixed mechanism_id, then reports the
 * outcome through a single HomeDataCallback. A response with code 0 passes its data to onData; a
 * nonzero code passes the server message to onError; a null response or a network error passes an
 * empty message to onError. The callback field is read only when a result arrives, so it can be
 * set before or after loadHomeData, and a null callback drops the result.
 */
package com.talvalio.homepage.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibFragMainOne;

import java.util.HashMap;
import java.util.Map;

public class HomeDataLoader {

    private HomeDataCallback callback;

    /**
     * Passes the tag get_home to RequestManager so that pending requests registered under that tag
     * are cancelled.
     */
    public void cancelHomeRequest() {
        RequestManager.getInstance().cancelRequests("get_home");
    }

    public interface HomeDataCallback {
        void onData(LibFragMainOne.DataBean data);
        void onError(String message);
    }

    public void setCallback(HomeDataCallback callback) {
        this.callback = callback;
    }

    public void loadHomeData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("mechanism_id", "12");
        ApiUrls.getHome(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((LibFragMainOne) response);
            }

            public void handleResponse(LibFragMainOne apiResponse) {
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
                // The error is logged after the callback runs, and only the VolleyError message is
                // recorded.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }
}
