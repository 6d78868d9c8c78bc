/*
 * Uploads local video or image files to an object storage bucket through the OSS SDK, naming each
 * object with a random MD5 plus a file suffix. The constructor builds the client from the
 * ConfigManager access key, secret and endpoint; if no key is configured or construction throws,
 * ossClient stays null and both upload methods report failure at once, after their start callback.
 * uploadVideo reports start, success and failure to the ImageUploader.UploadListener and progress
 * with a remaining-time estimate to ProgressListener, while uploadImage reports only to
 * UploadCallback. Success and failure otherwise arrive asynchronously after the method returns,
 * and success passes the object key rather than a URL.
 */
package com.talvalio.homework.upload_homework.uploader;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.talvalio.BaseApplication;
import com.talvalio.manager_common.ImageUploader;

import java.io.File;
import java.util.UUID;

/**
 * OSS 存储相关
 */
public class OssUploader {
    // OSS 对象
    private OSS ossClient;

    public String contentType = "image/jpg";
    public ImageUploader.UploadListener listener;       //上传视频的回调
    public UploadCallback callback;                     //上传图片的回调
    public ProgressListener progressListener;           //进度信息

    /**
     * Set at the start of uploadVideo and read by its progress callback to compute speed; starting
     * a second video upload on the same instance overwrites it.
     */
    private long startTime;     //开始上传时间


    public OssUploader() {
        //             初始化
        initClient();
    }

    private void initClient() {

        try {

            // The client is built only when an access key id is configured; otherwise ossClient
            // stays null.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().getAccessKeyId())) {
                OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ConfigManager.getInstance().getConfig().getAccessKeyId(), ConfigManager.getInstance().getConfig().getAccessKeySecret());
                ClientConfiguration conf = new ClientConfiguration();
                // 2 * 30 * 1000 gives a 60000 ms connect timeout, and the same value is used for
                // socket reads.
                conf.setConnectionTimeout(2 * 30 * 1000);
                conf.setSocketTimeout(2 * 30 * 1000);
                // Lets the SDK run up to 5 requests at once and retry a failed request up to 2
                // times.
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                OSSLog.enableLog();
                // Built with the application context, so the client is not tied to any activity.
                ossClient = new OSSClient(BaseApplication.appContext, ConfigManager.getInstance().getConfig().getEndpoint(), credentialProvider, conf);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取文件名称
     */
    private String generateFileName() {
        // 生成随机文件名
        String key;
        // The name is the MD5 of the current millisecond plus a random UUID, so two calls in the
        // same millisecond produce different object keys.
        key = "" + System.currentTimeMillis() + UUID.randomUUID().toString();
        return Md5Util.md5(key.getBytes());
    }

    private File storageDir = Environment.getExternalStorageDirectory();
    private File cacheFile = null;
    private String videoSuffix = ".mp4";
    private final int requestCodeCapture = 10110;
    private final int requestCodeVideo = 10111;
    private final int requestCodeAlbum = 10112;
    public final int requestCodeGallery = 10113;
    /**
     * Every image object gets the .png suffix regardless of the source file's actual format.
     */
    private final String imageSuffix = ".png";



    /**
     * video			开始上传视频
     */
    public void uploadVideo(String videoPath) {
        LogUtil.logInfo("msgmsg", "start upload" + videoPath);

        // The object key sits at the bucket root and is the same string later passed to
        // onUploadSuccess.
        final String videoName = generateFileName() + videoSuffix;


        // 构造上传请求
        LogUtil.logInfo("msgmsg", "imgNam" + videoName);

        // Recorded before any bytes are sent so the elapsed time in onProgress covers the whole
        // upload.
        startTime = System.currentTimeMillis();
        if (listener != null) {                                         //上传开始回调
            listener.onUploadStart();
        }

        // Bucket name from the config, object key videoName, body read from the local file at
        // videoPath.
        PutObjectRequest put = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), videoName, videoPath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.logInfo("msgmsg", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Truncates to two decimals: 1234 of 5000 bytes gives 0.2468 * 10000 = 2468, cast
                // to int, divided by 100 to give 24.68.
                float percent = (int) (currentSize * 1.0 / totalSize * 10000) / 100.0F;
                try {
                    //处理时间
                    long endTime = System.currentTimeMillis();
                    // Speed is bytes per millisecond: 2,000,000 bytes after 4000 ms gives 500, and
                    // 3,000,000 bytes left then give needTime 6000 ms, shown as "6.00 秒".
                    double speed = endTime - startTime > 0 ? (double) currentSize / (endTime - startTime) : 0;
                    // When no time has passed or no speed is known, needTime is 0 and is formatted
                    // as "0.00 秒".
                    long needTime = speed > 0 ? (long) ((totalSize - currentSize) / speed) : 0;

                    if (progressListener != null) {
                        //上传进度回调
                        progressListener.onProgress2(percent, formatDuration(needTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The check comes after onUploadStart, so a listener sees start followed immediately by
        // failure when the client was never built.
        if (ossClient == null) {
            LogUtil.logError("msgmsg", "oss client not initialized");
            if (listener != null) {
                listener.onUploadFailure();
            }
            return;
        }

        //异步执行
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.logInfo("PutObject", "UploadSuccess");

                if (listener != null) {
                    // Passes the generated object key, so the caller must know the bucket to build
                    // a full address.
                    listener.onUploadSuccess(videoName);
                }


                LogUtil.logInfo("ETag", result.getETag());
                LogUtil.logInfo("RequestId", result.getRequestId());
                LogUtil.logInfo("ReturnBody", result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                LogUtil.logError("msgmsg", "oss error");
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.logError("ErrorCode", serviceException.getErrorCode());
                    LogUtil.logError("RequestId", serviceException.getRequestId());
                    LogUtil.logError("HostId", serviceException.getHostId());
                    LogUtil.logError("RawMessage", serviceException.getRawMessage());
                }

                if (listener != null) {
                    listener.onUploadFailure();
                }

            }


        });

    }


    /**
     * 上传图片
     *
     * @param imgPath
     */
    public void uploadImage(String imgPath) {

        LogUtil.logInfo("msgmsg", "start upload" + imgPath);

        // Same naming as videos, so image and video keys differ only by suffix.
        final String imgName = generateFileName() + imageSuffix;

        // 构造上传请求
        LogUtil.logInfo("msgmsg", "imgNam" + imgName);

        // Called before the client check, so the callback gets start even when the upload fails at
        // once.
        if (callback != null) {
            callback.onUploadStart();
        }

        PutObjectRequest put = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), imgName, imgPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            // Image progress is only logged; ProgressListener is never called for images.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.logInfo("msgmsg", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        if (ossClient == null) {
            LogUtil.logError("msgmsg", "oss client not initialized");
            if (callback != null) {
                callback.onUploadFailure();
            }
            return;
        }

        //异步执行
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.logInfo("PutObject", "UploadSuccess");

                if (callback != null) {
                    // Reports the object key, e.g. an MD5 hex string followed by ".png".
                    callback.onUploadSuccess(imgName);
                }


                LogUtil.logInfo("ETag", result.getETag());
                LogUtil.logInfo("RequestId", result.getRequestId());
                LogUtil.logInfo("ReturnBody", result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                LogUtil.logError("msgmsg", "oss error");
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.logError("ErrorCode", serviceException.getErrorCode());
                    LogUtil.logError("RequestId", serviceException.getRequestId());
                    LogUtil.logError("HostId", serviceException.getHostId());
                    LogUtil.logError("RawMessage", serviceException.getRawMessage());
                }

                if (callback != null) {
                    callback.onUploadFailure();
                }
            }
        });

    }


    /**
     * 上传文件的回调
     */
    public  interface  UploadCallback {
        /**
         * Called synchronously from uploadImage on the caller's thread.
         */
        void onUploadStart ();
        void onUploadSuccess(String path);
        /**
         * Called both when the client was never built and when the SDK reports a client or service
         * error.
         */
        void  onUploadFailure();
    }

    /**
     * 上传进度信息
     */
    public interface ProgressListener {
        /**
         * progress is a percentage from 0 to 100 with at most two decimals; time is the
         * remaining-time text built by formatDuration.
         */
        void onProgress2(float progress, String time);
    }

    /**
     * Sets the listener used only by uploadVideo; uploadImage reports to the separate
     * UploadCallback.
     */
    public void setListener(ImageUploader.UploadListener listener) {
        this.listener = listener;
    }
    //格式化成时间
    // @param millisecond 时间ms
    // @return "x 分 y 秒" 或 "x.xx 秒" 格式的时间字符串
    private String formatDuration(long millisecond) {
        // This default is returned only if formatting throws.
        String result = "1 秒";
        try {
            // Above one minute the value is split into whole minutes and seconds, e.g. 125500 ms
            // gives "2 分 5 秒"; at or below it, e.g. 60000 ms gives "60.00 秒".
            if (millisecond > 60000) {
                LogUtil.logError("tag", "time:" + millisecond);
                int minutes = (int) (millisecond / 60000);

                int second = (int) (millisecond % 60000 / 1000);

                result = minutes + " 分 " + second + " 秒";

            } else {
                double second = (double) millisecond / 1000;
                // String.format uses the default locale, so the decimal separator can be a comma
                // on some devices.
                result = String.format("%.2f", second) + " 秒";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the callback used only by uploadImage.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * @param progressListener
     */
    public void setProgressListener(ProgressListener progressListener) {
        // Used only by uploadVideo's progress callback; a null value just skips progress reports.
        this.progressListener = progressListener;
    }
}
