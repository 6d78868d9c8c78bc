/*
 * Handles results that come back to an activity (a scan, a camera shot, a gallery pick or an
 * edited image) and uploads a chosen image to an OSS bucket, reporting each stage to one
 * UploadListener. The constructor builds the OSS client from ConfigManager settings. If no access
 * key id is set, or setup throws, the client stays null and every later upload reports failure
 * without contacting the server. onActivityResult routes results by request code: a gallery pick
 * is resolved to a file path and sent to an editing screen, and that screen's result feeds
 * uploadFile. The listener field is read at each callback, so set it before starting any flow.
 */
package com.talvalio.manager_common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.BaseApplication;
import com.talvalio.IntentLauncher;

import java.io.File;

public class ImageUploader {
    /**
     * The host activity must pass these codes back unchanged to onActivityResult; requestCodeScan
     * is the only public one.
     */
    private final int requestCodeCamera = 10110;
    private final int requestCodePick = 10111;
    private final int requestCodeCrop = 10112;
    public final int requestCodeScan = 10113;

    /**
     * Stays null until initOssClient succeeds; uploadFile checks it before sending anything.
     */
    private OSS ossClient;
    public String contentType = "image/jpg";

    private File externalStorageDir = Environment.getExternalStorageDirectory();

    /**
     * The camera branch treats a null photoFile as a missing image.
     */
    private File photoFile = null;

    /**
     * Appended to every generated object key, so uploads are stored with a .png suffix whatever
     * the source file's format.
     */
    private String fileExtension = ".png";

    public ImageUploader() {
        // init ossClient
        initOssClient();
    }

    /**
     * Reads the access key id, secret and endpoint from ConfigManager at call time; any exception
     * is only printed, which leaves ossClient null.
     */
    private void initOssClient() {
        try {
            // 仅在配置了AccessKeyId时初始化
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().getAccessKeyId())) {
                // 使用明文AccessKeyId/AccessKeySecret, 适合于开发调试程序的时候, 对于上线运行的app, 不建议这种使用方式
                OSSCredentialProvider credentialProvider_plainText = new OSSPlainTextAKSKCredentialProvider(ConfigManager
                        .getInstance().getConfig().getAccessKeyId(), ConfigManager.getInstance().getConfig().getAccessKeySecret());

                // Timeouts are given in milliseconds, so 15 * 1000 means 15 seconds for both
                // connecting and reading.
                ClientConfiguration configuration = new ClientConfiguration();
                configuration.setConnectionTimeout(15 * 1000); // 连接超时15秒
                configuration.setSocketTimeout(15 * 1000); // socket超时15秒
                configuration.setMaxConcurrentRequest(5); // 最大并发请求数5个
                configuration.setMaxErrorRetry(2); // 失败后最大重试次数2次

                // Turns on the SDK's own log output for the whole process, not just this client.
                OSSLog.enableLog();
                // 初始化 oss
                ossClient = new OSSClient(BaseApplication.appContext, ConfigManager.getInstance().getConfig().getEndpoint(),
                        credentialProvider_plainText, configuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is the MD5 utility's output for the current millisecond timestamp written as decimal
     * text, so it depends only on the time of the call and not on the file.
     */
    private String generateObjectKey() {
        String timestamp = System.currentTimeMillis() + "";
        return Md5Util.md5(timestamp.getBytes());
    }

    /**
     * Dispatches on requestCode; codes not listed fall through the switch and do nothing. Each
     * branch reads resultCode in its own way.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestCodeScan:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The scanner returns its text under the "SCAN_RESULT" extra; a non-OK
                        // result or null data is ignored without telling the listener.
                        String scanResult = data.getStringExtra("SCAN_RESULT");

                        if (listener != null) {
                            listener.onScanResult(scanResult);
                        }
                    }
                }
                break;
            case requestCodeCamera:
                // A null photoFile or a non-OK result shows the failure toast; otherwise the
                // branch ends with no further step.
                String path;
                if (photoFile != null) {
                    path = photoFile.getPath();
                } else {
                    path = "";
                }

                if (TextUtils.isEmpty(path) || resultCode != Activity.RESULT_OK) {
                    ToastUtil.show("图片未加载成功");
                }

                break;
            case requestCodePick:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // MediaStore.Images.Media.DATA is a constant column name, so in practice this
                    // test turns on uri != null alone.
                    if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA) && uri != null) {
                        try {
                            String[] proj = {MediaStore.Images.Media.DATA};

                            LogUtil.e("TAG", "");
                            LogUtil.e("TAG", uri.toString() + "");

                            // 查询所选图片的文件路径
                            String photoPath = "";
                            // Asks the content resolver for the DATA column to map the picked
                            // content URI to a filesystem path.
                            Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
                            if (cursor != null) {
                                // An empty cursor leaves photoPath empty, which the check below
                                // turns into the failure toast.
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndex(proj[0]);
                                    photoPath = cursor.getString(column_index);
                                }
                                cursor.close();
                            } else {
                                // When the resolver returns no cursor, the URI's own path part is
                                // used instead, as with a file URI.
                                photoPath = uri.getPath();
                            }

                            LogUtil.i("TAG", "Photo Path:" + photoPath);

                            if (!TextUtils.isEmpty(photoPath)) {
                                // Launches the edit screen with requestCodeCrop, so its result
                                // returns to the requestCodeCrop branch below.
                                IntentLauncher.openZgTcPicEdit(activity, "EMIA", photoPath, requestCodeCrop, true);
                            } else {
                                ToastUtil.show("图片未加载成功");
                            }
                        } catch (Exception e) {
                            // An exception from the query or the launch is only printed; the user
                            // sees no toast in that case.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show("图片未加载成功");
                    }
                } else {
                    ToastUtil.show("图片未加载成功");
                }
                break;
            case requestCodeCrop:
                // The editing screen signals success with resultCode 200 rather than
                // Activity.RESULT_OK; any other result is dropped silently. The "picUrl" extra
                // carries the local path that is uploaded.
                if (resultCode == 200 && data != null) {
                    String croppedImagePath = data.getStringExtra("picUrl");
                    if (!TextUtils.isEmpty(croppedImagePath)) {
                        uploadFile(croppedImagePath);
                    } else {
                        ToastUtil.show("");
                    }
                }
                break;
        }
    }

    /**
     * 上传文件到阿里OSS
     *
     * @param path
     */
    public void uploadFile(String path) {
        LogUtil.i("", "start upload" + path);
        // The key is built and onUploadStart fires before the client null check, so with no client
        // the listener sees start followed at once by failure.
        final String objectKey = generateObjectKey() + fileExtension;

        LogUtil.i("", "" + objectKey);

        if (listener != null) {
            listener.onUploadStart();
        }

        // path is a local file path; the bucket name is read from config at each upload.
        PutObjectRequest putRequest = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), objectKey, path);
        // Progress is only logged and is not forwarded to the listener.
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                logProgress(request, currentSize, totalSize);
            }

            public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.i("", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Without a client, failure is reported synchronously on the caller's thread, unlike the
        // asynchronous callbacks below.
        if (ossClient == null) {
            if (listener != null) {
                listener.onUploadFailure();
            }
            return;
        }

        // asyncPutObject returns immediately; the result reaches onSuccess or onFailure later, not
        // on this call's stack.
        ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest,
                PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleUploadSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleUploadFailure(request, clientException, serviceException);
            }

            public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.i("PutObject", "UploadSuccess");

                if (listener != null) {
                    // objectKey is captured from the enclosing method, so the listener receives
                    // the exact key the request used, extension included.
                    listener.onUploadSuccess(objectKey);
                }

                LogUtil.i("ETag", result.getETag());
                LogUtil.i("RequestId", result.getRequestId());
                LogUtil.i("ReturnBody", result.getServerCallbackReturnBody());
            }

            public void handleUploadFailure(PutObjectRequest request, ClientException clientException,
                                            ServiceException serviceException) {
                LogUtil.e("", "oss error");

                // Either exception may be null: a client-side error such as a network problem
                // arrives as clientException, while a rejection from the server arrives as
                // serviceException.
                if (clientException != null) {
                    clientException.printStackTrace();
                }

                if (serviceException != null) {
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }

                if (listener != null) {
                    listener.onUploadFailure();
                }
            }
        });
    }

    /**
     * Public, so it can be assigned directly as well as through setListener; only one listener is
     * held, and a new one replaces the old.
     */
    public UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onUploadStart();

        void onUploadSuccess(String objectKey);

        void onUploadFailure();

        void onScanResult(String result);
    }
}
