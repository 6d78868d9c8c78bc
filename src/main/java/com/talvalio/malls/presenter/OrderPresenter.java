/*
 * Sends order requests over Volley through ApiUrls: creating an order, completing one by its
 * number, and loading an order list filtered by tab, page by page. Each request carries the user's
 * token and reports to its own callback. Code 0 is success, other codes pass on the server
 * message, and a null response or a Volley error gives a fixed message. The list loads share
 * loading, loadingMore, page and previousPage: one list request runs at a time, a first load
 * resets page to 0, and a load more moves it forward and back again on failure. The list loads
 * also take the refresh layout, so a refused call can stop its spinner at once, since no callback
 * will follow.
 */
package com.talvalio.malls.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibAddShopOrder;
import com.melvolor.models.MyOrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：订单业务
 */
public class OrderPresenter {

    /**
     * Used by createOrder. onOrderCreated only receives a non-null data bean.
     */
    public interface OrderCreateCallback {
        void onOrderCreated(LibAddShopOrder.DataBean data);
        void onCreateError(String message);
    }

    /**
     * Used by finishOrder; a success carries no data.
     */
    public interface OrderActionCallback {
        void onActionSuccess();
        void onActionError(String message);
    }

    /**
     * showOrders and showError answer loadOrders; showMoreOrders and showMoreError answer
     * loadMoreOrders.
     */
    public interface OrderListCallback {
        void showOrders(List<MyOrderModel.DataBean> orders);
        void showError(String message);
        void showMoreOrders(List<MyOrderModel.DataBean> orders);
        void showMoreError(String message);
    }

    private OrderCreateCallback createCallback;
    private OrderActionCallback actionCallback;
    private OrderListCallback orderListCallback;

    /** 上拉加载防抖：记录加载状态和当前页码 */
    private boolean loading = false;
    private boolean loadingMore = false;
    /**
     * The page last requested for the current tab; loadOrders sets it back to 0.
     */
    private int page = 0;
    /** 回退页码：失败时使用 */
    private int previousPage = 0;

    public void setCreateCallback(OrderCreateCallback callback) {
        this.createCallback = callback;
    }

    /**
     * 创建订单
     */
    public void createOrder(String goodsList, String addressId, String remark) {
        // All three values are sent as given; goodsList arrives already built as one string by the
        // caller.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("goods_list", goodsList);
        map.put("address_id", addressId);
        map.put("remark", remark);
        ApiUrls.addOrder(map, new Response.Listener<LibAddShopOrder>() {
            @Override
            public void onResponse(LibAddShopOrder response) {
                handleResponse(response);
            }

            private void handleResponse(LibAddShopOrder response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        LibAddShopOrder.DataBean data = response.getData();
                        // A success code without data is still reported as a creation error, which
                        // is why onOrderCreated never sees null.
                        if (data != null) {
                            if (createCallback != null) {
                                createCallback.onOrderCreated(data);
                            }
                        } else {
                            if (createCallback != null) {
                                createCallback.onCreateError("数据请求失败！空空如也~");
                            }
                        }
                    } else {
                        if (createCallback != null) {
                            createCallback.onCreateError(response.getMessage());
                        }
                    }
                } else {
                    if (createCallback != null) {
                        createCallback.onCreateError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (createCallback != null) {
                    createCallback.onCreateError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void setActionCallback(OrderActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * 按订单号提交订单操作
     */
    public void finishOrder(String orderNo) {
        // There is no in-flight guard: each call sends a request, and each answer reaches
        // actionCallback.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("order_no", orderNo);
        ApiUrls.finishOrder(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                handleResponse(model);
            }

            private void handleResponse(BaseNetModel model) {
                if (model != null) {
                    if (model.getCode() == 0) {
                        if (actionCallback != null) {
                            actionCallback.onActionSuccess();
                        }
                    } else {
                        if (actionCallback != null) {
                            actionCallback.onActionError(model.getMessage());
                        }
                    }
                } else {
                    if (actionCallback != null) {
                        actionCallback.onActionError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (actionCallback != null) {
                    actionCallback.onActionError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void setListCallback(OrderListCallback callback) {
        this.orderListCallback = callback;
    }

    /**
     * 加载订单列表（第一页）
     */
    public void loadOrders(String tabName, RefreshRootLayout refreshLayout) {
        if (loading || loadingMore) {
            // A refused call stops the refresh spinner itself, because no list callback will
            // arrive for it.
            if (refreshLayout != null) {
                refreshLayout.stopRefresh();
            }
            return;
        }
        loading = true;
        page = 0;
        // The four tab names map to 0, 1, 2 and 3 in case order, and any other name keeps -1.
        // tabName must not be null, since a string switch on null throws NullPointerException.
        int statusId = -1;
        switch (tabName) {
            case "待付款":
                statusId = 0;
                break;
            case "已付款":
                statusId = 1;
                break;
            case "待收货":
                statusId = 2;
                break;
            case "已完成":
                statusId = 3;
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("status_id", String.valueOf(statusId));
        map.put("page", String.valueOf(page));
        ApiUrls.getOrderList(map, new Response.Listener<MyOrderModel>() {
            @Override
            public void onResponse(MyOrderModel model) {
                handleResponse(model);
            }

            private void handleResponse(MyOrderModel model) {
                // Cleared before any callback, so a callback that starts a new load is not
                // refused.
                loading = false;
                if (model != null) {
                    if (model.getCode() == 0) {
                        if (orderListCallback != null) {
                            // The data may be null; the fragment treats null and empty lists the
                            // same way.
                            orderListCallback.showOrders(model.getData());
                        }
                    } else {
                        if (orderListCallback != null) {
                            orderListCallback.showError(model.getMessage());
                        }
                    }
                } else {
                    if (orderListCallback != null) {
                        orderListCallback.showError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path also clears the flag, or every later list load would return at
                // once.
                loading = false;
                if (orderListCallback != null) {
                    orderListCallback.showError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 加载更多订单（下一页）
     */
    public void loadMoreOrders(String tabName, RefreshRootLayout refreshLayout) {
        if (loading || loadingMore) {
            // Stops the load more spinner for a refused call. The layout is used here without a
            // null check, so callers must pass one.
            refreshLayout.stopLoadMore();
            return;
        }
        loadingMore = true;
        // Worked example: after a first load, page is 0. This call sets previousPage to 0 and asks
        // for page 1, and on failure page returns to 0.
        previousPage = page;
        page++;
        // Tabs map to status 0 to 3, as in loadOrders. Any other tab name sends -1.
        int statusId = -1;
        switch (tabName) {
            case "待付款":
                statusId = 0;
                break;
            case "已付款":
                statusId = 1;
                break;
            case "待收货":
                statusId = 2;
                break;
            case "已完成":
                statusId = 3;
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("status_id", String.valueOf(statusId));
        map.put("page", String.valueOf(page));
        ApiUrls.getOrderList(map, new Response.Listener<MyOrderModel>() {
            @Override
            public void onResponse(MyOrderModel model) {
                handleResponse(model);
            }

            private void handleResponse(MyOrderModel model) {
                // Cleared first on every outcome so the next list load is accepted.
                loadingMore = false;
                if (model != null) {
                    if (model.getCode() == 0) {
                        if (orderListCallback != null) {
                            orderListCallback.showMoreOrders(model.getData());
                        }
                    } else {
                        page = previousPage; // 失败回退页码
                        if (orderListCallback != null) {
                            orderListCallback.showMoreError(model.getMessage());
                        }
                    }
                } else {
                    // A null response rolls back the page in the same way as a server error.
                    page = previousPage;
                    if (orderListCallback != null) {
                        orderListCallback.showMoreError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors also clear the flag and roll back, so a retry asks for the same
                // page again.
                loadingMore = false;
                page = previousPage;
                if (orderListCallback != null) {
                    orderListCallback.showMoreError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }
}
