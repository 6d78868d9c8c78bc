/*
 * Downloads an update APK on a background thread into app-specific external storage, broadcasts
 * its percentage progress, then opens the package installer and stops itself. The static
 * UpdateConfig flags are shared with other code: onStartCommand sets enableUpdate and clears
 * downloadCancelled, and the download loop checks downloadCancelled before writing each chunk. A
 * stop broadcast reaches StopReceiver, which posts message 3 to the main-thread handler, and the
 * handler ends the service. Cancelling or failing deletes the partial file, clears enableUpdate
 * and stops the service, and onDestroy resets both flags and unregisters the receiver.
 */
package com.talvalio.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.config.UpdateConfig;
import com.dorlelor.utils.file.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppVersionUpdateService extends Service {
    /**
     * Created at the start of each download and reused for every progress broadcast.
     */
    Intent progressIntent;
    /**
     * Taken from URLConnection.getContentLength, which returns -1 when the server sends no length.
     */
    private int totalLength;
    //每次读取的数据量
    private int readCount;
    //已下载的大小
    private int downloadedLength;
    private int progress;
    private boolean finished;
    private StopReceiver stopReceiver;
    private File apkFile;

    private Context context = AppVersionUpdateService.this;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread, so stop requests run there and not on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        openFile(apkFile);
                        break;
                    case 3:
                        UpdateConfig.enableUpdate = false;
                        finished = true;
                        stopService(new Intent(AppVersionUpdateService.this, AppVersionUpdateService.class));
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        stopReceiver = new StopReceiver();
        registerStopReceiver();
    }

    /**
     * Runs on the worker thread started by onStartCommand, and resets the counters first so a
     * repeated start reports progress from 0. The buffer is 1024 * 1024 = 1,048,576 bytes, and the
     * URL goes through ConfigManager.rewriteUrl before it is opened.
     */
    private void downloadApk(String urlStr) {
        URL url = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        progressIntent = new Intent();
        LogUtil.log("tag", "开始更新");
        LogUtil.log("msgmsg", "url=" + urlStr);
        totalLength = 0;
        readCount = 0;
        downloadedLength = 0;
        progress = 0;
        int update_block = 1024 * 1024 * 1;
        byte[] buf = new byte[update_block];
        try {
            url = new URL(ConfigManager.rewriteUrl(urlStr));
            URLConnection urlConnection = url
                    .openConnection();
            urlConnection.connect();
            totalLength = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            // check stream
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            if (inputStream != null) {
                File appPath = getExternalFilesDir(null);
                // The file name comes from the config, and FileOutputStream truncates any file
                // left by an earlier download.
                apkFile = new File(appPath, ConfigManager.getInstance().getConfig().getApkFileName());
                outputStream = new FileOutputStream(apkFile);
                // read returns -1 at end of stream, which ends the loop; the cancel flag is
                // checked once per chunk, so a cancel takes effect within one buffer's worth of
                // data.
                while ((readCount = inputStream
                        .read(buf)) > 0) {
                    if (!UpdateConfig.downloadCancelled) {
                        outputStream.write(buf, 0, readCount);
                        downloadedLength += readCount;
                        sendProgress();
                        continue;
                    }
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    break;
                }
                // A cancel is handled again after the loop so that the flag is cleared, the file
                // removed and the service stopped, whichever path left the loop.
                if (UpdateConfig.downloadCancelled) {
                    LogUtil.log("tag", "停止下载删除更新文件");
                    UpdateConfig.enableUpdate = false;
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    stopService(new Intent(AppVersionUpdateService.this, AppVersionUpdateService.class));
                }
                LogUtil.log("tag", "更新下载文件是否存在：" + apkFile.exists());

                // The installer only starts when a complete, uncancelled file is on disk.
                if (apkFile.exists() && !UpdateConfig.downloadCancelled) {
                    installApk();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("tag", "更新下载失败：" + e);
            UpdateConfig.enableUpdate = false;
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
            stopService(new Intent(AppVersionUpdateService.this, AppVersionUpdateService.class));
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 发送当前进度
     **/
    private void sendProgress() {
        // For example, 3,145,728 of 10,485,760 bytes gives a ratio of 0.3 and sends 30; the int
        // cast truncates, so 0.999 sends 99.
        double downloadedRatio = (double) downloadedLength / totalLength;
        int tmpProgress = (int) (downloadedRatio * 100);
        if (progressIntent != null) {
            progressIntent
                    .setAction(ConfigManager.getInstance().getConfig().getProgressAction());
            progressIntent.putExtra("progress", tmpProgress);
            sendBroadcast(progressIntent);
        }
    }

    /**
     * 安装apk文件
     */
    private void installApk() {
        // Rebuilds the path from the config instead of using apkFile, so both must name the same
        // file. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        UpdateConfig.enableUpdate = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkfile = new File(getExternalFilesDir(null), ConfigManager.getInstance().getConfig().getApkFileName());

        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopService(new Intent(AppVersionUpdateService.this, AppVersionUpdateService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The URL is read from the static UpdateConfig.downUpdateUrlKey, not from the intent, and
     * every call starts a new download thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateConfig.enableUpdate = true;
        UpdateConfig.downloadCancelled = false;
        this.finished = false;
        LogUtil.log("msgmsg", "okkkonStartCommand");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk(UpdateConfig.downUpdateUrlKey);
            }
        });
        t.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only reacts to the configured stop action, and hands the stop to the handler so it runs on
     * the main thread.
     */
    class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent
                    .getAction()
                    .equals(ConfigManager.getInstance().getConfig().getStopUpdateAction())) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Called from onCreate, so stop broadcasts are heard for the whole life of the service;
     * onDestroy unregisters the receiver.
     */
    public void registerStopReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigManager.getInstance().getConfig().getStopUpdateAction());
        registerReceiver(stopReceiver, filter);
    }

    private void openFile(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();
        /* 依扩展名的类型决定MimeType */
        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("tag", "停止更新");
        // Resetting both flags lets the next start begin from a clean state.
        UpdateConfig.enableUpdate = false;
        UpdateConfig.downloadCancelled = false;
        if (stopReceiver != null) {
            unregisterReceiver(stopReceiver);
        }
        stopService(new Intent(AppVersionUpdateService.this, AppVersionUpdateService.class));
    }
}
