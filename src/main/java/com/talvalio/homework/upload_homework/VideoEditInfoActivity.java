/*
 * Collects a description and a cover for a cut video and publishes it as a homework answer. A
 * frame at time 0 is saved as the default cover, which the picture screen, opened with request
 * 300, can replace. Publishing runs as a chain: the cover image is uploaded, and its success
 * handler stores coverUrl and starts the video upload. The video's success handler builds videoUrl
 * and submits both URLs with the description, and the submitter's success finishes with RESULT_OK.
 * isUploading blocks a second publish while the chain runs and is cleared on success and on each
 * failure.
 */
package com.talvalio.homework.upload_homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.VideoFrameExtractor;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.CacheManager;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.TitleLayout;
import com.talvalio.homework.request.HomeworkSubmitter;
import com.talvalio.homework.upload_homework.uploader.OssUploader;
import com.talvalio.manager_common.ImageUploader;
import com.layout.mall.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoEditInfoActivity extends BaseNActivity {
    private Context context;
    private TitleLayout      titleLayout;//标题
    private RelativeLayout contentLayout;

    private RelativeLayout picLayout;
    private ImageView      coverImage;
    private TextView       coverText;
    private EditText       descriptionInput;

    private VideoFrameExtractor thumbnailLoader;
    /**
     * True from a publish tap until the chain ends in success or a failure.
     */
    private boolean    isUploading;
    /**
     * coverPath is a local file, either the saved first frame or one returned by the picture
     * screen; coverUrl is the remote address built after that file is uploaded.
     */
    private String coverPath,coverUrl;
    private String videoPath;
    private String homeworkId;
    private HomeworkSubmitter submitter;
    private OssUploader uploader;
    /**
     * Captured from the input on publish and read later, when the submit parameters are built.
     */
    private String description;
    private String videoUrl;

    /**
     * Not final because release swaps in a handler that drops posts.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_video_editinfo;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        videoPath = getIntent().getStringExtra("path");
        homeworkId = getIntent().getStringExtra("hwid");
    }

    @Override
    public void initViews() {
        // Keeps the screen on while the upload runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        submitter = new HomeworkSubmitter();
        titleLayout = (TitleLayout) findViewById(R.id.tl_title);
        contentLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_content);

        picLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_pic);
        coverImage = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_pic);
        coverText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_pic);
        descriptionInput = (EditText) findViewById(com.galmemex.sdmarimba.R.id.et_pic);

        titleLayout.setTitleLayoutContent("", com.layout.book.R.drawable.fanhuijiantou,
                "编辑", "发布", 0);
        titleLayout.nextButton.setTextColor(0xffda6666);

        // Only used for its loadThumbnail call in loadDefaultCover; the constructor callback
        // ignores everything.
        thumbnailLoader = new VideoFrameExtractor(videoPath, new VideoFrameExtractor.Callback() {
            @Override
            public void onFrame(String path, long time) {

            }

            @Override
            public void onSize(int width, int hight,int duration) {

            }

            @Override
            public void onError(String error) {

            }
        });
         uploader = new OssUploader();
    }

    @Override
    public void initData() {
        loadDefaultCover();
    }


    @Override
    public void initListeners() {
        titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the cover picker with the video path; its answer comes back in onActivityResult
        // under request code 300.
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoEditPicActivity.class);
                intent.putExtra("path",videoPath);
                startActivityForResult(intent,300);
            }
        });
        // These success handlers make up the second stage: they build videoUrl and send the submit
        // request.
        uploader.setListener(new ImageUploader.UploadListener() {
            @Override
            public void onUploadStart() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频提交开始");
                    }
                });
            }

            @Override
            public void onUploadSuccess(final String filePath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频提交完成");
                        // The remote URL is the configured base, a slash and the returned file
                        // path, e.g. base B and path v/1.mp4 give B/v/1.mp4.
                        videoUrl = ConfigManager.getInstance().getConfig().getBaseUrl()+"/"+filePath;
                        // msg_id carries the homework id, next to the user's id and token, the
                        // description and the two remote URLs.
                        Map<String, String> params = new HashMap<>();
                        params.put("msg_id", homeworkId);
                        params.put("user_id", UserPrefs.getInstance().getUserId());
                        params.put("token", UserPrefs.getInstance().getToken());
                        params.put("content", description);
                        params.put("cover", coverUrl);
                        params.put("video_url", videoUrl);
                        submitter.submitVideoHomework(params);
                    }
                });
            }

            @Override
            public void onUploadFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure clears isUploading and the dialog so the user can tap
                        // publish again.
                        isUploading = false;
                        dismissLoading();
                        ToastUtil.show("视频提交失败");
                    }
                });
            }

            @Override
            public void onScanResult(String s) {

            }
        });
        uploader.setProgressListener(new OssUploader.ProgressListener() {
            @Override
            public void onProgress2(final float percent, final String remainTime) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the percent and remaining time as reported; the percent is printed
                        // as a float.
                        updateLoadingMessage("视频上传进度"+percent+"% \n剩余时间"+remainTime);
                    }
                });
            }
        });
        // First stage: on success the cover URL is stored, and only then does the video upload
        // start, since this screen calls uploadVideo from nowhere else.
        uploader.setCallback(new OssUploader.UploadCallback() {
            @Override
            public void onUploadStart() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog opens when the first upload starts, not on the tap.
                        showLoading("正在上传数据中请稍等...",false);
                        isUploading = true;
                    }
                });
            }

            @Override
            public void onUploadSuccess(final String filePath) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverUrl = ConfigManager.getInstance().getConfig().getBaseUrl()+"/"+filePath;
                       uploader.uploadVideo(videoPath);
                    }
                });
            }

            @Override
            public void onUploadFailure() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isUploading = false;
                        dismissLoading();
                        ToastUtil.show("图片提交失败");
                    }
                });
            }
        });

        // Final stage: success closes this screen with RESULT_OK, which also makes the cutting
        // screen close.
        submitter.setVideoListener(new HomeworkSubmitter.VideoCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("作业提交完成");
                        isUploading = false;
                        dismissLoading();
                        finishWithResult(1);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isUploading = false;
                        dismissLoading();
                        ToastUtil.show(msg);
                    }
                });
            }
        });

        titleLayout.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidClickA(500))return;
                // A second tap while the chain runs only shows a toast.
                if(isUploading){
                    ToastUtil.show("视频未上传完成");
                }else{
                    // Set before validation and cleared on each failed check, so a failed check
                    // leaves publishing available.
                    isUploading = true;
                    description = descriptionInput.getText().toString();
                    if(TextUtils.isEmpty(description)){
                        ToastUtil.show("描述不能为空");
                        isUploading = false;
                        return;
                    }
                    if(TextUtils.isEmpty(homeworkId)){
                        ToastUtil.show("缺少参数");
                        isUploading = false;
                        return;
                    }
                    if(TextUtils.isEmpty(coverPath)){
                        ToastUtil.show("图片地址为空");
                        isUploading = false;
                        return;
                    }
                    if(TextUtils.isEmpty(videoPath)){
                        ToastUtil.show("视频地址为空");
                        isUploading = false;
                        return;
                    }
                    // Cleared so a retry does not carry URLs from an earlier attempt.
                    coverUrl = "";
                    videoUrl = "";
                    // Starts the chain with the cover; everything after this happens in the
                    // uploader callbacks.
                    uploader.uploadImage(coverPath);
                }
            }
        });
    }

    private boolean isLoadingCover;

    /**
     * Extracts the frame at time 0 on a worker thread and saves it as the default cover;
     * isLoadingCover stops overlapping requests.
     */
    private void loadDefaultCover() {
        if (!isLoadingCover) {
            isLoadingCover = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        thumbnailLoader.loadThumbnail(videoPath, 0L, 0, 0, new VideoFrameExtractor.Callback() {
                            @Override
                            public void onSize(int width, int hight,int duration) {

                            }

                            @Override
                            public void onFrame(final String path, final long time) {
                                isLoadingCover = false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The frame is read from the shared bitmap cache under
                                        // path+time and saved to a file, whose path becomes
                                        // coverPath.
                                        Bitmap bitmap = CacheManager.getInstance().getCache().getBitmap(path+time);
                                        coverPath = FileCheck.saveBitmap(bitmap, true, context);
                                        showCover();
                                    }
                                });
                            }

                            @Override
                            public void onError(final String error) {
                                isLoadingCover = false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(error);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        isLoadingCover = false;
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }
    /**
     * Does nothing while coverPath is empty; otherwise it loads the file into the cover view with
     * a placeholder image.
     */
    private void showCover() {
        if(!TextUtils.isEmpty(coverPath)) {
            ImageLoader.load(context, coverImage, new File(coverPath), com.layout.book.R.drawable.zhanwei_juxing);
        }
    }
    /**
     * Calls reportVideoSubmit on every destroy, whatever the upload outcome. It then removes
     * pending messages and swaps in a handler that discards any later posts.
     */
    private void release(){
        if(thumbnailLoader != null){
            thumbnailLoader.release();
        }
        thumbnailLoader = null;
        if(submitter != null){
            submitter.reportVideoSubmit();
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // Uploader or submitter callbacks that arrive after destroy still post here. Returning
        // false from sendMessageAtTime drops them, because post and sendMessage both go through
        // it.
        handler = new Handler() {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return false;
            }
        };
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 200 rather than RESULT_OK; an empty path keeps the
        // current cover.
        if(requestCode == 300 && resultCode == 200 && data != null){
            String path = data.getStringExtra("path");
            if(!TextUtils.isEmpty(path)){
                coverPath = path;
                showCover();
            }
        }
    }

    /**
     * Only a positive code sets RESULT_OK, which the cutting screen waits for under request 503.
     */
    public void finishWithResult(int code){
        if(code > 0){
            setResult(RESULT_OK);
        }
        finish();
    }
}
