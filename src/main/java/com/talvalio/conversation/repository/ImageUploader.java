/*
 * Lets the user pick a gallery image or take a camera photo, turns the returned content Uri into a
 * file path through MediaStore, and reports that path through ChatCallback.onImagePicked. upload
 * then puts a file into an OSS bucket and reports the resulting URL or the failure. The host must
 * call setCallback and init first, and must forward its own onActivityResult here, since pickImage
 * and takePhoto only start activities. Both starters store a fresh object key in fileName, which
 * upload later reads, so a pick or photo has to come before each upload.
 */
package com.talvalio.conversation.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.conversation.callback.ChatCallback;

import java.io.File;

public class ImageUploader {

    /**
     * Directory in which takePhoto builds photoFile; it is read once, in the constructor.
     */
    private File externalDir;
    /**
     * Suffix appended to every generated key, so every object key ends in .png whatever the real
     * image format is.
     */
    private String extension;
    private File photoFile;
    private OSS ossClient;
    private Activity activity;
    private ChatCallback callback;
    /**
     * Object key for the next upload, set by pickImage and takePhoto; null until one of them has
     * run.
     */
    private String fileName;
    private String baseName;
    /**
     * Request codes matched by onActivityResult; results that carry any other code are ignored.
     */
    private final int REQUEST_PICK = 301;
    private final int REQUEST_CAMERA = 302;
    /**
     * MediaStore entry created by takePhoto, kept so onActivityResult can fall back to it when the
     * camera returns no Uri in its Intent.
     */
    private Uri cameraUri;

    public ImageUploader() {
        externalDir = Environment.getExternalStorageDirectory();
        extension = ".png";
        photoFile = null;
    }

    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the OSS client from the configured key id, secret and endpoint, with 15-second
     * timeouts, at most five concurrent requests and two retries. Any exception is only printed
     * and leaves ossClient unset, and upload calls ossClient as it stands, so init has to succeed
     * before any upload.
     */
    public void init(Activity activity) {
        this.activity = activity;
        //初始化oss
        try {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ConfigManager.getInstance().getConfig().getAccessKeyId(),
                    ConfigManager.getInstance().getConfig().getAccessKeySecret());

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            OSSLog.enableLog(); // 开启日志
            ossClient = new OSSClient(activity.getApplicationContext(), ConfigManager.getInstance().getConfig().getEndpoint(), credentialProvider, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object key is the fileName field set by the last pickImage or takePhoto, not anything
     * derived from filePath. The key is captured when upload is called, so a new pick or photo
     * started in between does not change the URL that gets reported.
     */
    public void upload(String filePath, String localId) {
        final String objectKey = fileName;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.info("msgmsg", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Runs the put in the background; the result comes back through onSuccess or onFailure,
        // each passing localId so the caller can match it to its pending item.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the key captured when the upload started.
                // The prefix check keeps the base URL from being added twice.
                String url = objectKey;
                if (!(objectKey.startsWith("http://") || objectKey.startsWith("https://"))) {
                    // Plain concatenation: a base URL B and a key k.png give B followed directly
                    // by k.png, so any separator has to be part of the configured base URL.
                    url = ConfigManager.getInstance().getConfig().getBaseUrl() + objectKey;
                }
                callback.onImageUploaded(url, localId);
                LogUtil.info("ETag", result.getETag());
                LogUtil.info("RequestId", result.getRequestId());
                LogUtil.info("ReturnBody", result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogUtil.debug("msgmsg", "oss error");
                // The caller is told first; the logging and toast that follow do not affect the
                // callback.
                callback.onImageUploadFailed(localId);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.debug("ErrorCode", serviceException.getErrorCode());
                    LogUtil.debug("RequestId", serviceException.getRequestId());
                    LogUtil.debug("HostId", serviceException.getHostId());
                    LogUtil.debug("RawMessage", serviceException.getRawMessage());
                }
                ToastUtil.show("上传图片失败");
            }
        });
    }

    /**
     * MD5 of the current millisecond count written in decimal. Two calls in the same millisecond
     * produce the same key, so both uploads would use one object name.
     */
    private String generateFileName() {
        return Md5Util.md5(String.valueOf(System.currentTimeMillis()).getBytes());
    }

    public void pickImage() {
        baseName = generateFileName();
        fileName = baseName + extension;
        Intent intent;
        // Below KitKat the generic content picker, filtered to images, is used; from KitKat on,
        // the gallery is opened directly on external image storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        // When no activity can handle the intent, fileName has still been replaced, but no result
        // will arrive.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } else {
            CommonUtils.showToast(activity, "无法打开相册！");
        }
    }

    /**
     * Creates an empty MediaStore image entry titled with the new key and asks the camera to write
     * into it. photoFile only records the matching path under external storage, for the log line.
     */
    public void takePhoto() {
        baseName = generateFileName();
        fileName = baseName + extension;
        photoFile = new File(externalDir, fileName);
        LogUtil.debug("OSSManager", "toCamera():" + photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Both branches turn the result Uri into a path by querying the MediaStore DATA column, and
     * fall back to Uri.getPath when the resolver returns no cursor. A cancelled result, a missing
     * Uri, an empty path or any exception while querying ends in the same failure toast with no
     * callback. Only a non-empty path reaches onImagePicked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            LogUtil.debug("OSSManager", "data：" + data);
            if (resultCode == Activity.RESULT_OK) {
                Uri originalUri = null;
                if (data != null) {
                    if (data.getData() != null) {
                        originalUri = data.getData();
                    }
                }
                // A camera that writes to EXTRA_OUTPUT may return no data Uri, so the entry
                // created in takePhoto is used instead.
                if (originalUri == null && cameraUri != null) {
                    originalUri = cameraUri;
                }
                String picPath;
                // This local holds the column-name constant, so the isEmpty test effectively depends
                // only on the Uri.
                String dataColumn = MediaStore.Images.Media.DATA;
                if (!TextUtils.isEmpty(dataColumn) && originalUri != null) {
                    try {
                        // 将Uri转换成路径
                        String[] proj = {MediaStore.Images.Media.DATA};
                        LogUtil.debug("OSSManager", "选择图片：" + dataColumn.toString());
                        LogUtil.debug("OSSManager", "选择图片：" + originalUri.toString());
                        // 好像是android多媒体数据库的封装接口，具体的看Android文档
                        Cursor cursor = activity.getContentResolver().query(originalUri, proj, null, null, null);
                        // 获得用户选择的图片的索引值
                        if (cursor != null) {
                            try {
                                // If the cursor is empty, moveToFirst leaves it before the first
                                // row and getString throws, which the outer catch turns into the
                                // failure toast.
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(proj[0]);
                                picPath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        } else {
                            // Without a cursor, the Uri's own path component is taken as the file
                            // path.
                            picPath = originalUri.getPath();
                        }
                        LogUtil.info("OSSManager", "Photo Path:" + picPath);
                        if (!TextUtils.isEmpty(picPath)) {
                            callback.onImagePicked(picPath);
                        } else {
                            ToastUtil.show("图片未加载成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("图片未加载成功");
                    }
                } else {
                    ToastUtil.show("图片未加载成功");
                }
            } else {
                ToastUtil.show("图片未加载成功");
            }
        } else if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                String picPath;
                // Unlike the camera branch, there is no fallback Uri here; the gallery's result
                // Intent is the only source of the picked item.
                Uri picUri = data.getData();
                String dataColumn = MediaStore.Images.Media.DATA;
                if (!TextUtils.isEmpty(dataColumn) && picUri != null) {
                    try {
                        // 将Uri转换成路径
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // 好像是android多媒体数据库的封装接口，具体的看Android文档
                        Cursor cursor = activity.getContentResolver().query(picUri, proj, null, null, null);
                        // 获得用户选择的图片的索引值
                        if (cursor != null) {
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(proj[0]);
                                picPath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        } else {
                            picPath = picUri.getPath();
                        }
                        LogUtil.info("OSSManager", "picPath:" + picPath);
                        if (!TextUtils.isEmpty(picPath)) {
                            callback.onImagePicked(picPath);
                        } else {
                            ToastUtil.show("图片未加载成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("图片未加载成功");
                    }
                } else {
                    ToastUtil.show("图片未加载成功");
                }
            } else {
                ToastUtil.show("图片未加载成功");
            }
        }
    }
}
