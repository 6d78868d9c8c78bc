/*
 * Runs three separate coin requests, each with its own callback field: the user's coin balance,
 * the list of purchasable goods, and a recharge for one goods id. Each load method builds a
 * parameter map with the stored login token, calls ApiUrls with a Volley success listener and
 * error listener, and routes the parsed model to the data or error method of whichever callback is
 * set when the response arrives. The report methods cancel in-flight requests by tag through
 * RequestManager. Set a callback before loading, since a result that arrives with no callback is
 * dropped.
 */
package com.talvalio.mine.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibCoinGoods;
import com.melvolor.models.LibRecharge;
import com.melvolor.models.LibUserCoin;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的乐币
 */

public class CoinPresenter {
    /**
     * Read when the response arrives rather than when the request is sent, so replacing or
     * clearing it in the meantime changes who is notified.
     */
    private UserCoinCallback userCoinCallback;
    private GoodsCallback goodsCallback;
    private RechargeCallback rechargeCallback;

    /**
     * 获取个人乐币
     */
    public void setUserCoinCallback(UserCoinCallback callback) {
        this.userCoinCallback = callback;
    }

    public interface UserCoinCallback {
        void onUserCoinData(LibUserCoin.DataBean data);

        void onUserCoinError(String msg);
    }

    public void loadUserCoin() {
        Map<String, String> params = new HashMap<>();
        // The token is read from UserPrefs on every call, so a login change between calls is
        // picked up by the next request.
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getUserCoin(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The raw Listener hands over an Object; the cast relies on ApiUrls.getUserCoin
                // delivering a LibUserCoin.
                handleUserCoin((LibUserCoin) response);
            }

            public void handleUserCoin(LibUserCoin userCoin) {
                if (userCoin != null) {
                    // Balance and recharge replies signal success with getRet() == 0, whereas the
                    // goods reply below is checked with getCode().
                    if (userCoin.getRet() == 0) {
                        if (userCoinCallback != null) {
                            userCoinCallback.onUserCoinData(userCoin.getData());
                        }
                    } else {
                        if (userCoinCallback != null) {
                            userCoinCallback.onUserCoinError(userCoin.getMessage());
                        }
                    }
                } else {
                    if (userCoinCallback != null) {
                        // A null model and a network failure both yield an empty message, so the
                        // caller cannot tell them apart from the text alone.
                        userCoinCallback.onUserCoinError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (userCoinCallback != null) {
                    userCoinCallback.onUserCoinError("");
                }

                LogUtil.log("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    public void reportGetUserCoin() {
        // Cancels whatever RequestManager holds under the tag app_get_user_coin.
        RequestManager.getInstance().cancelRequest("app_get_user_coin");
    }

    /**
     * 获取商品列表
     */
    public void setGoodsCallback(GoodsCallback callback) {
        this.goodsCallback = callback;
    }

    public interface GoodsCallback {
        void onGoodsData(LibCoinGoods.DataBean data);

        void onGoodsError(String msg);
    }

    public void loadCoinGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getCoinGoods(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleGoods((LibCoinGoods) response);
            }

            public void handleGoods(LibCoinGoods goods) {
                if (goods != null) {
                    // Success here is code 0; any other code forwards the server's message to
                    // onGoodsError.
                    if (goods.getCode() == 0) {
                        if (goodsCallback != null) {
                            goodsCallback.onGoodsData(goods.getData());
                        }
                    } else {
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

                // The error is logged after the callback has run, so a callback that throws skips
                // the log line.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void reportGetCoinGoods() {
        RequestManager.getInstance().cancelRequest("app_get_coin_goods");
    }

    /**
     * 乐币充值
     */
    public void setRechargeCallback(RechargeCallback callback) {
        this.rechargeCallback = callback;
    }

    public interface RechargeCallback {
        void onRechargeData(LibRecharge.DataBean data);

        void onRechargeError(String msg);
    }

    public void recharge(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        // The chosen goods id goes into the map as given, alongside the token.
        params.put("goods_id", id);
        ApiUrls.coinRecharge(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleRecharge((LibRecharge) response);
            }

            public void handleRecharge(LibRecharge recharge) {
                if (recharge != null) {
                    // A ret of 0 passes the recharge data on; any other ret reports the server
                    // message.
                    if (recharge.getRet() == 0) {
                        if (rechargeCallback != null) {
                            rechargeCallback.onRechargeData(recharge.getData());
                        }
                    } else {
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
                    rechargeCallback.onRechargeError("");
                }

                LogUtil.log("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    public void reportCoinRecharge() {
        // Cancels the pending recharge request tagged app_coin_recharge, if RequestManager holds
        // one.
        RequestManager.getInstance().cancelRequest("app_coin_recharge");
    }
}
