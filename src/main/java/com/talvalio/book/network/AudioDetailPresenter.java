/*
 * Fetches one audio item's details using the stored user token and the audio id. It sends the
 * response to a single registered callback, and the response code chooses which callback method
 * runs. Code 0 calls onSuccess, code 1 calls onInvalid, and any other code calls onError with the
 * server's message. A null response or a network error calls onError with a fixed message. Each
 * callback call is null-checked, so a response that arrives before setCallback is called is
 * dropped.
 */
package com.talvalio.book.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.google.gson.Gson;
import com.melvolor.models.LibTeachTextBookAudioDetail;

import java.util.HashMap;
import java.util.Map;

public class AudioDetailPresenter {

    private Gson gson = new Gson();
    private AudioDetailCallback callback;

    public void setCallback(AudioDetailCallback cb) {
        // Replaces any earlier callback, and a later response goes to whichever callback is set at
        // that moment.
        this.callback = cb;
    }

    public void requestAudioDetail(String audioId, String bookId) {
        Map<String, String> params = new HashMap<>();
        // The request carries only the token and audio_id; bookId is not added to the parameters.
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("audio_id", audioId);

        /**
         *  [获取音频详情]
         */
        ApiUrls.getTextBookAudioDetail(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The untyped listener's response is cast to the detail model.
                LibTeachTextBookAudioDetail model = (LibTeachTextBookAudioDetail) response;
                if (model != null) {
                    if (model.getCode() == 0) {
                        if (callback != null) {
                            // The second argument is null every time onSuccess is called here.
                            callback.onSuccess(model, null);
                        }
                    } else if (model.getCode() == 1) {
                        if (callback != null) {
                            callback.onInvalid();
                        }
                    } else {
                        if (callback != null)
                            callback.onError(model.getMessage());
                    }
                } else {
                    if (callback != null) {
                        // A null model is reported with a fixed message instead of a server
                        // message.
                        callback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    // Network failures give the same fixed message whatever the error, and the
                    // VolleyError itself is only logged, after the callback runs.
                    callback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }


    public interface AudioDetailCallback {

        void onSuccess(LibTeachTextBookAudioDetail detail, String data);

        void onError(String message);

        void onInvalid();
    }
}
