/*
 * Loads a class's notice and homework message lists page by page, loads the read and unread
 * members of one notice, and sends new notices, each through one Volley request built by ApiUrls
 * with the stored user token. Results go to listener interfaces that the caller registers through
 * setters, and each listener is checked for null before use. The two list types each keep a page
 * counter, a saved previous page and two busy flags. Refresh and load-more on the same list
 * therefore never overlap. A failed load-more puts the counter back, so the next attempt asks for
 * the same page again.
 */
package com.talvalio.classinfo.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.dorlelor.utils.UserPrefs;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibClassNoticeNoRead;
import com.melvolor.models.LibMessageList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassMessagePresenter {
    //通知
    private boolean loadingNotices;//加载通知中
    //作业
    private boolean loadingWork;//加载作业中

    private ClassMessageHandler classMessageHandler;
    /**
     * Notice page last requested: a refresh sets it to 1, and each load-more raises it by one
     * before sending, so it already holds the new page while that request is in flight.
     */
    private int page;//当前页数
    private boolean loadingMoreNotices;//加载通知更多中
    /**
     * Value of page just before the latest load-more, so a failed load-more can put page back. A
     * refresh does not update it.
     */
    private int previousPage;//上一页数

    /**
     * Page counter for the homework list. It is kept apart from page, so paging one list never
     * moves the other.
     */
    private int workPage;//作业分页
    private boolean loadingMoreWork;//加载作业更多中
    /**
     * Homework counterpart of previousPage, restored into workPage when a homework load-more
     * fails.
     */
    private int previousWorkPage;//上一页数

    /**
     * Shared by notice and homework requests alike, so a result reaching it does not say which
     * list it belongs to.
     */
    private MessageListCallback messageListCallback;
    private NoticeReadCallback noticeReadCallback;
    private NoticeListCallback noticeListCallback;
    private SendCallback sendCallback;

    public interface ClassMessageHandler {

    }

    /**
     * onSuccess and onFailure answer a refresh (page 1); onLoadMoreSuccess and onLoadMoreFailure
     * answer a load-more of a later page.
     */
    public interface MessageListCallback {
        void onSuccess(List<LibMessageList.DataBean> result);

        void onFailure(String error);

        void onLoadMoreSuccess(List<LibMessageList.DataBean> result);

        void onLoadMoreFailure(String error);
    }

    public void setMessageListCallback(MessageListCallback messageListCallback) {
        this.messageListCallback = messageListCallback;
    }

    /**
     * 刷新通知
     *
     * @param classId 班级id
     */
    public void refreshNotices(String classId, RefreshRootLayout refreshRootLayout) {
        // A refresh is refused while either a notice refresh or a notice load-more is running, so
        // two responses for the same list can never race.
        if (!loadingNotices && !loadingMoreNotices) {
            loadingNotices = true;
            // A refresh always restarts at page 1, discarding how far load-more had got.
            page = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", UserPrefs.getInstance().getToken());
            params.put("class_id", classId);
            params.put("type", "notice");
            params.put("page", String.valueOf(page));
            // The listener and error listener below are the only places that clear loadingNotices,
            // so one of them must run or notice refreshing stays blocked.
            ApiUrls.getMessageList(params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The response is cast straight to LibMessageList; any other response type
                    // would throw ClassCastException here before the busy flag is cleared.
                    handleNotices((LibMessageList) response);
                }

                public void handleNotices(LibMessageList model) {
                    // Cleared before any callback runs, so a callback that starts a new refresh or
                    // load-more right away passes the guard.
                    loadingNotices = false;
                    if (null != model) {
                        // A code of 0 counts as success; any other code is a server-side failure
                        // whose message is handed on as is.
                        if (model.getCode() == 0) {
                            if (null != messageListCallback)
                                messageListCallback.onSuccess(model.getData());
                        } else {
                            if (null != messageListCallback)
                                messageListCallback.onFailure(model.getMessage());
                        }
                    } else {
                        // A null model is treated as a failure without a server message.
                        if (null != messageListCallback) {
                            messageListCallback.onFailure("");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or parse error the flag is cleared too, so the user can retry.
                    loadingNotices = false;
                    if (null != messageListCallback) {
                        messageListCallback.onFailure("");
                    }
                    LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                }
            });
        } else {
            // Nothing is sent, but the layout's refresh indicator is finished here so it does not
            // spin while the earlier request is still running.
            if (null != refreshRootLayout) {
                refreshRootLayout.finishRefresh();
            }
        }
    }

    /**
     * 加载更多通知
     *
     * @param classId 班级id
     */
    public void loadMoreNotices(String classId, RefreshRootLayout refreshRootLayout) {
        if (!loadingNotices && !loadingMoreNotices) {
            loadingMoreNotices = true;
            // Example: with page at 3, previousPage becomes 3 and page becomes 4, and page 4 is
            // requested. Success keeps 4; any failure sets page back to 3.
            previousPage = page;
            page++;
            Map<String, String> params = new HashMap<>();
            params.put("token", UserPrefs.getInstance().getToken());
            params.put("class_id", classId);
            params.put("type", "notice");
            params.put("page", String.valueOf(page));
            ApiUrls.getMessageList(params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleMoreNotices((LibMessageList) response);
                }

                public void handleMoreNotices(LibMessageList model) {
                    // Cleared first on every response, as with the refresh flag, so the next
                    // request can start from inside a callback.
                    loadingMoreNotices = false;
                    if (null != model) {
                        if (model.getCode() == 0) {
                            // On success page keeps its raised value, and the next load-more asks
                            // for the page after it.
                            if (null != messageListCallback)
                                messageListCallback.onLoadMoreSuccess(model.getData());
                        } else {
                            // A server-reported failure undoes the page step so the same page is
                            // retried.
                            page = previousPage;
                            if (null != messageListCallback)
                                messageListCallback.onLoadMoreFailure(model.getMessage());
                        }
                    } else {
                        // A null response also undoes the page step.
                        page = previousPage;
                        if (null != messageListCallback) {
                            messageListCallback.onLoadMoreFailure("");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadingMoreNotices = false;
                    // Network errors restore the page the same way as server failures.
                    page = previousPage;
                    if (null != messageListCallback) {
                        messageListCallback.onLoadMoreFailure("");
                    }
                    LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                }
            });
        } else {
            //重置加载更多
            if (null != refreshRootLayout) {
                // A load-more that is refused still finishes the layout's load-more indicator.
                refreshRootLayout.finishLoadMore();
            }
        }
    }

    public void setClassMessageHandler(ClassMessageHandler classMessageHandler) {
        this.classMessageHandler = classMessageHandler;
    }

    /**
     * 刷新作业
     *
     * @param classId 班级id
     */
    public void refreshWork(String classId, RefreshRootLayout refreshRootLayout) {
        // Same flow as refreshNotices with type "work" and the homework fields. The notice and
        // homework flags are separate, so a notice request and a homework request can be in flight
        // at the same time.
        if (!loadingWork && !loadingMoreWork) {
            loadingWork = true;
            // Restarts homework paging at page 1, leaving the notice page untouched.
            workPage = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", UserPrefs.getInstance().getToken());
            params.put("class_id", classId);
            params.put("type", "work");
            params.put("page", String.valueOf(workPage));
            ApiUrls.getMessageList(params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleWork((LibMessageList) response);
                }

                public void handleWork(LibMessageList model) {
                    loadingWork = false;
                    if (null != model) {
                        if (model.getCode() == 0) {
                            // Homework results use the same onSuccess as notice results.
                            if (null != messageListCallback)
                                messageListCallback.onSuccess(model.getData());
                        } else {
                            if (null != messageListCallback)
                                messageListCallback.onFailure(model.getMessage());
                        }
                    } else {
                        if (null != messageListCallback) {
                            messageListCallback.onFailure("");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadingWork = false;
                    if (null != messageListCallback) {
                        messageListCallback.onFailure("");
                    }
                    LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                }
            });
        } else {
            if (null != refreshRootLayout) {
                refreshRootLayout.finishRefresh();
            }
        }
    }

    /**
     * 加载更多作业
     *
     * @param classId 班级id
     */
    public void loadMoreWork(String classId, RefreshRootLayout refreshRootLayout) {
        if (!loadingWork && !loadingMoreWork) {
            loadingMoreWork = true;
            // Example: workPage 2 becomes 3, with previousWorkPage holding 2 for rollback if page
            // 3 fails.
            previousWorkPage = workPage;
            workPage++;
            Map<String, String> params = new HashMap<>();
            params.put("token", UserPrefs.getInstance().getToken());
            params.put("class_id", classId);
            params.put("type", "work");
            params.put("page", String.valueOf(workPage));
            ApiUrls.getMessageList(params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleMoreWork((LibMessageList) response);
                }

                public void handleMoreWork(LibMessageList model) {
                    // Clearing the flag first matches the notice path and lets a callback request
                    // again at once.
                    loadingMoreWork = false;
                    if (null != model) {
                        if (model.getCode() == 0) {
                            if (null != messageListCallback)
                                messageListCallback.onLoadMoreSuccess(model.getData());
                        } else {
                            // Server failure restores the previous homework page.
                            workPage = previousWorkPage;
                            if (null != messageListCallback)
                                messageListCallback.onLoadMoreFailure(model.getMessage());
                        }
                    } else {
                        // A null response restores the previous homework page as well.
                        workPage = previousWorkPage;
                        if (null != messageListCallback) {
                            messageListCallback.onLoadMoreFailure("");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadingMoreWork = false;
                    // Network errors also restore the previous homework page.
                    workPage = previousWorkPage;
                    if (null != messageListCallback) {
                        messageListCallback.onLoadMoreFailure("");
                    }
                    LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                }
            });
        } else {
            //重置加载更多
            if (null != refreshRootLayout) {
                // A refused homework load-more still finishes the load-more indicator.
                refreshRootLayout.finishLoadMore();
            }
        }
    }

    public interface NoticeReadCallback {
        void onSuccess(List<LibClassNoticeNoRead.DataBean> result);

        void onFailure(String error);
    }

    public void setNoticeReadCallback(NoticeReadCallback noticeReadCallback) {
        this.noticeReadCallback = noticeReadCallback;
    }

    /**
     * 获取未读成员
     *
     * @param msgId 通知id
     */
    public void loadUnreadMembers(String msgId) {
        // No busy flag guards this call, so every call sends a new request and responses can
        // arrive in any order.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("msg_id", msgId);
        // is_read "0" asks for members who have not read the notice; loadReadMembers sends "1" to
        // the same endpoint.
        params.put("is_read", "0");
        params.put("is_show_comment", "");
        ApiUrls.getClassMessageRead(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleNoticeRead((LibClassNoticeNoRead) response);
            }

            public void handleNoticeRead(LibClassNoticeNoRead model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        // Unread members go to noticeReadCallback.
                        if (null != noticeReadCallback)
                            noticeReadCallback.onSuccess(model.getData());
                    } else {
                        if (null != noticeReadCallback)
                            noticeReadCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != noticeReadCallback) {
                        noticeReadCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != noticeReadCallback) {
                    noticeReadCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public interface NoticeListCallback {
        void onSuccess(List<LibClassNoticeNoRead.DataBean> result);

        void onFailure(String error);
    }

    public void setNoticeListCallback(NoticeListCallback noticeListCallback) {
        this.noticeListCallback = noticeListCallback;
    }

    /**
     * 获取已读成员
     *
     * @param msgId 通知id
     */
    public void loadReadMembers(String msgId, String isShowComment) {
        // Read members go to noticeListCallback, not to noticeReadCallback, although both carry
        // LibClassNoticeNoRead.DataBean items. The caller chooses is_show_comment here, while the
        // unread request fixes it.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("msg_id", msgId);
        params.put("is_read", "1");
        params.put("is_show_comment", isShowComment);
        ApiUrls.getClassMessageRead(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleNoticeList((LibClassNoticeNoRead) response);
            }

            public void handleNoticeList(LibClassNoticeNoRead model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        if (null != noticeListCallback)
                            noticeListCallback.onSuccess(model.getData());
                    } else {
                        if (null != noticeListCallback)
                            noticeListCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != noticeListCallback) {
                        noticeListCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != noticeListCallback) {
                    noticeListCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 取消该请求
     */
    public void cancelNoticeRead() {
        // Asks the shared RequestManager to cancel whatever is queued under this tag. No callback
        // is called from here.
        RequestManager.getInstance().cancel("app_class_message_read");
    }

    public interface SendCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public void setSendCallback(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * 发送班级通知
     *
     * @param classId 班级id
     * @param content 通知内容
     */
    public void sendNotice(String classId, String content) {
        // Nothing stops repeated calls, so each call sends the notice again.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("class_id", classId);
        params.put("content", content);
        ApiUrls.sendClassNotice(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleSend((BaseNetModel) response);
            }

            public void handleSend(BaseNetModel model) {
                if (null != model) {
                    // A successful send carries no data back; only the result code of BaseNetModel
                    // is checked.
                    if (model.getCode() == 0) {
                        if (null != sendCallback)
                            sendCallback.onSuccess();
                    } else {
                        if (null != sendCallback)
                            sendCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != sendCallback) {
                        sendCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors report failure without a server message and log the Volley error
                // text.
                if (null != sendCallback) {
                    sendCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }
}
