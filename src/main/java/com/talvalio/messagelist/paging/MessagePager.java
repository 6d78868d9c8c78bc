/*
 * Fetches the user's message list one page at a time through ApiUrls.getUserMessageList, and a
 * separate teaching-message list through ApiUrls.getTeacherWorkList. Results go to whichever
 * PageCallback or TeachCallback is set when the response arrives. refresh and loadMore share the
 * refreshing and loadingMore flags, so at most one of them is in flight at a time. They also share
 * currentPage, which refresh resets to 1 and loadMore advances. Each request reads the token, and
 * for the list the user id, from UserPrefs when it is sent, while loadTeachMessages uses none of
 * the paging state.
 */
package com.talvalio.messagelist.paging;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibMessageList;
import com.melvolor.models.LibTeachMsgList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePager {
    private PageCallback callback;
    private TeachCallback teachCallback;
    /**
     * Set when a request starts and cleared in its listener before any callback runs, so a
     * callback can start the next refresh or load-more at once.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Page number last requested or loaded; loadMore keeps it in step with what the server
     * returned by rolling it back on failure.
     */
    private int currentPage;
    /**
     * Copy of currentPage taken just before loadMore increments it, used as the value to roll back
     * to.
     */
    private int previousPage;

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    /**
     * 刷新
     * */
    public void refresh(final RefreshRootLayout rootLayout) {
        // A request made while another is pending is dropped, not queued; finishing the layout's
        // refresh here stops its indicator, since no response will come to do it. rootLayout is
        // only used on this rejected path.
        if (refreshing || loadingMore) {
            if (rootLayout != null) {
                rootLayout.finishRefresh();
            }
            return;
        }
        refreshing = true;
        // Refresh always restarts from page 1, and a failed refresh leaves currentPage at 1, so
        // the next loadMore asks for page 2.
        currentPage = 1;
        Map<String,String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("user_id", UserPrefs.getInstance().getUserId());
        params.put("page", String.valueOf(currentPage));
        ApiUrls.getUserMessageList(params, new Response.Listener<LibMessageList>() {
            @Override
            public void onResponse(LibMessageList response) {
                handleResponse(response);
            }

            public void handleResponse(LibMessageList response) {
                refreshing = false;
                if (response != null) {
                    // A code of 0 counts as success; any other code passes the server's own
                    // message to onRefreshError.
                    if (response.getCode() == 0) {
                        if (callback != null) {
                            callback.onRefreshSuccess(response.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.onRefreshError(response.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onRefreshError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // error
                refreshing = false;
                if (callback != null) {
                    callback.onRefreshError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.print("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 加载更多
     * */
    public void loadMore(final RefreshRootLayout rootLayout) {
        if (refreshing || loadingMore) {
            if (rootLayout != null) {
                rootLayout.finishLoadMore();
            }
            return;
        }
        loadingMore = true;
        // Example: after pages 1 to 3 have loaded, currentPage is 3; this saves 3 and requests
        // page 4. If page 4 fails, currentPage goes back to 3, so the next loadMore asks for page
        // 4 again instead of skipping it.
        previousPage = currentPage;
        currentPage++;
        Map<String,String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("user_id", UserPrefs.getInstance().getUserId());
        params.put("page", String.valueOf(currentPage));
        ApiUrls.getUserMessageList(params, new Response.Listener<LibMessageList>() {
            @Override
            public void onResponse(LibMessageList response) {
                handleResponse(response);
            }

            public void handleResponse(LibMessageList response) {
                loadingMore = false;
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (callback != null) {
                            callback.onLoadMoreSuccess(response.getData());
                        }
                    } else {
                        // A non-zero code, a null response and a Volley error all restore the
                        // saved page before reporting.
                        currentPage = previousPage;
                        if (callback != null) {
                            callback.onLoadMoreError(response.getMessage());
                        }
                    }
                } else {
                    currentPage = previousPage;
                    if (callback != null) {
                        callback.onLoadMoreError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // error
                loadingMore = false;
                currentPage = previousPage;
                if (callback != null) {
                    callback.onLoadMoreError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.print("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void setTeachCallback(TeachCallback teachCallback) {
        this.teachCallback = teachCallback;
    }

    /**
     * 加载教学消息
     * */
    public void loadTeachMessages() {
        // No flag guards this call, so repeated calls send parallel requests that each report to
        // teachCallback; only the token is sent, with no page or user id.
        Map<String,String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        ApiUrls.getTeacherWorkList(params, new Response.Listener<LibTeachMsgList>() {
            @Override
            public void onResponse(LibTeachMsgList response) {
                handleTeach(response);
            }

            public void handleTeach(LibTeachMsgList response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (teachCallback != null) {
                            teachCallback.onSuccess(response.getData());
                        }
                    } else {
                        if (teachCallback != null) {
                            teachCallback.onError("数据请求错误！服务器通信翻车啦~");
                        }
                    }
                } else {
                    if (teachCallback != null) {
                        teachCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // error
                if (teachCallback != null) {
                    teachCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.print("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }



    /**
     * Refresh and load-more results arrive through separate methods, so an implementer can tell a
     * first page from a later one.
     */
    public interface PageCallback {
        void onRefreshSuccess(List<LibMessageList.DataBean> dataBeans);
        void onRefreshError(String msg);
        void onLoadMoreSuccess(List<LibMessageList.DataBean> dataBeans);
        void onLoadMoreError(String msg);
    }

    public interface TeachCallback {
        void onSuccess(List<LibTeachMsgList.DataBean> data);
        void onError(String msg);
    }
}
