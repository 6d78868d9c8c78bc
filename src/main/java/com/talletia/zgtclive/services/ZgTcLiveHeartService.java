/*
 * Runs a background loop that, while this service lives, posts a heartbeat to the live API at an
 * interval the server can change. onCreate starts a HeartbeatThread. On each pass the thread reads
 * state from ZgTcLiveRootManager to decide whether to call sendHeartbeat, and with which type and
 * size. sendHeartbeat blocks on the HTTP reply and stores any positive ttl from it in
 * LiveConstants.heartbeatIntervalSeconds, which the next pass reads for its sleep, so the server's
 * answer sets the pace. onDestroy only clears the running flag; the loop ends the next time it
 * checks that flag.
 */
package com.talletia.zgtclive.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.google.gson.Gson;
import com.talletia.zgtclive.config.LiveConstants;
import com.talletia.zgtclive.config.UrlBuilder;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.JPLiveHeartModel;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 心跳检测服务
 */

public class ZgTcLiveHeartService extends Service {

    private final String tag = "ZgTcLiveHeartService";

    private String userId;

    /**
     * 心跳检测
     */
    private HeartbeatThread heartbeatThread = null;

    Gson gson = null;
    /**
     * This one map is refilled on each call and returned by the request's getParams, so every
     * heartbeat reuses it and only the heartbeat thread writes it.
     */
    Map<String, String> params = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        LogUtil.d(tag, "LiveHeartService onCreate");
        this.userId = LiveUserPrefs.getUserId();
        this.heartbeatThread = new HeartbeatThread();
        // running is set before start so the loop's first check passes; the first heartbeat goes
        // out at once, before any sleep.
        this.heartbeatThread.running = true;
        this.heartbeatThread.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(tag, "LiveHeartService onDestroy");
        if (this.heartbeatThread != null) {
            // Only the flag is cleared, with no interrupt: a sleeping thread finishes its current
            // sleep, then leaves the loop without sending again.
            this.heartbeatThread.running = false;
        }
        super.onDestroy();
    }

    private void sendHeartbeat(int type, float width, float height) {
        try {

            if (params == null) {
                params = new HashMap<>();
            }

            if (gson == null) {
                gson = new Gson();
            }

            // The "" + prefix turns a null value into the text "null" instead of failing.
            params.put("token",""+ LiveUserPrefs.getTokenZgtc());
            params.put("live_id", "" + LiveDataManager.getInstance().getLiveId());
            params.put("width",""+width);
            params.put("height",""+height);
            params.put("type",""+type);
            params.put("mixStreamId",""+ZgTcLiveRootManager.getInstance().getMixStreamId());

            RequestFuture<String> future = RequestFuture.newFuture();
            RequestQueue queue = RequestManager.getInstance().getRequestQueue();

            String url = UrlBuilder.buildApiUrl("app_live_heartbeat");
            // only the parameter names are logged, the token stays out of the log
            LogUtil.i(tag,"url="+url+"map"+params.keySet().toString());
            StringRequest request = new StringRequest(Request.Method.POST, url
                    , future, future){
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            queue.add(request);
            // get() has no timeout, so this blocks the heartbeat thread until Volley delivers a
            // reply or an error; an error surfaces as an exception caught below, which skips the
            // ttl update.
            String serverHeartRet = future.get();

            LogUtil.i(tag,"server ttl="+serverHeartRet);

            JPLiveHeartModel model =  gson.fromJson(serverHeartRet,JPLiveHeartModel.class);

            if(model!=null&&model.getCode()==0){

                JPLiveHeartModel.DataBean dataBean = model.getData();

                if(dataBean!=null){
                    // Only a positive ttl replaces the interval: ttl 15 makes the next sleep 15 *
                    // 1000 = 15000 ms, while 0, a non-zero code or a missing data block keeps the
                    // old value.
                    if(dataBean.getTtl()>0){
                        LiveConstants.heartbeatIntervalSeconds = dataBean.getTtl();
                    }
                }
            }

        } catch ( Exception ex) {
            // A network or parse failure is only printed; the interval stays as it was and the
            // loop carries on.
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    class HeartbeatThread extends Thread {

        public volatile boolean running = true;

        @Override
        public void run() {
            while (this.running) {
                try {
                    LogUtil.d(tag, "心跳检测开始：");
                    // Defaults to 30 s; an interval of 20 gives 20 * 1000 = 20000 ms.
                    int sleepTime = 30000;
                    if (LiveConstants.heartbeatIntervalSeconds > 0) {
                        sleepTime = LiveConstants.heartbeatIntervalSeconds * 1000;
                    }
                    LogUtil.i(tag, "心跳检测time=" + System.currentTimeMillis() + "sleptime=" + sleepTime);
                    ZgTcLiveRootManager mgr = ZgTcLiveRootManager.getInstance();
                    if(mgr.getRoomData() != null) {
                        // Only two cases send. Role 3 with liveState 1 sends type 1, and liveState
                        // 3 with the small view shown sends type 2; any other state, or missing
                        // room data, just sleeps. lastBusyState 0 sends 640 by 360, and any other
                        // value swaps this to 360 by 640.
                        if (mgr.userRole == 3 && mgr.liveState == 1) {
                            if (mgr.lastBusyState == 0) {
                                sendHeartbeat(1, 640.0f, 360.0f);
                            } else {
                                sendHeartbeat(1, 360.0f, 640.0f);
                            }
                        } else if (mgr.liveState == 3 && mgr.isSmallViewShown()) {
                            if (mgr.lastBusyState == 0) {
                                sendHeartbeat(2, 640.0f, 360.0f);
                            } else {
                                sendHeartbeat(2, 360.0f, 640.0f);
                            }
                        }
                    }
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
