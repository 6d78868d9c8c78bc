/*
 * Loads an ad image in two separate background passes. loadLocalAd reads the ad JSON cached in
 * UserPrefs and, if the ad has is_show set to 1 and its image file is already on disk with status
 * 1, reports that file to the listener. fetchNetworkAd POSTs to the app_ad endpoint, caches the
 * raw response in UserPrefs and starts downloading the image into the configured download
 * directory. A freshly fetched ad therefore only reaches onLocalSuccess on a later loadLocalAd
 * call. Each pass has its own busy flag, and every listener callback runs on that pass's worker
 * thread.
 */
package com.talvalio.manager_common;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.listener.MessageListener;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.FileUtil;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.models.AdTvModel;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
    /**
     * Read from the worker threads when they report, so a listener set or replaced during a load
     * receives that load's callbacks.
     */
    private AdLoadListener listener;
    /**
     * Set while a local load thread runs, so a loadLocalAd call during a load does nothing and
     * gets no callback of its own.
     */
    private boolean localLoading=false;
    /**
     * Same guard for fetchNetworkAd; it starts as false, like localLoading.
     */
    private boolean networkLoading;

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once, and the outcome arrives later through onLocalSuccess or onLocalFailure on a
     * new thread, as long as a listener is set.
     */
    public void loadLocalAd() {
        if (!localLoading) {
            localLoading=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // These defaults are what the failure paths carry; duration stays 0 unless
                        // an ad is parsed.
                        boolean isLoadAd = false;
                        String img_address = "";
                        String localPath = "";
                        String copyright_type="";
                        String img_type="";
                        int duration = 0;
                        String content="";
                        String content_type="";

                        // Reads the JSON that fetchNetworkAd stored; an empty value skips to
                        // onLocalFailure with an empty message.
                        String strAdJson = UserPrefs.getInstance().getAdInfo();
                        if(!TextUtils.isEmpty(strAdJson)){
                            AdTvModel model = FileUtil.gson.fromJson(strAdJson,AdTvModel.class);
                            if(model!=null){
                                AdTvModel.DataBean detal = model.getData();
                                // Only is_show equal to 1 is accepted; any other value, or a
                                // missing data block, ends in the failure callback with an empty
                                // message.
                                if(detal!=null&&detal.getIs_show()==1){
                                    img_address = detal.getImg_address();
                                    copyright_type = detal.getCopyright_type();
                                    img_type = detal.getImg_type();
                                        duration=CommonUtils.parseIntegerSafe(detal.getDuration());
                                    content  = detal.getContent();
                                    content_type = detal.getContent_type();
                                    //判断图片是否存在
                                        String fileName = FileUtil.hashFileName(img_address);
                                    if (!TextUtils.isEmpty(fileName)) {
                                        // Resolves the name inside the configured download
                                        // directory, the same directory that fetchNetworkAd passes
                                        // to downloadFile.
                                        String path = FileUtil.resolveFilePath(fileName,
                                                ConfigManager.getInstance().getConfig().getDownloadDir(),
                                                false, null);
                                        if (FileCheck.isFileExist(path)) {
                                            // Only status 1 counts as usable; an existing file
                                            // with any other status leaves isLoadAd false, so the
                                            // load fails.
                                            int status = FileUtil.getLocalStatus(img_address, path);
                                            if (status == 1) {
                                                localPath = path;
                                                isLoadAd = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // On success the listener gets the parsed fields and the resolved path,
                        // with isLoadAd passed as true.
                        if (isLoadAd) {
                            if (!TextUtils.isEmpty(localPath)) {
                                if (listener!=null)
                                    listener.onLocalSuccess(duration,img_type,copyright_type,localPath,content,content_type,true);
                            } else {
                                if (listener!=null)
                                    listener.onLocalFailure(0,"本地地址为空");
                            }
                        } else {
                            if (listener!=null)
                                listener.onLocalFailure(0,"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener!=null)
                            listener.onLocalFailure(0,"获取本地数据错误");
                    }finally {
                        // The flag is reset in finally so that it also clears after an exception,
                        // letting the next call run.
                        localLoading=false;
                    }
                }
            }).start();
        }
    }
    /**
     * Reports only through onNetworkMessage, as log-style text; there is no success callback, and
     * nothing is reported if the request or parsing throws.
     */
    public void fetchNetworkAd() {
        if (!networkLoading) {
            networkLoading=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The map stays empty, so getParams sends a POST with no form fields.
                        Map<String, String> params = new HashMap<String, String>();
                        // RequestFuture is passed as both the success and the error listener,
                        // which lets this worker thread block until the queued request ends.
                        RequestFuture<String> future = RequestFuture.newFuture();
                        RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
                        String url = ApiUrls.buildApiUrl("app_ad");

                        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
                            @Override
                            protected Map<String, String> getParams() {
                                return params;
                            }
                        };
                        requestQueue.add(request);
                        // Blocks until Volley answers; a network error comes back as an exception
                        // from get, is caught below, and leaves the cached ad unchanged.
                        String r = future.get();
                        LogUtil.info("广告网络数据地址:"+url+""+r);
                        if (listener!=null)
                            listener.onNetworkMessage(0,"广告网络数据地址:"+url+""+r);
                        if(!TextUtils.isEmpty(r)){
                            AdTvModel model = FileUtil.gson.fromJson(r,AdTvModel.class);
                            if (model!=null) {
                                // The raw response is stored once it parses to a non-null model,
                                // whatever its is_show value; loadLocalAd makes the is_show check
                                // later.
                                UserPrefs.getInstance().setAdInfo(r);
                                AdTvModel.DataBean detal = model.getData();
                                if (detal!=null) {
                                    String img_address = detal.getImg_address();
                                    String fileName = FileUtil.hashFileName(img_address);
                                    if (listener!=null)
                                        listener.onNetworkMessage(0,"获取的文件名:"+fileName);
                                    if (!TextUtils.isEmpty(fileName)) {
                                        // Saves the image under the hashed name in the directory
                                        // that loadLocalAd looks in; onMessage forwards its text
                                        // to the listener, and onEvent only logs.
                                        FileUtil.downloadFile(img_address, fileName, ConfigManager.getInstance().getConfig().getDownloadDir(), false, false, new MessageListener() {
                                            @Override
                                            public void onMessage(String message, int level, Bundle extras) {
                                                if (listener!=null)
                                                    listener.onNetworkMessage(0,"广告下载失败"+message);
                                            }

                                            @Override
                                            public boolean onProgress(long progress, long max) {
                                                return false;
                                            }

                                            @Override
                                            public void onEvent(String type, Bundle extras) {
                                                LogUtil.info("广告下载成功本地地址:"+type);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // Reset in finally so that a failed or thrown fetch does not block later
                        // calls.
                        networkLoading=false;
                    }
                }
            }).start();

        }
    }
    /**
     * Every method is called from a loader worker thread, so an implementation must switch to the
     * main thread before it touches views.
     */
    public interface AdLoadListener{
        void onLocalSuccess(int duration,String img_type, String copyright_type, String localPath, String content, String content_type, boolean isLoadAd);
        void onLocalFailure(int code,String msg);
        void onNetworkMessage(int code,String msg);
    }
}
