/*
 * Wraps the server calls behind the live-start screen: paging the live list, creating a live,
 * listing, inviting and removing assistants, loading forecasts, checking anchor status and
 * starting a live. Each feature pairs a setter for its own callback interface with a method that
 * builds a parameter map starting with the stored user token and hands it to LiveApi with a Volley
 * listener pair. The response handlers share one shape: a null body or a Volley error produces a
 * fixed message, code 0 passes the data on, and any other code passes the server's message on.
 * Apart from the callback fields, only the list feature keeps state between calls: a page counter
 * and two in-flight flags. Handlers read the callback fields when a response arrives, so a
 * callback set or cleared while a request is pending decides who hears about it.
 */
package com.talletia.zgtclive.wdm_live_start.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.UserIsAnchor;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.models.AddLive;
import com.talletia.zgtclive.models.MyTutorList;
import com.talletia.zgtclive.models.StartLiveMyForetell;
import com.talletia.zgtclive.models.WDMLiveListModel;
import com.talletia.zgtclive.request.LiveApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no Android context; its only collaborators are static singletons for the token, the
 * request queue and the current live id.
 */
public class LiveStartPresenter {

    /**
     * Receives both refresh and load-more results; when it is null, list responses still update
     * page and the flags, but nothing is reported.
     */
    private LiveListCallback listCallback;

    /**
     * Nothing to set up; each callback arrives later through its setter, and until then results
     * for that feature are dropped.
     */
    public LiveStartPresenter() {
    }

    /**
     * page is the index last requested, reset to 0 by every refresh; savedPage lets a failed or
     * empty load-more put page back, so the next attempt asks for the same index again.
     */
    private int page, savedPage;
    /**
     * At most one list request is pending at a time: loading marks a refresh, loadingMore a
     * load-more, and both list methods return early while either is set; each flag is cleared only
     * in its own request's handlers.
     */
    private boolean loading, loadingMore;

    /**
     * 设置列表回调
     *
     * @param listCallback
     */
    public void setListCallback(LiveListCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * 刷新列表
     *
     * @param layout
     */
    public void refreshLiveList(final RefreshRootLayout layout) {
        // A refresh is skipped while any list request is pending; the layout, which may be null,
        // is told to stop refreshing because no request is sent for it this time.
        if (loading || loadingMore) {
            if (layout != null) layout.stopRefresh();
            return;
        }
        loading = true;
        // Refresh always restarts at page 0, and page stays 0 even if this request then fails, so
        // the next load-more asks for page 1.
        page = 0;
        Map<String, String> params = new HashMap<>();
        // The token is read from UserPrefs each time a request is built, so every call sends the
        // current value.
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(page));
        LiveApi.fetchLiveList(params, new Response.Listener<WDMLiveListModel>() {
            @Override
            public void onResponse(WDMLiveListModel models) {
                handleLiveList(models);
            }

            // Unlike load-more, success passes the data bean on without checking whether it or its
            // lists are null or empty.
            private void handleLiveList(WDMLiveListModel models) {
                // The flag is cleared before any callback runs, so a callback may start another
                // refresh or load-more straight away.
                loading = false;
                if (models != null) {
                    // Code 0 means success; any other code forwards the model's message unchanged
                    // to onRefreshError.
                    if (models.getCode() == 0) {
                        if (listCallback != null)
                            listCallback.onRefreshed(models.getData());
                    } else {
                        if (listCallback != null)
                            listCallback.onRefreshError(models.getMessage());
                    }
                } else {
                    if (listCallback != null)
                        listCallback.onRefreshError("数据请求失败！无应答~");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clear the flag first; the Volley error's own text goes only to the log under the
                // tag "tag", while the callback gets a fixed message.
                loading = false;
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (listCallback != null)
                    listCallback.onRefreshError("数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    /**
     * 加载更多
     *
     */
    public void loadMoreLiveList() {
        // Ignored with no feedback while any list request is pending; unlike refresh there is no
        // layout to stop.
        if (loading || loadingMore) return;
        loadingMore = true;
        // savedPage records the page before it is advanced for the request.
        savedPage = page;
        // Example: after a refresh page is 0, so this asks for page 1 and a second call asks for
        // 2; if page 2 fails or comes back empty, page returns to 1 and the next call asks for 2
        // again.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(page));
        LiveApi.fetchLiveList(params, new Response.Listener<WDMLiveListModel>() {
            @Override
            public void onResponse(WDMLiveListModel models) {
                handleLiveList(models);
            }

            private void handleLiveList(WDMLiveListModel models) {
                // Cleared before page is restored or any callback runs, as in refresh.
                loadingMore = false;
                if (models != null) {
                    if (models.getCode() == 0) {
                        WDMLiveListModel.DataBean data = models.getData();
                        if (data != null) {
                            List<WDMLiveListModel.DataBean.LiveListItemBean> living = data.getLiving();
                            List<WDMLiveListModel.DataBean.LiveListItemBean> preparation = data.getPreparation();
                            List<WDMLiveListModel.DataBean.LiveListItemBean> playback = data.getPlayback();
                            // && binds tighter than ||, so this holds when at least one of the
                            // three lists is non-null and non-empty; for example, living empty,
                            // preparation null and playback with 2 items passes, and the whole
                            // bean goes to onLoadedMore.
                            if(living != null && living.size() > 0 || preparation != null && preparation.size() > 0 || playback != null && playback.size() > 0) {
                                if (listCallback != null)
                                    listCallback.onLoadedMore(data);
                            } else {
                                // A page with all three lists null or empty counts as the end of
                                // the list: page is put back so a later load-more asks for this
                                // index again instead of skipping past it.
                                page = savedPage;
                                if (listCallback != null)
                                    listCallback.onLoadMoreError("没有更多了！");
                            }
                        } else {
                            // A missing data bean is treated the same as an empty page.
                            page = savedPage;
                            if (listCallback != null)
                                listCallback.onLoadMoreError("没有更多了！");
                        }
                    } else {
                        // A non-zero code also rolls page back, and the server's message is
                        // forwarded as is.
                        page = savedPage;
                        if (listCallback != null)
                            listCallback.onLoadMoreError(models.getMessage());
                    }
                } else {
                    // No body at all: roll back and report a fixed message.
                    page = savedPage;
                    if (listCallback != null)
                        listCallback.onLoadMoreError("数据请求失败！无应答~");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingMore = false;
                // A Volley failure rolls page back too, so retrying fetches the same page rather
                // than the one after it.
                page = savedPage;
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (listCallback != null)
                    listCallback.onLoadMoreError("数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    /**
     * onRefreshed and onRefreshError answer refreshLiveList; onLoadedMore and onLoadMoreError
     * answer loadMoreLiveList. onLoadedMore gets only the newly fetched page's bean, so merging it
     * with what is already shown is up to the implementer.
     */
    public interface LiveListCallback {

        /**
         * 返回刷新后的列表数据
         *
         * @param data
         */
        void onRefreshed(WDMLiveListModel.DataBean data);

        /**
         * 返回刷新错误提示
         *
         * @param message
         */
        void onRefreshError(String message);

        /**
         * 返回加载后的列表数据
         *
         * @param itemList
         */
        void onLoadedMore(WDMLiveListModel.DataBean itemList);

        /**
         * 返回加载更多错误提示
         *
         * @param message
         */
        void onLoadMoreError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(开播)

    private AddLiveCallback addLiveCallback;

    /**
     * 设置开播回调
     *
     * @param addLiveCallback
     */
    public void setAddLiveCallback(AddLiveCallback addLiveCallback) {
        this.addLiveCallback = addLiveCallback;
    }

    /**
     * 开播
     *
     * @param name
     * @param coverUrl
     * @param preTime
     * @param typeId
     * @param price
     * @param vipPrice
     */
    public void addLive(String name, String coverUrl, String preTime, String typeId, String price, String vipPrice) {
        // There is no in-flight flag here, so each call sends a new request even while one is
        // pending; arguments go into the map unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("name", name);
        params.put("cover_url", coverUrl);
        params.put("pre_time", preTime);
        params.put("type_id", typeId);
        params.put("price", price);
        params.put("vip_price", vipPrice);
        // remark is always sent as an empty string; the method takes no parameter for it.
        params.put("remark", "");
        LiveApi.addLive(params, new Response.Listener<AddLive>() {
            @Override
            public void onResponse(AddLive addLive) {
                handleAddLive(addLive);
            }

            private void handleAddLive(AddLive addLive) {
                if (addLive != null) {
                    // Code 0 hands the response's data bean to onSuccess without checking it for
                    // null.
                    if (addLive.getCode() == 0) {
                        if (addLiveCallback != null) {
                            addLiveCallback.onSuccess(addLive.getData());
                        }
                    } else {
                        if (addLiveCallback != null) {
                            addLiveCallback.onError(addLive.getMessage());
                        }
                    }
                } else {
                    // Null body: report a fixed message instead of a server one.
                    if (addLiveCallback != null) {
                        addLiveCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The Volley error text is only logged; the callback gets a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (addLiveCallback != null) {
                    addLiveCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * Cancels requests carrying the tag "app_live_add" in the shared queue from RequestManager;
     * Volley does not deliver results for cancelled requests, so addLiveCallback hears nothing
     * about them.
     */
    public void cancelAddLiveRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll("app_live_add");
    }


    /**
     * onSuccess gets the data bean of a code-0 AddLive response; onError gets either the server's
     * message or one of two fixed strings, for no response and for a Volley failure.
     */
    public interface AddLiveCallback {

        /**
         * 返回开播结果
         */
        void onSuccess(AddLive.DataBean dataBean);

        /**
         * 返回开播错误提示
         *
         * @param message
         */
        void onError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(助教列表)

    private TutorListCallback tutorListCallback;

    /**
     * 设置助教列表回调
     *
     * @param tutorListCallback
     */
    public void setTutorListCallback(TutorListCallback tutorListCallback) {
        this.tutorListCallback = tutorListCallback;
    }

    /**
     * 加载我的助教列表
     */
    public void loadMyTutorList() {
        // Only the token is sent; unlike the live list there is no page parameter and no in-flight
        // guard.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        LiveApi.getAssistList(params, new Response.Listener<MyTutorList>() {
            @Override
            public void onResponse(MyTutorList tutorList) {
                handleTutorList(tutorList);
            }

            private void handleTutorList(MyTutorList tutorList) {
                if (tutorList != null) {
                    // Code 0 forwards the model's list as is; any other code forwards the server's
                    // message.
                    if (tutorList.getCode() == 0) {
                        if (tutorListCallback != null) {
                            tutorListCallback.onLoaded(tutorList.getData());
                        }
                    } else {
                        if (tutorListCallback != null) {
                            tutorListCallback.onError(tutorList.getMessage());
                        }
                    }
                } else {
                    if (tutorListCallback != null) {
                        tutorListCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The Volley error is logged, and the callback gets a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (tutorListCallback != null) {
                    tutorListCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * Cancels queued requests tagged "app_live_get_assist_list"; responses to them are then not
     * delivered to tutorListCallback.
     */
    public void cancelAssistListRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll("app_live_get_assist_list");
    }

    /**
     * onLoaded receives getData() directly, with no null or empty check in between.
     */
    public interface TutorListCallback {

        /**
         * 返回加载后的列表数据
         *
         * @param itemList
         */
        void onLoaded(List<MyTutorList.DataBean> itemList);

        /**
         * 返回错误提示
         *
         * @param message
         */
        void onError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(邀请助教)

    private AssistCallback assistCallback;

    /**
     * 设置邀请助教回调
     *
     * @param assistCallback
     */
    public void setAssistCallback(AssistCallback assistCallback) {
        this.assistCallback = assistCallback;
    }

    /**
     * 邀请助教
     *
     * @param phone
     * @param userId
     * @param liveId
     */
    public void inviteAssistant(String phone, String userId, String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        // The phone is sent only when it is non-empty.
        if (!TextUtils.isEmpty(phone))
            params.put("phone", phone);
        // live_id travels only with a non-empty userId, even when liveId itself is empty; phone
        // and userId may both be sent, and if both are empty only the token goes out.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
            params.put("live_id", liveId);
        }
        LiveApi.addAssist(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel baseEntity) {
                handleBaseNet(baseEntity);
            }

            private void handleBaseNet(BaseNetModel baseEntity) {
                if (baseEntity != null) {
                    if (baseEntity.getCode() == 0) {
                        if (assistCallback != null) {
                            // Success carries no data, since only the response code of
                            // BaseNetModel is checked.
                            assistCallback.onSuccess();
                        }
                    } else {
                        if (assistCallback != null) {
                            assistCallback.onError(baseEntity.getMessage());
                        }
                    }
                } else {
                    if (assistCallback != null) {
                        assistCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Log the Volley error and report a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (assistCallback != null) {
                    assistCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * onSuccess has no arguments because the reply is judged by its code alone; onError gets the
     * server's message or a fixed string.
     */
    public interface AssistCallback {

        /**
         * 返回邀请助教结果
         */
        void onSuccess();

        /**
         * 返回邀请助教错误提示
         *
         * @param message
         */
        void onError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(移除用户成员)

    private UserCallback userCallback;

    /**
     * 设置移除用户回调
     *
     * @param userCallback
     */
    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * 移除用户
     *
     * @param userId
     * @param deleteAll
     */
    public void removeAssistant(String userId, boolean deleteAll) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("user_id", userId);
        // When deleteAll is true, live_id comes from LiveDataManager's current live id, not from
        // an argument, so the call uses whatever id that manager holds at that moment.
        if (deleteAll) {
            params.put("live_id", String.valueOf(LiveDataManager.getInstance().getLiveId()));
        }
        LiveApi.deleteAssist(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel baseEntity) {
                handleBaseNet(baseEntity);
            }

            private void handleBaseNet(BaseNetModel baseEntity) {
                if (baseEntity != null) {
                    if (baseEntity.getCode() == 0) {
                        if (userCallback != null) {
                            userCallback.onSuccess();
                        }
                    } else {
                        if (userCallback != null) {
                            userCallback.onError(baseEntity.getMessage());
                        }
                    }
                } else {
                    if (userCallback != null) {
                        // A null body here reports a different fixed text from the list, add-live
                        // and invite handlers.
                        userCallback.onError("数据请求失败！空空如也~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Log the Volley error and report a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (userCallback != null) {
                    userCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * Both methods answer removeAssistant only; onSuccess comes from a code-0 reply.
     */
    public interface UserCallback {

        /**
         * 返回删除助手的成功回调
         */
        void onSuccess();

        /**
         * 返回删除助手的错误提示
         *
         * @param message
         */
        void onError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(我的预告)

    private ForetellCallback foretellCallback;

    /**
     * 设置预告回调
     *
     * @param foretellCallback
     */
    public void setForetellCallback(ForetellCallback foretellCallback) {
        this.foretellCallback = foretellCallback;
    }

    /**
     * 加载我的预告
     */
    public void loadMyForetell() {
        // Only the token is sent; no in-flight guard, so repeated calls send repeated requests.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        LiveApi.getMyForetell(params, new Response.Listener<StartLiveMyForetell>() {
            @Override
            public void onResponse(StartLiveMyForetell foretell) {
                handleForetell(foretell);
            }

            private void handleForetell(StartLiveMyForetell foretell) {
                if (foretell != null) {
                    // Code 0 forwards the data bean without a null check.
                    if (foretell.getCode() == 0) {
                        if (foretellCallback != null) {
                            foretellCallback.onSuccess(foretell.getData());
                        }
                    } else {
                        if (foretellCallback != null) {
                            foretellCallback.onError(foretell.getMessage());
                        }
                    }
                } else {
                    // A null body uses the same fixed text as removeAssistant.
                    if (foretellCallback != null) {
                        foretellCallback.onError("数据请求失败！空空如也~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Log the Volley error and report a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (foretellCallback != null) {
                    foretellCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * Cancels queued requests tagged "app_live_get_my_foretell"; foretellCallback then gets no
     * result for them.
     */
    public void cancelForetellRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll("app_live_get_my_foretell");
    }

    /**
     * onSuccess gets StartLiveMyForetell's data bean from a code-0 reply; onError gets the
     * server's message or a fixed string.
     */
    public interface ForetellCallback {

        /**
         * 返回预告数据
         *
         * @param dataBean
         */
        void onSuccess(StartLiveMyForetell.DataBean dataBean);

        /**
         * 返回预告错误提示
         *
         * @param message
         */
        void onError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(是否主播)

    private AnchorCallback anchorCallback;

    /**
     * 设置主播回调
     *
     * @param anchorCallback
     */
    public void setAnchorCallback(AnchorCallback anchorCallback) {
        this.anchorCallback = anchorCallback;
    }

    /**
     * 查询是否是主播
     */
    public void checkUserIsAnchor() {
        // Only the token is sent; the answer comes back in UserIsAnchor's data bean.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        LiveApi.queryIsAnchor(params, new Response.Listener<UserIsAnchor>() {
            @Override
            public void onResponse(UserIsAnchor anchor) {
                handleAnchor(anchor);
            }

            private void handleAnchor(UserIsAnchor anchor) {
                if (anchor != null) {
                    // Code 0 forwards the data bean as is; any other code forwards the server's
                    // message.
                    if (anchor.getCode() == 0) {
                        if (anchorCallback != null) {
                            anchorCallback.onSuccess(anchor.getData());
                        }
                    } else {
                        if (anchorCallback != null) {
                            anchorCallback.onError(anchor.getMessage());
                        }
                    }
                } else {
                    if (anchorCallback != null) {
                        anchorCallback.onError("数据请求失败！空空如也~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Log the Volley error and report a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (anchorCallback != null) {
                    anchorCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * onSuccess receives UserIsAnchor's data bean unread; interpreting its contents is left to the
     * implementer.
     */
    public interface AnchorCallback {

        /**
         * 返回接口结果
         *
         * @param dataBean
         */
        void onSuccess(UserIsAnchor.DataBean dataBean);

        /**
         * 返回错误提示
         *
         * @param message
         */
        void onError(String message);

    }

    // -----------------------------------------------------------------------------仅仅分割线(开始直播)

    private LiveStopCallback startCallback;

    /**
     * 设置开始直播回调
     *
     * @param startCallback
     */
    public void setStartCallback(LiveStopCallback startCallback) {
        // The field is typed LiveStopCallback, yet it is the one startLive's handlers report to.
        this.startCallback = startCallback;
    }

    /**
     * 开始直播
     *
     * @param id
     */
    public void startLive(String id) {
        // id is sent unchanged under the key "id"; there is no in-flight guard, so repeated calls
        // send repeated requests.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("id", id);
        // This request goes through LiveApi.startLive. Its result is reported only to
        // startCallback.
        LiveApi.startLive(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel baseEntity) {
                handleBaseNet(baseEntity);
            }

            private void handleBaseNet(BaseNetModel baseEntity) {
                if (baseEntity != null) {
                    // Code 0 calls onSuccess with no data; any other code forwards the server's
                    // message.
                    if (baseEntity.getCode() == 0) {
                        if (startCallback != null) {
                            startCallback.onSuccess();
                        }
                    } else {
                        if (startCallback != null) {
                            startCallback.onError(baseEntity.getMessage());
                        }
                    }
                } else {
                    if (startCallback != null) {
                        startCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Log the Volley error and report a fixed message.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (startCallback != null) {
                    startCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * Cancels everything under the "app_live_start" tag. After cancelling, startCallback gets
     * neither onSuccess nor onError for those requests.
     */
    public void cancelStartLiveRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll("app_live_start");
    }

    /**
     * In the code shown, only startLive reports through this interface: onSuccess on code 0,
     * onError with the server's message or a fixed string.
     */
    public interface LiveStopCallback {

        /**
         * 返回开始直播结果
         */
        void onSuccess();

        /**
         * 返回接口错误提示
         *
         * @param message
         */
        void onError(String message);

    }


}
