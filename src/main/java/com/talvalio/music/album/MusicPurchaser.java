/*
 * Sends two track requests for an album, one through ApiUrls.buyAlbumMusic and one through
 * ApiUrls.getUserMusicInfo, and turns each reply into calls on one optional PurchaseCallback. Both
 * build their parameters from the album id, the track id and the stored user token.
 * addMusicToAlbum treats code 0 as success and any other code as an error. buyMusic also treats
 * code 1 as insufficient funds and passes the whole reply model on success. When a listener is
 * set, a null reply or a network error ends in the matching error callback with an empty string.
 */
package com.talvalio.music.album;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.google.gson.Gson;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.BuyMusicModel;

import java.util.HashMap;
import java.util.Map;

public class MusicPurchaser {
    /**
     * Read only when a reply arrives, so it may be set or changed after a request starts; when
     * null, replies are dropped apart from the error logging.
     */
    private PurchaseCallback listener;
    private Gson gson;

    public MusicPurchaser() {
        gson = new Gson();
    }

    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }

    public void addMusicToAlbum(String albumId, String musicId) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", albumId);
        map.put("music_id", musicId);
        map.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.buyAlbumMusic(map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The cast requires this request to deliver a BaseNetModel; any other type throws
                // before the handler runs.
                handleAddResult((BaseNetModel) response);
            }

            /**处理专辑结果***/
            public void handleAddResult(BaseNetModel obj) {
                if (obj != null) {
                    if (obj.getCode() == 0) {
                        if (listener != null) {
                            listener.onAddSuccess();
                        }
                    } else {
                        LogUtil.log("tag", "" + obj.getMessage());

                        if (listener != null) {
                            listener.onAddError(obj.getMessage());
                        }
                    }
                } else {
                    // A null reply has no message to log or pass on, so the callback below gets an
                    // empty string.
                    LogUtil.log("tag", "");

                    if (listener != null) {
                        listener.onAddError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtil.log("tag", "" + volleyError.getMessage());

                if (listener != null) {
                    listener.onAddError("");
                }
            }
        });
    }

    public void buyMusic(String albumId, String musicId) {
        Map<String, String> buyMap = new HashMap<>();
        buyMap.put("album_id", albumId);
        buyMap.put("music_id", musicId);
        buyMap.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getUserMusicInfo(buyMap, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // The cast requires a BuyMusicModel here, since onBuySuccess hands that model to
                // the listener.
                handleBuyResult((BuyMusicModel) response);
            }

            public void handleBuyResult(BuyMusicModel response) {
                if (response != null) {
                    // Codes are checked in order: 0 reports success with the full model, 1 reports
                    // insufficient funds, and any other code is an error carrying the server
                    // message.
                    if (response.getCode() == 0) {
                        if (listener != null) {
                            listener.onBuySuccess(response);
                        }
                    } else if (response.getCode() == 1) {
                        if (listener != null) {
                            listener.onInsufficientFunds();
                        }
                    } else {
                        if (listener != null) {
                            listener.onBuyError(response.getMessage());
                        }
                    }
                } else {
                    // Unlike addMusicToAlbum, buyMusic logs nothing for server errors or null
                    // replies; only network errors below are logged.
                    if (listener != null) {
                        listener.onBuyError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (listener != null) {
                    listener.onBuyError("");
                }

                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * addMusicToAlbum calls only onAddSuccess and onAddError, while buyMusic calls only
     * onBuySuccess, onInsufficientFunds and onBuyError.
     */
    public interface PurchaseCallback {
        void onInsufficientFunds();

        void onBuySuccess(BuyMusicModel response);

        void onAddSuccess();

        void onAddError(String msg);

        void onBuyError(String msg);
    }
}
