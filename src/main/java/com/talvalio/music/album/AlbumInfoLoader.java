/*
 * Fetches one album's details and sends a second album request, reporting each outcome to one
 * optional callback. Both methods add the stored user token to the parameters and pass them to
 * ApiUrls with a success listener and an error listener. A non-null model with code 0 counts as
 * success. Any other code passes on the server message, while a null model or a network error
 * passes an empty string.
 */
package com.talvalio.music.album;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.MusicAlbumInfoModel;

import java.util.HashMap;
import java.util.Map;

public class AlbumInfoLoader {
    /**
     * Shared by both requests and read only when a reply arrives, so a listener set after a
     * request starts still gets its result; when null, replies are only logged.
     */
    private AlbumInfoCallback listener;

    public void setListener(AlbumInfoCallback listener) {
        this.listener = listener;
    }

    public void loadAlbumInfo(String albumId) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", albumId);
        map.put("token", UserPrefs.getInstance().getToken());

        // The success listener casts the raw response, so this request must deliver a
        // MusicAlbumInfoModel or the cast throws before the handler runs.
        ApiUrls.getMusicAlbumInfo(map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleAlbumInfo((MusicAlbumInfoModel) response);
            }

            /**处理专辑信息***/
            public void handleAlbumInfo(MusicAlbumInfoModel obj) {
                if (obj != null) {
                    // Code 0 is the only success value; the album payload from getData goes to
                    // onAlbumLoaded.
                    if (obj.getCode() == 0) {
                        if (listener != null) {
                            listener.onAlbumLoaded(obj.getData());
                        }
                    } else {
                        LogUtil.log("tag", "" + obj.getMessage());

                        if (listener != null) {
                            listener.onLoadError(obj.getMessage());
                        }
                    }
                } else {
                    // A null model carries no message, so the callback below gets an empty string.
                    LogUtil.log("tag", "");

                    if (listener != null) {
                        listener.onLoadError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Transport failures log the Volley message but report an empty string, so the
                // caller cannot tell them apart from a null reply.
                LogUtil.log("tag", "" + volleyError.getMessage());

                if (listener != null) {
                    listener.onLoadError("");
                }
            }
        });
    }

    /**
     * 收藏专辑信息
     */
    public void collectAlbum(String albumId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("album_id", albumId);
        // Uses the same token and album parameters as loadAlbumInfo, but the reply is read as a
        // plain BaseNetModel and reported through onSuccess and onActionError.
        ApiUrls.buyAlbum(map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleAlbumInfo((BaseNetModel) response);
            }

            /**处理专辑结果***/
            public void handleAlbumInfo(BaseNetModel obj) {
                if (obj != null) {
                    if (obj.getCode() == 0) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        LogUtil.log("tag", "" + obj.getMessage());

                        if (listener != null) {
                            listener.onActionError(obj.getMessage());
                        }
                    }
                } else {
                    LogUtil.log("tag", "");

                    if (listener != null) {
                        listener.onActionError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtil.log("tag", "" + volleyError.getMessage());

                if (listener != null) {
                    listener.onActionError("");
                }
            }
        });
    }

    /**
     * loadAlbumInfo calls only onAlbumLoaded and onLoadError, and collectAlbum calls only
     * onSuccess and onActionError, so one implementation must handle both pairs.
     */
    public interface AlbumInfoCallback {
        void onAlbumLoaded(MusicAlbumInfoModel.DataBean data);

        void onLoadError(String msg);

        void onActionError(String msg);

        void onSuccess();
    }
}
