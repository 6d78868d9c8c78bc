/*
 * Loads goods lists, shop detail and SKU data over Volley through ApiUrls, and reports each result
 * to the callback set for it. Every request sends the user's token. A response with code 0 goes to
 * the success method, a non-zero code passes on the server message, and a null response or a
 * Volley error sends a fixed message to the error method. The two list loads share loading,
 * loadingMore, page and previousPage: only one list request runs at a time, a first load starts
 * again from page 0, and a load more moves page forward and back again if it fails. A callback
 * left null means its results are dropped; the detail and SKU loads keep no state.
 */
package com.talvalio.malls.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibGoodsSku;
import com.melvolor.models.LibShopDetail;
import com.melvolor.models.MallHomeListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商品列表业务
 */
public class GoodsPresenter {

    /**
     * Receives list results: showGoods for a first page, showMoreGoods for a later page, and one
     * error method for each.
     */
    public interface GoodsListCallback {
        void showGoods(List<MallHomeListModel.DataBean> goods);
        void showMoreGoods(List<MallHomeListModel.DataBean> goods);
        void showError(String message);
        void showLoadMoreError(String message);
    }

    public interface ShopDetailCallback {
        void showDetail(LibShopDetail.DataBean detail);
        void showError(String message);
    }

    public interface SkuCallback {
        void showSkus(List<LibGoodsSku.DataBean> skus);
        void showError(String message);
    }

    private GoodsListCallback listCallback;
    private ShopDetailCallback shopDetailCallback;
    private SkuCallback skuCallback;

    /** 上拉加载防抖：记录加载状态和当前页码 */
    private boolean loading = false;
    /**
     * Set while a next page request is in flight. Together with loading, it makes both list loads
     * return at once while either one runs.
     */
    private boolean loadingMore = false;
    /**
     * The page last requested: a first load sets it to 0, and each successful load more leaves it
     * one higher.
     */
    private int page = 0;
    /** 回退页码：失败时使用 */
    private int previousPage = 0;

    public void setListCallback(GoodsListCallback callback) {
        this.listCallback = callback;
    }

    /**
     * 加载商品列表（第一页）
     */
    public void loadGoodsList(String sortId) {
        // A call made while a list request is in flight is dropped with no callback, so the caller
        // gets no answer for it.
        if (loading || loadingMore) {
            return;
        }
        loading = true;
        // Resetting page means the next load more asks for page 1, whatever was loaded before.
        page = 0;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("category_id", sortId);
        map.put("page", String.valueOf(page));
        ApiUrls.getGoodsList(map, new Response.Listener<MallHomeListModel>() {
            @Override
            public void onResponse(MallHomeListModel response) {
                handleResponse(response);
            }

            private void handleResponse(MallHomeListModel response) {
                // Cleared before the callbacks run, so a callback may start another load.
                loading = false;
                if (response != null) {
                    // Code 0 counts as success, and the data is passed on without a check, so
                    // showGoods may receive null.
                    if (response.getCode() == 0) {
                        if (listCallback != null) {
                            listCallback.showGoods(response.getData());
                        }
                    } else {
                        if (listCallback != null) {
                            listCallback.showError(response.getMessage());
                        }
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.showError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path clears the flag too; otherwise every later list load would be
                // refused.
                loading = false;
                if (listCallback != null) {
                    listCallback.showError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    /**
     * 加载更多商品（下一页）
     */
    public void loadMoreGoods(String sortId) {
        if (loading || loadingMore) {
            return;
        }
        loadingMore = true;
        // Worked example: with page at 2, this sets previousPage to 2 and requests page 3. A
        // failure below puts page back to 2, so the next load more asks for page 3 again.
        previousPage = page;
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("category_id", sortId);
        map.put("page", String.valueOf(page));
        ApiUrls.getGoodsList(map, new Response.Listener<MallHomeListModel>() {
            @Override
            public void onResponse(MallHomeListModel response) {
                handleResponse(response);
            }

            private void handleResponse(MallHomeListModel response) {
                // Cleared first on every outcome, as in loadGoodsList, so the next list load is
                // accepted.
                loadingMore = false;
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (listCallback != null) {
                            listCallback.showMoreGoods(response.getData());
                        }
                    } else {
                        page = previousPage; // 失败回退页码
                        if (listCallback != null) {
                            listCallback.showLoadMoreError(response.getMessage());
                        }
                    }
                } else {
                    // A null response counts as a failed page and rolls back in the same way as a
                    // server error.
                    page = previousPage;
                    if (listCallback != null) {
                        listCallback.showLoadMoreError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors also clear the flag and roll back, so a retry asks for the same
                // page.
                loadingMore = false;
                page = previousPage;
                if (listCallback != null) {
                    listCallback.showLoadMoreError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    /**
     * 取消商品列表请求
     */
    public void cancelGoodsList() {
        // Cancels requests under this tag. Volley does not deliver results for cancelled requests,
        // so the flags are cleared here by hand or later loads would stay refused.
        RequestManager.getInstance().cancelRequest("app_get_goods_list");
        // Only a pending load more has moved page forward, so only then is it rolled back; a
        // cancelled first load leaves page at 0.
        if (loadingMore) {
            page = previousPage;
        }
        loading = false;
        loadingMore = false;
    }

    /**
     * 加载商品详情（店铺信息）
     */
    public void loadShopDetail(String id) {
        // Detail loads have no in-flight guard, so each call sends its own request and each answer
        // reaches shopDetailCallback.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("id", id);
        ApiUrls.getGoodsDetail(map, new Response.Listener<LibShopDetail>() {
            @Override
            public void onResponse(LibShopDetail response) {
                handleResponse(response);
            }

            private void handleResponse(LibShopDetail response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (shopDetailCallback != null) {
                            shopDetailCallback.showDetail(response.getData());
                        }
                    } else {
                        if (shopDetailCallback != null) {
                            shopDetailCallback.showError(response.getMessage());
                        }
                    }
                } else {
                    if (shopDetailCallback != null) {
                        shopDetailCallback.showError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (shopDetailCallback != null) {
                    shopDetailCallback.showError("数据请求错误！服务器通信翻车啦~");
                }
                // Logs only the error message, where the list loads log the whole error object.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 取消商品详情请求
     */
    public void cancelGoodsDetail() {
        // Cancels by tag only, since the detail load keeps no state to reset.
        RequestManager.getInstance().cancelRequest("app_get_goods_detail");
    }

    public void setSkuCallback(SkuCallback callback) {
        this.skuCallback = callback;
    }

    /**
     * 加载商品SKU信息
     */
    public void loadGoodsSku(String id) {
        // Works like loadShopDetail: the same id key, no guard, and the results go to skuCallback.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("id", id);
        ApiUrls.getGoodsSku(map, new Response.Listener<LibGoodsSku>() {
            @Override
            public void onResponse(LibGoodsSku response) {
                handleResponse(response);
            }

            private void handleResponse(LibGoodsSku response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (skuCallback != null) {
                            skuCallback.showSkus(response.getData());
                        }
                    } else {
                        if (skuCallback != null) {
                            skuCallback.showError(response.getMessage());
                        }
                    }
                } else {
                    if (skuCallback != null) {
                        skuCallback.showError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (skuCallback != null) {
                    skuCallback.showError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Until this is called, loadShopDetail still sends its request but drops the result.
     */
    public void setShopDetailCallback(ShopDetailCallback callback) {
        this.shopDetailCallback = callback;
    }
}
