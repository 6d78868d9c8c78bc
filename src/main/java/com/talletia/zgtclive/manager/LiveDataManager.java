/*
 * Runs the network and local-file work of a live room as one shared instance: gift lists and gift
 * zip unpacking, entering and leaving rooms, likes, comments, follows, link-mic requests,
 * assistant and blacklist changes, red bags and coupons. Most methods build a form map from a
 * token and the current liveId, hand a request to RequestManager or LiveApi, and turn the reply
 * into toasts, LiveUserPrefs writes or ZgTcLiveRootManager messages. Boolean loading fields guard
 * repeated calls; each is set before its request goes out and cleared in that request's success
 * and error paths. Gift data flows from loadGiftList through downloadGiftZips and unzipGift into
 * giftsById and downloadedGiftNames, which isGiftReady reads. setLiveId must be called before any
 * room request, because each request reads liveId when it is built.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.google.gson.Gson;
import com.melvolor.base.BaseNetModel;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.UrlBuilder;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.JPLivePraLinkMicModel;
import com.talletia.zgtclive.models.JPLivePraStuModel;
import com.talletia.zgtclive.models.JPLiveRequestLinkModel;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.models.WDMLiveUserInfoModel;
import com.talletia.zgtclive.models.ZgTcLiveRedBagModel;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;
import com.talletia.zgtclive.request.LiveApi;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.views.ZgTcLivePratiseRootLayout;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

/**
 * 直播数据处理模块
 */
public class LiveDataManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock and every caller shares
     * this one object and all of its flags and gift tables.
     */
    private static LiveDataManager instance = new LiveDataManager();// 直播请求/直播礼物处理等
    /**
     * Log tag for most of this class's LogUtil calls; a few calls pass their own tag strings
     * instead.
     */
    private final String tag = "ZgTcLiveDataManager";

    /**
     * One Gson instance used by the gift-list worker thread, by submitComment's reply handler and
     * by loadUserInfo.
     */
    private Gson gson = new Gson();
    /**
     * Current room id; every room request sends it as decimal text built with liveId + "", so a
     * room that was never set goes out as "0".
     */
    private int liveId;
    private Context context;
    /**
     * 礼物数据
     */
    public ConcurrentHashMap<String, ZgTcNewGiftListBean.DataBean> giftsById = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole by loadGiftList with the newest parsed list; entries are never merged
     * with the previous list.
     */
    public List<ZgTcNewGiftListBean.DataBean> gifts = new ArrayList<>();
    /**
     * Base names of gift zips (file name without folder or .zip) whose folders exist after
     * unzipGift; this class only adds to it and checks contains first, so a name appears at most
     * once.
     */
    public Vector<String> downloadedGiftNames = new Vector<>();
    /**
     * True while a gift-list worker thread is running; loadGiftList returns without doing anything
     * while it is set, so extra calls are dropped, not queued.
     */
    private boolean giftLoading;
    /**
     * True while a signature request is in flight; fetchSignatureToken ignores calls while it is
     * set, and both reply paths clear it.
     */
    private boolean sigLoading;
    /**
     * Request tags. liveRoomInfoTag is passed by both enterLiveRoom and fetchLiveRoomInfo, so
     * cancelLiveRoomRequests cancels by that one tag; exitRoomTag is shared by exitLiveRoom and
     * endLive.
     */
    private String liveRoomInfoTag = "live_room_info";
    private String exitRoomTag = "exit_live_room";
    private String subLoveTag = "sub_user_love";
    private String subCommentTag = "sub_user_comment";

    private String setAppointmentTag = "set_appointmentTag";

    private String cancelAppointmentTag = "cancel_appointmentTag";

    private String redTagRequestTag = "get_redTag";


    /**
     * Fallback toast text for follow failures. A failed follow whose reply carries a message
     * overwrites it, and that message is then reused for later null replies and network errors.
     */
    private String followErrorMessage = "关注失败";
    private boolean followLoading;// 关注操作中

    private boolean userInfoLoading; // 获取用户信息

    private boolean linkMicLoading;// 同意连麦

    private boolean disconnectLoading;// 断开连麦
    private boolean linkRequestLoading;// 请求连麦

    /**
     * True while a switchCompere request is pending; switchScreen shows a toast and returns while
     * it is set.
     */
    private boolean screenSwitching;

    /**
     * Private so instances come only from getInstance. The two assignments repeat the default
     * false that boolean fields already have.
     */
    private LiveDataManager() {
        linkMicLoading = false;
        disconnectLoading = false;
    }

    public static LiveDataManager getInstance() {
        return instance;
    }


    public int getLiveId() {
        return liveId;
    }

    /**
     * Requests read liveId when they are built, so a later change affects only requests made after
     * it, not those already queued.
     */
    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setContext(Context context) {
        this.context = context;

    }

    /**
     * A gift is reported not ready when its id is unknown, its bean is null, or a zip that has a
     * URL is missing from downloadedGiftNames (or neither zip name is there). Any false result also starts
     * a background reload of the gift list. That reload is skipped if one is already running.
     */
    public boolean isGiftReady(String giftId) {
        // Starts as ready and only ever turns false. Example: h_zip ".../rose.zip", v_zip empty,
        // "rose" downloaded gives hZipName "rose" and vZipName "-1"; only the third check matches,
        // and because vZipUrl is empty the gift stays ready.
        boolean isReady = true;
        if (giftsById.containsKey(giftId)) {
            ZgTcNewGiftListBean.DataBean bean = giftsById.get(giftId);
            if (bean != null) {
                String hZipUrl = bean.getH_zip();
                String vZipUrl = bean.getV_zip();
                String vZipName = extractZipName(vZipUrl);
                String hZipName = extractZipName(hZipUrl);
                // A side with no name becomes "-1", a value that stands for that side in the
                // contains checks below, so a gift with neither zip name fails the first check and
                // is not ready.
                if (TextUtils.isEmpty(hZipName)) hZipName = "-1";
                if (TextUtils.isEmpty(vZipName)) vZipName = "-1";
                // Neither side found: not ready, whether or not the URLs are empty.
                if (!downloadedGiftNames.contains(vZipName) && !downloadedGiftNames.contains(hZipName)) {
                    isReady = false;// 未下载
                }
                // Only the vertical name is found; the URL check lets a gift that has no
                // horizontal zip count as ready.
                if (downloadedGiftNames.contains(vZipName) && !downloadedGiftNames.contains(hZipName)) {//横屏未下载
                    if (!TextUtils.isEmpty(hZipUrl)) {
                        isReady = false;
                    }
                }
                // Mirror case: only the horizontal name is found, and readiness fails only if a
                // vertical URL exists.
                if (!downloadedGiftNames.contains(vZipName) && downloadedGiftNames.contains(hZipName)) {// 竖屏未下载
                    if (!TextUtils.isEmpty(vZipUrl)) {
                        isReady = false;
                    }
                }
            } else {
                isReady = false;
            }
        } else {// 未获取到该礼物
            // An id missing from giftsById means no gift list that contained it has been processed
            // yet.
            LogUtil.log(tag, "po" + giftId + "sss" + giftsById.toString());
            isReady = false;
        }
        // The reload passes false, so it refreshes giftsById and unpacks zips without posting the
        // panel update message; this call still returns false and the caller has to ask again
        // later.
        if (!isReady) {
            loadGiftList(false);
        }
        return isReady;
    }

    /**
     * 获取礼物列表
     */
    public void loadGiftList(boolean updateGiftPanel) {
        // The check and the set are two steps on a plain field; a second call is dropped while the
        // flag is true.
        if (!giftLoading) {
            giftLoading = true;
            // Runs on its own thread because future.get() blocks until Volley delivers the reply
            // or the error.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> valueMap = new HashMap<String, String>();
                        valueMap.put("1", "1");
                        final String token = LiveUserPrefs.getTokenZgtc();
                        // A missing token is sent as an empty string, so the form map never holds
                        // a null value.
                        String newToken = TextUtils.isEmpty(token)
                                ? "" : token;
                        valueMap.put("token", newToken);
                        // RequestFuture is both the listener and the error listener; get() returns
                        // the body or throws an ExecutionException, which the catch below only
                        // prints.
                        RequestFuture<String> future = RequestFuture.newFuture();
                        RequestQueue queue = RequestManager.getInstance().getRequestQueue();
                        String url = UrlBuilder.buildApiUrl("app_live_get_gift");
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                future, future) {
                            @Override
                            protected Map<String, String> getParams() {
                                return valueMap;
                            }
                        };
                        queue.add(stringRequest);
                        String json = future.get();
                        LogUtil.log(tag, "json" + json);
                        // Success needs a parsed model with ret 0; any other ret, a null model,
                        // null data or an exception leaves gifts and giftsById as they were.
                        ZgTcNewGiftListBean netModel = gson.fromJson(json, ZgTcNewGiftListBean.class);
                        if (netModel != null && netModel.getRet() == 0) {
                            List<ZgTcNewGiftListBean.DataBean> data = netModel.getData();
                            if (data != null) {
                                // gifts takes the new list before its zips are processed, so
                                // readers can see the new list while its zips are still being
                                // unpacked.
                                gifts = data;
                                if (updateGiftPanel) {
                                    // Posted only for an explicit request with updateGiftPanel and
                                    // a successful parse.
                                    ZgTcLiveRootManager.getInstance().dispatchWhat(20134);
                                }
                                // Unpacking runs on this same worker thread, so giftLoading stays
                                // true until every zip in the list has been handled or an
                                // exception stops the loop.
                                downloadGiftZips(data);
                            } else {
                                LogUtil.log(tag, "获取礼物列表失败3");
                            }

                        } else {
                            LogUtil.log(tag, "获取礼物列表失败4");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally so a failed or thrown fetch does not block later
                        // ones.
                        giftLoading = false;
                    }
                }
            }).start();

        }
    }

    /**
     * For each non-null bean it records the bean in giftsById, then for each non-empty h_zip and
     * v_zip URL asks FileCheck.getFilePath for a local zip path and unpacks it into a folder named
     * after the zip under the sd_marimba_gift directory. Names are added only when unzipGift
     * reports success. The try wraps the whole loop, so one exception stops the rest of the list.
     * A null list does nothing.
     */
    public void downloadGiftZips(List<ZgTcNewGiftListBean.DataBean> list) {
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    ZgTcNewGiftListBean.DataBean bean = list.get(i);
                    if (bean != null) {
                        String hZipUrl = bean.getH_zip();
                        String vZipUrl = bean.getV_zip();
                        // The numeric id becomes a String key so it matches the String ids
                        // isGiftReady receives; id 12 becomes "12".
                        String giftId = bean.getId() + "";
                        // A newer list replaces the bean of an existing id, so its current zip
                        // URLs are the ones checked.
                        giftsById.put(giftId, bean);
                        if (!TextUtils.isEmpty(hZipUrl)) {
                            String giftZipName = extractZipName(hZipUrl);
                            LogUtil.log(tag, "giftZipName=" + giftZipName + "hZipUrl" + hZipUrl);
                            // An empty path from getFilePath skips this zip, and its name is not
                            // added.
                            String zipPath = FileCheck.getFilePath(hZipUrl, "sd_marimba_gift", giftZipName + ".zip");
                            if (!TextUtils.isEmpty(zipPath)) {
                                // Example: ".../gifts/rose.zip" gives the name "rose", the zip
                                // file "rose.zip" and the output folder <sd_marimba_gift
                                // dir>/rose.
                                boolean result = unzipGift(zipPath, FileCheck.getDirPath("sd_marimba_gift") + File.separator + giftZipName);
                                if (result) {
                                    // The contains check keeps each name in the Vector only once,
                                    // even when several gifts or both sides share a zip name.
                                    if (!downloadedGiftNames.contains(giftZipName)) {
                                        downloadedGiftNames.add(giftZipName);
                                    }
                                }
                            }
                        }
                        // Same steps for the vertical zip; if both URLs end in the same file name,
                        // only one name is recorded.
                        if (!TextUtils.isEmpty(vZipUrl)) {
                            String giftZipName = extractZipName(vZipUrl);
                            LogUtil.log(tag, "giftZipName=" + giftZipName + "vZipUrl" + vZipUrl);
                            String zipPath = FileCheck.getFilePath(vZipUrl, "sd_marimba_gift", giftZipName + ".zip");
                            if (!TextUtils.isEmpty(zipPath)) {
                                boolean result = unzipGift(zipPath, FileCheck.getDirPath("sd_marimba_gift") + File.separator + giftZipName);
                                if (result) {
                                    if (!downloadedGiftNames.contains(giftZipName)) {
                                        downloadedGiftNames.add(giftZipName);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when the output folder already exists, without touching the zip, or when
     * FileCheck.unzip completes. It returns false when the folder is missing and the zip file does
     * not exist, or when anything throws.
     */
    public boolean unzipGift(String zipPath, String outPath) {
        boolean result = true;
        try {
            File zip = new File(outPath);
            if (!zip.exists()) {
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    FileCheck.unzip(zipFile, zip, true);
                } else {
                    result = false;
                    LogUtil.log("msgg", "礼物包不存在" + outPath + "zip" + zipPath);
                }
            } else {
                LogUtil.log("msgg", "礼物文件夹存在" + outPath);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Strips the last ".zip" and everything before the last "/": "gifts/rose.zip" gives "rose",
     * and "rose.zip" with no "/" gives "rose" because lastIndexOf returns -1 and start + 1 is 0.
     * Returns null when CommonUtils.containsString finds no ".zip" or when anything throws.
     */
    public String extractZipName(String zipUrl) {
        String giftName = null;
        try {
            boolean isContain = CommonUtils.containsString(".zip", zipUrl);// 获取文件名
            if (isContain) {
                int end = zipUrl.lastIndexOf(".zip");
                giftName = zipUrl.substring(0, end);
                int start = giftName.lastIndexOf("/");
                giftName = giftName.substring(start + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftName;
    }

    /**
     * Requests a signature string for the stored user id and saves the raw body as the IM token.
     * When loginAfterFetch is true it then posts message 20144 with that body right away. Any
     * failure clears sigLoading and schedules a retry message.
     */
    public void fetchSignatureToken(final boolean loginAfterFetch) {
        // 获取用户签名
        if (!sigLoading) {
            sigLoading = true;
            String url = "https://api.example/get-sig.php?userid=" + LiveUserPrefs.getUserId()
                    + "&app=android&version=1.3&mechanism_id=12";
            LogUtil.info("v", "查询用户ToKEN:starrtssss" + url);
            // The 0 passed here is Volley's Request.Method.GET value, and the query string is
            // already in url.
            StringRequest stringRequest = RequestManager.getInstance().createStringRequest("https://api.example/get-sig.php", 0, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LogUtil.info("msgmsg", "查询用户ToKEN" + sigLoading + "token" + !TextUtils.isEmpty(response));
                    // The reply is handled only while the flag is still set; it is cleared at
                    // once, so the token is stored once per fetch.
                    if (sigLoading) {
                        sigLoading = false;
                        // The body is stored as it arrives, without parsing or an emptiness check.
                        LiveUserPrefs.setImToken(response);
                        if (loginAfterFetch)
                            ZgTcLiveRootManager.getInstance().sendDelayedMessage(20144, 0, 0, response, 0L);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    sigLoading = false;
                    LogUtil.log("msgmsg", "查询用户ToKENc出错");
                    if (volleyError != null) {
                        LogUtil.log("msgmsg", "查询用户ToKEN出错原因" + volleyError.getMessage(), volleyError);
                    }
                    // Every failure schedules the same message after 3000 ms, whether or not
                    // loginAfterFetch was set.
                    ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10005, 0, "", 3000L);

                }
            });
            // Zero retries and a zero backoff multiplier mean one attempt, so any failure goes
            // straight to the error listener and its delayed message.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));
            stringRequest.setTag("ceshi");
            RequestManager.getInstance().addRequest(stringRequest);
        }

    }

    /**
     * 进入直播间
     */
    public void enterLiveRoom(final boolean isInitPlayer) {
        LiveUserPrefs.getUserId();
        LiveUserPrefs.getUserName();
        // liveId is captured as text now; the listeners below never read it again.
        String liveId = this.liveId + "";
        Map<String, String> map = new HashMap<>();
        map.put("live_id", liveId);
        map.put("token", LiveUserPrefs.getTokenZgtc());
        String url = UrlBuilder.buildApiUrl("app_get_live_info");
        LogUtil.log(tag, "进入直播房间 url=" + url + "map" + map.keySet());
        // The status text is cleared before the request and set to "error" on failure, so each
        // attempt starts from an empty status.
        ZgTcLiveRootManager.getInstance().setTvInfo("");
        RequestManager.getInstance().addModelRequest(liveRoomInfoTag, map, url, WDMLiveRoomInfoModel.class,
                new Response.Listener<WDMLiveRoomInfoModel>() {
                    @Override
                    public void onResponse(WDMLiveRoomInfoModel response) {
                        LogUtil.log(tag, "loginRoomInfo ok");
                        // isInitPlayer is passed to handleRoomInfo unchanged, together with the
                        // parsed room model.
                        ZgTcLiveRootManager.getInstance().handleRoomInfo(response, isInitPlayer);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log(tag, "Error_loginRoomInfo");
                        if (error != null) {
                            LogUtil.log(tag, "Error_loginRoomInfo" + error);
                        }
                        ZgTcLiveRootManager.getInstance().setTvInfo("error");
                        // Each failure schedules the same message 1000 ms later; nothing here
                        // limits how many times that repeats.
                        ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10006, 0, "", 1000L);

                    }
                });
    }


    /**
     * 获取直播间信息
     */
    public void fetchLiveRoomInfo(Response.Listener<WDMLiveRoomInfoModel> listener,
                                  Response.ErrorListener errorListener) {
        LiveUserPrefs.getUserId();
        LiveUserPrefs.getUserName();
        // Same endpoint, parameters and tag as enterLiveRoom, but the result goes to the caller's
        // listeners and the status text is left alone.
        String liveId = this.liveId + "";
        Map<String, String> map = new HashMap<>();
        map.put("token", LiveUserPrefs.getTokenZgtc());
        map.put("live_id", liveId);
        String url = UrlBuilder.buildApiUrl("app_get_live_info");
        LogUtil.info("url=" + url + "map=" + map.keySet());
        RequestManager.getInstance().addModelRequest(liveRoomInfoTag, map, url, WDMLiveRoomInfoModel.class,
                listener, errorListener);
    }

    /**
     * 开始直播
     */
    public void startLive(final String id, final int watchScreen) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", LiveUserPrefs.getTokenZgtc());
        String url = UrlBuilder.buildApiUrl("app_live_start");
        LogUtil.info("url=" + url + "map=" + map.keySet());
        RequestManager.getInstance().addModelRequest("startLive", map, url, BaseNetModel.class,
                new Response.Listener<BaseNetModel>() {
                    @Override
                    public void onResponse(BaseNetModel response) {
                        // On ret 0 it dispatches event 3129 with "h" when watchScreen is 0 and "v"
                        // for any other value, then calls pushLive with the same id. A non-zero
                        // ret, a null reply and a network error all post the same 10000/10102
                        // message.
                        if (response != null && response.getRet() == 0) {
                            if (watchScreen == 0) {
                                EventDispatcher.getInstance().dispatch(3129, "h", null);
                            } else {
                                EventDispatcher.getInstance().dispatch(3129, "v", null);
                            }
                            pushLive(id);
                        } else {
                            ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000,
                                    10102, 0, "");

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log(tag, "Error_startlive");
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000,
                                10102, 0, "");

                    }
                });
    }

    /**
     * Sends a single GET with the id in the query string; its outcome only reaches the log, and
     * nothing waits on it.
     */
    public void pushLive(String id) {
        String pushUrl = "https://api.example/push-live.php?liveid=" + id + "&app=android&version=1.3&mechanism_id=12";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, pushUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.info(tag, "直播推送完成" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(tag, "直播推送出错");
                if (error != null) {
                    LogUtil.log(tag, "直播推送出错原因" + error.getMessage(), error);
                }
            }
        });
        RequestManager.getInstance().addRequest(stringRequest);

    }


    /**
     * 退出直播间
     */
    public void exitLiveRoom() {
        LiveUserPrefs.getUserId();
        final String liveId = this.liveId + "";
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", LiveUserPrefs.getTokenZgtc());
        // The room goes out as live_id here, while endLive sends the same value under the name id.
        paramsMap.put("live_id", liveId);
        String url = UrlBuilder.buildApiUrl("app_exit_live");
        LogUtil.info("url=" + url + "map=" + paramsMap.keySet());
        StringRequest sp = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.info(tag, "退出房间成功" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(tag, "退出房间出错");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        // Shares exitRoomTag with endLive, so cancelling by that tag would drop both kinds of
        // request.
        sp.setTag(exitRoomTag);
        RequestManager.getInstance().addRequest(sp);
    }

    /**
     * 结束直播
     */
    public void endLive() {
        LiveUserPrefs.getUserId();
        final String liveId = this.liveId + "";
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", LiveUserPrefs.getTokenZgtc());
        paramsMap.put("id", liveId);
        String url = UrlBuilder.buildApiUrl("app_live_end");
        LogUtil.info("url=" + url + "map=" + paramsMap.keySet());
        StringRequest sp = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.info(tag, "主播退出房间成功" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the liveId captured when the request was built, so the log shows that room
                // even if setLiveId changed it since.
                LogUtil.log(tag, "主播退出房间出错" + liveId);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        sp.setTag(exitRoomTag);
        RequestManager.getInstance().addRequest(sp);
    }

    /**
     * 提交用户点赞
     */
    public void submitUserLove(final int loveCount) {
        LiveUserPrefs.getUserId();
        final String liveId = this.liveId + "";
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", LiveUserPrefs.getTokenZgtc());
        paramsMap.put("live_id", liveId);
        // The count goes out as decimal text, 5 as "5"; each call is one request, with no batching
        // or guard flag.
        paramsMap.put("number", loveCount + "");
        String url = UrlBuilder.buildApiUrl("app_live_sub_love");
        StringRequest sp = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtil.info(tag, "提交用户点赞成功" + response + "num" + loveCount);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(tag, "提交用户点赞出错");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        sp.setTag(subLoveTag);
        RequestManager.getInstance().addRequest(sp);
    }

    /**
     * 提交用户评论
     */
    public void submitComment(final String commentContent) {
        LiveUserPrefs.getUserId();

        final String liveId = this.liveId + "";
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", LiveUserPrefs.getTokenZgtc());
        paramsMap.put("live_id", liveId);
        // commentContent + "" turns a null comment into the text "null" before it is sent.
        paramsMap.put("content", commentContent + "");
        String url = UrlBuilder.buildApiUrl("app_live_sub_comment");
        LogUtil.log("map=" + paramsMap.keySet() + "url=" + url);
        StringRequest sp = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtil.info(tag, "提交用户评论成功" + response + "num" + commentContent);
                try {

                    // errorTip starts as a generic text and is cleared only on ret 0, so a null
                    // body or a null model leaves it set and it is logged below.
                    String errorTip = "似乎返回数据不正常";
                    if (response != null) {
                        BaseNetModel model = gson.fromJson(response, BaseNetModel.class);
                        if (model != null) {
                            if (model.getRet() == 0) {
                                errorTip = "";
                                //刷新列表
                                ZgTcLiveRootManager.getInstance().sendMessageWithObj(20161, commentContent);
                            } else {
                                // A failure toast appears only when the server sent a non-empty
                                // message; that message is also logged below.
                                errorTip = model.getMessage();
                                if (!TextUtils.isEmpty(errorTip)) {
                                    CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                            Gravity.CENTER, "" + errorTip);
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(errorTip)) {
                        LogUtil.log("E" + errorTip);
                    }
                } catch (Exception e) {
                    // A body that fails to parse ends here, with no toast and no message posted.
                    LogUtil.log("提交用户信息后,返回的信息解析失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(tag, "提交用户评论出错");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        sp.setTag(subCommentTag);
        RequestManager.getInstance().addRequest(sp);
    }


    /**
     * 用户预约
     */
    public void setAppointment(String commentContent, String liveId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        LiveUserPrefs.getStoredUserId();
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", LiveUserPrefs.getTokenZgtc());
        paramsMap.put("live_id", liveId);
        String url = UrlBuilder.buildApiUrl("app_live_set_appointment");
        LogUtil.log("tag", "预约报名 url:" + url + "  map:" + paramsMap.keySet());
        // The caller's listeners receive the raw string reply; this method does no parsing and
        // sets no guard flag.
        StringRequest sp = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return paramsMap;
            }
        };
        sp.setTag(setAppointmentTag);
        RequestManager.getInstance().addRequest(sp);
    }

    public void cancelAppointment(String commentContent, String liveId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String userId = LiveUserPrefs.getStoredUserId();
        final Map<String, String> paramsMap = new HashMap<String, String>();
        // Unlike setAppointment, this sends the stored user id and the room as userid and liveid,
        // and sends no token.
        paramsMap.put("userid", userId);
        paramsMap.put("liveid", liveId);
        String url = UrlBuilder.buildApiUrl("cancel_appointment");
        StringRequest sp = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        sp.setTag(cancelAppointmentTag);
        RequestManager.getInstance().addRequest(sp);
    }

    /**
     * Cancels requests carrying liveRoomInfoTag, the tag passed by enterLiveRoom and
     * fetchLiveRoomInfo; Volley delivers no callback for a request that is cancelled.
     */
    public void cancelLiveRoomRequests() {
        RequestManager.getInstance().cancelAll(liveRoomInfoTag);
    }

    /**
     * 如果用户id为空则生成游客id
     */
    public void ensureVisitorUser() {
        try {
            // Acts only when the user is not flagged by isJpliveId and no user id is stored, so an
            // existing visitor or logged-in user is left as is.
            boolean isJpId = LiveUserPrefs.isJpliveId();
            if (!isJpId) {
                String user = LiveUserPrefs.getStoredUserId();
                LogUtil.log(tag, "user" + user);
                if (TextUtils.isEmpty(user)) {
                    // The stored id is "visitor_android_" plus the device id from
                    // ConnectivityUtil, while the variable is then reused for the display name.
                    user = "visitor_android_" + ConnectivityUtil.getDeviceId(LiveNavigator.appContext);
                    LiveUserPrefs.setStoredUserId(user);
                    // nextInt(100000) gives 0 to 99999, so a name such as 游客4821 is stored, with
                    // grade "0" and an empty session id.
                    Integer guestNo = (new Random().nextInt(100000));
                    user = "游客" + guestNo;
                    LiveUserPrefs.setUserName(user);
                    LiveUserPrefs.setUserGrade("0");
                    LiveUserPrefs.setSessId("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized and blocking: concurrent callers wait their turn, and each call blocks on
     * future.get(). Returns 0 only when a reply with ret 0 and non-null data has been written to
     * LiveUserPrefs; an empty body, a non-zero ret, null data or any exception gives -1.
     */
    public synchronized int loadUserInfo(String userId, String sessId) {
        try {
            String data = null;
            int result = -1;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("player_id", userId);
                map.put("token", sessId);
                String url = UrlBuilder.buildApiUrl("app_live_get_live_user_info");
                LogUtil.info("tag", "获取用户信息:" + url + "  map:" + map.keySet());
                RequestFuture<String> loginFuture = RequestFuture.newFuture();
                StringRequest loginRequest = new StringRequest(Request.Method.POST, url, loginFuture, loginFuture) {
                    @Override
                    protected Map<String, String> getParams() {
                        return map;
                    }

                };
                loginRequest.setTag("login");
                // 20000 ms timeout, one retry and backoff multiplier 1.0: Volley adds timeout ×
                // multiplier before the retry, so the second attempt gets 40000 ms.
                loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                RequestManager.getInstance().addRequest(loginRequest);
                data = loginFuture.get();
                LogUtil.log(tag, "json" + data);
                // An empty body skips parsing and leaves result at -1.
                if (!TextUtils.isEmpty(data)) {
                    WDMLiveUserInfoModel userInfo = gson.fromJson(data, WDMLiveUserInfoModel.class);
                    if (userInfo != null && userInfo.getRet() == 0) {
                        WDMLiveUserInfoModel.DataBean dataBean = userInfo.getData();
                        if (dataBean != null) {
                            String userId2 = dataBean.getUser_id();
                            TextUtils.isEmpty(userId2);
                            // Storing the returned user id and setting isJpliveId to true is what
                            // makes isLoggedIn report true and stops ensureVisitorUser from making
                            // a visitor.
                            LiveUserPrefs.setStoredUserId(dataBean.getUser_id());
                            boolean isJpLiveId = true;
                            LiveUserPrefs.setIsJpliveId(isJpLiveId);
                            String headPicPath = dataBean.getHead_image();
                            TextUtils.isEmpty(headPicPath);
                            LiveUserPrefs.setUserHeading(headPicPath);
                            String nameStr = dataBean.getUser_name();
                            // An empty name is replaced with 匿名用户 before it is stored.
                            if (TextUtils.isEmpty(nameStr)) {
                                nameStr = "匿名用户";
                            }
                            LiveUserPrefs.setUserName(nameStr);
                            LiveUserPrefs.setUserDescription(dataBean.getDescription() + "");
                            LiveUserPrefs.setUserFansNum(dataBean.getFans_num() + "");
                            LiveUserPrefs.setUserGrade(dataBean.getGrade() + "");
                            // Points are reset to "0" on every successful load, and the coin value
                            // is narrowed to int by the cast.
                            LiveUserPrefs.setUserPoint("0");
                            LiveUserPrefs.setUserCoin((int) dataBean.getCoin());
                            // sessId + "" stores the text "null" when sessId is null.
                            LiveUserPrefs.setSessId(sessId+"");
                            result = 0;
                        }
                    }
                }
            } catch (final Exception e) {
                // SSL handshake failures get their own log line; every caught exception returns
                // -1.
                if (e != null && e instanceof SSLHandshakeException) {
                    LogUtil.log(tag, "ssl error");
                }
                e.printStackTrace();
                return -1;
            }
            return result;
        } catch (Throwable t) {
            // The outer catch also turns errors that are not exceptions into -1.
            return -1;
        }
    }

    /**
     * Reloads the current user's profile from the stored user id and token.
     */
    public static void updateCurrentUserInfo(Response.Listener<WDMLiveUserInfoModel> listener,
                                             Response.ErrorListener errorListener) {
        Map<String, String> map = new HashMap<>();
        map.put("player_id", LiveUserPrefs.getUserId());
        map.put("token", LiveUserPrefs.getTokenZgtc());
        String url = UrlBuilder.buildApiUrl("app_live_get_live_user_info");
        LogUtil.info("tag", "获取用户信息:" + url + "  map:" + map.keySet());
        // When both listeners are given they get the raw model and nothing is stored here; if
        // either one is null the built-in handler below runs instead.
        if (listener != null && errorListener != null) {
            RequestManager.getInstance().addModelRequest("updateCurUserInfo", map, url, WDMLiveUserInfoModel.class, listener, errorListener);
        } else {
            // The built-in path clears the status text first and writes profile fields only; the
            // user id, session id and isJpliveId flag stay as they were.
            ZgTcLiveRootManager.getInstance().setTvInfo("");
            RequestManager.getInstance().addModelRequest("updateCurUserInfo", map, url, WDMLiveUserInfoModel.class,
                    new Response.Listener<WDMLiveUserInfoModel>() {
                        @Override
                        public void onResponse(WDMLiveUserInfoModel response) {
                            if (response != null && response.getRet() == 0) {
                                WDMLiveUserInfoModel.DataBean user = response.getData();
                                if (user != null) {
                                    String headPicPath = user.getHead_image();
                                    TextUtils.isEmpty(headPicPath);
                                    LiveUserPrefs.setUserHeading(headPicPath);
                                    String nameStr = user.getUser_name();
                                    if (TextUtils.isEmpty(nameStr)) {
                                        nameStr = "匿名用户";
                                    }
                                    LiveUserPrefs.setUserName(nameStr);
                                    LiveUserPrefs.setUserDescription(user.getDescription() + "");
                                    LiveUserPrefs.setUserFansNum(user.getFans_num() + "");
                                    LiveUserPrefs.setUserGrade(user.getGrade() + "");
                                    LiveUserPrefs.setUserPoint("0");
                                    LiveUserPrefs.setUserCoin((int) user.getCoin());
                                }
                            }
                            // Posted after every reply, including a non-zero ret or null data, so
                            // the UI refreshes even when nothing was stored.
                            ZgTcLiveRootManager.getInstance().dispatchWhat(20162);

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.log("获取用户信息失败");
                            ZgTcLiveRootManager.getInstance().setTvInfo("error");
                            // A failure sets the status text to "error" and schedules message
                            // 20163 after 1000 ms.
                            ZgTcLiveRootManager.getInstance().sendDelayedMessage(20163, 0, 0, "", 1000L);

                        }
                    });
        }

    }

    /**
     * Logged in means isJpliveId was set, which loadUserInfo does on success, and a user id is
     * stored.
     */
    public static boolean isLoggedIn() {
        return LiveUserPrefs.isJpliveId() && !TextUtils.isEmpty(LiveUserPrefs.getUserId());
    }

    /**
     * 判断用户钱是否足够
     *
     * @param count   数量
     * @param price   单价
     * @param consume 是否消费
     * @return 是否短缺
     */
    public static boolean isCoinShortage(int count, int price, boolean consume) {
        // Example: 100 coins, count 3, price 30 needs 90, so it returns false and, with consume
        // true, stores 10. With count 4 it needs 120, returns true and stores nothing. Equal
        // amounts count as enough.
        int totalCoin = LiveUserPrefs.getUserCoin();
        int needCoin = count * price;
        if (totalCoin < needCoin) {
            return true;
        } else {
            // Coins are deducted only locally, in LiveUserPrefs; this method sends no request.
            if (consume) LiveUserPrefs.setUserCoin(totalCoin - needCoin);
            return false;
        }
    }


    /**
     * 关注/取关某一用户
     */
    public void followUser(final int followType,
                           String targetId) {
        // While followLoading is set, further calls return silently with no toast.
        if (!followLoading) {
            followLoading = true;
            CommonUtils.isSameString(targetId, LiveUserPrefs.getStoredUserId());
            // A null or empty target id is sent as an empty string.
            targetId = TextUtils.isEmpty(targetId)
                    ? "" : targetId;
            Map<String, String> valueMap = new HashMap<String, String>();
            valueMap.put("token", LiveUserPrefs.getTokenZgtc());
            valueMap.put("target_user_id", targetId);// 目标id
            LiveApi.follow("follow" + followType, valueMap, new Response.Listener<BaseNetModel>() {

                        @Override
                        public void onResponse(BaseNetModel response) {
                            // Both callbacks clear the flag first, so a thrown exception later in
                            // the handler still leaves following possible again.
                            followLoading = false;
                            if (response != null) {
                                if (response.getRet() == 0) {
                                    CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                            Gravity.CENTER, "关注成功");
                                    // 刷新UI
                                    ZgTcLiveRootManager.getInstance().setFollowResult(
                                            followType, true);

                                } else {
                                    // A failure without a message toasts nothing but still reports
                                    // the failed result to setFollowResult.
                                    if (response.getMessage() != null) {
                                        followErrorMessage = response.getMessage();
                                        CommonUtils.showToastWithBg(
                                                LiveNavigator.appContext,
                                                Gravity.CENTER, followErrorMessage);
                                    }
                                    // 刷新UI
                                    ZgTcLiveRootManager.getInstance().setFollowResult(
                                            followType, false);
                                }
                            } else {
                                // A null reply reuses followErrorMessage, which may hold a message
                                // from an earlier failure.
                                CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                        Gravity.CENTER, followErrorMessage);
                                // 刷新UI
                                ZgTcLiveRootManager.getInstance().setFollowResult(
                                        followType, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            followLoading = false;
                            CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                    Gravity.CENTER, followErrorMessage);
                            // 刷新UI
                            ZgTcLiveRootManager.getInstance().setFollowResult(
                                    followType, false);
                        }
                    }

            );
        }
    }

    /**
     * 查询用户信息中的关注状态
     */
    public void fetchFollowState(String userId) {
        // Empty ids are ignored, and while a lookup is pending later calls are dropped.
        if (!TextUtils.isEmpty(userId)) {
            if (!userInfoLoading) {
                userInfoLoading = true;
                CommonUtils.isSameString(userId, LiveUserPrefs.getStoredUserId());
                Map<String, String> map = new HashMap<>();
                map.put("player_id", userId);
                map.put("token", LiveUserPrefs.getTokenZgtc());

                LiveApi.getUserInfo("userinfodialog", map, new Response.Listener<WDMLiveUserInfoModel>() {
                    @Override
                    public void onResponse(WDMLiveUserInfoModel model) {
                        userInfoLoading = false;
                        // A non-zero ret clears the flag and posts nothing, so the shown follow
                        // state stays as it was.
                        if (model.getRet() == 0) {
                            WDMLiveUserInfoModel.DataBean data = model.getData();
                            // Reported through setFollowResult with code 304: follow 0 gives false
                            // and any other value gives true.
                            if (data.getFollow() == 0) {
                                ZgTcLiveRootManager.getInstance()
                                        .setFollowResult(304, false);
                            } else {
                                ZgTcLiveRootManager.getInstance()
                                        .setFollowResult(304, true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInfoLoading = false;
                    }
                });
            }

        }

    }

    /**
     * Shares linkRequestLoading with cancelLinkMicRequest, so a cancel made while a request is
     * pending is refused with the same toast, and the other way round.
     */
    public void requestLinkMic() {
        if (!linkRequestLoading) {
            linkRequestLoading = true;
            // Position "-1" is pushed before the request goes out; success later passes
            // model.getData(), and each failure passes null with a message.
            ZgTcLiveRootManager.getInstance().updateQueuePosition("", -1 + "");
            // The fallback text is read from resources now and captured by both callbacks.
            String failTip = LiveNavigator.appContext
                    .getResources().getString(R.string.jplive_request_link_fail);
            Map<String, String> map = new HashMap<>();
            map.put("token", LiveUserPrefs.getTokenZgtc());
            map.put("live_id", liveId + "");
            LiveApi.robLinkStatus(map, new Response.Listener<JPLiveRequestLinkModel>() {
                @Override
                public void onResponse(JPLiveRequestLinkModel model) {
                    linkRequestLoading = false;
                    if (model != null) {
                        if (model.getRet() == 0) {
                            // On ret 0 the message is empty and the data goes through as the new
                            // position.
                            ZgTcLiveRootManager.getInstance().updateQueuePosition("", model.getData());
                        } else {
                            ZgTcLiveRootManager.getInstance()
                                    .updateQueuePosition(model.getMessage(), null);
                        }
                    } else {
                        ZgTcLiveRootManager.getInstance().updateQueuePosition(failTip, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    linkRequestLoading = false;
                    ZgTcLiveRootManager.getInstance().updateQueuePosition(failTip, null);
                }
            });
        } else {
            CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "请稍等...");
        }
    }

    /**
     * On any failure the position the caller passed in is sent back, so the UI returns to its
     * place in the queue.
     */
    public void cancelLinkMicRequest(int queuePosition) {
        if (!linkRequestLoading) {
            linkRequestLoading = true;
            String failTip = LiveNavigator.appContext
                    .getResources().getString(R.string.jplive_request_link_fail);
            Map<String, String> map = new HashMap<>();
            map.put("token", LiveUserPrefs.getTokenZgtc());
            map.put("live_id", liveId + "");
            LiveApi.downLinkStatus(map, new Response.Listener<JPLiveRequestLinkModel>() {
                @Override
                public void onResponse(JPLiveRequestLinkModel model) {
                    linkRequestLoading = false;
                    if (model != null) {
                        if (model.getRet() == 0) {
                            // Success passes "0". Every failure passes the queue position back as
                            // a string.
                            ZgTcLiveRootManager.getInstance().updateQueuePosition("", 0 + "");
                        } else {
                            ZgTcLiveRootManager.getInstance()
                                    .updateQueuePosition(model.getMessage(), queuePosition + "");
                        }
                    } else {
                        ZgTcLiveRootManager.getInstance().updateQueuePosition(failTip, queuePosition + "");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    linkRequestLoading = false;
                    ZgTcLiveRootManager.getInstance().updateQueuePosition(failTip, queuePosition + "");
                }
            });
        } else {
            CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "请稍等...");
        }
    }

    public void fetchStudentList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LiveUserPrefs.getTokenZgtc());
        map.put("live_id", liveId + "");
        LiveApi.getUserList(map, new Response.Listener<JPLivePraStuModel>() {
            @Override
            public void onResponse(JPLivePraStuModel model) {
                LogUtil.log("tag", "直播间用户列表:" + model);
                if (model != null) {
                    if (model.getRet() == 0) {
                        // The current root layout must be a ZgTcLivePratiseRootLayout, or the cast
                        // throws; network errors are ignored.
                        ZgTcLivePratiseRootLayout rootLayout = (ZgTcLivePratiseRootLayout) ZgTcLiveRootManager.getInstance().getRootLayout();
                        rootLayout.setStuList(model.getData());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    public void agreeLinkMic(final String userId) {
        // Guarded by its own flag, separate from linkRequestLoading, so an agree can run while a
        // link request is pending.
        if (!linkMicLoading) {
            linkMicLoading = true;
            Map<String, String> map = new HashMap<>();
            map.put("token", LiveUserPrefs.getTokenZgtc());
            map.put("live_id", liveId + "");
            map.put("user_id", userId);
            LiveApi.passLinkStatus(map, new Response.Listener<JPLivePraLinkMicModel>() {
                @Override
                public void onResponse(JPLivePraLinkMicModel model) {
                    linkMicLoading = false;
                    // errorTip is cleared only when a ret-0 reply carries a non-empty devPlayUrl.
                    // Null data or an empty URL gives 获取的连麦地址为空, and a null model keeps the
                    // default text; whatever is left is toasted below.
                    String errorTip = "同意连麦失败";
                    if (model != null) {
                        if (model.getRet() == 0) {
                            JPLivePraLinkMicModel.DataBean data = model.getData();
                            if (data != null) {
                                String devPlayUrl = data.getDevPlayUrl();
                                String mixStreamId = data.getMixStreamId();
                                if (!TextUtils.isEmpty(devPlayUrl)) {
                                    errorTip = "";
                                    // The mic user id is stored first, then onMicInfo receives the
                                    // play URL, an empty string, the mix stream id and another
                                    // empty string.
                                    ZgTcLiveRootManager.getInstance().setMicUserId(userId);
                                    ZgTcLiveRootManager.getInstance().onMicInfo(devPlayUrl, "",
                                            mixStreamId, "");
                                } else {
                                    errorTip = "获取的连麦地址为空";
                                }
                            } else {
                                errorTip = "获取的连麦地址为空";
                            }
                        } else {//2003：主播不在线
                            // A non-zero ret is split by code: 2003 also shows the anchor offline,
                            // and every other code just toasts the message.
                            if (model.getCode() == 2003) {
                                errorTip = model.getMessage();
                                //主播离线
                                ZgTcLiveRootManager.getInstance()
                                        .showAnchorOffline(false);
                            } else {
                                errorTip = model.getMessage();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(errorTip)) {
                        CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                Gravity.CENTER, "" + errorTip);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    linkMicLoading = false;
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "同意连麦失败");
                }
            });
        } else {
            CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "请稍等...");
        }
    }

    /**
     * 断开连麦
     */
    public void disconnectLinkMic(final String userId, final boolean showTip) {
        // Shares no flag with agreeLinkMic, so an agree and a disconnect can be in flight
        // together.
        if (!disconnectLoading) {
            disconnectLoading = true;
            Map<String, String> map = new HashMap<>();
            map.put("token", LiveUserPrefs.getTokenZgtc());
            map.put("live_id", liveId + "");
            map.put("user_id", userId);
            LiveApi.offLinkStatus(map, new Response.Listener<BaseNetModel>() {
                @Override
                public void onResponse(BaseNetModel model) {
                    disconnectLoading = false;
                    // With showTip false the reply only clears the flag: no toast and no
                    // checkMicStatus, even on success.
                    if (showTip) {
                        String errorTip = "断开连麦失败";
                        if (model != null) {
                            if (model.getRet() == 0) {
                                errorTip = "";
                                //检查连麦状态
                                ZgTcLiveRootManager.getInstance().checkMicStatus();
                            } else {//2003：主播不在线
                                // Code 2003 is checked before ret 2001, so a reply carrying both
                                // is handled as anchor offline.
                                if (model.getCode() == 2003) {
                                    errorTip = model.getMessage();
                                    //主播离线
                                    ZgTcLiveRootManager.getInstance()
                                            .showAnchorOffline(false);
                                } else if (model.getRet() == 2001) {
                                    errorTip = "";
                                    //检查连麦状态
                                    ZgTcLiveRootManager.getInstance().checkMicStatus();
                                } else {
                                    errorTip = model.getMessage();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(errorTip)) {
                            CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                    Gravity.CENTER, "" + errorTip);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    disconnectLoading = false;
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "断开连麦失败");
                }
            });
        } else {
            CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "请稍等...");
        }
    }

    public void setAssistant(String userId) {
        Map<String, String> map = new HashMap<>();
        // This group of assistant, blacklist, join and switch calls takes the token from UserPrefs
        // rather than LiveUserPrefs.
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("user_id", userId);
        map.put("live_id", liveId + "");
        LiveApi.addAssist(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                if (model != null) {
                    // Success here is judged by getCode() == 0, not by getRet().
                    if (model.getCode() == 0) {
                        CommonUtils.showTitleToast(LiveNavigator.appContext, R.drawable.duigou,
                                "设为助教成功", null, 14);
                    } else {
                        String errorTip = model.getMessage();
                        CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                                "" + errorTip);
                    }
                } else {
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "数据请求失败！无应答~");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                        "数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    public void removeAssistant(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("user_id", userId);
        map.put("live_id", liveId + "");
        LiveApi.deleteAssist(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                if (model != null) {
                    // Same rule as setAssistant: code 0 means removed, any other code toasts the
                    // server message.
                    if (model.getCode() == 0) {
                        CommonUtils.showTitleToast(LiveNavigator.appContext, 0, "助教移除成功", null, 14);
                    } else {
                        String errorTip = model.getMessage();
                        CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                                "" + errorTip);
                    }
                } else {
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "数据请求失败！无应答~");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                        "数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    /**
     * Sends both ids; on failure, code 2003 also shows the anchor offline, and every other code
     * only toasts the message.
     */
    public void addToBlacklist(String userId, String liveUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("user_id", userId);
        map.put("live_user_id", liveUserId);
        LiveApi.addBlackList(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                if (model != null) {
                    if (model.getCode() == 0) {
                        CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                                "移入黑名单成功");
                    } else {
                        if (model.getCode() == 2003) {
                            String errorTip = model.getMessage();
                            CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                    Gravity.CENTER, "" + errorTip);
                            //主播离线
                            ZgTcLiveRootManager.getInstance()
                                    .showAnchorOffline(false);
                        } else {
                            String errorTip = model.getMessage();
                            CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                    Gravity.CENTER, "" + errorTip);
                        }
                    }
                } else {
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "数据请求失败！无应答~");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                        "数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    public void removeFromBlacklist(String userId, String liveUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("user_id", userId);
        map.put("live_user_id", liveUserId);
        LiveApi.deleteBlack(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                if (model != null) {
                    if (model.getCode() == 0) {
                        CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                                "移出黑名单成功");
                    } else {
                        if (model.getCode() == 2003) {
                            String errorTip = model.getMessage();
                            CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                    Gravity.CENTER, "" + errorTip);
                            //主播离线
                            ZgTcLiveRootManager.getInstance()
                                    .showAnchorOffline(false);
                        } else {
                            String errorTip = model.getMessage();
                            CommonUtils.showToastWithBg(LiveNavigator.appContext,
                                    Gravity.CENTER, "" + errorTip);
                        }
                    }
                } else {
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "数据请求失败！无应答~");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                        "数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    /**
     * Success posts 20201 for an anchor and 20200 otherwise; a non-zero code, a null reply and a
     * network error all post message 10000 with 101201 or 101200 on the same split.
     */
    public void joinRoom(final boolean asAnchor) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("live_id", liveId + "");

        LogUtil.info(tag, "app_live_join_room" + asAnchor);

        LiveApi.joinLive(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                if (model != null) {
                    if (model.getCode() == 0) {
                        if (asAnchor) {
                            ZgTcLiveRootManager.getInstance().sendMessageWithObj(20201, "");
                        } else {
                            ZgTcLiveRootManager.getInstance().sendMessageWithObj(20200, "");
                        }
                    } else {
                        LogUtil.log("tag", "volleyError:" + model.getMessage());
                        if (asAnchor) {
                            ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 101201, 0, null);
                        } else {
                            ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 101200, 0, null);
                        }
                    }
                } else {
                    // A null reply is handled exactly like a failed code.
                    LogUtil.log("tag", "volleyError:null");
                    if (asAnchor) {
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 101201, 0, null);
                    } else {
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 101200, 0, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                if (asAnchor) {
                    ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 101201, 0, null);
                } else {
                    ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 101200, 0, null);
                }
            }
        });
    }

    public void switchScreen() {
        // Only one switch runs at a time; a repeat tap shows a toast and returns without a
        // request.
        if (screenSwitching) {
            CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                    "屏幕正在切换中，请稍后点击");
            return;
        }
        screenSwitching = true;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("live_id", liveId + "");
        LiveApi.switchCompere(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                screenSwitching = false;
                if (model != null) {
                    // The reply's message is toasted whatever ret or code it carries, success
                    // included.
                    String errorTip = model.getMessage();
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "" + errorTip);
                } else {
                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                            "数据请求失败！无应答~");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                screenSwitching = false;
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                        "数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    /**
     * 抢红包，结果交给红包弹框
     */
    public void grabRedBag() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LiveUserPrefs.getTokenZgtc());
        map.put("live_id", liveId + "");
        LiveApi.getRedBag(map, new Response.Listener<ZgTcLiveRedBagModel>() {
            @Override
            public void onResponse(ZgTcLiveRedBagModel model) {
                // The model is handed over unchecked, null included, and setRedBagResult decides
                // what to show.
                ZgTcLiveRootManager.getInstance().setRedBagResult(model);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER,
                        "数据请求错误！服务器通信翻车啦~");
            }
        });
    }

    /**
     * 领取优惠券
     */
    public void getCoupon(String couponId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", LiveUserPrefs.getTokenZgtc());
        map.put("live_id", liveId + "");
        map.put("coupon_id", couponId);
        LiveApi.getCoupon(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel model) {
                // A null root layout drops the result silently.
                ZgTcLiveRootLayout rootLayout = ZgTcLiveRootManager.getInstance().getRootLayout();
                if (rootLayout != null) {
                    // Success is ret 0, and the data is joined to text, so null data becomes
                    // "null".
                    rootLayout.setCouponResult(model.getRet() == 0, "" + model.getData(), model.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ZgTcLiveRootLayout rootLayout = ZgTcLiveRootManager.getInstance().getRootLayout();
                if (rootLayout != null) {
                    // A network error reports failure with empty data and an empty message.
                    rootLayout.setCouponResult(false, "", "");
                }
            }
        });
    }
}
