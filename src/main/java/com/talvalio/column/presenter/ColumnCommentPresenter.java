/*
 * Sends the comment page's network requests through ApiUrls with Volley listeners and reports each
 * outcome to its own registered callback. These requests resolve a column id from a content id,
 * load content detail, publish a comment, like the content, like one comment and page through the
 * comment list. Every request carries the stored user token, and every handler follows the same
 * rule: code 0 is success, any other code passes the server's message to the failure method, and a
 * null response or Volley error passes a fixed message. Callbacks are read when the result
 * arrives, so one set after sending is still used. The two list requests share busy flags and a
 * page counter, so neither starts while either is in flight.
 */
package com.talvalio.column.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibColumnCommentList;
import com.melvolor.models.LibColumnDetail;
import com.melvolor.models.LibGetColumnId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnCommentPresenter {

    /**
     * True from a refresh request until its response or error; while set, both list requests are
     * refused.
     */
    private boolean loading;
    /**
     * True from a load-more request until its response or error; blocks both list requests, like
     * loading.
     */
    private boolean loadingMore;
    /**
     * Page index last requested: refresh resets it to 0 and load-more increments it before
     * sending.
     */
    private int page;
    /**
     * Value of page before the latest load-more, restored when that request fails so the same page
     * is requested again next time.
     */
    private int previousPage;

    private IdCallback idCallback;

    public void setIdCallback(IdCallback idCallback) {
        this.idCallback = idCallback;
    }

    /**
     * Requests an id for the given content_id and reports the result through idCallback.
     */
    public void loadColumnId(String content_id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("content_id", content_id);
        ApiUrls.getColumnId(params, new Response.Listener<LibGetColumnId>() {
            @Override
            public void onResponse(LibGetColumnId response) {
                handleColumnId(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure callback runs before the error is logged; only the error's message
                // is logged.
                if (idCallback != null) {
                    idCallback.onIdFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    /**
     * Tells three failures apart: a null response, a non-zero code carrying the server's message,
     * and code 0 with no data. Only code 0 with data reaches onIdLoaded.
     */
    private void handleColumnId(LibGetColumnId response) {
        if (response != null) {
            if (response.getCode() == 0) { // 请求成功
                LibGetColumnId.DataBean bean = response.getData();
                if (bean != null) {
                    if (idCallback != null) {
                        idCallback.onIdLoaded(bean.getId());
                    }
                } else {
                    if (idCallback != null) {
                        idCallback.onIdFailed("数据请求失败！空空如也~");
                    }
                }
            } else {
                if (idCallback != null) {
                    idCallback.onIdFailed(response.getMessage());
                }
            }
        } else {
            if (idCallback != null) {
                idCallback.onIdFailed("数据请求失败！无应答~");
            }
        }
    }

    public interface IdCallback {

        void onIdLoaded(int id);

        void onIdFailed(String msg);
    }

    private DetailCallback detailCallback;

    public void setDetailCallback(DetailCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    /**
     * Sends content_id and column_id; on code 0, getData() is passed to onDetailLoaded without a
     * null check, so the callback can receive null.
     */
    public void loadDetail(String contentId, String columnId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("content_id", contentId);
        params.put("column_id", columnId);
        ApiUrls.getColumnContentDetail(params, new Response.Listener<LibColumnDetail>() {
            @Override
            public void onResponse(LibColumnDetail response) {
                handleDetail(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (detailCallback != null) {
                    detailCallback.onDetailFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    /**
     * Same order of checks as handleColumnId but without the empty-data case.
     */
    private void handleDetail(LibColumnDetail response) {
        if (response != null) {
            if (response.getCode() == 0) {
                if (detailCallback != null) {
                    detailCallback.onDetailLoaded(response.getData());
                }
            } else {
                if (detailCallback != null) {
                    detailCallback.onDetailFailed(response.getMessage());
                }
            }
        } else {
            if (detailCallback != null) {
                detailCallback.onDetailFailed("数据请求失败！无应答~");
            }
        }
    }

    public interface DetailCallback {

        void onDetailLoaded(LibColumnDetail.DataBean detail);

        void onDetailFailed(String msg);
    }

    private PublishCallback publishCallback;

    public void setPublishCallback(PublishCallback publishCallback) {
        this.publishCallback = publishCallback;
    }

    /**
     * The comment text is sent under the "content" key next to content_id and column_id. A
     * successful reply carries no data, so onPublished takes no arguments.
     */
    public void publishComment(String contentId, String columnId, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("content_id", contentId);
        params.put("column_id", columnId);
        params.put("content", comment);
        ApiUrls.commentColumnContent(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handlePublish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (publishCallback != null) {
                    publishCallback.onPublishFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    private void handlePublish(BaseNetModel response) {
        if (response != null) {
            if (response.getCode() == 0) {
                if (publishCallback != null) {
                    publishCallback.onPublished();
                }
            } else {
                if (publishCallback != null) {
                    publishCallback.onPublishFailed(response.getMessage());
                }
            }
        } else {
            if (publishCallback != null) {
                publishCallback.onPublishFailed("数据请求失败！无应答~");
            }
        }
    }

    public interface PublishCallback {

        void onPublished();

        void onPublishFailed(String msg);
    }

    /**
     * Receives the result of likeContent; its type is DeleteCallback, whose methods are onLiked
     * and onLikeFailed.
     */
    private DeleteCallback likeCallback;

    public void setLikeCallback(DeleteCallback likeCallback) {
        this.likeCallback = likeCallback;
    }

    /**
     * Likes the content itself rather than a single comment, identified by content_id and
     * column_id, and reports through likeCallback.
     */
    public void likeContent(String contentId, String columnId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("content_id", contentId);
        params.put("column_id", columnId);
        ApiUrls.likeColumnContent(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleLike(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (likeCallback != null) {
                    likeCallback.onLikeFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    private void handleLike(BaseNetModel response) {
        if (response != null) {
            if (response.getCode() == 0) {
                if (likeCallback != null) {
                    likeCallback.onLiked();
                }
            } else {
                if (likeCallback != null) {
                    likeCallback.onLikeFailed(response.getMessage());
                }
            }
        } else {
            if (likeCallback != null) {
                likeCallback.onLikeFailed("数据请求失败！无应答~");
            }
        }
    }

    public interface DeleteCallback {

        void onLiked();

        void onLikeFailed(String msg);
    }

    private PraiseCallback praiseCallback;

    public void setPraiseCallback(PraiseCallback praiseCallback) {
        this.praiseCallback = praiseCallback;
    }

    /**
     * commentId is final so the response handler can return it in onPraiseSuccess, letting the
     * caller find the liked row; it is a String, the same form CommentListAdapter.markLiked takes.
     */
    public void praiseComment(final String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("comment_id", commentId);
        ApiUrls.likeColumnComment(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handlePraise(response);
            }

            // Declared inside the anonymous listener so it can read commentId; null and non-zero
            // responses report failure without the id.
            private void handlePraise(BaseNetModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (praiseCallback != null) {
                            praiseCallback.onPraiseSuccess(commentId);
                        }
                    } else {
                        if (praiseCallback != null) {
                            praiseCallback.onPraiseFailed(response.getMessage());
                        }
                    }
                } else {
                    if (praiseCallback != null) {
                        praiseCallback.onPraiseFailed("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (praiseCallback != null) {
                    praiseCallback.onPraiseFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    public interface PraiseCallback {

        void onPraiseSuccess(String commentId);

        void onPraiseFailed(String msg);
    }

    private CommentListCallback commentListCallback;

    public void setCommentListCallback(CommentListCallback commentListCallback) {
        this.commentListCallback = commentListCallback;
    }

    /**
     * If a refresh or load-more is already running, this only stops the refresh indicator, when a
     * layout is given, and returns. Otherwise it resets page to 0 and requests the first page. The
     * layout is used only in that early return; the result goes to commentListCallback.
     */
    public void refreshComments(String contentId, RefreshRootLayout refreshRootLayout) {
        if (loading || loadingMore) {
            if (refreshRootLayout != null) {
                refreshRootLayout.finishRefresh();
            }
            return;
        }
        loading = true;
        // Reset before sending, so a later load-more asks for page 1 whether or not this refresh
        // succeeds.
        page = 0;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("content_id", contentId);
        params.put("page", String.valueOf(page));
        ApiUrls.getColumnCommentList(params, new Response.Listener<LibColumnCommentList>() {
            @Override
            public void onResponse(LibColumnCommentList response) {
                handleRefresh(response);
            }

            private void handleRefresh(LibColumnCommentList response) {
                // Cleared before any callback runs, so a callback may start another list request
                // at once.
                loading = false;
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (commentListCallback != null) {
                            commentListCallback.onRefreshSuccess(response.getData());
                        }
                    } else {
                        if (commentListCallback != null) {
                            commentListCallback.onRefreshFailed(response.getMessage());
                        }
                    }
                } else {
                    if (commentListCallback != null) {
                        commentListCallback.onRefreshFailed("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flag is cleared on network errors too; otherwise every later list request
                // would be refused.
                loading = false;
                if (commentListCallback != null) {
                    commentListCallback.onRefreshFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    /**
     * Requests the page after the current one. Trace: page 0 gives previousPage 0 and requests
     * page 1; if that fails page goes back to 0, so the next attempt asks for 1 again. The busy
     * path calls finishLoadMore on the layout directly, so a non-null layout is required here.
     */
    public void loadNextPage(String contentId, RefreshRootLayout refreshRootLayout) {
        if (loading || loadingMore) {
            refreshRootLayout.finishLoadMore();
            return;
        }
        loadingMore = true;
        previousPage = page;
        page += 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("content_id", contentId);
        params.put("page", String.valueOf(page));
        ApiUrls.getColumnCommentList(params, new Response.Listener<LibColumnCommentList>() {
            @Override
            public void onResponse(LibColumnCommentList response) {
                handleLoadMore(response);
            }

            private void handleLoadMore(LibColumnCommentList response) {
                // Cleared first, for the same reason as in handleRefresh.
                loadingMore = false;
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (commentListCallback != null) {
                            commentListCallback.onLoadMoreSuccess(response.getData());
                        }
                    } else {
                        // Rollback after a server failure; on success page keeps the new value,
                        // which the next load-more builds on.
                        page = previousPage;
                        if (commentListCallback != null) {
                            commentListCallback.onLoadMoreFailed(response.getMessage());
                        }
                    }
                } else {
                    page = previousPage;
                    if (commentListCallback != null) {
                        commentListCallback.onLoadMoreFailed("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingMore = false;
                // A network error rolls back the page too, so no page is skipped.
                page = previousPage;
                if (commentListCallback != null) {
                    commentListCallback.onLoadMoreFailed("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + error.getMessage());
            }
        });
    }

    /**
     * Refresh and load-more each report through their own pair of methods; success lists are
     * passed on exactly as getData() returns them, without checks.
     */
    public interface CommentListCallback {

        void onRefreshSuccess(List<LibColumnCommentList.DataBean> list);

        void onRefreshFailed(String msg);

        void onLoadMoreSuccess(List<LibColumnCommentList.DataBean> list);

        void onLoadMoreFailed(String msg);
    }
}
