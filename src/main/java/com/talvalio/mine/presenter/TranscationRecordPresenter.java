/*
 * Fetches pages of coin transaction records through ApiUrls.getCoinDetail, sending the user token
 * and a page number, and hands each result or error to a RecordCallback. refresh restarts from
 * page 0, while loadMore moves to the next page and steps back again if the request fails, so a
 * retry asks for the same page. Two busy flags allow only one request at a time. A call made while
 * a request is pending only stops the layout's refresh or load-more animation. Results are dropped
 * when no callback has been set.
 */
package com.talvalio.mine.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.models.TranscationRecordModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录Presenter
 */

public class TranscationRecordPresenter {
    /**
     * Zero-based page index sent as the "page" parameter; refresh sets it to 0 and loadMore
     * changes it.
     */
    private int page;
    /**
     * Each flag is set before its request starts and cleared in both the success and error
     * listeners; while either is true, new calls are ignored.
     */
    private boolean isRefreshing, isLoadingMore;
    private RecordCallback callback;

    /**
     * Refresh results go to the showRefresh methods and load-more results go to the showLoadMore
     * methods, so the view can replace or append its list.
     */
    public interface RecordCallback {
        void showRefreshData(List<TranscationRecordModel.DataBean> data);
        void showRefreshError(String error);
        void showLoadMoreData(List<TranscationRecordModel.DataBean> data);
        void showLoadMoreError(String error);
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }
    /**
     * 刷新数据
     */
    public void refresh(final RefreshRootLayout layout) {
        // A request is already pending, so only the pull-to-refresh indicator is stopped and no
        // second request is sent.
        if (isRefreshing || isLoadingMore) {
            if (layout != null) {
                layout.finishRefresh();
            }
            return;
        }
        isRefreshing = true;
        // Restarts paging: after three successful loadMore calls page is 3, and refresh sends 0
        // again.
        page = 0;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("page", String.valueOf(page));
        ApiUrls.getCoinDetail(map, new Response.Listener<TranscationRecordModel>() {
            @Override
            public void onResponse(TranscationRecordModel response) {
                handleResponse(response);
            }

            public void handleResponse(TranscationRecordModel response) {
                // The flag is cleared before the callback runs, so the callback can start another
                // request right away.
                isRefreshing = false;
                if (response != null) {
                    // A ret of 0 means success; any other value passes the server's message to the
                    // error callback.
                    if (response.getRet() == 0) {
                        if (callback != null) {
                            callback.showRefreshData(response.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.showRefreshError(response.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.showRefreshError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isRefreshing = false;
                if (callback != null) {
                    callback.showRefreshError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    public void loadMore(final RefreshRootLayout layout) {
        if (isRefreshing || isLoadingMore) {
            layout.finishLoadMore();
            return;
        }
        isLoadingMore = true;
        // The page is incremented before the request; on success it keeps the new value, so the
        // next loadMore asks for the following page.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("page", String.valueOf(page));
        ApiUrls.getCoinDetail(map, new Response.Listener<TranscationRecordModel>() {
            @Override
            public void onResponse(TranscationRecordModel response) {
                handleResponse(response);
            }

            public void handleResponse(TranscationRecordModel response) {
                isLoadingMore = false;
                if (response != null) {
                    if (response.getRet() == 0) {
                        if (callback != null) {
                            callback.showLoadMoreData(response.getData());
                        }
                    } else {
                        // Rolls the page back so a retry asks for the same page: if page 2 fails,
                        // page returns to 1 and the next loadMore sends 2 again.
                        page--;
                        if (callback != null) {
                            callback.showLoadMoreError(response.getMessage());
                        }
                    }
                } else {
                    page--;
                    if (callback != null) {
                        callback.showLoadMoreError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadingMore = false;
                // Network errors roll the page back too, just like a server-side failure.
                page--;
                if (callback != null) {
                    callback.showLoadMoreError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }
}
