/*
 * Loads the VIP goods list, places a VIP recharge for a chosen goods id, and fetches the user's
 * VIP surplus, and each reports to its own callback field. Every request sends the stored user
 * token to ApiUrls with a success and an error listener, and a recharge also sends goods_id. A
 * reply with code 0 passes its data bean on. Another code passes the server message, and a null
 * reply or a Volley error passes an empty message. Callback fields are read when a reply arrives,
 * so set one before its request. Only the goods request has a cancel method.
 */
package com.talvalio.mine.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibRecharge;
import com.melvolor.models.LibVIPGoods;
import com.melvolor.models.VipSurplusModel;

import java.util.HashMap;
import java.util.Map;

public class VipManager {
    /**
     * Shared by all fetchVipGoods calls, so overlapping calls each deliver to whichever listener
     * is set when their reply lands.
     */
    private VipGoodsCallback goodsCallback;
    private RechargeCallback rechargeCallback;
    private VipSurplusCallback surplusCallback;

    /**
     * Matches only requests queued under this exact tag string.
     */
    public void cancelVipGoodsRequest() {
        RequestManager.getInstance().cancelRequests("app_get_vip_goods_list");
    }

    public void setGoodsCallback(VipGoodsCallback callback) {
        this.goodsCallback = callback;
    }

    /**
     * Sends only the token, so the list is for whichever user UserPrefs holds at call time.
     */
    public void fetchVipGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getVipGoodsList(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleGoods((LibVIPGoods) response);
            }

            public void handleGoods(LibVIPGoods goods) {
                if (goods != null) {
                    // Any nonzero code is a failure; for example, code 2 sends goods.getMessage()
                    // to onGoodsError and no data.
                    if (goods.getCode() == 0) {
                        // 成功
                        if (goodsCallback != null) {
                            goodsCallback.onGoodsLoaded(goods.getData());
                        }
                    } else {
                        // 错误
                        if (goodsCallback != null) {
                            goodsCallback.onGoodsError(goods.getMessage());
                        }
                    }
                } else {
                    if (goodsCallback != null) {
                        goodsCallback.onGoodsError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (goodsCallback != null) {
                    goodsCallback.onGoodsError("");
                }
                // Only the log sees the Volley message; the callback gets an empty string.
                LogUtil.logWithTag("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void setRechargeCallback(RechargeCallback callback) {
        this.rechargeCallback = callback;
    }

    /**
     * goodsId goes out unchanged under goods_id, and nothing here checks it against the loaded
     * goods list.
     */
    public void purchaseGoods(String goodsId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("goods_id", goodsId);

        ApiUrls.vipRecharge(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleRecharge((LibRecharge) response);
            }

            public void handleRecharge(LibRecharge recharge) {
                if (recharge != null) {
                    if (recharge.getCode() == 0) {
                        // 成功
                        if (rechargeCallback != null) {
                            // The recharge data bean is handed on unread, and this class keeps
                            // nothing from a purchase.
                            rechargeCallback.onRechargeLoaded(recharge.getData());
                        }
                    } else {
                        // 错误
                        if (rechargeCallback != null) {
                            rechargeCallback.onRechargeError(recharge.getMessage());
                        }
                    }
                } else {
                    if (rechargeCallback != null) {
                        rechargeCallback.onRechargeError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (rechargeCallback != null) {
                    // As with the other requests, a network failure reports an empty message.
                    rechargeCallback.onRechargeError("");
                }
                LogUtil.logWithTag("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    public void setSurplusCallback(VipSurplusCallback callback) {
        this.surplusCallback = callback;
    }

    /**
     * Token only, so the surplus reported belongs to the user whose token UserPrefs holds when the
     * call is made.
     */
    public void fetchVipSurplus() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getUserVipSurplus(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleSurplus((VipSurplusModel) response);
            }

            public void handleSurplus(VipSurplusModel model) {
                if (model != null) {
                    // Code 0 is again the only success value, and the model's data is passed
                    // through without checks.
                    if (model.getCode() == 0) {
                        // 成功
                        if (surplusCallback != null) {
                            surplusCallback.onSurplusLoaded(model.getData());
                        }
                    } else {
                        // 错误
                        if (surplusCallback != null) {
                            surplusCallback.onSurplusError(model.getMessage());
                        }
                    }
                } else {
                    if (surplusCallback != null) {
                        surplusCallback.onSurplusError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (surplusCallback != null) {
                    surplusCallback.onSurplusError("");
                }
                LogUtil.logWithTag("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    // Callback interfaces
    public interface VipGoodsCallback {
        /**
         * Called only on code 0, with the goods reply's data bean as returned.
         */
        void onGoodsLoaded(LibVIPGoods.DataBean data);

        void onGoodsError(String message);
    }

    public interface RechargeCallback {
        /**
         * Gets the recharge data bean on code 0; onRechargeError gets the server message or an
         * empty one.
         */
        void onRechargeLoaded(LibRecharge.DataBean data);

        void onRechargeError(String message);
    }

    public interface VipSurplusCallback {
        /**
         * Same pattern for the surplus reply: the data bean on code 0, a message otherwise.
         */
        void onSurplusLoaded(VipSurplusModel.DataBean data);

        void onSurplusError(String message);
    }
}
