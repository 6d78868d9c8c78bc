/*
 * Offers a dialog that either starts RecordVedioActivity to record a video or opens the system
 * video picker, then turns the returned result into a file path for a PickCallback. Both routes
 * start activities for result on the host activity, so the host must forward its onActivityResult
 * calls here for the request code to be matched. Recorded videos reach onCameraVideo from the
 * "videoPath" extra; picked videos reach onAlbumVideo after the content URI is resolved through
 * the _data column, or the URI path when the query returns no cursor. Failed results show a toast
 * instead of calling the listener.
 */
package com.talvalio.homework.upload_homework.uploader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.PhotoSourceDialog;
import com.talvalio.homework.upload_homework.RecordVedioActivity;

import java.io.File;

public class MediaPicker {


    private PhotoSourceDialog dialog;
    private final int requestCodeCapture = 10110;
    private final int requestCodeVideo = 10111;
    /**
     * The host must not reuse these request codes for its own results. requestCodeCameraResult is
     * answered by RecordVedioActivity.
     */
    private final int requestCodeCameraResult = 10210;


    /**
     * 选择视频的回调
     */
    public MediaPicker.PickCallback listener;
    private String fileName;
    private String fullPath;
    private File externalDir = Environment.getExternalStorageDirectory();
    private File tempFile = null;
    private String suffix = ".mp4";
    private final int requestCodeAlbum = 10112;
    public final int requestCodeGallery = 10113;


    /**
     * 获取文件名称
     */
    private String generateFileName() {
        // 生成随机文件名
        String key;
        // The name is only the MD5 of the current millisecond, so two calls in the same
        // millisecond yield the same name.
        key = "" + System.currentTimeMillis();
        return Md5Util.md5(key.getBytes());
    }

    public MediaPicker () {

    }


    /**
     * 提供拍摄视频或从相册选择视频的弹窗
     * @param activity
     */
    public void showPickDialog(final Activity activity) {

        // The prompt text is passed to the dialog; the callback below decides what each choice
        // does.
        dialog = new PhotoSourceDialog(activity, "请选择mp4的视频");
        dialog.showFullWidth();
        dialog.setOnPhotoSelectListener(new PhotoSourceDialog.OnPhotoSourceListener() {

            @Override
            public void onPhotoSourceSelected(String source, String type) {
                // The source label must match these exact strings; any other value does nothing.
                if (CommonUtils.isSameString(source, "拍照")) {
                    Intent intent = new Intent(activity, RecordVedioActivity.class);
                    // The result comes back under requestCodeCameraResult, and onActivityResult
                    // expects the recorded file path in the "videoPath" extra.
                    activity.startActivityForResult(intent, requestCodeCameraResult);
                } else if (CommonUtils.isSameString(source, "从相册中选择")) {
                    pickFromAlbum(activity);
                }

            }
        });
    }

    /**
     * 打开相册选取视频
     */
    private void pickFromAlbum(final Activity activity) {
        fileName = generateFileName();
        fullPath = fileName + suffix;

        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        } else {
            // 4.4以后
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        // Checking resolveActivity first avoids ActivityNotFoundException on devices with no app
        // that handles the intent, showing a toast instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCodeVideo);
        } else {
            CommonUtils.showToast(activity, "无法打开相册！");
        }
    }


    /**
     * 处理返回的视频路径
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

        // Request codes not listed here fall through untouched, so the host can pass every result
        // to this method.
        switch (requestCode) {
            case requestCodeCameraResult://摄像
                // A null intent returns silently, without the failure toast the other paths show.
                if (data == null) {
                    return;
                }

                final String videoPath = data.getStringExtra("videoPath");

                // Both a non-empty path and RESULT_OK are required; either one missing shows the
                // failure toast.
                if (TextUtils.isEmpty(videoPath) || resultCode != Activity.RESULT_OK) {
                    ToastUtil.showToast("视频未获取成功");
                } else {
                    if (listener != null) {
                        listener.onCameraVideo(videoPath);
                    }
                }

                break;
            case requestCodeCapture: {
                String path = "";
                if (tempFile != null) {
                    path = tempFile.getPath();
                }
                if (TextUtils.isEmpty(path) || resultCode != Activity.RESULT_OK) {
                    ToastUtil.showToast("视频未获取成功");
                } else {
                    if (listener != null) {
                        listener.onCameraVideo(path);
                    }
                }

                break;
            }
            case requestCodeVideo:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String dataColumn = "_data";
                    if (!TextUtils.isEmpty(dataColumn) && uri != null) {
                        try {
                            String[] pro = {dataColumn};

                            // Asks the provider only for the _data column, which holds the file
                            // path of the picked item.
                            Cursor cursor = activity.getContentResolver().query(uri, pro, null, null, null);
                            String albumPath;
                            if (cursor != null) {
                                try {
                                    int columnIndex = cursor.getColumnIndex(pro[0]);
                                    // An empty cursor or a missing column gives null, which is
                                    // reported below as a failed pick.
                                    albumPath = cursor.moveToFirst() && columnIndex >= 0
                                            ? cursor.getString(columnIndex) : null;
                                } finally {
                                    // Closed in finally so the cursor is released even if reading
                                    // the column throws.
                                    cursor.close();
                                }
                            } else {
                                // With no cursor the URI's own path is used, e.g. a file URI
                                // yields its filesystem path directly.
                                albumPath = uri.getPath();
                            }


                            LogUtil.logInfo("TAG", "Photo Path:" + albumPath);
                            if (TextUtils.isEmpty(albumPath)) {
                                ToastUtil.showToast("视频未获取成功");

                            }else {
                                if (listener != null) {
                                    listener.onAlbumVideo(albumPath);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from the query are only printed: no toast appears and the
                            // listener is not called.
                            e.printStackTrace();
                        }
                    } else {

                        ToastUtil.showToast("视频未获取成功");

                    }
                } else {
                    ToastUtil.showToast("视频未获取成功");
                }
                break;

        }
    }


    /**
     * Receives the local path of a video, one method per source, called on the thread that runs
     * onActivityResult.
     */
    public interface PickCallback {
        /**
         * use camera capture the video
         * @param videoPath
         */
        void onCameraVideo(String videoPath);

        /**
         * pick a video file from the album
         * @param videoPath
         */
        void onAlbumVideo(String videoPath);
    }

    /**
     * Until a listener is set, successful results are dropped with no message.
     */
    public void setListener(PickCallback listener) {
        this.listener = listener;
    }
}
