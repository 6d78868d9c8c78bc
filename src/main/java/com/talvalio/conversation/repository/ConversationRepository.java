/*
 * Wraps the chat-service HTTP calls behind one object with a separate result listener per
 * operation. Each load or send method builds a form-parameter map that always carries the stored
 * login token, passes it with a Volley success listener and error listener to the matching ApiUrls
 * call, and returns at once. When the request finishes, the listeners read the current callback
 * field and report either the decoded data or a failure reason. Only the conversation list keeps
 * state between calls: two busy flags and a page counter that loadFirstPage and loadNextPage
 * share, so at most one list request runs at a time.
 */
package com.talvalio.conversation.repository;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.ChatDetailList;
import com.melvolor.models.CustomerConversationList;
import com.melvolor.models.SendChatMsg;
import com.melvolor.models.ServerOnlineStatus;
import com.melvolor.models.UserFindTagInfo;
import com.melvolor.models.UserServerLastChat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationRepository {

    /**
     * Each callback field holds a single listener, and a new setter call replaces the old one. The
     * anonymous listeners read these fields when a response arrives, not when the request starts.
     * A request still in flight therefore reports to whichever listener is set at that moment. If
     * the field is null by then, the result is dropped without a trace.
     */
    private ConversationListCallback listCallback;
    private ChatDetailCallback chatDetailCallback;
    public SendMessageCallback sendCallback;
    private ReadStateCallback readStateCallback;
    private LastChatCallback lastChatCallback;
    private ReplyCallback replyCallback;
    private UserTagCallback userTagCallback;
    private OnlineStatusCallback onlineStatusCallback;

    /**
     * loading covers a first-page request and loadingMore covers a next-page request. Both methods
     * check both flags, so a refresh and a page-load can never overlap. Every finish path (null
     * response, any server code, network error) clears its flag; otherwise the list could never
     * load again.
     */
    private boolean loading;
    private boolean loadingMore;
    /**
     * page is zero-based and holds the last page asked for. previousPage keeps the value from
     * before loadNextPage advanced it, so a failed page request can undo the step.
     */
    private int page;
    private int previousPage;

    public ConversationRepository() {}

    public void setListCallback(ConversationListCallback callback) {
        this.listCallback = callback;
    }

    /**
     * If a list request is already running, this stops the pull-to-refresh indicator and returns
     * without sending anything or calling the listener. refreshV may be null. It is used only in
     * that busy branch, so stopping the indicator after a real request is left to whoever receives
     * the list callback.
     */
    public void loadFirstPage(RefreshRootLayout refreshV) {
        if (loading || loadingMore) {
            if (refreshV != null) {
                refreshV.finishRefresh();
            }
            return;
        }
        loading = true;
        // Resetting to 0 restarts paging, so the next loadNextPage asks for page 1 whatever was
        // loaded before.
        page = 0;

        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(page));

        Response.Listener<CustomerConversationList> responseListener = new Response.Listener<CustomerConversationList>() {
            @Override
            public void onResponse(CustomerConversationList response) {
                handleListResponse(response);
            }

            // The flag is cleared before the listener runs, so the listener may start another load
            // straight away without being turned away by the busy check.
            public void handleListResponse(CustomerConversationList response) {
                loading = false;

                // A null response means the request completed but produced no model. It is
                // reported as a failure with a fixed message rather than being dereferenced.
                if (response == null) {
                    if (listCallback != null) {
                        listCallback.onListFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                // Code 0 is the server's success value here and in every other handler in this
                // class. Any other code forwards the server's own message text as the failure
                // reason.
                if (code == 0) {
                    if (listCallback != null) {
                        listCallback.onListLoaded(response.getData());
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.onListFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading = false;
                // Every error listener in this class logs the Volley error under the same tag
                // before picking a message.
                LogUtil.e("tag", "volleyError:" + volleyError);
                // A NoConnectionError (the device could not reach the server) gets a "check your
                // network" message. Every other Volley error, such as a timeout or bad status,
                // gets a generic server-communication message.
                if (volleyError instanceof NoConnectionError) {
                    if (listCallback != null) {
                        listCallback.onListFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.onListFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.getServerList(params, responseListener, errorListener);
    }

    /**
     * Unlike loadFirstPage, a busy call here is ignored silently: no request is sent and no
     * listener is called. Worked example: after a first load, page is 0. This call stores
     * previousPage = 0 and asks for page 1. On success page stays 1, so the next call asks for
     * page 2. On any failure page goes back to 0, so a retry asks for page 1 again.
     */
    public void loadNextPage() {
        if (loading || loadingMore) {
            return;
        }
        loadingMore = true;
        previousPage = page;
        page += 1;

        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(page));

        Response.Listener<CustomerConversationList> responseListener = new Response.Listener<CustomerConversationList>() {
            @Override
            public void onResponse(CustomerConversationList response) {
                handleNextPageResponse(response);
            }

            public void handleNextPageResponse(CustomerConversationList response) {
                // Cleared first for the same reason as in the first-page handler: the listener may
                // call loadNextPage again from inside onMoreLoaded or onMoreFailed.
                loadingMore = false;
                if (response == null) {
                    // Rolled back so the page that never arrived is requested again next time
                    // rather than skipped.
                    page = previousPage;
                    if (listCallback != null) {
                        listCallback.onMoreFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (listCallback != null) {
                        // The page counter is left advanced only on this path; all three failure
                        // paths restore previousPage.
                        listCallback.onMoreLoaded(response.getData());
                    }
                } else {
                    page = previousPage;
                    if (listCallback != null) {
                        listCallback.onMoreFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingMore = false;
                // A network failure rolls the counter back as well, matching the null and
                // non-zero-code paths.
                page = previousPage;
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (listCallback != null) {
                        listCallback.onMoreFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.onMoreFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.getServerList(params, responseListener, errorListener);
    }

    public void setChatDetailCallback(ChatDetailCallback callback) {
        this.chatDetailCallback = callback;
    }

    /**
     * There is no busy guard here. Repeated calls each send a request, and results reach the
     * single chat-detail listener in whatever order the responses arrive. customId is sent as the
     * target user and lastDate as the date field, both passed through without checks.
     */
    public void loadChatDetail(String customId, String lastDate) {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("target_user_id", customId);
        params.put("date", lastDate);

        Response.Listener<ChatDetailList> responseListener = new Response.Listener<ChatDetailList>() {
            @Override
            public void onResponse(ChatDetailList response) {
                handleChatDetailResponse(response);
            }

            // Same three-way outcome as the list handlers (null, code 0, other code), but with no
            // flags or counters to reset.
            public void handleChatDetailResponse(ChatDetailList response) {
                if (response == null) {
                    if (chatDetailCallback != null) {
                        chatDetailCallback.onChatDetailFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (chatDetailCallback != null) {
                        chatDetailCallback.onChatDetailLoaded(response.getData());
                    }
                } else {
                    if (chatDetailCallback != null) {
                        chatDetailCallback.onChatDetailFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (chatDetailCallback != null) {
                        chatDetailCallback.onChatDetailFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (chatDetailCallback != null) {
                        chatDetailCallback.onChatDetailFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.getServerDetail(params, responseListener, errorListener);
    }

    public void setReadStateCallback(ReadStateCallback callback) {
        this.readStateCallback = callback;
    }

    /**
     * Sends only the token. A non-zero code is reported through onServerRejected, which carries
     * no reason. onServerCheckFailed is kept for a missing response and for network errors.
     */
    public void validateServer() {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());

        Response.Listener<BaseNetModel> responseListener = new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleValidateResponse(response);
            }

            // The success branch passes nothing on; only the fact that the code was 0 reaches the
            // listener.
            public void handleValidateResponse(BaseNetModel response) {
                if (response == null) {
                    if (readStateCallback != null) {
                        readStateCallback.onServerCheckFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (readStateCallback != null) {
                        readStateCallback.onServerConfirmed();
                    }
                } else {
                    if (readStateCallback != null) {
                        readStateCallback.onServerRejected();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (readStateCallback != null) {
                        readStateCallback.onServerCheckFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (readStateCallback != null) {
                        readStateCallback.onServerCheckFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.validateServer(params, responseListener, errorListener);
    }

    public void setSendCallback(SendMessageCallback callback) {
        this.sendCallback = callback;
    }
    /**
     * unique_id is never sent to the server. It is kept final so the listeners can hand it back on
     * every outcome, letting the caller match each result to the message it queued locally.
     * content and contentType go out unchanged as the message body and its type.
     */
    public void sendChatMessage(String customId, String content, String contentType, final String unique_id) {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("target_user_id", customId);
        params.put("content", content);
        params.put("content_type", contentType);

        Response.Listener<SendChatMsg> responseListener = new Response.Listener<SendChatMsg>() {
            @Override
            public void onResponse(SendChatMsg response) {
                handleSendResponse(response);
            }

            // Every path of this handler and of the error listener below passes the same
            // unique_id, so a caller waiting on a pending message always gets exactly one outcome
            // for it, provided a listener is set.
            public void handleSendResponse(SendChatMsg response) {
                if (response == null) {
                    if (sendCallback != null) {
                        sendCallback.onSendFailed("数据请求失败！无应答~", unique_id);
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (sendCallback != null) {
                        sendCallback.onMessageSent(unique_id, response.getData());
                    }
                } else {
                    if (sendCallback != null) {
                        sendCallback.onSendFailed(response.getMessage(), unique_id);
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (sendCallback != null) {
                        sendCallback.onSendFailed("网络连接失败！请检查网络后重试~", unique_id);
                    }
                } else {
                    if (sendCallback != null) {
                        sendCallback.onSendFailed("数据请求错误！服务器通信翻车啦~", unique_id);
                    }
                }
            }
        };

        ApiUrls.sendServerMessage(params, responseListener, errorListener);
    }

    public void setLastChatCallback(LastChatCallback callback) {
        this.lastChatCallback = callback;
    }
    /**
     * Sends only the token, so the server decides from the logged-in account which last chat to
     * return.
     */
    public void loadLastChat() {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());

        Response.Listener<UserServerLastChat> responseListener = new Response.Listener<UserServerLastChat>() {
            @Override
            public void onResponse(UserServerLastChat response) {
                handleLastChatResponse(response);
            }

            public void handleLastChatResponse(UserServerLastChat response) {
                if (response == null) {
                    if (lastChatCallback != null) {
                        lastChatCallback.onLastChatFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (lastChatCallback != null) {
                        lastChatCallback.onLastChatLoaded(response.getData());
                    }
                } else {
                    if (lastChatCallback != null) {
                        lastChatCallback.onLastChatFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (lastChatCallback != null) {
                        lastChatCallback.onLastChatFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (lastChatCallback != null) {
                        lastChatCallback.onLastChatFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.getServerUserLast(params, responseListener, errorListener);
    }

    public void setReplyCallback(ReplyCallback callback) {
        this.replyCallback = callback;
    }
    /**
     * Unlike the other user-scoped calls, this one fills user_id from the stored login rather than
     * from an argument. The reply is therefore always sent as the current user, with question as
     * its content. Success carries no data back, only onReplySent.
     */
    public void sendReply(String question) {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("user_id", UserPrefs.getInstance().getUserId());
        params.put("content", question);

        Response.Listener<BaseNetModel> responseListener = new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleReplyResponse(response);
            }

            public void handleReplyResponse(BaseNetModel response) {
                if (response == null) {
                    if (replyCallback != null) {
                        replyCallback.onReplyFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (replyCallback != null) {
                        replyCallback.onReplySent();
                    }
                } else {
                    if (replyCallback != null) {
                        replyCallback.onReplyFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (replyCallback != null) {
                        replyCallback.onReplyFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (replyCallback != null) {
                        replyCallback.onReplyFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.addServerBack(params, responseListener, errorListener);
    }

    public void setUserTagCallback(UserTagCallback callback) {
        this.userTagCallback = callback;
    }
    /**
     * The user whose tags are fetched is chosen by the caller, while the token still identifies
     * the requesting session.
     */
    public void loadUserTags(String userId) {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("user_id", userId);

        Response.Listener<UserFindTagInfo> responseListener = new Response.Listener<UserFindTagInfo>() {
            @Override
            public void onResponse(UserFindTagInfo response) {
                handleTagsResponse(response);
            }

            public void handleTagsResponse(UserFindTagInfo response) {
                if (response == null) {
                    if (userTagCallback != null) {
                        userTagCallback.onTagsFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (userTagCallback != null) {
                        userTagCallback.onTagsLoaded(response.getData());
                    }
                } else {
                    if (userTagCallback != null) {
                        userTagCallback.onTagsFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (userTagCallback != null) {
                        userTagCallback.onTagsFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (userTagCallback != null) {
                        userTagCallback.onTagsFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.getServerBack(params, responseListener, errorListener);
    }

    public void setOnlineStatusCallback(OnlineStatusCallback callback) {
        this.onlineStatusCallback = callback;
    }
    /**
     * Token only. The returned status object is passed to the listener exactly as decoded.
     */
    public void loadOnlineStatus() {
        Map<String, String> params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());

        Response.Listener<ServerOnlineStatus> responseListener = new Response.Listener<ServerOnlineStatus>() {
            @Override
            public void onResponse(ServerOnlineStatus response) {
                handleStatusResponse(response);
            }

            public void handleStatusResponse(ServerOnlineStatus response) {
                if (response == null) {
                    if (onlineStatusCallback != null) {
                        onlineStatusCallback.onStatusFailed("数据请求失败！无应答~");
                    }
                    return;
                }

                int code = response.getCode();
                if (code == 0) {
                    if (onlineStatusCallback != null) {
                        onlineStatusCallback.onStatusLoaded(response.getData());
                    }
                } else {
                    if (onlineStatusCallback != null) {
                        onlineStatusCallback.onStatusFailed(response.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("tag", "volleyError:" + volleyError);
                if (volleyError instanceof NoConnectionError) {
                    if (onlineStatusCallback != null) {
                        onlineStatusCallback.onStatusFailed("网络连接失败！请检查网络后重试~");
                    }
                } else {
                    if (onlineStatusCallback != null) {
                        onlineStatusCallback.onStatusFailed("数据请求错误！服务器通信翻车啦~");
                    }
                }
            }
        };

        ApiUrls.getServerOnlineStatus(params, responseListener, errorListener);
    }

    //------------------------------------------------------------------
    //------------------------------callbacks---------------------------
    //------------------------------------------------------------------
    public interface ConversationListCallback {
        /**
         * onListLoaded receives the page-0 result and onMoreLoaded the result of a later page.
         * Failures are split the same way, so a receiver can tell a failed refresh from a failed
         * page-load. The lists are whatever getData returned and may be null if the model holds
         * none.
         */
        void onListLoaded(List<CustomerConversationList.DataBean> dataList);
        void onMoreLoaded(List<CustomerConversationList.DataBean> dataList);
        void onListFailed(String reason);
        void onMoreFailed(String reason);
    }

    public interface ChatDetailCallback{
        void onChatDetailLoaded(List<ChatDetailList.DataBean> data);
        void onChatDetailFailed(String reason);
    }

    public interface ReadStateCallback {
        /**
         * onServerConfirmed is called for code 0, onServerRejected for any other code, and
         * onServerCheckFailed for a null response or a Volley error.
         */
        void onServerConfirmed();
        void onServerCheckFailed(String reason);
        void onServerRejected();
    }

    public interface SendMessageCallback {
        /**
         * id is the caller's unique_id from sendChatMessage. Note the argument order differs
         * between the two methods: id comes first on success but second on failure.
         */
        void onMessageSent(String id, SendChatMsg.DataBean chatMsg);
        void onSendFailed(String reason, String id);
    }

    public interface LastChatCallback{
        /**
         * data is the decoded response data, passed unchanged.
         */
        void onLastChatLoaded(UserServerLastChat.DataBean data);
        void onLastChatFailed(String reason);
    }

    public interface ReplyCallback {
        /**
         * Carries no data; code 0 from the reply call is the only signal.
         */
        void onReplySent();
        void onReplyFailed(String reason);
    }

    public interface UserTagCallback {
        /**
         * Receives the decoded tag data for the user named in loadUserTags, unchanged.
         */
        void onTagsLoaded(UserFindTagInfo.DataBean data);
        void onTagsFailed(String reason);
    }

    public interface OnlineStatusCallback {
        /**
         * Receives the decoded status data unchanged; failures use the same fixed messages as the
         * other listeners.
         */
        void onStatusLoaded(ServerOnlineStatus.DataBean data);
        void onStatusFailed(String reason);
    }
}
