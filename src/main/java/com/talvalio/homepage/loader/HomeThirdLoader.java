/*
 * Loads the third home data set via ApiUrls.getGoodsHome with the stored token and a fixed
 * mechanism_id, and forwards the parsed LibFragMainThird to one HomeThirdCallback. Each outcome
 * calls at most one callback method: onData for code 0, onError with the server message for other
 * codes, and onError with an empty string for a null response or a VolleyError.
 */
package com.talvalio.homepage.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibFragMainThird;

import java.util.HashMap;
import java.util.Map;

public class HomeThirdLoader {

    /**
     * Read at delivery time rather than at request time, so replacing the callback while a request
     * is in flight sends its result to the new one; a null callback means nothing is delivered.
     */
    private HomeThirdCallback callback;

    public interface HomeThirdCallback {
        void onData(LibFragMainThird.DataBean data);
        void onError(String message);
    }

    public void setCallback(HomeThirdCallback callback) {
        this.callback = callback;
    }

    public void loadThirdData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("mechanism_id", "12");
        ApiUrls.getGoodsHome(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((LibFragMainThird) response);
            }

            public void handleResponse(LibFragMainThird apiResponse) {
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
                LogUtil.log("tag", "vollerError:" + volleyError.getMessage());
            }
        });
    }
}
