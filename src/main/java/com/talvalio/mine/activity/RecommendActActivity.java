/*
 * Shows the page at the intent's actionUrl in a WebView under a title bar whose title and
 * right-side buttons follow the last path segment of the current page URL. The WebViewClient sets
 * pageType on every page start and finish, and onClick reads pageType to choose between the invite
 * dialog and the share dialog. The page triggers native actions by navigating to URLs with certain
 * keywords: one shows the invite dialog, one opens the coin purse, and one saves a snapshot.
 * Saving and sharing both capture the window on the UI thread, crop off the status and title bars
 * on a worker thread, and write a PNG. The PNG then goes to the gallery or to the chosen share
 * target.
 */
package com.talvalio.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.WeChatShareUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.layout.book.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * @类名: 推荐有奖活动
 * @功能描述: 推荐有奖活动
 */
public class RecommendActActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;

    /**
     * 44dp converted to pixels for the current density; at a density of 3.0 this is 132 px. It is
     * used to crop the title bar out of the screenshot.
     */
    private int titleBarHeight;//标题栏高度
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    private int statusBarHeight;//状态栏高度
    /**
     * For example, a 1920 px screen with a 72 px status bar and a 132 px title bar gives 1920 - 72
     * - 132 = 1716 px, the height of the shared image.
     */
    private int contentHeight;//内容区域高度（整个屏幕-状态栏-标题栏）：用于截屏获取图片

    private ProgressHelper loadingDialog;
    /**
     * Platform key from the share dialog, compared with "share_weixin", "share_pengyouquan" and
     * "share_weibo" when the image is ready; any other value shares nothing.
     */
    private String shareTarget;//分享平台
    /**
     * Kept in a field because the worker thread and the UI-thread callbacks both read it after
     * saveOrShareImage returns.
     */
    private boolean saveToAlbum;//是否保存到相册
    /**
     * Written on the worker thread in captureScreen; holds the cropped image, not the full
     * screenshot.
     */
    private Bitmap shareBitmap;//分享图片

    private String pageName;
    private String actionUrl;
    /**
     * Set only when the page navigates to a "more_invitation" URL; until then it is null, and
     * showInviteDialog shows nothing.
     */
    private String inviteText;

    /**
     * One of 0, 11, 12, 13 or 14. The WebViewClient derives it from the URL suffix, and it drives
     * both updateTitleByPageType and the right-icon click.
     */
    private int pageType;//根据不同url设定不同类型，用于区别不同按钮操作，默认为0

    private LinearLayout llTitleRoot;
    private View statusBarView;
    private RelativeLayout rlTitleRoot;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private WebView webView;
    private ProgressBar progressBar;//加载网页进度条

    private ShareDialog shareDialog;//分享Dialog

    @Override
    public void initParams() {
        context = this;
        titleBarHeight = DensityUtil.dp2px(this, 44.0F);
        screenWidth = ScreenSize.screenWidth;
        screenHeight = ScreenSize.screenHeight;
        statusBarHeight = ScreenSize.statusBarHeight;
        // These screen values must already be filled in ScreenSize before this runs, because
        // contentHeight is computed once here and never updated.
        contentHeight = screenHeight - statusBarHeight - titleBarHeight;

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras may be absent. pageName falls back to the app name in initViews(); actionUrl is
            // passed to loadUrl as is.
            actionUrl = intent.getStringExtra("actionUrl");
            pageName = intent.getStringExtra("mName");
        }
    }

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_show_web;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        loadingDialog = new ProgressHelper(this);

        llTitleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = findViewById(R.id.v_statusbar);
        rlTitleRoot = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);

        // The progress bar and the WebView ids come from resource classes other than the title
        // bar's R.
        progressBar = (ProgressBar) findViewById(com.layout.music.R.id.pb_web);
        webView = (WebView) findViewById(com.galmemex.sdmarimba.R.id.web_c);

        // The app name is used as the title when the mName extra is missing or empty.
        if (TextUtils.isEmpty(pageName)) {
            pageName = getString(R.string.app_name);
        }
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou,
                titleText, pageName, rightText, "赚赏金", rightIcon, R.drawable.jpfenxiang,
                statusBarView, ScreenSize.statusBarHeight);
        // Both right-side views start hidden; updateTitleByPageType reveals one of them once a
        // page URL matches a known suffix.
        rightText.setTextColor(0xff6ccafd);
        rightText.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);

        LogUtil.log("tag", "name:" + pageName + "  url:" + actionUrl);
        shareDialog = new ShareDialog(context);
        // loadWebPage reads webView and actionUrl, so it must run after the findViewById calls
        // above and after initParams() has read the intent.
        loadWebPage();

        UserRoleHelper.isStudent();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {

        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);

        // Share requests are debounced at 500 ms, and an empty platform key is ignored. A valid
        // key starts the capture in share mode rather than save mode.
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                if (!CommonUtils.isRapidClickA(500)) {
                    shareTarget = platform;
                    if (!TextUtils.isEmpty(shareTarget)) {
                        saveOrShareImage(false);
                    }
                }
            }
        });
    }

    /**
     * 加载网页
     */
    private void loadWebPage() {
        WebSettings settings = webView.getSettings();
        // The WebView gets no file access and bypasses the HTTP cache, so each load fetches fresh
        // content. JavaScript and DOM storage are on for the page's own scripts.
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许HTTPS页面加载部分HTTP资源（如图片），不加载HTTP脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(actionUrl);

        webView.setWebViewClient(new WebViewClient() {
            //结束加载网页
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtil.log("tag", "finish url1:" + url);
                // The query string is dropped so only the path suffix is matched;
                // ".../act/gold?uid=5" becomes ".../act/gold", which gives pageType 13.
                if (!TextUtils.isEmpty(url) && url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }
                LogUtil.log("tag", "finish url2:" + url);
                // This is a plain suffix match checked in order, so any path ending in "code",
                // such as ".../qrcode", also yields 12.
                if (url.endsWith("recommend")) {
                    pageType = 11;
                } else if (url.endsWith("code")) {
                    pageType = 12;
                } else if (url.endsWith("gold")) {
                    pageType = 13;
                } else if (url.endsWith("gift")) {
                    pageType = 14;
                } else {
                    pageType = 0;
                }
                updateTitleByPageType();

                webView.getContentHeight();
            }

            //开始加载网页
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The same classification runs at page start so that the title and buttons change
                // as soon as navigation begins, not only after the page finishes.
                super.onPageStarted(view, url, favicon);

                LogUtil.log("tag", "onPageStarted url1:" + url);
                if (!TextUtils.isEmpty(url) && url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }
                LogUtil.log("tag", "onPageStarted url2:" + url);
                if (url.endsWith("recommend")) {
                    pageType = 11;
                } else if (url.endsWith("code")) {
                    pageType = 12;
                } else if (url.endsWith("gold")) {
                    pageType = 13;
                } else if (url.endsWith("gift")) {
                    pageType = 14;
                } else {
                    pageType = 0;
                }
                updateTitleByPageType();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.log("tag", "url action:" + url);
                // Every navigation is handled here and true is always returned. Keyword URLs are
                // consumed as commands and never loaded; all other URLs load in this same WebView.
                if (url.contains("more_invitation")) {//邀请
                    // The invitation is the page title and the invite page's link.
                    inviteText = titleText.getText() + " " + actionUrl;
                    showInviteDialog();
                } else if (url.contains("to_cash")) {//提现
                    // Opens the coin purse with "recommendAct" as the source tag.
                    IntentLauncher.openCoinPurse(context, "recommendAct", 0, false);
                } else if (url.contains("save_photo")) {//保存图片到相册
                    saveOrShareImage(true);
                } else {
                    view.loadUrl(url);
                }
                return true;//已自行处理，不交给系统浏览器
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on each progress update and hidden again at 100, so each
                // new load shows it from the start.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);//设置进度值
                progressBar.postInvalidate();
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateTitleByPageType() {

        // Type 0 and unknown values hide both right views without touching the title, so the last
        // title set stays. Types 11 and 12 show the share icon, type 13 shows the "赚赏金" text set
        // in initViews, and type 14 hides both.
        switch (pageType) {
            case 0:
            default:
                rightText.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                break;
            case 11://首页 -- 我的推荐
                rightText.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                titleText.setText("推荐有礼");
                break;
            case 12://分享二维码
                rightText.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                titleText.setText("推荐有礼");
                break;
            case 13://赚赏金
                rightText.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                titleText.setText("已获得赏金");
                break;
            case 14://圣诞专属礼
                rightText.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                titleText.setText("圣诞专属礼");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点返回键的时候，网页判断是否还能返回
        // Back moves through the WebView history first; the activity handles the key only when
        // there is no page left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//返回上一页
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the base class's onDestroy, and the dialog is dismissed
        // and released so it does not outlive the activity.
        destroyWebView();
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void destroyWebView() {
        if (this.webView != null) {
            // Child views are removed before destroy() releases the WebView's resources.
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    private void finishPage() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The left icon goes back in web history or closes the screen. The right icon acts only
        // for pageType 11 (invite) or 12 (share) and is debounced at 500 ms. The right text only
        // goes back.
        switch (view.getId()) {
            case R.id.iv_left://左侧图标（关闭网页）
                if (webView.canGoBack()) {//返回上一页面
                    webView.goBack();
                } else {
                    finishPage();
                }
                break;
            case R.id.iv_right://右侧图标（分享）
                if (!CommonUtils.isRapidClickA(500)) {
                    switch (pageType) {
                        case 11://首页
                            showInviteDialog();
                            break;
                        case 12://我的二维码
                            shareDialog.showSafely();
                            break;
                    }
                }
                break;
            case R.id.tv_right://右侧文字（返回上一页）
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
        }
    }

    /**
     * 显示邀请Dialog
     */
    private void showInviteDialog() {
        // A null or empty invite text shows no dialog at all.
        if (!TextUtils.isEmpty(inviteText)) {
            ThreeButtonDialog dialog = new ThreeButtonDialog(this);
            dialog.setTitle("您的邀请信息已生成");
            dialog.setContentWithColor(inviteText, 0xff999999);
            dialog.setCancelText("去QQ粘贴");
            dialog.setSureText("去微信粘贴");
            dialog.setFaceVisible(true);
            dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
                @Override
                public void onSure() {
                    // Both buttons put the invite text on the clipboard under the configured
                    // label, then launch another app by package and activity name. The given
                    // message is shown if that app cannot be started.
                    CommonUtils.copyToClipboard(context, ConfigManager.getInstance().getConfig().getClipLabel(), inviteText);

                    CommonUtils.startLauncherActivity(context, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI","无法跳转到微信，请检查您是否安装了微信！");
                }

                @Override
                public void onCancel() {
                    CommonUtils.copyToClipboard(context, ConfigManager.getInstance().getConfig().getClipLabel(), inviteText);
                    CommonUtils.startLauncherActivity(context, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity","无法跳转到QQ，请检查您是否安装了QQ！");
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * 保存页面到图片
     */
    private void saveOrShareImage(boolean saveAlbum) {
        String shareText;
        // Stored in a field because the worker thread and the UI callbacks read the mode after
        // this method has returned.
        saveToAlbum = saveAlbum;
        shareText = saveToAlbum ? "图片保存中..." : "分享跳转中...";
        loadingDialog.show(shareText);
        // The screen snapshot is taken on the UI thread; cropping and file writing run off it.
        // Results and dialog dismissal go back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                captureScreen();
            }
        }).start();
    }

    /**
     * 截屏操作
     */
    private void captureScreen() {

        // The snapshot is taken inside a FutureTask posted to the UI thread, because the view's
        // drawing cache must be read there. The bitmap is copied so the result does not share the
        // view's cached bitmap.
        FutureTask<Bitmap> captureTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                View decorview = getWindow().getDecorView();
                //打开图像缓存
                decorview.setDrawingCacheEnabled(true);
                //必须调用此方法，否则显示空白
                decorview.buildDrawingCache();
                //获取屏幕快照
                Bitmap cache = decorview.getDrawingCache();
                return cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
            }
        });
        runOnUiThread(captureTask);
        Bitmap bitmap = null;
        try {
            // Blocks the worker thread until the UI thread has run the task. Any exception leaves
            // bitmap null, which leads to the failure branch below.
            bitmap = captureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            try {
                // The source rectangle starts below the status and title bars. With the example
                // values, rows 204 to 1920 (1716 rows) are drawn into a 1716-row target of the
                // same width, so no scaling occurs.
                shareBitmap = Bitmap.createBitmap(
                        screenWidth,
                        contentHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shareBitmap);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmap,
                        //源区域
                        new Rect(0, statusBarHeight + titleBarHeight, screenWidth, screenHeight),
                        //目标区域
                        new Rect(0, 0, screenWidth, contentHeight),
                        paint);
                // The target directory is the config's image directory under FileCheck.baseDir;
                // mkdir creates only the last path level.
                String path_child = ConfigManager.getInstance().getConfig().getImageDir();
                String path = FileCheck.baseDir + path_child;
                File dirPath = new File(path);
                if (!dirPath.exists()) {
                    dirPath.mkdir();
                }
                // Each file name is "recommend" followed by the current time in milliseconds, with
                // no extension.
                String name = "recommend" + String.valueOf(System.currentTimeMillis());
                File file = new File(dirPath, name);
                try {
                    // A failure to create the file is only logged here; the stream opened next
                    // then fails and falls into the outer catch.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality argument has no effect. The stream is closed
                    // in finally even if compress or flush throws.
                    shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                //用于判断是保存到相册，还是分享至其他平台
                if (saveToAlbum) {
                    //保存图片到相册
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), name, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("保存成功！");
                            loadingDialog.dismiss();
                        }
                    });
                } else {
                    //分享至指定平台
                    final String photoUrl = file.getAbsolutePath();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(shareTarget)) {
                                // The share target picks the action: a photo share with true or
                                // false, or a share screen opened with the photo path. An
                                // unmatched key only dismisses the dialog.
                                if (CommonUtils.isSameString("share_weixin", shareTarget)) {
                                    WeChatShareUtils.getInstance(context).sharePhoto(photoUrl, true);
                                } else if (CommonUtils.isSameString("share_pengyouquan", shareTarget)) {
                                    WeChatShareUtils.getInstance(context).sharePhoto(photoUrl, false);
                                } else if (CommonUtils.isSameString("share_weibo", shareTarget)) {
                                    // The cast holds because context is set to this activity in
                                    // initParams().
                                    IntentLauncher.openToShare((Activity) context, "share_weibo_photo", "", "", "", photoUrl, 0);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while cropping, writing or saving ends here. A toast is shown only
                // in save mode, but the loading dialog is always dismissed.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saveToAlbum) {
                            ToastUtil.show("保存失败！");
                        }
                        loadingDialog.dismiss();
                    }
                });
            }
        } else {
            // A missing snapshot follows the same failure handling as an exception.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (saveToAlbum) {
                        ToastUtil.show("保存失败！");
                    }
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
