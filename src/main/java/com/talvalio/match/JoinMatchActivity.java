/*
 * Runs a contest entry flow across three panels: picking a video, filling in personal details,
 * then adding a picture and a written description. A gallery video is checked for length,
 * optionally clipped or previewed, compressed by the FFmpegCompressor singleton, and uploaded to
 * OSS; a gallery image is uploaded the same way and shown as the entry picture. Progress flows
 * back through compressor and OSS callbacks, which post UI work to the main thread and update
 * shared flags. compressedPath doubles as a status: "ing" while compressing, empty after failure
 * or cancel, otherwise the file to upload. Next and Commit read these flags before moving on.
 * initViews and initOssClient depend on activity and matchTitle being set in initParams.
 */
package com.talvalio.match;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.view_dialog.BottomSingleSelectDialog;
import com.dorlelor.views.view_dialog.PickerManager;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;

import ffmpeg.ninebeats.com.nineffmpeg.FFmpegCompressor;
import ffmpeg.ninebeats.com.nineffmpeg.ProgressCallback;

import java.io.File;

public class JoinMatchActivity extends BaseNActivity implements View.OnClickListener {

    private LinearLayout videoPanel;
    private RelativeLayout chooseVideoLayout;
    private ImageView chooseVideoImage;
    private RelativeLayout joinInfoPanel;
    private EditText nameInput;
    private TextView ageText;
    private EditText phoneInput;
    private EditText mailInput;
    private TextView addressPcText;
    private EditText addressDetailInput;
    private TextView nextButton;
    private ProgressBar uploadProgress;
    private TextView loadingTimeText;
    private LinearLayout uploadCompleteLayout;
    private LinearLayout descPanel;
    private RelativeLayout descIconLayout;
    private ImageView descIconImage;
    private TextView changeIconTag;
    private EditText descInput;
    private TextView descCountText;
    private TextView commitButton;
    private RelativeLayout titleRoot;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;

    /**
     * Created with the activity; compressor callbacks and the delayed terms dialog are posted
     * through it, and onDestroy removes everything still queued on it.
     */
    private Handler uiHandler = new Handler();
    private File externalDir = Environment.getExternalStorageDirectory();
    /**
     * Read when a REQUEST_TAKE_PHOTO result arrives; while it is null, that result is reported as
     * an image that failed to load.
     */
    private File tempPhotoFile = null;//拍照临时文件
    /**
     * The extensions are appended to remoteDir to form the OSS key, and the upload callbacks tell
     * a video upload from an image upload by this key suffix.
     */
    private String imageExt = ".png";//图片后缀名
    private String videoExt = ".mp4";//视频后缀名

    /**
     * Request codes routed in onActivityResult; the clip and preview screens are started with the
     * literal codes 301 and 302 instead of these constants.
     */
    private final int REQUEST_PICK_VIDEO = 201891;//从相册选择视频
    private final int REQUEST_PICK_IMAGE = 201892;//从相册选择图片
    private final int REQUEST_TAKE_PHOTO = 201893;//拍照取图片
    private final int REQUEST_CROP_IMAGE = 2018223;//裁剪
    private final int REQUEST_CLIP_VIDEO = 10112;
    public final int REQUEST_RECORD_VIDEO = 10113;

    private String matchTitle;
    /**
     * remoteDir is the MD5 of the launch time, and remoteObjectKey appends the extension; both are
     * reset on every picker launch and uploadFile uses the current key for whatever file it sends
     * next.
     */
    private String remoteDir, remoteObjectKey;
    /**
     * Stays null if initOssClient fails; uploadTask holds the most recent upload so onDestroy can
     * cancel it.
     */
    private OSS ossClient;
    private OSSAsyncTask uploadTask;
    private Activity activity;

    /**
     * screenWidth is the slide-in offset for panel animations and sets the displayed width of the
     * entry picture; cornerRadius is 4dp in pixels for that picture.
     */
    private int screenWidth;
    private int cornerRadius;
    private PickerManager pickerDialog;
    private ProgressHelper loadingDialog;
    private ThreeButtonDialog compressDialog;

    /**
     * uploadStartTime is the reference for the speed estimate in the upload progress callback,
     * which writes remainingMillis and uploadPercent for the UI runnable to read.
     */
    private long uploadStartTime;
    private long remainingMillis;/*剩余时间*/
    private int uploadPercent;/*上传百分比*/
    /**
     * The form values are captured from the inputs only when Next or Commit passes its checks;
     * videoUrl and iconUrl are filled by upload success callbacks.
     */
    private String videoUrl/*视频地址*/, userName, birthday, phoneNumber, email, address, description, iconUrl;

    /**
     * True from the start of an image upload until it succeeds or fails; Commit waits on it
     * instead of submitting.
     */
    private boolean iconUploading;/*图片上传中*/

    /**
     * Uses activity and matchTitle, so initParams has to have run first or the dialogs get a null
     * context and the title a null string.
     */
    @Override
    public void initViews() {
        // Keeps the screen awake so a long compression or upload is not interrupted by the device
        // sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pickerDialog = new PickerManager(activity);
        loadingDialog = new ProgressHelper(activity);

        rootLayout = findViewById(com.layout.match.R.id.activity_join_match);
        titleRootLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleRoot = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);
        titleIcon = findViewById(com.layout.book.R.id.iv_title);

        videoPanel = findViewById(com.layout.match.R.id.ll_video_module);
        chooseVideoLayout = findViewById(com.layout.match.R.id.rl_choice_video);
        chooseVideoImage = findViewById(com.layout.match.R.id.iv_choice_video);
        joinInfoPanel = findViewById(com.layout.match.R.id.ll_join_info);
        nameInput = findViewById(com.layout.match.R.id.et_join_name);
        ageText = findViewById(com.layout.match.R.id.tv_join_age);
        phoneInput = findViewById(com.layout.match.R.id.et_join_phone);
        mailInput = findViewById(com.layout.match.R.id.et_join_mail);
        addressPcText = findViewById(com.layout.match.R.id.tv_join_address_pc);
        addressDetailInput = findViewById(com.layout.match.R.id.et_join_address_detail);
        nextButton = findViewById(com.layout.match.R.id.tv_join_next);
        uploadProgress = findViewById(com.layout.match.R.id.pb_upload_match);
        loadingTimeText = findViewById(com.layout.match.R.id.tv_loading_time);
        uploadCompleteLayout = findViewById(com.layout.match.R.id.ll_upload_complete);
        descPanel = findViewById(com.layout.match.R.id.ll_join_desc);
        descIconLayout = findViewById(com.layout.match.R.id.rl_desc_icon);
        descIconImage = findViewById(com.layout.match.R.id.iv_desc_icon);
        changeIconTag = findViewById(com.layout.match.R.id.tv_change_icon_tag);
        descInput = findViewById(com.layout.match.R.id.et_join_desc);
        descCountText = findViewById(com.layout.match.R.id.tv_desc_num);
        commitButton = findViewById(com.layout.match.R.id.tv_join_commit);

        // The same bar shows compression percent first and upload percent afterwards, both on a 0
        // to 100 scale.
        uploadProgress.setMax(100);/*设置最大值*/

        int statusBarHeight = ScreenSize.statusBarHeight;
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n, titleText, matchTitle /*titleStr*/, rightText, null/*rightText Str*/, rightIcon, 0/*titleErIcon*/, statusBarView, statusBarHeight/*状态栏高度*/);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        chooseVideoLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        ageText.setOnClickListener(this);
        addressPcText.setOnClickListener(this);
        descIconLayout.setOnClickListener(this);

        // Counts down the remaining characters out of 300: 120 typed characters show 180, and 300
        // or more show 0. Emptying the field leaves the last shown value in place.
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    if (s.length() < 300) {
                        int textNum = 300 - s.length();
                        descCountText.setText(String.valueOf(textNum));
                    } else {
                        descCountText.setText("0");
                    }
                }
            }
        });

        // The picker writes its selection into the address and age text views, which is where Next
        // reads the birthday and address from.
        pickerDialog.setCallback(new PickerManager.PickerCallback() {
            @Override
            public void onAddressSelected() {
                String address = pickerDialog.getAddress();
                addressPcText.setText(address);
            }

            @Override
            public void onDateSelected() {
                String date = pickerDialog.getDate();
                ageText.setText(date);
            }

            @Override
            public void onGenderSelected() {
            }

            @Override
            public void onAnswerSelected() {
            }
        });

        // The compressor is a singleton holding one listener; this activity installs its own here
        // and clears it in onDestroy so later callbacks don't reach a destroyed page.
        FFmpegCompressor.getInstance().setListener(new ProgressCallback() {
            @Override
            public void onProgress(final int progress, final long elapsed) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Treats progress as seconds of video processed and elapsed as
                        // milliseconds. For a 120 s video at progress 30 after 10000 ms: speed is
                        // 30 / 10 = 3, remaining is (120 − 30) / 3 = 30 s, shown as "30.00 秒", and
                        // the bar shows 25.
                        int totalDuration = (int) (durationMillis / 1000);
                        float currentDurations = elapsed / (float) 1000;
                        // Before durationMillis is known or before the first progress tick, only
                        // the preparing message is shown, which also avoids dividing by zero
                        // seconds.
                        if (totalDuration > 0 && progress > 0) {
                            float f = ((float) totalDuration - progress);
                            if (f < 0) {
                                f = 0;
                            }
                            final float speed = progress / currentDurations;
                            f = f / speed;
                            LogUtil.print("总时长" + totalDuration + "当前进度" + progress + "运行时长" + currentDurations + "剩余" + f);
                            float scale = (float) progress / totalDuration;
                            // Clamped so progress past the measured duration cannot push the bar
                            // above 100.
                            if (scale > 1.0f) {
                                scale = 1.0f;
                            }
                            uploadProgress.setProgress((int) (scale * 100));
                            loadingTimeText.setText("视频压缩中，预计还需要 " + formatRemainTime((long) (f * 1000)));
                        } else {
                            loadingTimeText.setText("视频压缩正在准备中,马上开始");
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                // Sets the "ing" marker that the back handlers and Next check to know compression
                // is in progress.
                compressedPath = "ing";
            }

            @Override
            public void onFinish(final int code, String path, final String outPath) {
                // Saved before posting so the failure dialog can retry compression or upload the
                // source with the same paths.
                sourceVideoPath = path;
                outputVideoPath = outPath;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 2 clears the compression status and returns to the preparing
                        // message without showing a failure.
                        if (code == 2) {
                            compressedPath = "";
                            loadingTimeText.setText("视频压缩正在准备中,马上开始");
                        } else {
                            int currentProgress = uploadProgress.getProgress();
                            LogUtil.debug("tag", "compress p:" + currentProgress);
                            // Success needs both an existing output file and a bar above 90; an
                            // output file with the bar at, say, 85 is still treated as a failed
                            // compression.
                            if (!FileCheck.exists(outPath) || currentProgress <= 90) {
                                if (compressDialog != null && compressDialog.isShowing()) {
                                    compressDialog.dismiss();
                                }
                                compressedPath = "";
                                showCompressFailDialog();
                            } else {
                                compressedPath = outPath;
                                loadingTimeText.setText("视频压缩完成");
                                if (compressDialog != null && compressDialog.isShowing()) {
                                    compressDialog.dismiss();
                                }
                                // A finished compression starts the video upload straight away
                                // with the compressed file.
                                uploadFile(compressedPath, true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg, final String inPath, final String outPath) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only negative codes count as a failure and open the retry dialog; any
                        // other code just shows its message and leaves the compression status as
                        // it is.
                        if (code < 0) {
                            if (compressDialog != null && compressDialog.isShowing()) {
                                compressDialog.dismiss();
                            }
                            compressedPath = "";
                            sourceVideoPath = inPath;
                            outputVideoPath = outPath;
                            showCompressFailDialog();
                        } else {
                            ToastUtil.show("" + msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initParams() {
        // Assigned first because the OSS client, dialogs and screen measurements all take this
        // reference.
        activity = this;
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        cornerRadius = DensityUtil.dip2px(activity, 4);
        Intent intent = getIntent();
        if (intent != null) {
            matchTitle = intent.getStringExtra("matchTitle");
        }
        // initOssClient calls activity.getApplicationContext(), so it must come after activity is
        // set.
        initOssClient();
        // Falls back to the default title when the intent has no matchTitle or an empty one.
        if (TextUtils.isEmpty(matchTitle)) {
            matchTitle = "女子爵士鼓比赛";
        }
    }

    @Override
    public int getLayoutId() {
        return com.layout.match.R.layout.activity_join_match;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData() {
        // Shows the one-entry-per-account notice 600 ms after start; onDestroy removes the pending
        // post if the page closes first.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTermsDialog();
            }
        }, 600);
    }

    /**
     * 视频压缩失败时弹框，可重新压缩、重新选择或直接上传
     */
    private void showCompressFailDialog() {
        // Without a source path there is nothing to recompress or upload, so the user is only told
        // to upload again.
        if (TextUtils.isEmpty(sourceVideoPath)) {
            ToastUtil.show("请重新上传视频吧");
            return;
        }
        // Builds a fresh output name in the video cache directory as rec_<current millis>.mp4 when
        // no earlier output path is kept.
        if (TextUtils.isEmpty(outputVideoPath)) {
            String outPutPath = getCachePath();
            String recString = "rec_" + System.currentTimeMillis() + ".mp4";
            outputVideoPath = outPutPath + "/" + recString;
        }

        ThreeButtonDialog compressFailDialog = new ThreeButtonDialog(activity, "提示");
        compressFailDialog.setContent("您的视频压缩失败，请重新重新压缩！");
        compressFailDialog.setSureText("重新压缩");
        compressFailDialog.setCancelText("重新选择");
        compressFailDialog.setExtraText("直接上传");
        // The extra button uploads the uncompressed source, sure reruns compression with the same
        // paths, and cancel returns to video selection, which also clears the cache.
        compressFailDialog.setClickListener(new ThreeButtonDialog.ExtraListener() {
            @Override
            public void onExtra() {
                // Pointing compressedPath at the source makes Next's compression check pass and
                // lets the retry dialog upload the same file.
                compressedPath = sourceVideoPath;
                loadingTimeText.setText("视频不压缩,上传即将开始");
                if (compressDialog != null && compressDialog.isShowing()) {
                    compressDialog.dismiss();
                }
                uploadFile(compressedPath, true);
            }

            @Override
            public void onSure() {
                FFmpegCompressor.getInstance().compress(sourceVideoPath, outputVideoPath);
            }

            @Override
            public void onCancel() {
                showVideoPanel();
            }
        });
        compressFailDialog.showDialog();
    }

    /**
     * 展示填写报名信息的面板
     */
    private void showJoinInfoPanel() {
        // The three panels are exclusive; moving forward slides the new panel in from the right
        // edge over 150 ms.
        videoPanel.setVisibility(View.GONE);
        descPanel.setVisibility(View.GONE);
        joinInfoPanel.setVisibility(View.VISIBLE);
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(joinInfoPanel, "translationX", screenWidth, 0f);
        moveIn.setDuration(150);
        moveIn.start();
    }

    /**
     * 展示作品介绍的面板
     */
    private void showDescPanel() {
        videoPanel.setVisibility(View.GONE);
        joinInfoPanel.setVisibility(View.GONE);
        descPanel.setVisibility(View.VISIBLE);
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(descPanel, "translationX", screenWidth, 0f);
        moveIn.setDuration(150);
        moveIn.start();
    }

    private void showVideoPanel() {
        videoPanel.setVisibility(View.VISIBLE);
        joinInfoPanel.setVisibility(View.GONE);
        descPanel.setVisibility(View.GONE);
        // Going back to selection deletes the video cache in the background, removing any
        // compressed output from the earlier attempt.
        clearCache();
        // Slides in from the left, the opposite direction of the forward panels.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(videoPanel, "translationX", -screenWidth, 0f);
        moveIn.setDuration(150);
        moveIn.start();
    }

    /**
     * 参赛条款提示
     */
    private void showTermsDialog() {
        ThreeButtonDialog termsDialog = new ThreeButtonDialog(this);
        termsDialog.setTitle("提示");
        termsDialog.setIconVisible(true);
        termsDialog.setContent("每个账号仅有一次参与比赛的机会，参赛作品上传后不可更改");
        termsDialog.setCancelText("我知道了");
        termsDialog.showDialog();
    }

    /**
     * 选择视频的弹框
     */
    private void showVideoPicker() {
        // The sheet offers only the gallery; choosing it starts the video picker, and cancel does
        // nothing else.
        BottomSingleSelectDialog select = new BottomSingleSelectDialog(activity, "请选择要上传的视频", new String[]{"相册"}, new String[]{"取消"});
        select.setListener(new BottomSingleSelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String select) {
                if (CommonUtils.isSameString("相册", select)) {
                    launchMediaPicker(activity, true);
                }
            }
        });
        select.showDialog();
    }

    /**
     * 选择图片的弹框
     */
    private void showImagePicker() {
        BottomSingleSelectDialog select = new BottomSingleSelectDialog(activity, "请选择要上传的图片", new String[]{"相册"}, new String[]{"取消"});
        select.setListener(new BottomSingleSelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String select) {
                if (CommonUtils.isSameString("相册", select)) {
                    launchMediaPicker(activity, false);
                }
            }
        });
        select.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("match_addinfo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("match_addinfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                // Ignores taps that come within 500 ms of the last one, so a double tap cannot
                // open two dialogs.
                if (!CommonUtils.isRapidClickA(500)) {
                    // Compression is checked before the upload: a running compression must be
                    // confirmed or cancelled first, then a running upload, and only when neither
                    // runs is the compressor reset and the page closed.
                    if (CommonUtils.isSameString(compressedPath, "ing")) {
                        showCancelCompressDialog();
                        return;
                    }
                    if (videoUploading/*视频上传中*/) {
                        showExitConfirmDialog();
                        return;
                    }
                    FFmpegCompressor.getInstance().reset();
                    exitPage();
                }
                break;
            case com.layout.match.R.id.rl_choice_video:
                if (!CommonUtils.isRapidClickA(500)) {
                    UmengAnalytics.trackEvent(activity, "match_uploadingworks");
                    showVideoPicker();
                }
                break;
            case com.layout.match.R.id.rl_desc_icon:/*点击编辑图片*/
                if (!CommonUtils.isRapidClickA(500)) {
                    UmengAnalytics.trackEvent(activity, "match_uploadingpic");
                    showImagePicker();
                }
                break;
            case com.layout.match.R.id.tv_join_address_pc:
                if (!CommonUtils.isRapidClickA(500)) {
                    pickerDialog.showAddressPicker();
                }
                break;
            case com.layout.match.R.id.tv_join_age:
                if (!CommonUtils.isRapidClickA(500)) {
                    pickerDialog.showDatePicker(ageText.getText().toString());
                }
                break;
            case com.layout.match.R.id.tv_join_commit:/*点击提交*/
                if (!CommonUtils.isRapidClickA(500)) {
                    /*判断是否选择了图片*/
                    if (!iconSelected) {
                        ToastUtil.show("请上传您的打鼓图片");
                        return;
                    }

                    description = descInput.getText().toString();
                    if (TextUtils.isEmpty(description)) {
                        ToastUtil.show("您还没有介绍你的打鼓故事呢！");
                        return;
                    }

                    LogUtil.debug("tag", "提交 isIconUploading:" + iconUploading);
                    // While the image is still uploading, a blocking loader is shown and
                    // pendingSubmit is set so the upload success callback calls trySubmit itself.
                    if (iconUploading) {
                        loadingDialog.show("图片正在上传中...", false);
                        pendingSubmit = true;
                        return;
                    }

                    if (TextUtils.isEmpty(iconUrl)) {
                        ToastUtil.show("图片地址为空！");
                        return;
                    }
                    pendingSubmit = false;
                    trySubmit();
                }
                break;
            case com.layout.match.R.id.tv_join_next:
                if (!CommonUtils.isRapidClickA(500)) {
                    // A failed video upload is offered for retry before any form field is checked.
                    if (videoUploadFailed) {
                        showUploadRetryDialog("您的视频上传失败，请重新上传！");
                        return;
                    }

                    userName = nameInput.getText().toString();
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtil.show("您还没有填写姓名呢！");
                        return;
                    }

                    birthday = ageText.getText().toString();
                    if (TextUtils.isEmpty(birthday)) {
                        ToastUtil.show("您还没有选择出生日期呢！");
                        return;
                    }

                    phoneNumber = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ToastUtil.show("您还没有填写联系电话呢！");
                        return;
                    }

                    email = mailInput.getText().toString();
                    if (TextUtils.isEmpty(email)) {
                        ToastUtil.show("您还没有填写邮箱呢！");
                        return;
                    }

                    // The picked region and the typed detail are joined with no separator, so "A"
                    // plus "B" gives "AB"; it is empty only when both are empty.
                    address = addressPcText.getText().toString();
                    address = address + addressDetailInput.getText().toString();
                    if (TextUtils.isEmpty(address)) {
                        ToastUtil.show("您还没有填写地址呢！");
                        return;
                    }

                    // An empty compression status opens the failure dialog, and the "ing" marker
                    // asks the user to wait; both checks are skipped when isCompressBypassed is
                    // set.
                    if (!isCompressBypassed) {
                        if (TextUtils.isEmpty(compressedPath)) {
                            showCompressFailDialog();
                            return;
                        } else if (CommonUtils.isSameString(compressedPath, "ing")) {
                            ToastUtil.show("视频正在压缩中,请耐心等待哟！");
                            return;
                        }
                    }

                    // The description panel opens only after the video upload success callback has
                    // set videoUploadDone.
                    if (!videoUploadDone/*视频上传完成*/) {
                        ToastUtil.show("您的视频还在上传中呢，请耐心等待哟！");
                        return;
                    }
                    showDescPanel();
                }
                break;
        }
    }

    /**
     * 点击返回时弹框提示
     */
    private void showExitConfirmDialog() {
        // Kept in a field so the upload callbacks can dismiss it if the upload ends while the
        // dialog is still showing.
        exitDialog = new ThreeButtonDialog(activity, "提示");
        exitDialog.setContent("您的视频正在上传中，确定要退出吗！");
        exitDialog.setSureText("确定");
        exitDialog.setCancelText("取消");
        exitDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                // Clears the flag before closing; the upload task itself is cancelled in
                // onDestroy.
                videoUploading = false;
                exitPage();
            }

            @Override
            public void onCancel() {
            }
        });
        exitDialog.showDialog();
    }

    /**
     * 清空缓存并关闭页面
     */
    private void exitPage() {
        // Cache deletion runs on a background thread, so finish does not wait for it.
        clearCache();
        finish();
    }

    /**
     * 提交失败的弹框
     */
    private void showSubmitFailDialog() {
        ThreeButtonDialog submitFailDialog = new ThreeButtonDialog(activity, "提示");
        submitFailDialog.setContent("您的视频提交失败，请重新提交或重新上传！");
        submitFailDialog.setSureText("重新上传");
        submitFailDialog.setCancelText("重新提交");
        submitFailDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                // Re-uploading starts over from video selection and clears the cache.
                showVideoPanel();
            }

            @Override
            public void onCancel() {
                // Retrying the submission shows a non-cancellable loader and then calls
                // resetSubmitState.
                loadingDialog.show("视频信息提交中...", false);
                resetSubmitState();
            }
        });
        submitFailDialog.showDialog();
    }

    /**
     * 视频上传失败的弹框
     */
    private void showUploadRetryDialog(String message) {
        ThreeButtonDialog retryDialog = new ThreeButtonDialog(activity, "提示");
        retryDialog.setContent(message);
        retryDialog.setSureText("再试一次");
        retryDialog.setCancelText("重新选择");
        retryDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                // Uploads compressedPath again under the current remoteObjectKey; after a direct
                // upload this is the source file.
                uploadFile(compressedPath, true);
            }

            @Override
            public void onCancel() {
                showVideoPanel();
            }
        });
        retryDialog.showDialog();
    }

    private void resetSubmitState() {

    }

    /**
     * Written by handleSelectedVideo and read by the compressor progress callback as the total
     * length of the video being compressed.
     */
    long durationMillis;/*视频时间*/
    MediaPlayer mediaPlayer;/*计算视频时长*/

    /**
     * 处理视频的选择结果
     */
    private void handleSelectedVideo(String path, boolean isManualUpload) {
        // If the player cannot read the file, durationMillis is set to 0, so an unreadable file
        // is rejected as shorter than a minute.
        try {
            // The duration is measured by preparing a MediaPlayer on the file and reading
            // getDuration in milliseconds.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            durationMillis = mediaPlayer.getDuration();
            System.out.println("音乐长度" + durationMillis);

        } catch (Exception e) {
            durationMillis = 0;
            e.printStackTrace();
        } finally {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();/*释放播放器*/
            }
        }

        // Manual picks over 365000 ms (6 min 5 s) go to the clip screen with code 301; anything
        // under 60 s is rejected; other manual picks go to the preview screen with code 302.
        // Results from those screens come back with isManualUpload false, so a 90 s pick is
        // previewed first and compressed afterwards, and a long clip result skips the length cap.
        if (durationMillis > 365000 && isManualUpload) {/*视频过长*/
            IntentLauncher.openMatchVideoCup(activity, "JoinMatch", path, 301);
        } else if (durationMillis < 60 * 1000) {
            ToastUtil.show("视频时间必须大于1分钟,请重新选择视频");
        } else {
            if (isManualUpload) {
                IntentLauncher.openVideoPreview(activity, "jma", 302, path);
                return;
            }
            showJoinInfoPanel();
            // The compressed file goes into the video cache directory as rec_<current millis>.mp4,
            // so showVideoPanel's cache cleanup removes it.
            String outPutPath = getCachePath();/*拼接压缩地址*/
            String recString = "rec_" + System.currentTimeMillis() + ".mp4";
            String outPath = outPutPath + "/" + recString;
            // Both paths are stored so the failure dialog can rerun or bypass compression later.
            sourceVideoPath = path;
            outputVideoPath = outPath;
            FFmpegCompressor.getInstance().compress(sourceVideoPath, outputVideoPath);/*开始压缩*/
        }
    }

    /**
     * When set, Next skips the compression status checks and trySubmit does not open the submit
     * failure dialog.
     */
    private boolean isCompressBypassed;/*是否绕过压缩*/
    /**
     * Set when Commit is pressed during an image upload; the image upload success callback reads
     * it to call trySubmit.
     */
    private boolean pendingSubmit;
    /**
     * Set when a gallery image passes the size check and cleared when its upload fails; Commit
     * requires it.
     */
    private boolean iconSelected;
    /**
     * Set by a failed video upload and cleared by a successful one; while set, Next only offers a
     * retry.
     */
    private boolean videoUploadFailed;

    /**
     * 尝试提交，未绕过压缩时弹出提交失败的弹框
     */
    private void trySubmit() {
        if (!isCompressBypassed) {
            showSubmitFailDialog();
            return;
        }
    }

    private void launchMediaPicker(Activity activity, boolean isVideo) {
        // A new key name is made for every launch, so each picked file is uploaded under a
        // separate object key.
        remoteDir = createUploadName();
        if (isVideo) {
            remoteObjectKey = remoteDir + videoExt;
        } else {
            remoteObjectKey = remoteDir + imageExt;
        }

        Intent pickIntent;
        // Before KitKat the picker is a generic content request filtered by MIME type; from KitKat
        // on it picks directly from the MediaStore external video or image collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            if (isVideo) {
                pickIntent.setType("video/*");
            } else {
                pickIntent.setType("image/*");
            }
        } else {
            if (isVideo) {
                pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            } else {
                pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }
        // Starting an intent with no handler would throw, so the toast is shown instead when no
        // app can pick media.
        if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (isVideo) {
                activity.startActivityForResult(pickIntent, REQUEST_PICK_VIDEO);
            } else {
                activity.startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
            }
        } else {
            CommonUtils.showToast(activity, "无法打开相册！");
        }
    }

    /**
     * The key is the MD5 of the current time in milliseconds as a decimal string; two launches in
     * the same millisecond get the same key.
     */
    private String createUploadName() {
        /*上传文件名*/
        String timestamp = System.currentTimeMillis() + "";
        return Md5Util.md5(timestamp.getBytes());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with data reaches the picker branches; the clip (222), preview (200) and
        // crop (200) results do not match RESULT_OK, so they reach the later branches instead.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICK_VIDEO) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA) && uri != null) {
                    try {
                        String videoPath;
                        // The file path comes from the DATA column of the picked row; when the
                        // resolver returns no cursor, the URI's own path is used.
                        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Video.VideoColumns.DURATION};
                        ContentResolver resolver = activity.getContentResolver();
                        Cursor cursor = resolver.query(uri, projection, null, null, null);
                        if (cursor != null) {
                            try {
                                int columnIndex = cursor.getColumnIndex(projection[0]);
                                // A row-less cursor or a missing column gives a null path, which
                                // ends in the failed-to-get-video toast.
                                videoPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            } finally {
                                cursor.close();
                            }
                        } else {
                            videoPath = uri.getPath();
                        }
                        LogUtil.info("TAG", "Photo Path:" + videoPath + "  duration:" + 0);

                        if (!TextUtils.isEmpty(videoPath)) {
                            // The suffix match is case-sensitive, so a file ending in ".MP4" is
                            // turned away with the mp4-only message.
                            if (videoPath.endsWith(".mp4")) {
                                handleSelectedVideo(videoPath, true);/*选择完视频处理*/
                            } else
                                ToastUtil.show("本系统只支持mp4视频");
                        } else {
                            ToastUtil.show("视频未获取成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //选择视频失败
                    ToastUtil.show("视频未获取成功");
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                String tempPath = "";
                if (tempPhotoFile != null) {
                    tempPath = tempPhotoFile.getPath();
                }
                LogUtil.debug("msg", "拍照结果：" + tempPath + "  :" + resultCode + " tempFile:" + tempPhotoFile);
                if (TextUtils.isEmpty(tempPath) || resultCode != RESULT_OK) {
                    //没有照片内容
                    ToastUtil.show("图片未加载成功");
                } else {
                    // The captured photo goes to the editing screen under REQUEST_CROP_IMAGE,
                    // whose result comes back as a picUrl extra with result code 200.
                    IntentLauncher.openZgTcPicEdit(activity, "editPersonalData", tempPath, REQUEST_CROP_IMAGE, false);
                }
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                LogUtil.debug("msgmsg", "xiangce" + requestCode + "request" + REQUEST_PICK_IMAGE);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA) && uri != null) {
                        try {
                            String photoPath;
                            long size;
                            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
                            LogUtil.debug("TAG", "图片裁剪：" + MediaStore.Images.Media.DATA.toString());
                            LogUtil.debug("TAG", "图片裁剪：" + uri.toString());
                            // Reads the file path and size from the picked row; when no cursor is
                            // returned the size is taken as 0, so the size check passes.
                            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                            if (cursor != null) {
                                try {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(projection[0]);
                                    int columnSize = cursor.getColumnIndex(projection[1]);
                                    photoPath = cursor.getString(columnIndex);
                                    size = cursor.getLong(columnSize);
                                } finally {
                                    cursor.close();
                                }
                            } else {
                                photoPath = uri.getPath();
                                size = 0;
                            }
                            LogUtil.info("tag", "Photo Path:" + photoPath + "  size:" + size);
                            if (!TextUtils.isEmpty(photoPath)) {
                                // Images over 1 MiB (1048576 bytes) are rejected before any upload
                                // starts.
                                if (size > 1024 * 1024) {
                                    ToastUtil.show("请选择大小在1M以内的图片哟！");
                                } else {
                                    // Marked as selected before the upload; the image failure
                                    // callback clears it again.
                                    iconSelected = true;/*选择了图片*/
                                    uploadFile(photoPath, false);
                                }
                            } else {
                                ToastUtil.show("图片未加载成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show("图片未加载成功");
                    }
                } else {
                    LogUtil.info("msg", "no load pic fh");
                    //选择图片失败
                    ToastUtil.show("图片未加载成功");
                }
            }
        } else if (requestCode == 301 && resultCode == 222 && data != null) {/*剪辑完成后*/
            // The clip screen returns the clipped file path, which is then compressed without
            // going through the length cap or preview again.
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                handleSelectedVideo(path, false);
            }
        } else if (requestCode == 302) {/*预览视频后*/
            // Only result code 200 carries a preview path; any other code is treated as the user
            // cancelling the selection.
            if (resultCode == 200) {
                if (data != null) {
                    String resultPath = data.getStringExtra("resultPath");
                    if (!TextUtils.isEmpty(resultPath)) {
                        handleSelectedVideo(resultPath, false);
                    } else {
                        ToastUtil.show("未获取到视频地址");
                    }
                } else {
                    ToastUtil.show("未获取到视频地址");
                }
            } else {
                ToastUtil.show("已取消了选择视频");
            }
        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == 200 && data != null) {
            // An edited image is uploaded directly, without the 1 MiB size check used for gallery
            // picks.
            String path = data.getStringExtra("picUrl");
            if (!TextUtils.isEmpty(path)) {
                uploadFile(path, false);
            } else {
                ToastUtil.show("加载图片失败");
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            ToastUtil.show("图片未获取成功");
        } else if (requestCode == REQUEST_PICK_VIDEO) {
            ToastUtil.show("视频未获取成功");
        } else {
            ToastUtil.show("资源未获取成功");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar back icon, and always consumes the key so the system back action
        // does not also close the page.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (CommonUtils.isSameString(compressedPath, "ing")) {
                showCancelCompressDialog();
            } else if (videoUploading/*视频上传中*/) {
                showExitConfirmDialog();
            } else {
                FFmpegCompressor.getInstance().reset();
                exitPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ThreeButtonDialog exitDialog/*退出对话框*/;

    /**
     * 取消压缩视频的弹框
     */
    private void showCancelCompressDialog() {
        // Kept in a field so the compressor callbacks can dismiss it when compression finishes or
        // fails while it is shown.
        compressDialog = new ThreeButtonDialog(activity, "提示");
        compressDialog.setContent("视频正在压缩中");
        compressDialog.setSureText("继续压缩");
        compressDialog.setCancelText("取消压缩");
        compressDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onCancel() {
                /*取消压缩*/
                compressedPath = "";
                FFmpegCompressor.getInstance().cancel();
                showVideoPanel();
            }

            @Override
            public void onSure() {
            }
        });
        compressDialog.showDialog();
    }

    /**
     * 初始化OSS客户端
     */
    private void initOssClient() {
        // Builds the client from the configured key pair and endpoint with 15 s connect and socket
        // timeouts, at most 5 concurrent requests and 2 retries; on any exception ossClient stays
        // null, and uploadFile's call on it then throws inside its own try and is treated as a
        // failed upload.
        try {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ConfigManager.getInstance().getConfig().getAccessKeyId(), ConfigManager.getInstance().getConfig().getAccessKeySecret());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            OSSLog.enableLog();
            ossClient = new OSSClient(activity.getApplicationContext(), ConfigManager.getInstance().getConfig().getEndpoint(), credentialProvider, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * videoUploading is true from the start of a video upload until it ends; videoUploadDone is
     * set only by the success callback and is what Next checks.
     */
    private boolean videoUploading, videoUploadDone;/*上传状态*/
    /**
     * sourceVideoPath and outputVideoPath are the input and output of the last compression run;
     * compressedPath holds the status marker or the file to upload.
     */
    private String sourceVideoPath, outputVideoPath, compressedPath;/*源视频;输出路径;压缩地址;*/

    /**
     * Sends the file to the configured bucket under the current remoteObjectKey. Progress and
     * completion arrive on SDK threads, so UI changes go through runOnUiThread, and each callback
     * decides between video and image by the key's suffix.
     */
    public void uploadFile(String path, final boolean isVideo) {
        try {
            // A video upload resets the done flag and start time and brings back the time text in
            // place of the completion view; an image upload hides the change-picture tag until it
            // finishes.
            if (isVideo) {
                videoUploading = true;
                videoUploadDone = false;
                uploadStartTime = System.currentTimeMillis();
                loadingTimeText.setVisibility(View.VISIBLE);
                uploadCompleteLayout.setVisibility(View.GONE);
            } else {
                changeIconTag.setVisibility(View.GONE);
                iconUploading = true;
            }

            PutObjectRequest put = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), remoteObjectKey/*远程文件名相当于地址*/, path);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    String objectKey = request.getObjectKey();
                    LogUtil.debug("tag", "oss  objectKey:" + objectKey);
                    if (objectKey.endsWith("mp4")) {
                        videoUploading = true;
                        LogUtil.info("tag", "currentSize: " + currentSize + " totalSize: " + totalSize + "  " + currentSize / totalSize * 100);
                        // Computed in floating point so partial progress shows: 25,000,000 of
                        // 100,000,000 bytes gives 25.
                        uploadPercent = (int) ((double) currentSize / totalSize * 100.0);
                        long now = System.currentTimeMillis();
                        double speed = 0;
                        // Speed is bytes per millisecond since the upload began. After 20,000,000
                        // bytes in 10,000 ms the speed is 2000, and 80,000,000 bytes left gives
                        // 40,000 ms, shown as "40.00 秒".
                        if (now - uploadStartTime > 0) {/*每毫秒上传的字节数*/
                            speed = ((double) currentSize) / (now - uploadStartTime);
                        }
                        if (speed > 0) {
                            remainingMillis = (long) ((totalSize - currentSize) / speed);
                        } else {
                            remainingMillis = 0;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadProgress.setProgress(uploadPercent);
                                loadingTimeText.setText("视频上传中，预计还需要 " + formatRemainTime(remainingMillis));
                            }
                        });
                    } else {
                        iconUploading = true;
                    }
                }
            });

            uploadTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    String objectKey = request.getObjectKey();
                    LogUtil.debug("tag", "onSuccess:" + remoteObjectKey + "  objectKey:" + objectKey);
                    if (objectKey.endsWith("mp4")) {
                        videoUploading = false;/*视频上传状态*/
                        videoUploadDone = true;
                        videoUploadFailed = false;
                        videoUrl = remoteObjectKey;
                        /*不是完整地址时加上地址前缀*/
                        if (!videoUrl.startsWith("http://") && !videoUrl.startsWith("https://")) {
                            videoUrl = ConfigManager.getInstance().getConfig().getBaseUrl() + videoUrl;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingTimeText.setVisibility(View.GONE);
                                uploadCompleteLayout.setVisibility(View.VISIBLE);
                                // The exit confirmation is pointless once the upload is over, so
                                // it is closed if still open.
                                if (exitDialog != null && exitDialog.isShowing()) {
                                    exitDialog.dismiss();
                                }
                                resetSubmitState();
                            }
                        });
                    } else {
                        // The image URL is built from the request's key with the same base URL
                        // prefix rule as the video.
                        iconUrl = objectKey;
                        if (!iconUrl.startsWith("http://") && !iconUrl.startsWith("https://")) {
                            iconUrl = ConfigManager.getInstance().getConfig().getBaseUrl() + iconUrl;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.loadCornerImage(activity, descIconImage, iconUrl, cornerRadius, RdCTransformation.CornerType.ALL, screenWidth / 2, 0);
                                changeIconTag.setVisibility(View.VISIBLE);
                                iconUploading = false;
                                // Finishes a Commit that was pressed while this image was still
                                // uploading.
                                if (pendingSubmit) {
                                    trySubmit();
                                }
                            }
                        });
                    }
                    LogUtil.info("ETag", result.getETag());
                    LogUtil.info("RequestId", result.getRequestId());
                    LogUtil.info("ReturnBody", result.getServerCallbackReturnBody());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    String objectKey = request.getObjectKey();
                    LogUtil.debug("msgmsg", "oss error:" + objectKey);
                    // A failed video marks the upload as failed so Next offers a retry; a failed
                    // .png resets the image state and closes the loader Commit may have opened.
                    if (objectKey.endsWith(".mp4")) {
                        videoUploading = false;
                        videoUploadFailed = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exitDialog != null && exitDialog.isShowing()) {
                                    exitDialog.dismiss();
                                }
                                loadingTimeText.setText("视频上传失败，请重新上传！");
                            }
                        });
                    } else if (objectKey.endsWith(".png")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iconUploading = false;
                                iconSelected = false;
                                loadingDialog.dismiss();
                                showMessageDialog("您的图片上传失败，请重新上传！");
                            }
                        });
                    }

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
                    ToastUtil.show(objectKey.endsWith(".mp4") ? "上传视频失败" : "上传图片失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while setting up the request gets the same flag changes as a failed
            // upload, so Next offers a retry for a video.
            if (isVideo) {
                videoUploading = false;
                videoUploadFailed = true;
            } else {
                iconUploading = false;
            }
        }
    }

    /*格式化剩余时间*/
    private String formatRemainTime(long time) {
        String remainTimeText;
        if (time > 60 * 1000) {
            LogUtil.debug("tag", "time:" + time);
            remainTimeText = (int) (time / (60 * 1000)) + " 分 " + (int) ((time % (60 * 1000)) / 1000) + " 秒";
        } else {
            remainTimeText = String.format("%.2f", (time / 1000.0)) + " 秒";
        }
        return remainTimeText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog = null;
        }
        if (compressDialog != null) {
            compressDialog = null;
        }
        // The compressor singleton outlives this activity, so its listener is cleared here to stop
        // callbacks into a destroyed page.
        FFmpegCompressor.getInstance().setListener(null);
        // Removes the delayed terms dialog and any compressor updates still waiting to run.
        uiHandler.removeCallbacksAndMessages(null);
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * Set while a cleanup thread is running so that only one runs at a time.
     */
    boolean cleaningCache;

    /**
     * 清理视频缓存目录
     */
    private void clearCache() {
        // A call made while a cleanup is already running is skipped rather than queued.
        if (!cleaningCache) {
            cleaningCache = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Creates the cache directory if it is missing and then deletes it along
                        // with its contents.
                        File cacheFile = FileCheck.getOrCreateDir(ConfigManager.getInstance().getConfig().getVideoCacheDir());
                        FileCheck.deleteDir(cacheFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cleaningCache = false;
                    }
                }
            }).start();
        }
    }

    /**
     * 获取缓存路径
     *
     * @return 缓存目录路径，出错时为null
     */
    private String getCachePath() {
        // Shares the video cache directory with clearCache, so compressed outputs written here are
        // removed on the next cleanup.
        try {
            File recDir = FileCheck.getOrCreateDir(ConfigManager.getInstance().getConfig().getVideoCacheDir());
            return recDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A one-button notice whose buttons take no further action.
     */
    private void showMessageDialog(String message) {
        ThreeButtonDialog dialog = new ThreeButtonDialog(activity, "提示");
        dialog.setContent(message);
        dialog.setSureText("确定");
        dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showDialog();
    }
}
