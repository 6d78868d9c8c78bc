/*
 * Saves chat images: each start intent may carry a "picUrl", which is queued in a static Vector
 * and worked through in order by a single PicDownloadThread. The thread downloads each URL into
 * the configured picture folder under a name built from the current date and time. It then asks
 * the media scanner to index the file and broadcasts a boolean saveStatus on the configured
 * action. statusMap tracks each URL as 0 queued, 1 in progress or 3 done, and errorMap keeps a
 * failure message per URL until the URL is queued again. The queue and both maps are static, so
 * they outlive any single service instance.
 */
package com.talvalio.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天图片下载保存
 */
public class ChatPicSaveService extends Service {
    private int state;
    private final String tag = "ChatPicSaveService";

    private final String zipSuffix=".zip";
    private final String pngSuffix=".png";
    private final String jpgSuffix=".jpg";
    /***
     * 下载图片保存线程
     */
    PicDownloadThread downloadThread;
    /**
     * 线程编号计数
     */
    private static int threadCounter = 0;
    /**
     * 线程队列
     */
    private static Vector<String> keywordQueue = new Vector<String>();



    /**
     * 所有异步操作异常表
     */
    private static ConcurrentHashMap<String, String> errorMap = new ConcurrentHashMap<String, String>();

    /**
     * 0/未下载
     * 1/下载中
     * 3/处理结束
     */
    private static ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<String, Integer>();

    private int pendingCount = 0;

    /**
     * Set in onCreate, so getInstance returns null until the service has been created once.
     */
    private static ChatPicSaveService instance;

    public static ChatPicSaveService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        state = 0;
        super.onCreate();
        LogUtil.info(tag, "onCreate");
    }

    Gson gson = new Gson();

    /**
     * A null URL still reaches enqueue, which rejects it, but it is never put in statusMap because
     * ConcurrentHashMap does not accept null keys.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info(tag, "onStartCommand");
        if (intent != null) {
            String picUrl = intent.getStringExtra("picUrl");
            if (picUrl != null) {
                statusMap.put(picUrl, 0);
            }
            enqueue(picUrl);
        }
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Clears any old error so a retry starts fresh. If there is no thread, the URL is added unless
     * already present and a thread is started. If a thread exists, an empty queue means its loop
     * has run out of work, so it is stopped and a new one started. Otherwise the running loop will
     * pick up the added URL, because it checks the queue size again after each item. For example,
     * enqueuing A again while A downloads finds A at the head and does not add it twice.
     */
    public void enqueue(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            LogUtil.info(tag, "线程队列关键字必须不能为空");
            return;
        }
        if (errorMap.containsKey(picUrl)) {
            errorMap.remove(picUrl);
        }
        if (downloadThread == null) {//线程不存在,启动线程
            if (keywordQueue.contains(picUrl)) {
                LogUtil.info(tag, "无线程,开启线程,已包含关键字");
            } else {
                LogUtil.info(tag, "无线程,开启线程,添加关键字");
                keywordQueue.add(picUrl);
            }
            downloadThread = new PicDownloadThread();
            downloadThread.setThreadId(threadCounter++);
            downloadThread.setRunning(true);
            downloadThread.start();
        } else {
            LogUtil.info(tag, "已有线程,检查下载情况");
            synchronized (keywordQueue) {
            if (keywordQueue.size() == 0) {
                LogUtil.info(tag, "已有线程,结束现有线程");
                stopThread();
                LogUtil.info(tag, "已有线程,队列空了,添加关键字");
                keywordQueue.add(picUrl);
                LogUtil.info(tag, "已有线程,结束现有线程后,重启线程");
                downloadThread = new PicDownloadThread();
                downloadThread.setThreadId(threadCounter++);
                downloadThread.setRunning(true);
                downloadThread.start();
            } else {
                if (keywordQueue.contains(picUrl)) {
                    LogUtil.info(tag, "已有线程,队列已包含关键字,请等待");
                } else {
                    LogUtil.info(tag, "已有线程,队列不为空,添加关键字");
                    keywordQueue.add(picUrl);
                }

            }
            }
        }
    }

    /**
     * Receivers get "saveStatus" true after a file is saved and false after a failure.
     */
    private void sendSaveStatus(boolean saveStatus) {
        Intent broadcastIntent = new Intent();
        if (broadcastIntent != null) {
            broadcastIntent.setAction(ConfigManager.getInstance().getConfig().getPicSaveAction());
            broadcastIntent.putExtra("saveStatus", saveStatus);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Vector.remove(Object) removes only the first match, which is the head the thread just
     * handled.
     */
    private void removeKeyword(String removeKey) {
        try {
            keywordQueue.remove(removeKey);
            LogUtil.info(tag, "移除关键字" + removeKey + "完成" + keywordQueue.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止线程
     */
    private void stopThread() {
        if (downloadThread != null) {
            try {
                state = 0;
                downloadThread.setRunning(false);
                downloadThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        downloadThread = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.info(tag, "onDestroy");
        stopThread();

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class PicDownloadThread extends Thread {

        private int threadId;

        public void setThreadId(int threadId) {
            this.threadId = threadId;
        }

        private boolean running;

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            try {
                LogUtil.info(tag, "线程" + threadId + "开始启动" + keywordQueue.size());
                // Reads the head with firstElement without removing it, so the queue keeps it
                // until the item is finished.
                while (keywordQueue.size() > 0 && running) {
                    String firstOne = keywordQueue.firstElement();
                    LogUtil.info(tag, "线程" + threadId + "获取到关键字" + firstOne + "数据容量"
                            + keywordQueue.size());
                    statusMap.put(firstOne, 1);
                    LogUtil.info(tag, "线程" + threadId + "解析本地音乐数据了" + firstOne);
                    try {
                        String errorStr = "";//稍后判断
                        //0判断有图片没
                        if (!TextUtils.isEmpty(firstOne)) {
                            statusMap.put(firstOne, 1);
                            // The name is "chatPic", the current date-time and ".png", whatever
                            // the source format.
                            String fullPicName = "chatPic" + CommonUtils.getCurrentDateTime() + pngSuffix;

                            String newPicUrl = FileCheck.downloadFile(firstOne, FileCheck.DEFAULT_DIR, ConfigManager.getInstance().getConfig().getPicFolder(), fullPicName);
                            LogUtil.info(tag, "线程" + threadId + "下载图片数据了原地址" + firstOne + "新地址" + newPicUrl);
                            // An empty path back from downloadFile is treated as a failed
                            // download.
                            if (TextUtils.isEmpty(newPicUrl)) {
                                LogUtil.info(tag, "线程" + threadId + "下载图片数据了失败" + firstOne);
                                errorStr = "图片下载失败了！\n请检查网络后重新下载或向我们提交反馈";
                            } else {
                                // The media-scanner broadcast lets gallery apps see the new file.
                                Intent mediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(newPicUrl)));
                                sendBroadcast(mediaIntent);//图片扫描广播 (包含图片文件)
                                sendSaveStatus(true);
                            }
                        } else {
                            errorStr = "图片下载失败了！\n请检查网络后重新下载或向我们提交反馈";
                        }
                        if (!TextUtils.isEmpty(errorStr)) {
                            errorMap.put(firstOne, errorStr);
                            LogUtil.info(tag, "线程" + threadId + "出现错误" + firstOne + "ermap" + errorMap.toString());
                            sendSaveStatus(false);
                        }
                        statusMap.put(firstOne, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.info(tag, "线程" + threadId + "解析图片数据失败" + firstOne);
                        errorMap.put(firstOne, "图片下载失败了！\n请检查网络后重新下载或向我们提交反馈");
                        sendSaveStatus(false);
                        statusMap.put(firstOne, 3);
                    } finally {
                        removeKeyword(firstOne);
                        statusMap.put(firstOne, 3);
                    }
                }
                LogUtil.info(tag, "线程" + threadId + "结束" + keywordQueue.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
