/*
 * A started Android service that queues local-music download jobs under string keys and works
 * through them in order on a background LoadThread. onStartCommand reads a key and a serialized
 * LoadDataModel from the intent and passes them to startLoad. startLoad adds them to the shared
 * static queue and map, and starts a worker if none is active. The worker parses each job's JSON,
 * downloads the audio file, stores a row through LocalMusicDao, and broadcasts success or an
 * error. Static maps keep per-key status and error text, which other code reads through
 * getInstance, isParsed and getError.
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
import com.talvalio.database.LocalMusicDao;
import com.google.gson.Gson;
import com.melvolor.models.LibTeachTextBookAudioDetail;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class LoadLocalMusicService extends Service {
    private final String tag = "LoadLocalMusicService";
    /**
     * Set in onCreate and returned by getInstance, so it stays null until Android has created the
     * service.
     */
    private static LoadLocalMusicService instance = null;
    /**
     * Pending job data by key. startLoad checks for an empty map to tell whether the current
     * worker has run out of work.
     */
    private static ConcurrentHashMap<String, LoadDataModel> map = new ConcurrentHashMap<>();
    /**
     * Per-key status: 0 when a start command arrives, 1 while a localmusic job is being parsed or
     * downloaded, and 3 once it has finished, whether it succeeded or failed.
     */
    private static ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<>();
    /**
     * Queue order of pending keys. The worker always reads the first element and removes it only
     * after the job is handled.
     */
    private static Vector<String> list = new Vector<>();
    /**
     * Last error message per key. startLoad clears it when the key is submitted again.
     */
    private static ConcurrentHashMap<String, String> ermap = new ConcurrentHashMap<>();
    LoadThread loadThread;
    /**
     * Incremented for every new LoadThread and used only to tell threads apart in the logs.
     */
    private static int threadNo = 0;
    private int progress;
    /**
     * Set to 1 after a successful insert and not reset anywhere here, so error broadcasts carry
     * whatever value the last success left.
     */
    private int downloadState = 0;

    Gson gson = new Gson();
    /*zip后缀*/
    private final String zipSuffix = ".zip";
    /*png图片后缀*/
    private final String pngSuffix = ".png";
    /*jpg图片后缀*/
    private final String jpgSuffix = ".jpg";

    public static LoadLocalMusicService getInstance() {
        return instance;
    }

    /**
     * Returns the stored message only for a non-empty key that has an entry, and an empty string
     * otherwise.
     */
    public String getError(String str) {
        LogUtil.log(tag, "获取错误日志" + ermap.toString() + "关键字" + str);
        if (!TextUtils.isEmpty(str) && ermap.containsKey(str)) {
            return ermap.get(str);
        } else {
            return "";
        }
    }

    @Override
    public void onCreate() {
        // Assigned first so that getInstance, and the worker's use of instance as a Context for
        // the cache root, work once the service exists.
        instance = this;
        progress = 0;
        super.onCreate();
        LogUtil.log(tag, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log(tag, "onStartCommand");
        if (intent != null) {
            String key = intent.getStringExtra("key");
            LoadDataModel model = (LoadDataModel) intent.getSerializableExtra("data");
            // Status 0 is recorded only for a non-null key. startLoad still runs and rejects a
            // null or empty key, or a null model, with just a log entry.
            if (key != null) {
                statusMap.put(key, 0);
            }
            startLoad(key, model);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized on the service, the same lock hasNext uses. This keeps the checks on loadThread
     * here from interleaving with the worker clearing it.
     */
    public synchronized void startLoad(String key, LoadDataModel model) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.log(tag, "线程队列关键字必须不能为空");
            return;
        }
        if (model == null) {
            LogUtil.log(tag, "线程队列内容必须不能为空");
            return;
        }
        // Dropping the old error means getError returns an empty string while the retry is
        // pending.
        if (ermap.containsKey(key)) {
            ermap.remove(key);
        }
        if (loadThread == null) {
            // With no worker running, a key already queued is not added twice, but a new thread is
            // still started to drain the queue.
            if (list.contains(key)) {
                LogUtil.log(tag, "无线程,开启线程,已包含关键字");
            } else {
                LogUtil.log(tag, "无线程,开启线程,添加关键字");
                list.add(key);
                map.put(key, model);
            }
            loadThread = new LoadThread();
            loadThread.setThreadId(threadNo++);
            loadThread.setRunning(true);
            loadThread.start();
        } else {
            LogUtil.log(tag, "已有线程,检查下载情况");
            // A live thread with an empty map has finished its last job but has not yet left its
            // loop. That thread is told to stop, and a fresh thread takes the new key.
            if (map.size() == 0) {
                LogUtil.log(tag, "已有线程,结束现有线程");
                stopThread();
                LogUtil.log(tag, "已有线程,队列空了,添加关键字");
                list.add(key);
                map.put(key, model);
                LogUtil.log(tag, "已有线程,结束现有线程后,重启线程");
                loadThread = new LoadThread();
                loadThread.setThreadId(threadNo++);
                loadThread.setRunning(true);
                loadThread.start();
            } else {
                // A key that is already pending is ignored, so the caller waits for the existing
                // job instead of queuing a duplicate.
                if (map.containsKey(key)) {
                    LogUtil.log(tag, "已有线程,队列已包含关键字,请等待");
                } else {
                    LogUtil.log(tag, "已有线程,队列不为空,添加关键字");
                    list.add(key);
                    map.put(key, model);
                }
            }
        }
    }

    /**
     * True only while the status is 1. Statuses 0 and 3, or an unknown key, give false.
     */
    public boolean isParsed(String key) {
        if (statusMap.containsKey(key)) {
            return statusMap.get(key) == 1 ? true : false;
        } else {
            return false;
        }
    }

    /**
     * 发送进度广播
     *
     * @param progress
     */
    private void sendProgress(String key, float progress, boolean error) {
        // A new Intent is created for every broadcast, so each send carries only its own extras.
        Intent intent = new Intent();
        if (null != intent) {
            // Receivers match on the configured action and read progress as a float, the key, and
            // an error flag.
            intent.setAction(ConfigManager.getInstance().getConfig().getLocalMusicAction());
            intent.putExtra("progress", progress);
            intent.putExtra("key", key);
            intent.putExtra("error", error);
            sendBroadcast(intent);
        }
    }

    /**
     * Called from the worker's finally block. Removing the head key there keeps the loop from
     * picking the same first element again after a failure.
     */
    private void removePending(String key) {
        try {
            list.remove(key);
            map.remove(key);
            LogUtil.log(tag, "移除关键字" + key + "完成" + list.size() + "MapSize=" + map.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker checks running only in hasNext, so a job in progress still completes after this
     * call. loadThread is cleared even when it was already null.
     */
    private void stopThread() {
        if (loadThread != null) {
            try {
                progress = 0;
                loadThread.setRunning(false);
                loadThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadThread = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(tag, "onDestroy");
        stopThread();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Worker that repeatedly takes the head of the shared queue and handles one job per pass.
     */
    class LoadThread extends Thread {
        private int threadId;
        private boolean running;

        public void setThreadId(int threadId) {
            this.threadId = threadId;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * If it returns false, it clears loadThread only while that field still points to this
         * thread, so a replaced thread cannot null out its successor.
         */
        private boolean hasNext() {
            synchronized (LoadLocalMusicService.this) {
                if (list.size() > 0 && running) {
                    return true;
                }
                if (loadThread == this) {
                    loadThread = null;
                }
                return false;
            }
        }

        @Override
        public void run() {
            try {
                LogUtil.log(tag, "线程" + threadId + "开始启动" + list.size());
                while (hasNext()) {
                    String key = list.firstElement();
                    LogUtil.log(tag, "线程" + threadId + "获取到关键字" + key + "数据容量" + list.size());
                    LoadDataModel model = map.get(key);
                    LogUtil.log(tag, "线程" + threadId + "获取到内容" + model);
                    String type = model.getType();
                    String data = model.getData();
                    // Only jobs of type "localmusic" are processed. Any other type is simply
                    // removed from the queue.
                    if (CommonUtils.isSameString(type, "localmusic")) {
                        statusMap.put(key, 1);
                        LogUtil.log(tag, "线程" + threadId + "解析本地音乐数据了" + key);
                        try {
                            String errorTip = "";
                            String url = "";
                            LibTeachTextBookAudioDetail detail = gson.fromJson(data, LibTeachTextBookAudioDetail.class);
                            LibTeachTextBookAudioDetail.DataBean dataBean = detail.getData();
                            if (dataBean != null) {
                                int id = dataBean.getId();
                                int textbook_id = dataBean.getTextbook_id();
                                String uid = UserPrefs.getInstance().getUserId();
                                // For example, textbook_id 12, id 34 and user id "u7" give the
                                // filekey "12-34-u7".
                                String filekey = String.valueOf(textbook_id) + "-" + String.valueOf(id) + "-" + uid;
                                //有音频地址时下载音频文件
                                String audio_url = dataBean.getRes_url();
                                if (!TextUtils.isEmpty(audio_url)) {
                                    statusMap.put(key, 1);
                                    //用地址编码一个新文件名称
                                    String name = audio_url.substring(audio_url.lastIndexOf("/") + 1, audio_url.length());
                                    String dataTime = CommonUtils.getCurrentDateTime();
                                    String str = String.valueOf(textbook_id) + String.valueOf(id) + uid + dataTime;
                                    LogUtil.log(tag, "线程" + threadId + "开始下载音乐了" + audio_url);
                                    // The name is a leading ".NB", then textbook_id, id, user id
                                    // and the current date-time, then the encoded original name.
                                    // Whitespace is then removed and slashes become "2", so the
                                    // result stays a single path segment.
                                    String nname = ".NB" + str + BitmapBytesUtils.encode(name);
                                    LogUtil.log(tag, "编码后名字1:" + nname + "  name:" + name);
                                    String temp = CommonUtils.removeWhitespace(nname);
                                    nname = temp.replaceAll("/", "2");//把斜杠替换为2
                                    LogUtil.log(tag, "编码后名字2:" + nname + "  name:" + name);
                                    // An empty result from the download is treated as failure: url
                                    // becomes "0" and an error tip is set.
                                    url = FileCheck.download(audio_url, FileCheck.getCacheRoot(instance), ConfigManager.getInstance().getConfig().getMusicFolder(), nname);
                                    LogUtil.log(tag, "线程" + threadId + "下载音乐数据了原地址" + audio_url + "新地址" + url);
                                    if (TextUtils.isEmpty(url)) {
                                        url = "0";
                                        LogUtil.log(tag, "线程" + threadId + "下载音乐数据了失败" + key);
                                        errorTip = "音频数据下载失败了！\n请检查网络后重新下载或向我们提交反馈";
                                    }
                                } else {
                                    // A missing res_url gets the same error message and "0" url as
                                    // a failed download.
                                    errorTip = "音频数据下载失败了！\n请检查网络后重新下载或向我们提交反馈";
                                    url = "0";
                                }
                                //没有错误时入库
                                if (TextUtils.isEmpty(errorTip)) {
                                    LocalMusicDao.getInstance(BaseApplication.appContext).insertDownloadData(key,
                                            data, url, String.valueOf(textbook_id),
                                            String.valueOf(id), uid, "1", "0", filekey);
                                    downloadState = 1;
                                    sendProgress(key, downloadState, false);
                                } else {
                                    // The message is stored before the broadcast, so a receiver
                                    // can read it through getError as soon as it is notified.
                                    ermap.put(key, errorTip);
                                    LogUtil.log(tag, "线程" + threadId + "出现错误" + key + "ermap" + ermap.toString());
                                    sendProgress(key, downloadState, true);
                                }
                                statusMap.put(key, 3);
                            } else {
                                LogUtil.log(tag, "线程" + threadId + "主要外层数据是空数据");
                                statusMap.put(key, 3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.log(tag, "线程" + threadId + "解析本地音乐数据失败" + key);
                            ermap.put(key, "音频数据下载失败了！\n请检查网络后重新下载或向我们提交反馈");
                            sendProgress(key, downloadState, true);
                            statusMap.put(key, 3);
                        } finally {
                            removePending(key);/*处理结束,删除关键字*/
                            // Status 3 is written again after removal, so every finished
                            // localmusic job ends at 3 whatever path it took.
                            statusMap.put(key, 3);
                        }
                    } else {
                        removePending(key);/*处理结束,删除关键字*/
                    }
                }
                LogUtil.log(tag, "线程" + threadId + "结束" + list.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
