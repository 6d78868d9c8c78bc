/*
 * Shows a web page in a WebView and acts as its native side: the page asks through the
 * WebJsManager bridge for video or image picking, sharing, navigation and title-bar changes, and
 * this activity answers by running script strings that WebJsManager builds. A picked video has its
 * duration read with MediaPlayer. It then goes to a trim or preview screen and then to
 * FFmpegCompressor, whose listener callbacks drive compressState. A finished compression is
 * uploaded to OSS by uploadMedia, which also uploads images returned from the crop screen. The
 * compression and upload state fields are shared by these callbacks, the result dialogs and the
 * back-key handler, which uses them to decide whether to ask before leaving.
 */
package com.talvalio.match;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.match.manager.WebJsManager;

import ffmpeg.ninebeats.com.nineffmpeg.FFmpegCompressor;
import ffmpeg.ninebeats.com.nineffmpeg.ProgressCallback;

import java.io.File;
import java.util.Random;

/**
 * Fills in the hooks that BaseNActivity declares (getLayoutId, initParams, initViews,
 * initListeners, initData) and handles activity results and the back key itself.
 */
public class MatchWebCommonActivity extends BaseNActivity {
    private WebView webView;
    private Activity activity;
    private View statusBarView;
    private LinearLayout titleLayout;
    private RelativeLayout titleBar;
    private ImageView leftIcon, leftSecondIcon, rightIcon, rightSecondIcon;
    private TextView titleView;
    /**
     * URL loaded into the WebView, read from the "actionUrl" intent extra in initParams; it stays
     * null when that extra is absent.
     */
    private String actionUrl;

    private ProgressBar progressBar;

    /**
     * Crop size the page asks for in onImagePickerResult. Only the ratio width / height is used,
     * as the aspect ratio for the crop screen, and a height of zero or less falls back to 1.
     */
    private double cropWidth;
    private double cropHeight;
    /**
     * Share data stored by onNavigationBarRightSet for any type other than empty or "search".
     * showShareDialog passes these fields to openToShare, so they are null until the page has sent
     * them.
     */
    private String shareThumb, shareTitle, shareDesc, shareContent;

    private WebJsManager jsManager;
    /**
     * Holds "ing" while compression runs, the path of the file to upload once compression finishes
     * or is skipped, or an empty string when idle, cancelled or failed. handleBackPress compares
     * it with "ing", and the retry dialog uploads it only if it names an existing file.
     */
    private String compressState;
    /**
     * Set by onMoviePickerResult and compared in milliseconds with videoDuration in
     * handleVideoPicked; both stay zero until the page asks for a video.
     */
    private long minVideoSeconds, maxVideoSeconds;//最小多少秒，最大多少秒
    private String pageName;
    /**
     * Source and target paths for the compressor, kept so that showCompressFailedDialog can
     * compress again or upload the uncompressed source.
     */
    private String sourceVideoPath, compressedVideoPath;
    /**
     * Confirmation built by showCancelUploadDialog; both upload success and upload failure dismiss
     * it if it is still showing.
     */
    ThreeButtonDialog uploadDialog;//上传中退出确认

    /**
     * Dialog built by showCancelCompressDialog; a finished or failed compression dismisses it if
     * it is still showing.
     */
    private ThreeButtonDialog compressDialog;
    /**
     * Set only by exitPage; onStop cancels the running upload only when this flag is true.
     */
    private boolean exiting;//页面要退出
    /**
     * Keeps clearTempCache from starting a second deletion thread while one is running; the thread
     * resets it in its finally block.
     */
    boolean cacheClearing;//清理缓存中
    /**
     * Its path is what the camera result sends to the crop screen; when it is null, that branch
     * shows the failure toast instead.
     */
    private File tempImageFile = null;

    private OSS ossClient;
    /**
     * Built while the activity is constructed on the main thread, so its runnables run there;
     * bridge and compressor callbacks post through it before they touch views or dialogs.
     */
    private final Handler handler = new Handler();

    private String fileBaseName;
    /**
     * Object key for the next OSS upload: the MD5 of the current time plus .mp4 or .png, set in
     * pickMedia before the picker opens. The upload callbacks tell video from image by how the key
     * ends, and success builds the public URL from this field.
     */
    private String uploadKey;
    /**
     * Start time of the current video upload and the estimated remaining time, both in
     * milliseconds, used by the progress callback to compute the remaining time sent to the page.
     */
    private long uploadStartTime, uploadRemainTime;
    private int uploadPercent;
    private String videoUrl;
    private String imageUrl;
    /**
     * Handle of the latest OSS put; onStop cancels it when the page is exiting.
     */
    private OSSAsyncTask uploadTask;
    private boolean videoUploading;//视频上传中
    private boolean videoUploadDone;//视频上传完成
    private boolean videoUploadFailed;//视频上传失败
    private boolean imageUploading;
    private boolean imagePicked;
    /**
     * Duration of the last picked video in milliseconds. The compression progress callback divides
     * by it, so it must be set before compression starts. If reading a new video fails, the
     * previous value stays.
     */
    long videoDuration;
    /**
     * Request codes passed to startActivityForResult or to the crop launcher and matched again in
     * onActivityResult. They must stay distinct from each other and from the literal 301 and 302
     * used for the trim and preview screens.
     */
    public final int requestPermission = 10113;
    private final int requestVideoPick = 201891;//选择视频请求
    private final int requestImagePick = 201892;//选择图片请求
    private final int requestCamera = 201893;
    private final int requestImageCrop = 2018223;
    private final int requestFileChooser = 10112;

    /**
     * Internal labels passed to notifyVideoUploadState, notifyCompressState and
     * notifyImageUploadState. Those methods match them by string equality to pick the numeric
     * state sent to the page; the text itself is never sent.
     */
    private final String cancelVideoUploadText = "视频上传手动取消";
    private final String startVideoUploadText = "视频上传开始";
    private final String finishVideoUploadText = "视频上传完成";

    private final String noCompressText = "视频不压缩";
    private final String cancelCompressText = "视频手动取消压缩";
    private final String cancelCompressCallbackText = "视频取消压缩来自回调";
    private final String finishCompressCallbackText = "视频压缩完成来自回调";
    private final String startCompressText = "视频开始压缩";

    private final String cancelImageUploadText = "图片上传手动取消";
    private final String startImageUploadText = "图片上传开始";
    private final String finishImageUploadText = "图片上传完成";

    Random random = new Random();

    /**
     * Last compression percentage, 0 to 100, set by onProgress. onFinish accepts the output only
     * when this is above 90. It also stops repeated page updates for the same whole percentage.
     */
    private int compressProgress = 0;
    private File storageDir = Environment.getExternalStorageDirectory();

    /**
     * Extensions appended to uploadKey; the upload callbacks depend on these endings to classify
     * each object.
     */
    private String imageExt = ".png";
    private String videoExt = ".mp4";

    @Override
    public int getLayoutId() {
        // Layout resource handed to the base class; initViews looks up the title bar, progress bar
        // and WebView ids inside it.
        return com.layout.match.R.layout.act_match_web_common;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initParams() {
        activity = this;
        Intent mIntent = getIntent();
        if (mIntent != null) {
            actionUrl = mIntent.getStringExtra("actionUrl");
            pageName = mIntent.getStringExtra("mName");
        }
        // 初始化ossClient
        initOssClient();
    }

    /**
     * Builds the OSS client from the access key pair and endpoint in ConfigManager's config, with
     * 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries. Any
     * exception is only printed and leaves ossClient null. uploadMedia then throws inside its own
     * try block and prints that too.
     */
    private void initOssClient() {
        try {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ConfigManager.getInstance().getConfig().getAccessKeyId(), ConfigManager.getInstance().getConfig().getAccessKeySecret());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试2次
            OSSLog.enableLog();
            ossClient = new OSSClient(activity.getApplicationContext(), ConfigManager.getInstance().getConfig().getEndpoint(), credentialProvider, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must exist before initWebView registers it and before any listener in initListeners
        // builds a script from it.
        jsManager = new WebJsManager();

        // The title bar views come from the com.layout.book R class, while the second left and
        // right icons, the progress bar and the WebView come from com.layout.match; all of them
        // must be present in the one inflated layout.
        titleLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);

        leftSecondIcon = findViewById(com.layout.match.R.id.iv_left_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightSecondIcon = findViewById(com.layout.match.R.id.iv_right_right);
        titleView = findViewById(com.layout.book.R.id.tv_title);

        progressBar = findViewById(com.layout.match.R.id.pb_web_match);
        webView = findViewById(com.layout.match.R.id.web_c_match);

        // A non-zero status bar height gives the placeholder view exactly that height, so the
        // title bar sits below the status bar; a height of zero hides the placeholder.
        if (ScreenSize.statusBarHeight != 0) {
            statusBarView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenSize.statusBarHeight);
            statusBarView.setLayoutParams(params);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        // The mName extra serves as an early title; onPageFinished later replaces it with the
        // page's own title.
        if (!TextUtils.isEmpty(pageName))
            titleView.setText(pageName);

        // initWebView loads actionUrl, so initParams must already have run.
        initWebView();
    }

    @Override
    public void initListeners() {
        // The second right icon opens the share dialog with the share fields the page last sent;
        // taps that isRapidClickA(500) flags are dropped.
        rightSecondIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                showShareDialog();
            }
        });

        // The right icon is the one shown for the "search" type; a tap is passed to the page by
        // running the script from getNavigationBarSearchClick.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                evaluateJs(jsManager.getNavigationBarSearchClick());
            }
        });

        // The left icon goes through the same exit checks as the back key.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleBackPress();
            }
        });

        // Registered on the shared compressor instance. onProgress, onFinish and onError move
        // their work onto handler, and onFinish stores the paths before it posts.
        FFmpegCompressor.getInstance().setListener(new ProgressCallback() {
            @Override
            public void onProgress(final int calculatedProgress, final long progressTimeMs) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // calculatedProgress is compared with the duration in whole seconds, so it
                        // is treated as seconds of video already processed; progressTimeMs is how
                        // long compression has taken.
                        int totalSeconds = (int) (videoDuration / 1000);
                        float finishSeconds = progressTimeMs / 1000f;
                        int residue;
                        // A zero duration or zero progress skips the estimate, which avoids
                        // dividing by zero, and resets compressProgress.
                        if (totalSeconds > 0 && calculatedProgress > 0) {
                            // Clamped at zero so that progress past the duration never yields a
                            // negative remaining time.
                            residue = ((totalSeconds - calculatedProgress) < 0 ? 0
                                    : (totalSeconds - calculatedProgress));
                            // Example: a 60,000 ms video gives totalSeconds 60. With
                            // calculatedProgress 15 after 5,000 ms, finishSeconds is 5.0 and
                            // residue is 45. Speed is 15 / 5 = 3 video seconds per second, so
                            // remain is 15 seconds, c is 0.25 and temProgress is 25.
                            float remain = residue / (calculatedProgress / finishSeconds);
                            LogUtil.print("总时长" + totalSeconds + "当前进度" + calculatedProgress
                                    + "运行时长" + finishSeconds + "剩余" + remain);
                            // Capped at 1 so the page never gets a fraction above 100 percent.
                            float c = calculatedProgress / (float) totalSeconds;
                            if (c > 1) {
                                c = 1;
                            }
                            int temProgress = (int) (100 * c);
                            // The page is told only when the whole percentage changes.
                            // compressProgress is stored either way, because onFinish checks it.
                            if (compressProgress != temProgress) {
                                evaluateJs(jsManager.getMovieCompressingProgress(c, remain));
                            }
                            compressProgress = temProgress;
                        } else {
                            compressProgress = 0;
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                // Setting "ing" makes handleBackPress show the cancel-compression dialog for as
                // long as this run lasts.
                compressState = "ing";
                compressProgress = 0;
                notifyCompressState(startCompressText);
            }

            // code 为 2 表示压缩已取消
            @Override
            public void onFinish(final int code, String sourcePath, final String targetPath) {
                // Stored before posting so the failure dialog can compress again or upload from
                // these paths.
                sourceVideoPath = sourcePath;
                compressedVideoPath = targetPath;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        //压缩已取消
                        if (code == 2) {
                            // A cancelled run sets compressState back to empty, so handleBackPress
                            // no longer treats compression as running.
                            compressState = "";
                            notifyCompressState(cancelCompressCallbackText);
                        } else {//视频压缩完成
                            LogUtil.debug("tag", "compress p:" + compressProgress);
                            // Success needs both the output file and a last reported progress
                            // above 90. Otherwise the run counts as failed, and the user can
                            // compress again, choose again or upload the original.
                            if (FileCheck.exists(targetPath) && compressProgress > 90) {
                                compressState = targetPath;
                                notifyCompressState(finishCompressCallbackText);
                                if (compressDialog != null && compressDialog.isShowing()) {
                                    compressDialog.dismiss();
                                }
                                // compressState now holds the output path, which
                                // showRetryUploadDialog reuses if the upload fails.
                                uploadMedia(compressState, true);
                            } else {
                                if (compressDialog != null && compressDialog.isShowing()) {
                                    compressDialog.dismiss();
                                }
                                compressState = "";
                                showCompressFailedDialog();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg, final String sourcePath, final String targetPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Negative codes are handled like a failed finish, with the same three-way
                        // dialog; any other code only shows the message as a toast.
                        if (code < 0) {
                            if (compressDialog != null && compressDialog.isShowing()) {
                                compressDialog.dismiss();
                            }
                            compressState = "";
                            // The paths from the error are kept for the recompress and
                            // direct-upload buttons.
                            sourceVideoPath = sourcePath;
                            compressedVideoPath = targetPath;
                            showCompressFailedDialog();
                        } else {
                            ToastUtil.show("" + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs a script built by WebJsManager in the page. When webView is null or the device is older
     * than KitKat, nothing runs. The script's return value goes to an empty handler, so callers
     * get no reply. WebView calls belong on the main thread, which is why the upload callbacks
     * wrap this in runOnUiThread.
     */
    private void evaluateJs(String cbScript) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.evaluateJavascript(cbScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        handleResult(result);
                    }

                    public void handleResult(String result) {

                    }
                });
        }
    }

    private void initWebView() {
        WebSettings setting = webView.getSettings();
        setting.setAllowFileAccess(true); //设置允许访问文件数据
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);

        // From Lollipop on, mixed content loads in compatibility mode; older versions keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is set up only from JELLY_BEAN_MR1 on. On older versions the page gets no
        // native object, and none of the listener callbacks below can fire.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            initJsBridge();
            // Exposed to page scripts under the name WeTalvaLio. initJsBridge runs first, so the
            // listener is in place before the page can call in.
            webView.addJavascriptInterface(jsManager, "WeTalvaLio");
        }

        webView.loadUrl(actionUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished load replaces the title bar text with the document title,
                // overriding the mName title set in initViews.
                if (view != null) {
                    String title = view.getTitle().toString();
                    LogUtil.debug("tag", "finish url1:" + url + "title" + title);
                    if (titleView != null)
                        titleView.setText(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.debug("tag", "onPageStarted url1:" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("tag", "url action:" + url);
                // Returning true means the WebView does not load the requested URL itself; here
                // the URL is only logged.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shown on every progress step and hidden only when progress reaches 100, so it
                // stays visible during a load that never completes.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Connects page requests to native actions. Listener calls may come from off the main thread,
     * so each one posts its view and state work to handler.
     */
    private void initJsBridge() {
        jsManager.setWebJsManagerListener(new WebJsManager.WebJsManagerListener() {
            @Override
            public void onNavigationBarRightSet(final String cType, final String cShareThumb, final String cShareTitle, final String cShareDes, final String cShareContent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jsManager != null) {
                            // Branches on the type sent by the page. Empty hides every extra icon.
                            // "search" shows only the search icon. "share" shows only the share
                            // icon and stores the share data. Any other value shows all three
                            // icons and also stores the share data.
                            if (TextUtils.isEmpty(cType)) {//不显示
                                if (rightSecondIcon != null) {
                                    // INVISIBLE rather than GONE keeps the share icon's space in
                                    // the title bar.
                                    rightSecondIcon.setVisibility(View.INVISIBLE);
                                }
                                if (rightIcon != null) {
                                    rightIcon.setVisibility(View.GONE);
                                }
                                if (leftSecondIcon != null) {
                                    leftSecondIcon.setVisibility(View.GONE);
                                }
                            } else if (CommonUtils.isSameString("search", cType)) {//搜索类型
                                if (rightSecondIcon != null) {
                                    rightSecondIcon.setVisibility(View.GONE);
                                }
                                if (rightIcon != null) {
                                    rightIcon.setVisibility(View.VISIBLE);
                                }
                                if (leftSecondIcon != null) {
                                    leftSecondIcon.setVisibility(View.GONE);
                                }
                            } else if (CommonUtils.isSameString("share", cType)) {//分享
                                shareThumb = cShareThumb;
                                shareTitle = cShareTitle;
                                shareDesc = cShareDes;
                                shareContent = cShareContent;
                                if (rightSecondIcon != null) {
                                    rightSecondIcon.setVisibility(View.VISIBLE);
                                }
                                if (rightIcon != null) {
                                    rightIcon.setVisibility(View.GONE);
                                }
                                if (leftSecondIcon != null) {
                                    leftSecondIcon.setVisibility(View.GONE);
                                }
                            } else {
                                shareThumb = cShareThumb;
                                shareTitle = cShareTitle;
                                shareDesc = cShareDes;
                                shareContent = cShareContent;
                                if (rightSecondIcon != null) {
                                    rightSecondIcon.setVisibility(View.VISIBLE);
                                }
                                if (rightIcon != null) {
                                    rightIcon.setVisibility(View.VISIBLE);
                                }
                                if (leftSecondIcon != null) {
                                    leftSecondIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onMoviePickerResult(final long minSeconds, final long maxSeconds) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Requests that isRapidClickA flags are dropped, so a quick second request
                        // cannot open a second picker.
                        if (CommonUtils.isRapidClickA(500)) {
                            return;
                        }
                        // The limits must be stored before pickMedia, because handleVideoPicked
                        // later checks the chosen video against them.
                        minVideoSeconds = minSeconds;
                        maxVideoSeconds = maxSeconds;
                        pickMedia(activity, true);
                    }
                });
            }

            @Override
            public void onImagePickerResult(final double cWidth, final double cHeight) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored only; the camera and gallery result branches later turn these
                        // into the crop aspect ratio.
                        cropWidth = cWidth;
                        cropHeight = cHeight;
                        pickMedia(activity, false);
                    }
                });
            }

            @Override
            public void onShareViewShown() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog();
                    }
                });
            }

            @Override
            public void onMatchDetailOpen(final String matchId) {
                // The rapid-click check runs before posting, so dropped calls never reach the main
                // thread.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        IntentLauncher.openRoyalMatchDetail(activity, "MWCA", 0, matchId);
                    }
                });
            }

            @Override
            public void onWebViewJumpRequested(final String reqUrl) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copies five query parameters from the requested URL into static fields
                        // on ScreenSize, then opens the jump page. A missing parameter becomes
                        // null. A parse or launch failure is only printed.
                        try {
                            Uri mUri = Uri.parse(reqUrl);
                            if (mUri != null) {
                                String userId = mUri.getQueryParameter("user_id");
                                String typeId = mUri.getQueryParameter("type_id");
                                String way = mUri.getQueryParameter("way");
                                String id = mUri.getQueryParameter("id");
                                String index = mUri.getQueryParameter("index");
                                ScreenSize.userId = userId;
                                ScreenSize.typeId = typeId;
                                ScreenSize.way = way;
                                ScreenSize.id = id;
                                ScreenSize.index = index;
                                IntentLauncher.openJumpPage(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new ShareDialog on each call. The chosen way, together with the share fields set by
     * onNavigationBarRightSet, goes to IntentLauncher.openToShare.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String way) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                LogUtil.info("tag", "分享数据 cShareContent：" + shareContent + "  cShareTitle:"
                        + shareTitle + "  cShareThumb:" + shareThumb + "  cShareDes:" + shareDesc);
                IntentLauncher.openToShare(activity, way, shareContent, shareTitle,
                        shareDesc, shareThumb, 0);
            }
        });
        shareDialog.showSafely();
    }

    /**
     * Sets uploadKey before the picker opens, so the key belongs to the latest pick. Calling this
     * again, for either media type, replaces the key used by any later upload or retry.
     */
    private void pickMedia(Activity mActivity, boolean isVideo) {
        fileBaseName = generateFileName();
        if (isVideo) {
            //上传文件名
            uploadKey = fileBaseName + videoExt;
        } else {
            uploadKey = fileBaseName + imageExt;
        }

        Intent intent;
        // Before KitKat, a generic GET_CONTENT chooser filtered by MIME type is used. From KitKat
        // on, ACTION_PICK reads from the external MediaStore collection, so the result is a
        // content URI that onActivityResult can query for the DATA column.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            if (isVideo) {
                intent.setType("video/*");
            } else {
                intent.setType("image/*");
            }
        } else {
            if (isVideo) {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            } else {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }

        // resolveActivity returns null when no app handles the intent. In that case a toast says
        // the album cannot be opened, and no activity is started.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            if (isVideo) {
                mActivity.startActivityForResult(intent, requestVideoPick);
            } else {
                mActivity.startActivityForResult(intent, requestImagePick);
            }
        } else {
            CommonUtils.showToast(mActivity, "无法打开相册！");
        }
    }

    /**
     * The name is the MD5 of the current millisecond time, so two calls within the same
     * millisecond produce the same name.
     */
    private String generateFileName() {
        String timestamp = System.currentTimeMillis() + "";
        return Md5Util.md5(timestamp.getBytes());
    }

    /**
     * Results fall into two groups. The first is RESULT_OK with data, for gallery video, camera
     * and gallery image. The second is everything else, which includes the trim screen (301 with
     * 222), the preview screen (302 with 200) and the crop screen (requestImageCrop with 200).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == requestVideoPick) {
                Uri targetUri = data.getData();
                String videoPath = "";
                long duration = 0;
                if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA)) {
                    if (targetUri != null) {
                        try {
                            // The file path from the DATA column is what MediaPlayer and the
                            // compressor are given later.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Video.Media.DURATION};

                            Cursor cursor = activity.getContentResolver().query(targetUri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                try {
                                    // Only the first row is read, and the cursor is closed in
                                    // finally even if reading throws.
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    videoPath = cursor.getString(columnIndex);
                                } finally {
                                    cursor.close();
                                }
                            } else {
                                // Without a cursor, the path part of the URI is used as the file
                                // path.
                                videoPath = targetUri.getPath();
                            }

                            LogUtil.info("TAG", "Photo Path:" + videoPath+"  duration:"+duration);
                            if (!TextUtils.isEmpty(videoPath)) {
                                // Only paths ending in .mp4 and containing no space are accepted;
                                // anything else gets a toast and stops here. Accepted videos go to
                                // handleVideoPicked with true, which routes them to the trim or
                                // preview screen instead of compressing them right away.
                                if (videoPath.endsWith(".mp4")) {
                                    if (videoPath != null && videoPath.contains(" ")) {
                                        ToastUtil.show("视频文件名中不能存在空格，请修改后重新上传");
                                    } else {
                                        handleVideoPicked(videoPath, true);
                                    }
                                } else {
                                    ToastUtil.show("本系统只支持mp4视频");
                                }
                            } else {
                                ToastUtil.show("视频未获取成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show("视频未获取成功");
                    }
                } else {
                    ToastUtil.show("视频未获取成功");
                }
            } else if (requestCode == requestCamera) {
                String filePath = "";
                // Uses the path of tempImageFile; when it is null, the branch ends in the failure
                // toast.
                if (tempImageFile != null) {
                    filePath = tempImageFile.getPath();
                }
                LogUtil.debug("msg", "拍照结果：" + filePath + "  :" + resultCode
                        + " tempFile:" + tempImageFile);

                if (!TextUtils.isEmpty(filePath) && resultCode == RESULT_OK) {
                    // Aspect ratio for the crop screen is the page's width over height. For
                    // example, 750 by 500 gives 1.5, and a height of zero or less falls back to 1.
                    float aspectRatio = 1;
                    if (cropHeight > 0) {
                        aspectRatio = (float) cropWidth / (float) cropHeight;
                    }

                    IntentLauncher.openPicCrop(activity, "editPersonalData", requestImageCrop, filePath, aspectRatio);
                } else {
                    ToastUtil.show("图片未加载成功");
                }
            } else if (requestCode == requestImagePick) {
                LogUtil.debug("msgmsg", "xiangce" + requestCode + "request" + requestImagePick);
                if (resultCode == RESULT_OK && data != null) {
                    Uri targetUri = data.getData();
                    String photoPath = "";
                    long photoSize = 0;
                    if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA)) {
                        if (targetUri != null) {
                            try {
                                String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
                                LogUtil.debug("TAG", "图片裁剪：" + MediaStore.Images.Media.DATA.toString());
                                LogUtil.debug("TAG", "图片裁剪：" + targetUri.toString());
                                Cursor cursor = getContentResolver().query(targetUri, filePathColumn, null, null, null);
                                if (cursor != null) {
                                    try {
                                        cursor.moveToFirst();
                                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                        photoPath = cursor.getString(columnIndex);
                                        photoSize = cursor.getLong(cursor.getColumnIndex(filePathColumn[1]));
                                    } finally {
                                        cursor.close();
                                    }
                                } else {
                                    photoPath = targetUri.getPath();
                                }


                                LogUtil.info("tag", "Photo Path:" + photoPath + "  size:" + photoSize);
                                if (!TextUtils.isEmpty(photoPath)) {
                                    // Images over 1048576 bytes (1 MiB) are rejected with a toast.
                                    // When no cursor comes back, photoSize stays 0 and the check
                                    // passes.
                                    if (photoSize > 1048576) {
                                        ToastUtil.show("请选择大小在1M以内的图片哟！");
                                    } else {
                                        imagePicked = true;
                                        float aspectRatio = 1;
                                        if (cropHeight > 0) {
                                            aspectRatio = (float) cropWidth / (float) cropHeight;
                                        }

                                        // Nothing is uploaded yet; the crop screen's result,
                                        // handled under requestImageCrop, starts the upload.
                                        IntentLauncher.openPicCrop(activity, "editPersonalData", requestImageCrop, photoPath, aspectRatio);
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
                        ToastUtil.show("图片未加载成功");
                    }
                } else {
                    LogUtil.info("msg", "no load pic fh");
                    ToastUtil.show("图片未加载成功");
                }
            }
        } else {
            // Reached for every result that is not RESULT_OK with data. Request 301 is the code
            // passed to openMatchVideoCupWithRange, and 302 is the code passed to
            // openVideoPreview. In both cases the returned path goes to handleVideoPicked with
            // false, which compresses it directly.
            if (requestCode == 301 && resultCode == 222 && data != null) {
                String mPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(mPath)) {
                    handleVideoPicked(mPath, false);
                }
            } else if (requestCode == 302) {
                if (resultCode == 200) {
                    if (data != null) {
                        String mPath = data.getStringExtra("resultPath");
                        if (!TextUtils.isEmpty(mPath)) {
                            handleVideoPicked(mPath, false);
                        } else {
                            ToastUtil.show("未获取到视频地址");
                        }
                    } else {
                        ToastUtil.show("未获取到视频地址");
                    }
                } else {
                    // Any result code other than 200 from request 302 is reported as a cancelled
                    // pick.
                    ToastUtil.show("已取消了选择视频");
                }
            } else if (requestCode == requestImageCrop && resultCode == 200 && data != null) {
                // picUrl is used as the local file path for the upload, under the image key that
                // pickMedia set.
                String picUrl = data.getStringExtra("picUrl");
                if (!TextUtils.isEmpty(picUrl)) {
                    imagePicked = true;
                    uploadMedia(picUrl, false);
                } else {
                    ToastUtil.show("加载图片失败");
                }
            } else if (requestCode == requestImagePick) {
                // A gallery request that returns without RESULT_OK or without data ends in a
                // failure toast, and so does any request code not matched above.
                ToastUtil.show("图片未获取成功");
            } else if (requestCode == requestVideoPick) {
                ToastUtil.show("视频未获取成功");
            } else {
                ToastUtil.show("资源未获取成功");
            }
        }
    }

    /**
     * Uploads a local file to the configured bucket under uploadKey and reports start, progress,
     * success and failure to the page. Flags are set directly in the OSS callbacks, but page and
     * dialog work goes through runOnUiThread. Exceptions while building or starting the request
     * are only printed.
     */
    public void uploadMedia(final String filePath, final boolean isVideo) {
        try {
            if (isVideo) {
                videoUploading = true;
                videoUploadDone = false;
                // Start time for the average-speed estimate in the progress callback below.
                uploadStartTime = System.currentTimeMillis();
                notifyVideoUploadState(startVideoUploadText, null);
            } else {
                imageUploading = true;
                notifyImageUploadState(startImageUploadText, null);
            }

            // The object key comes from the shared uploadKey, not from filePath, so the key's
            // ending, not the file's, decides how the callbacks treat this upload.
            PutObjectRequest put = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), uploadKey, filePath);

            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    reportProgress(request, currentSize, totalSize);
                }

                public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    //设定图片/视频控制上传
                    String key = request.getObjectKey();
                    LogUtil.debug("tag", "oss  objectKey:" + key);
                    // Keys ending in mp4 are reported to the page as video progress; any other key
                    // only marks the image as uploading.
                    if (key.endsWith("mp4")) {
                        videoUploading = true;
                        LogUtil.info("tag", "currentSize: " + currentSize + " totalSize: "
                                + totalSize + "  " + ((currentSize / totalSize) * 100));
                        // Example: 5,000,000 of 20,000,000 bytes sent 10,000 ms after the start
                        // gives percent 0.25, uploadPercent 25 and an average of 500 bytes per ms.
                        // uploadRemainTime is then 30,000 ms, sent to the page as 30 seconds.
                        final double percent = currentSize / (double) totalSize;
                        uploadPercent = (int) (100 * percent);
                        long curLong = System.currentTimeMillis();
                        double avgSpeed = 0d;
                        // The time check avoids dividing by zero when progress arrives in the same
                        // millisecond the upload started; a zero speed then reports a remaining
                        // time of 0.
                        if (curLong - uploadStartTime > 0) {
                            avgSpeed = (currentSize / (double) (curLong - uploadStartTime));
                        }

                        if (avgSpeed > 0) {
                            uploadRemainTime = (long) ((totalSize - currentSize) / avgSpeed);
                        } else {
                            uploadRemainTime = 0;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // percent goes to the page as a fraction from 0 to 1, not as the
                                // whole number uploadPercent.
                                evaluateJs(jsManager.getMovieUploadingProgress(percent, uploadRemainTime / 1000f));
                            }
                        });
                    } else {
                        imageUploading = true;
                    }
                }
            });

            uploadTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleUploadSuccess(request, result);
                }

                public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    String key = request.getObjectKey();
                    LogUtil.debug("tag", "onSuccess:" + uploadKey + "  objectKey:" + key);
                    if (key.endsWith("mp4")) {
                        videoUploading = false;
                        videoUploadDone = true;
                        videoUploadFailed = false;
                        videoUrl = uploadKey;
                        if (!videoUrl.startsWith("http://") && !videoUrl.startsWith("https://")) {
                            videoUrl = ConfigManager.getInstance().getConfig().getFileUrlPrefix() + videoUrl;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                                notifyVideoUploadState(finishVideoUploadText, videoUrl);
                            }
                        });
                    } else {
                        imageUrl = uploadKey;
                        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                            imageUrl = ConfigManager.getInstance().getConfig().getFileUrlPrefix() + imageUrl;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageUploading = false;
                                notifyImageUploadState(finishImageUploadText, imageUrl);
                            }
                        });
                    }
                    LogUtil.info("ETag", result.getETag());
                    LogUtil.info("RequestId", result.getRequestId());
                    LogUtil.info("ReturnBody", result.getServerCallbackReturnBody());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    handleUploadFailure(request, clientExcepion, serviceException);
                }

                // Keys ending in .mp4 clear the uploading flag, mark the upload failed and offer a
                // retry that reuses compressState. Keys ending in .png offer only an exit. A key
                // with neither ending changes no state. Every failure logs its exceptions.
                public void handleUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    String key = request.getObjectKey();
                    LogUtil.debug("msgmsg", "oss error:" + key);
                    if (key.endsWith(".mp4")) {
                        videoUploading = false;
                        videoUploadFailed = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                                showRetryUploadDialog("您的视频上传失败，请重新上传！");
                            }
                        });
                    } else if (key.endsWith(".png")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageUploading = false;
                                imagePicked = false;
                                showUploadFailedDialog("您的图片上传失败，请重新上传！");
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
                    // This toast appears for video and image failures alike.
                    ToastUtil.show("上传图片失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the duration with a MediaPlayer prepared synchronously on the calling thread, then
     * routes the video. With isCompressEnable true, a video longer than maxVideoSeconds opens the
     * trim screen, one shorter than minVideoSeconds is rejected, and the rest open the preview
     * screen. With false, a too-short video is still rejected, and anything else is compressed
     * straight away.
     */
    private void handleVideoPicked(final String videoPath, boolean isCompressEnable) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            videoDuration = mediaPlayer.getDuration();//播放时长单位为毫秒
            System.out.println("音乐长度" + videoDuration);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        // Example with limits of 10 and 60 seconds: a 90,000 ms video exceeds 60,000 and goes to
        // trimming; 5,000 ms is under 10,000 and is rejected; 30,000 ms goes on to preview or
        // compression.
        if (videoDuration > maxVideoSeconds * 1000 && isCompressEnable) {
            IntentLauncher.openMatchVideoCupWithRange(activity, "JoinMatch", videoPath, (int) minVideoSeconds, (int) maxVideoSeconds, 301);
        } else if (videoDuration < minVideoSeconds * 1000) {
            ToastUtil.show("视频时间必须大于" + minVideoSeconds + "秒,请重新选择视频");
        } else {
            if (isCompressEnable) {
                IntentLauncher.openVideoPreview(activity, "jma", 302, videoPath);
            } else {
                // Names come from the current millisecond time, so each compression writes a new
                // file in the compress directory, which clearTempCache deletes when the page
                // exits.
                String cpath = getCompressDirectory();
                String compressedName = "rec_" + System.currentTimeMillis() + ".mp4";
                compressedName = cpath + "/" + compressedName;

                sourceVideoPath = videoPath;
                compressedVideoPath = compressedName;
                // The page gets the source path before compression starts; the compressor
                // callbacks then update compressState and the progress.
                evaluateJs(jsManager.getMoviePickerDidFinishPickingMovie(sourceVideoPath));
                FFmpegCompressor.getInstance().compress(sourceVideoPath, compressedVideoPath);
            }
        }
    }


    /**
     * 获取压缩路径
     */
    private String getCompressDirectory() {
        // Returns the absolute path of the configured compress directory as resolved by
        // FileCheck.getDirectory, or null if that throws.
        try {
            return FileCheck.getDirectory(ConfigManager.getInstance().getConfig().getCompressDir())
                    .getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // exiting must be set before finish so that onStop cancels the upload. The directory
        // deletion runs on its own thread and is not waited for.
        exiting = true;
        clearTempCache();
        finish();
    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {
        // Called only from onDestroy. Child views are removed before destroy, and any exception is
        // printed.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        //页面不显示了之后手动停止任务
        if (exiting) {
            // Reached only after exitPage has set exiting: the dialog references are dropped and
            // the running upload is cancelled. An ordinary onStop, such as opening the picker,
            // leaves the upload running.
            if (uploadDialog != null) {
                uploadDialog = null;
            }

            if (compressDialog != null) {
                compressDialog = null;
            }

            if (uploadTask != null) {
                uploadTask.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Deletes the whole compress directory on a background thread. cacheClearing stops a second
     * thread from starting while one runs, and it is reset in finally so a later call can clear
     * again.
     */
    private void clearTempCache() {
        if (!cacheClearing) {
            cacheClearing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String cDir = FileCheck.getDirectory(ConfigManager.getInstance().getConfig().getCompressDir())
                                .getAbsolutePath();
                        FileCheck.deleteDirectory(cDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cacheClearing = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Shown by handleBackPress while videoUploading is true. Confirming tells the page the upload
     * was cancelled (state -1) and exits; exitPage sets exiting, so onStop cancels uploadTask.
     * Cancelling keeps the page and the upload.
     */
    private void showCancelUploadDialog() {
        String title = "提示";

        uploadDialog = new ThreeButtonDialog(activity, title);
        uploadDialog.setContent("您的视频正在上传中，确定要退出吗！");
        uploadDialog.setSureText("确定");
        uploadDialog.setCancelText("取消");

        uploadDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {

            @Override
            public void onSure() {
                videoUploading = false;
                notifyVideoUploadState(cancelVideoUploadText, null);
                exitPage();
            }

            @Override
            public void onCancel() {
            }
        });

        uploadDialog.showDialog();
    }

    /**
     * Used only inside handleVideoPicked to read a duration, and released there in its finally
     * block.
     */
    MediaPlayer mediaPlayer;

    /**
     * Shown by handleBackPress while compressState is "ing". The continue button does nothing. The
     * cancel button clears compressState, cancels the compressor, sends -1 to the page and exits
     * on a later handler turn.
     */
    private void showCancelCompressDialog() {
        String title = "提示";

        compressDialog = new ThreeButtonDialog(activity, title);
        compressDialog.setContent("视频正在压缩中");
        compressDialog.setSureText("继续压缩");
        compressDialog.setCancelText("取消压缩");
        compressDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
            }

            @Override
            public void onCancel() {
                compressState = "";
                FFmpegCompressor.getInstance().cancel();
                notifyCompressState(cancelCompressText);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitPage();
                    }
                });
            }
        });
        compressDialog.showDialog();
    }

    /**
     * Offers three ways forward after a failed compression: compress again with the same paths,
     * the reselect button (which tells the page compression was cancelled and exits), or upload
     * the uncompressed source. Without a source path only a toast appears. Without a target path a
     * new rec_ name is made so the new run has somewhere to write.
     */
    private void showCompressFailedDialog() {
        // 不能上传
        if (TextUtils.isEmpty(sourceVideoPath)) {
            ToastUtil.show("请重新上传视频吧");
            return;
        } else if (TextUtils.isEmpty(compressedVideoPath)) {
            String cpath = getCompressDirectory();
            String compressedName = "rec_" + System.currentTimeMillis() + ".mp4";
            compressedName = cpath + "/" + compressedName;
            compressedVideoPath = compressedName;
        }

        String title = "提示";

        ThreeButtonDialog failedDialog = new ThreeButtonDialog(activity, title);
        failedDialog.setContent("您的视频压缩失败，请重新重新压缩！");
        failedDialog.setSureText("重新压缩");
        failedDialog.setCancelText("重新选择");
        failedDialog.setExtraText("直接上传");
        // Not cancelable, so the user must press one of the three buttons.
        failedDialog.setCancelable(false);

        failedDialog.setClickListener(new ThreeButtonDialog.ExtraListener() {
            @Override
            public void onSure() {
                // Recompression reports through the same shared listener, so its onStart,
                // onProgress and onFinish drive the same state as the first run.
                FFmpegCompressor.getInstance().compress(sourceVideoPath, compressedVideoPath);
            }

            @Override
            public void onCancel() {
                // 重新选择按钮点击
                notifyCompressState(cancelCompressText);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitPage();
                    }
                });
            }

            @Override
            public void onExtra() {
                // The source file becomes compressState, so showRetryUploadDialog can retry from
                // it if this upload fails.
                compressState = sourceVideoPath;
                if (compressDialog != null && compressDialog.isShowing()) {
                    compressDialog.dismiss();
                }
                // 不压缩直接上传
                notifyCompressState(noCompressText);
                uploadMedia(compressState, true);
            }
        });
        failedDialog.showDialog();
    }

    /**
     * Used after a failed image upload; its sure button posts exitPage, so the page closes.
     */
    private void showUploadFailedDialog(final String info) {
        // 不能上传
        String title = "提示";
        ThreeButtonDialog failedDialog = new ThreeButtonDialog(activity, title);
        failedDialog.setContent(info);
        failedDialog.setSureText("确定");
        failedDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitPage();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });

        failedDialog.showDialog();
    }

    /**
     * Used after a failed video upload. Retry posts a new uploadMedia of compressState only when
     * it is a non-empty path to an existing file; otherwise the retry does nothing. The exit
     * button leaves the page.
     */
    private void showRetryUploadDialog(final String info) {
        // 不能上传
        String title = "提示";
        ThreeButtonDialog failedDialog = new ThreeButtonDialog(activity, title);
        failedDialog.setContent(info);
        failedDialog.setSureText("重新上传");
        failedDialog.setCancelText("退出");
        failedDialog.setCancelable(false);
        failedDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (!TextUtils.isEmpty(compressState) && FileCheck.exists(compressState)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The retry uses the current uploadKey, so it writes to the same key
                            // as the failed attempt unless a later pick has replaced the key.
                            uploadMedia(compressState, true);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitPage();
                    }
                });
            }
        });

        failedDialog.showDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and sent to handleBackPress, so the default back handling
        // never runs for it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order of checks matters: a running compression comes before a running video upload, and
     * only when neither is running is the compressor reset and the page closed. An image upload in
     * progress does not block leaving.
     */
    private void handleBackPress() {
        if (CommonUtils.isSameString(compressState, "ing")) {
            showCancelCompressDialog();
        } else if (videoUploading) {
            showCancelUploadDialog();
        } else {
            LogUtil.print("jieshu111111");
            FFmpegCompressor.getInstance().reset();
            LogUtil.print("jieshu22222");
            exitPage();
        }
    }

    /**
     * Maps the label to the page's state code: -1 cancelled, 0 started, 1 finished with the URL.
     * Any other label sends nothing.
     */
    private void notifyVideoUploadState(String uploadingState, String videoUrl) {
        if (CommonUtils.isSameString(uploadingState, cancelVideoUploadText)) {
            evaluateJs(jsManager.getMovieUploadingState(-1, ""));
        } else if (CommonUtils.isSameString(uploadingState, startVideoUploadText)) {
            evaluateJs(jsManager.getMovieUploadingState(0, ""));
        } else if (CommonUtils.isSameString(uploadingState, finishVideoUploadText)) {
            evaluateJs(jsManager.getMovieUploadingState(1, videoUrl));
        }
    }

    /**
     * The parameter shadows the compressState field, so only the label passed in is compared.
     * Skipping compression and finishing both send 1, either kind of cancel sends -1, starting
     * sends 0, and anything else sends nothing.
     */
    private void notifyCompressState(String compressState) {
        if (CommonUtils.isSameString(compressState, noCompressText)) {
            evaluateJs(jsManager.getMovieCompressingState(1));
        } else if (CommonUtils.isSameString(compressState, cancelCompressText)) {
            evaluateJs(jsManager.getMovieCompressingState(-1));
        } else if (CommonUtils.isSameString(compressState, cancelCompressCallbackText)) {
            evaluateJs(jsManager.getMovieCompressingState(-1));
        } else if (CommonUtils.isSameString(compressState, finishCompressCallbackText)) {
            evaluateJs(jsManager.getMovieCompressingState(1));
        } else if (CommonUtils.isSameString(compressState, startCompressText)) {
            evaluateJs(jsManager.getMovieCompressingState(0));
        }
    }

    /**
     * Same mapping for images: -1 cancelled, 0 started, 1 finished with the URL, and nothing for
     * any other label.
     */
    private void notifyImageUploadState(String uploadingState, String cUrl) {
        if (CommonUtils.isSameString(uploadingState, cancelImageUploadText)) {
            evaluateJs(jsManager.getImageUploadingState(-1, ""));
        } else if (CommonUtils.isSameString(uploadingState, startImageUploadText)) {
            evaluateJs(jsManager.getImageUploadingState(0, ""));
        } else if (CommonUtils.isSameString(uploadingState, finishImageUploadText)) {
            evaluateJs(jsManager.getImageUploadingState(1, cUrl));
        }
    }
}
