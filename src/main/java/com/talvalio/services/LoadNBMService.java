/*
 * Runs a started service that queues music download requests by key and works through them one at
 * a time on a background thread. onStartCommand reads the key, category, author and a serialized
 * LoadDataModel from the intent and passes them to enqueue. enqueue stores them in static maps
 * shared with DownloadThread and starts a thread when none is active. The thread takes the head of
 * keyQueue, parses its JSON into a BuyMusicModel, downloads the original track and then the
 * accompaniment, broadcasts progress and, on success, saves the record through LocalMusicDatabase;
 * failures go into errorMap for getError. statusMap tracks each key: 0 when received, 1 while
 * downloading, 3 when finished.
 */
package com.talvalio.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.models.LoadDataModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.BitmapBytesUtils;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.BaseApplication;
import com.talvalio.database.LocalMusicDatabase;
import com.google.gson.Gson;
import com.melvolor.models.BuyMusicModel;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class LoadNBMService extends Service {

    /**
     * Set in onCreate, so getInstance returns null until the service has been created; the
     * download thread passes it to FileCheck.getDirectory.
     */
    private static LoadNBMService instance;
    /**
     * Static counter that gives each new DownloadThread an id, which the shown code uses only in
     * log messages.
     */
    private static int threadCount;
    private final String logTag = "LoadNBMService";
    // 待下载的数据
    private static ConcurrentHashMap<String, LoadDataModel> modelMap = new ConcurrentHashMap<>();
    // 下载状态
    private static ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<>();

    /**
     * Category per key, added and removed together with modelMap and read by the thread when it
     * saves the record.
     */
    private static ConcurrentHashMap<String, String> categoryMap = new ConcurrentHashMap<>();

    /**
     * Author per key, kept in step with modelMap in the same way as categoryMap.
     */
    private static ConcurrentHashMap<String, String> authorMap = new ConcurrentHashMap<>();
    // 下载队列
    private static Vector<String> keyQueue = new Vector<>();

    /**
     * Message of the last failed download per key; enqueue clears the entry when the key is
     * requested again.
     */
    private static ConcurrentHashMap<String, String> errorMap = new ConcurrentHashMap<>();
    private int runCount;
    private int tickCount = 0;
    private final String zipSuffix = ".zip";
    private final String pngSuffix = ".png";
    private final String jpgSuffix = ".jpg";
    /**
     * Active worker, or null; cleared by stopThread, or by hasNext when the thread runs out of
     * work.
     */
    DownloadThread workerThread;
    Gson gson = new Gson();

    public static LoadNBMService getInstance() {
        return instance;
    }

    /**
     * Returns the stored message for the key, or an empty string when the key is null or empty or
     * has no recorded failure.
     */
    public String getError(String key) {
        LogUtil.log(logTag, "获取错误日志" + errorMap.toString() + "关键字" + key);
        String error = "";
        if (!TextUtils.isEmpty(key) && errorMap.containsKey(key)) {
            error = errorMap.get(key);
            return error;
        }
        return error;
    }

    public LoadNBMService() {
    }

    @Override
    public void onCreate() {
        instance = this;
        runCount = 0;
        super.onCreate();
        LogUtil.log(logTag, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log(logTag, "onStartCommand");
        // A null intent is skipped. Status 0 is recorded before enqueue validates the data, so a
        // key sent with null data still gets an entry, which isDownloading reports as false.
        if (intent != null) {
            String key = intent.getStringExtra("key");
            String category = intent.getStringExtra("category");
            String author = intent.getStringExtra("author");
            LoadDataModel data = (LoadDataModel) intent.getSerializableExtra("data");
            if (key != null) {
                statusMap.put(key, 0);
            }
            enqueue(key, data, category, author);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized on the service, like hasNext, so queue changes and workerThread replacement
     * don't interleave with the thread's end-of-loop check. An empty key or null data is rejected
     * with only a log line. With no worker, one is started; the key is added unless it is already
     * queued, in which case the earlier model is kept. With a worker and an empty modelMap, the
     * worker is replaced. Otherwise the key is appended unless modelMap already holds it.
     */
    public synchronized void enqueue(String key, LoadDataModel data, String category, String author) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.log(logTag, "线程队列关键字必须不能为空");
            return;
        }
        if (data == null) {
            LogUtil.log(logTag, "线程队列内容必须不能为空");
            return;
        }
        // Clears a previous failure so getError doesn't report it for this new attempt.
        if (errorMap.containsKey(key)) {
            errorMap.remove(key);
        }
        if (workerThread == null) {
            // 线程队列中有东西，说明之前有还没加载完的数据在队列里面，先加载队列里面的数据
            if (keyQueue.contains(key)) {
                LogUtil.log(logTag, "无线程,开启线程,已包含关键字");
            } else {
                LogUtil.log(logTag, "无线程,开启线程,添加关键字");
                // 将被加载的数据加入队列中
                keyQueue.add(key);
                modelMap.put(key, data);
                categoryMap.put(key, category);
                authorMap.put(key, author);
            }
            workerThread = new DownloadThread();
            workerThread.setThreadId(threadCount++);
            workerThread.setRunning(true);// 开启线程后就是running状态
            workerThread.start();// 但是线程开没开，得由状态而定
        } else {
            LogUtil.log(logTag, "已有线程,检查下载情况");
            // 如果线程队列是空的
            if (modelMap.size() == 0) {
                LogUtil.log(logTag, "已有线程,结束现有线程");
                // 停掉当前线程
                stopThread();
                LogUtil.log(logTag, "已有线程,队列空了,添加关键字");
                // 将被加载的数据加入队列中
                keyQueue.add(key);
                modelMap.put(key, data);
                categoryMap.put(key, category);
                authorMap.put(key, author);
                LogUtil.log(logTag, "已有线程,结束现有线程后,重启线程");
                workerThread = new DownloadThread();
                workerThread.setThreadId(threadCount++);
                workerThread.setRunning(true);// 开启线程后就是running状态
                workerThread.start();// 但是线程开没开，得由状态而定
            } else {
                if (modelMap.containsKey(key)) {
                    LogUtil.log(logTag, "已有线程,队列已包含关键字,请等待");
                } else {
                    LogUtil.log(logTag, "已有线程,队列不为空,添加关键字");
                    keyQueue.add(key);
                    modelMap.put(key, data);
                    categoryMap.put(key, category);
                    authorMap.put(key, author);
                }
            }
        }
    }

    /**
     * True only while the status is 1, from the thread starting a key until its processing ends;
     * unknown keys and statuses 0 and 3 give false.
     */
    public boolean isDownloading(String key) {
        if (statusMap.containsKey(key)) {
            return statusMap.get(key)==1;
        }
        return false;
    }

    /**
     * Broadcasts on the action taken from ConfigManager. Progress 1 reports the original-track
     * step and 2 the accompaniment step, and the error flag marks a failed step.
     */
    private void sendProgress(String key, float progress, boolean error) {
        // A new Intent is created for every broadcast, so each send carries only its own extras.
        Intent broadcastIntent = new Intent();
        if (broadcastIntent != null) {
            broadcastIntent.setAction(ConfigManager.getInstance().getConfig().getNbmLoadAction());
            broadcastIntent.putExtra("progress", progress);
            broadcastIntent.putExtra("key", key);
            broadcastIntent.putExtra("error", error);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Drops the key from the queue and the three data maps; statusMap and errorMap keep their
     * entries, so callers can still query the outcome.
     */
    private void removeKey(String key) {
        try {
            keyQueue.remove(key);
            modelMap.remove(key);
            categoryMap.remove(key);
            authorMap.remove(key);
            LogUtil.log(logTag, "移除关键字" + key + "完成" + keyQueue.size() + "MapSize=" + modelMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signals the worker through the running flag and an interrupt; the flag is read only in
     * hasNext, so the loop ends at its next check.
     */
    private void stopThread() {
        if (workerThread != null) {
            try {
                runCount = 0;
                workerThread.setRunning(false);
                workerThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        workerThread = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(logTag, "onDestroy");
        stopThread();
        super.onDestroy();
    }

    class DownloadThread extends Thread {

        private int threadId;
        private boolean running;

        public void setThreadId(int threadId) {
            this.threadId = threadId;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * Checked before each item under the service lock. When the loop is about to end, it
         * clears workerThread only if it still points to this thread, so a replacement started by
         * enqueue is not lost.
         */
        private boolean hasNext() {
            synchronized (LoadNBMService.this) {
                if (keyQueue.size() > 0 && running) {
                    return true;
                }
                if (workerThread == this) {
                    workerThread = null;
                }
                return false;
            }
        }

        // 当队列里面有数据,且状态为running状态的时候才进行循环
        @Override
        public void run() {
            try {
                LogUtil.log(logTag, "线程" + threadId + "开始启动" + keyQueue.size());
                while (hasNext()) {
                    // The head is read, not removed; removeKey in the finally block or the else
                    // branch takes it off, which lets the loop advance.
                    String key = keyQueue.firstElement();
                    LogUtil.log(logTag, "线程" + threadId + "获取到关键字" + key + "数据容量" + keyQueue.size());
                    LoadDataModel model = modelMap.get(key);
                    LogUtil.log(logTag, "线程" + threadId + "获取到内容" + model);
                    String type = model.getType();
                    // 采用json格式实现
                    String content = model.getData();

                    // 本地音乐数据
                    if (CommonUtils.isSameString(type, "nbmusic")) {
                        statusMap.put(key, 1);
                        LogUtil.log(logTag, "线程" + threadId + "解析本地音乐数据了" + key);
                        String originUrl = "";
                        String apUrl = "";
                        // origin and ap start as "0", so an empty URL leaves them non-empty and
                        // that step counts as passed in the checks below.
                        String origin = "0";
                        String ap = "0";
                        String album;
                        String position;
                        String userId;
                        String category;
                        String author;
                        String errorMsg = "";
                        try {
                            BuyMusicModel buyMusicModel = gson.fromJson(content, BuyMusicModel.class);
                            BuyMusicModel.DataBean data = buyMusicModel.getData();
                            if (data != null) {
                                int id = data.getId();
                                int album_id = data.getAlbum_id();
                                String app_name = data.getName();
                                BuyMusicModel.DataBean.UrlBean url = data.getUrl();
                                // Example: album_id 12, id 34 and name "A" give son_key "1234A"
                                // and, for user u, type_id "12-34-u".
                                String son_key = album_id + "" + id + app_name;
                                userId = UserPrefs.getInstance().getUserId();
                                String type_id = album_id + "-" + id + "-" + userId;
                                author = authorMap.get(key);
                                category = categoryMap.get(key);
                                if (url != null) {
                                    // 获得原曲的下载地址
                                    originUrl = url.getOrigin();

                                    // 获得伴奏的下载地址
                                    apUrl = url.getAccompaniment();

                                    // Each URL passes through BitmapBytesUtils.decode twice before
                                    // it is used.
                                    originUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(originUrl));
                                    apUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(apUrl));

                                    String fetchTime = CommonUtils.getCurrentDateTime();

                                    String fileName = album_id + "" + id + userId + fetchTime;
                                    LogUtil.log(logTag, "线程" + threadId + "开始下载音乐了" + originUrl + " " + apUrl);
                                    if (!TextUtils.isEmpty(originUrl)) {
                                        // The file name is ".NBO" plus fileName plus a hash of
                                        // son_key with "_origin.mp3". Whitespace is removed and
                                        // every "/" becomes "2", so the name holds no path
                                        // separator. An empty result counts as failure below.
                                        origin = FileCheck.download(originUrl, FileCheck.getDirectory(instance), ConfigManager.getInstance().getConfig().getMusicFolder(), CommonUtils.removeWhitespace(".NBO" + fileName + BitmapBytesUtils.hash(son_key + "_origin.mp3")).replaceAll("/", "2"));
                                    }
                                    statusMap.put(key, 1);
                                    if (!TextUtils.isEmpty(origin)) {
                                        sendProgress(key, 1F, false);
                                        // 原曲下载成功后才下载伴奏
                                        if (!TextUtils.isEmpty(apUrl)) {
                                            // The accompaniment is fetched only after the original
                                            // succeeded, and is named the same way with ".NBA" and
                                            // "_ap.mp3".
                                            ap = FileCheck.download(apUrl, FileCheck.getDirectory(instance), ConfigManager.getInstance().getConfig().getMusicFolder(), CommonUtils.removeWhitespace(".NBA" + fileName + BitmapBytesUtils.hash(son_key + "_ap.mp3")).replaceAll("/", "2"));
                                        }
                                        if (!TextUtils.isEmpty(ap)) {
                                            sendProgress(key, 2F, false);
                                        } else {
                                            sendProgress(key, 2F, true);
                                        }
                                    } else {
                                        sendProgress(key, 1F, true);
                                    }
                                    LogUtil.log(logTag, "线程" + threadId + "下载音乐数据了原地址" + originUrl + "  " + apUrl + "新地址" + origin + " " + ap);
                                    // 原曲或伴奏任一下载失败都算失败
                                    if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(ap)) {
                                        origin = "0";
                                        ap = "0";
                                        LogUtil.log(logTag, "线程" + threadId + "下载音乐数据了失败" + key);
                                        errorMsg = "音乐数据下载失败了！\n请检查网络后重新下载或向我们提交反馈";
                                    }
                                } else {
                                    // Without a URL block, no download or broadcast happens; only
                                    // the error message is stored.
                                    errorMsg = "音乐数据下载失败了！\n请检查网络后重新下载或向我们提交反馈";
                                }
                                album = String.valueOf(album_id);
                                position = String.valueOf(id);

                                // 保存下载的数据
                                if (TextUtils.isEmpty(errorMsg)) {
                                    // Saved only when no error message was set, with origin and ap
                                    // holding the values returned by FileCheck.download.
                                    LocalMusicDatabase.getInstance(BaseApplication.appContext).saveDownloadData(key, content, origin, ap, album, position, userId, "1", category, author, "0", type_id);
                                } else {
                                    errorMap.put(key, errorMsg);
                                    LogUtil.log(logTag, "线程" + threadId + "出现错误" + key + "ermap" + errorMap.toString());
                                }
                                statusMap.put(key, 3);
                            } else {
                                // With no data block the key still ends at status 3, but no error
                                // is recorded, so getError returns an empty string for it.
                                LogUtil.log(logTag, "线程" + threadId + "主要外层数据是空数据");
                                statusMap.put(key, 3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.log(logTag, "线程" + threadId + "解析本地音乐数据失败" + key);
                            errorMap.put(key, "音乐数据下载失败了！\n请检查网络后重新下载或向我们提交反馈");
                            sendProgress(key, 1F, true);
                            statusMap.put(key, 3);
                        } finally {
                            statusMap.put(key, 3);
                            removeKey(key);
                        }
                    } else {
                        // Types other than nbmusic are dropped without any status change or
                        // broadcast.
                        removeKey(key);
                    }
                }
                LogUtil.log(logTag, "线程" + threadId + "结束" + keyQueue.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
