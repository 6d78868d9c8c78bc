/*
 * Hosts a match web page in a WebView under a shared title bar and sends certain links from that
 * page to native screens. The activity reads the start URL and a title from the launching intent
 * and loads the URL. On every page start and finish it passes the URL to dealUrl, which sets the
 * title, the share-button visibility and the share data from the path before the query string.
 * shouldOverrideUrlLoading intercepts every navigation: a participate_competition link opens a
 * join or info screen, and a userinfo.php link with user_id and type_id opens a player screen. Any
 * other URL is loaded into the same WebView. The share dialog reads whatever share fields dealUrl
 * or parseShareInfo last wrote, and a background thread empties the configured cache directory.
 */
package com.talvalio.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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

import com.dorlelor.config.ConfigManager;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.talvalio.IntentLauncher;
import com.layout.match.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MatchWebActivity extends BaseNActivity {
    private WebView webView;
    private LinearLayout rootLayout, titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBar;
    private ImageView leftIcon, rightIcon, titleIcon;
    private TextView leftText, rightText, titleText;
    /**
     * Kept so the anonymous listeners and WebView clients below can pass this activity as the
     * context for launches and analytics.
     */
    private Activity activity;
    private ProgressBar progressBar;
    /**
     * The pageUrl field is written only by parseShareInfo; dealUrl and shouldOverrideUrlLoading
     * declare locals of the same name that shadow it.
     */
    private String actionUrl, mName, tagTitle, pageUrl, pageShareTitle;

    /**
     * shareUrl, shareTitle, shareDescParam and shareIconParam are the four values the share dialog
     * sends. dealUrl resets them to the default values on the main page, and parseShareInfo fills
     * them from a player page URL.
     */
    private String shareUrl, shareDescParam, shareIconParam, defaultUrl, shareTitleTemplate, defaultTitle, shareDesc, sharedName;
    private String defaultDesc;
    private String defaultIcon;
    private String shareTitle;
    private String shareIcon;

    @Override
    public void initParams() {
        activity = this;
        Intent intent = getIntent();
        // With no intent, actionUrl and mName stay unset, and initViews later replaces the empty
        // mName with the app name.
        if (intent != null) {
            actionUrl = intent.getStringExtra("actionUrl");
            mName = intent.getStringExtra("mName");
        }
    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_match_web);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);

        progressBar = (ProgressBar) findViewById(R.id.pb_web_match);
        webView = (WebView) findViewById(R.id.web_c_match);
        initWebView();
        //总标题栏
        if (TextUtils.isEmpty(mName)) {
            mName = getString(com.layout.book.R.string.app_name);
        } else {
            String[] split = mName.split("#");
            if (split.length >= 3)
                tagTitle = "#" + split[1] + "#";
        }
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText, mName, rightText,
                null, rightIcon, com.layout.book.R.drawable.jpfenxiang, statusBarView, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        // Share and back clicks that CommonUtils.isRapidClickA(500) rejects are ignored.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500))
                    showShareDialog();
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // The back icon walks the WebView history first and closes the activity only
                    // when there is nothing left to go back to.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        clearCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * These select how a participate_competition link is handled. When returnWithResult is true,
     * the page opens the info screen with request code 333 and matchParam. Otherwise it opens the
     * join screen and closes this activity.
     */
    private boolean returnWithResult;
    private String matchParam;

    /**
     * 设置webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 获取必要的webview参数
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);// 不允许访问文件
        // Every load is fetched from the network instead of the WebView HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);// 设置js功能
        settings.setDomStorageEnabled(true);// 设置DOM Storage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, compatibility mode lets a secure page load some insecure
            // subresources under WebView's own policy.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 载入网页
        webView.loadUrl(actionUrl);
        // 处理网页导航
        webView.setWebViewClient(new WebViewClient() {
            // 加载完成执行
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("tag", "finish url1:" + url);
                // dealUrl runs twice per page, first with false from onPageStarted so that the
                // share data is ready early, then with true here so that the title and share icon
                // change only once the page has loaded.
                dealUrl(url, true);

            }

            //开始加载页面
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("tag", "onPageStarted url1:" + url);
                dealUrl(url, false);
            }

            // 开始请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("tag", "url action:" + url);
                // The test matches the text anywhere in the full URL, including the query.
                if (url.contains("participate_competition")) {

                    if (!CommonUtils.isRapidClickA(500)) {
                        if (returnWithResult) {
                            //从参赛页返回时
                            webView.stopLoading();
                            // The WebView is stopped and stepped back one history entry before the
                            // native screen opens. Request code 333 is the code onActivityResult
                            // checks in order to close this activity.
                            webView.goBack();
                            IntentLauncher.openMyMatchInfo(activity, "matchWeb", 333, matchParam);
                        } else {
                            //正常页面加载时，点击参赛时
                            webView.stopLoading();
                            webView.goBack();
                            // clearCache does nothing if the deletion started from initData is
                            // still running.
                            clearCache();
                            UmengAnalytics.trackEvent(activity, "match_page");
                            IntentLauncher.openJoinMatch(activity, "matchWeb", 0);
                            finish();
                        }
                    }
                } else {
                    // The query is stripped so that a URL such as "userinfo.php?user_id=7" still
                    // matches endsWith("userinfo.php").
                    String pageUrl = url;
                    if (!TextUtils.isEmpty(url) && url.contains("?")) {
                        pageUrl = url.substring(0, url.indexOf("?"));
                    }
                    if (pageUrl.endsWith("userinfo.php")) {
                        //例子 userinfo.php?user_id=xxx&type_id=2
                        Map<String, String> matchInfoParam;
                        matchInfoParam = parseParams(url);
                        LogUtil.log("tag", "matchInfoParam:" + String.valueOf(matchInfoParam));
                        // The player screen opens only when both user_id and type_id were parsed;
                        // otherwise the link is neither opened natively nor loaded.
                        if (matchInfoParam != null && matchInfoParam.containsKey("user_id") && matchInfoParam.containsKey("type_id")) {
                            String userId = matchInfoParam.get("user_id");
                            String typeId = matchInfoParam.get("type_id");
                            webView.stopLoading();
                            IntentLauncher.openPlayerMatchInfo(activity, "matchWeb", 0, userId, typeId);
                        }

                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own;
                // ordinary links load only through the explicit loadUrl above.
                return true;
            }
        });

        // 加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 将进度条显示
                progressBar.setVisibility(View.VISIBLE);
                // 将当前加载的进度传递给进度条
                progressBar.setProgress(newProgress);
                // 强制ProgressBar界面更新
                progressBar.postInvalidate();
                // 判断加载完成 就影藏进度条
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Splits the query into key-value pairs, for example "userinfo.php?user_id=7&type_id=2" gives
     * user_id=7 and type_id=2. It returns null unless the URL contains user_id, type_id, "?" and
     * "&" and at least one pair has "=". A query with a single pair therefore returns null.
     */
    private Map<String, String> parseParams(String url) {
        Map<String, String> matchInfoParam = new HashMap<>();
        if (url.contains("user_id") && url.contains("type_id") && url.contains("?")) {
            //例子 userinfo.php?user_id=xxx&type_id=2
            url = url.substring(url.indexOf("?") + 1, url.length());
            if (url.contains("&")) {
                String[] split = url.split("&");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        LogUtil.log("tag", "split" + i + " :" + split[i].toString());
                        if (!TextUtils.isEmpty(split[i]) && split[i].contains("=")) {
                            // The limit of -1 keeps a trailing empty value, so "a=" maps a to "".
                            // In "a=b=c" only "b" is kept, and a repeated key keeps its last
                            // value.
                            String[] split1 = split[i].split("=", -1);
                            matchInfoParam.put(split1[0], split1[1]);
                        }
                    }
                    if (matchInfoParam.size() > 0) {
                        return matchInfoParam;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The route is chosen by the path suffix: "movie" restores the default share data, "group"
     * hides sharing and shows tagTitle, and "userinfo.php" enables sharing and parses the share
     * data from the URL. Any other path changes nothing, so the previous title and share data stay
     * in place.
     */
    private void dealUrl(String url, boolean isFinish) {
        String pageUrl = url;
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            pageUrl = url.substring(0, url.indexOf("?"));
        }
        LogUtil.log("tag", "dealUrl:" + pageUrl);
        if (pageUrl.endsWith("movie")) {
            //主页面
            shareUrl = defaultUrl;
            shareTitle = defaultTitle;
            shareDescParam = defaultDesc;
            shareIconParam = defaultIcon;
            if (isFinish) {
                rightIcon.setVisibility(View.VISIBLE);
                titleText.setText(mName);
            }
        } else if (pageUrl.endsWith("group")) {
            //参赛说明页面
            if (isFinish) {
                rightIcon.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(tagTitle))
                    titleText.setText(tagTitle);
            }
        } else if (pageUrl.endsWith("userinfo.php")) {
            //参赛页面 显示分享
            if (isFinish) {
                rightIcon.setVisibility(View.VISIBLE);
            }
            parseShareInfo(url, isFinish);
        }
    }

    private void parseShareInfo(String url, boolean isFinish) {
        try {
            pageUrl = url;
            if (!TextUtils.isEmpty(pageUrl)) {
                if (pageUrl.contains("shared_icon")) {
                    // The offset 12 skips "shared_icon" plus one separator. For
                    // "...&shared_icon=img/a.png&k=1", head becomes "img/a.png&k=1" and is then
                    // cut after ".png" to "img/a.png". An icon that is not followed by ".png" runs
                    // to the end of the URL.
                    String head = pageUrl.substring(pageUrl.indexOf("shared_icon") + 12, pageUrl.length());
                    if (head.contains(".png") && !head.endsWith(".png"))
                        head = head.substring(0, head.indexOf(".png") + 4);
                    LogUtil.log("tag", "shared_icon:" + head);
                    if (!TextUtils.isEmpty(head))
                        shareIcon = head;
                    else
                        shareIcon = defaultIcon;
                } else {
                    shareIcon = defaultIcon;
                }
                if (pageUrl.contains("shared_name")) {
                    // Takes the text between "shared_name=" (12 characters) and "&shared_icon".
                    // When shared_icon does not follow shared_name, the text runs to the next '&'
                    // or to the end of the URL.
                    int nameStart = pageUrl.indexOf("shared_name=") + 12;
                    int nameEnd = pageUrl.indexOf("&shared_icon");
                    if (nameEnd < nameStart)
                        nameEnd = pageUrl.indexOf("&", nameStart) < 0 ? pageUrl.length() : pageUrl.indexOf("&", nameStart);
                    String remark = pageUrl.substring(nameStart, nameEnd);
                    LogUtil.log("tag", "shared_name:" + remark);

                    // Percent escapes in the name are decoded as UTF-8. A malformed escape throws,
                    // and the catch below then leaves the share fields unchanged.
                    if (!TextUtils.isEmpty(remark))
                        sharedName = URLDecoder.decode(remark, "UTF-8");
                    else
                        sharedName = "";
                } else {
                    sharedName = "";
                }
            }
            // The title changes only on the finish pass, and only when there is both a tag from
            // mName and a shared name.
            if (!TextUtils.isEmpty(tagTitle) && !TextUtils.isEmpty(sharedName) && isFinish)
                titleText.setText(tagTitle + sharedName + "的参赛作品");

            // A template such as "Vote for username" with sharedName "Ann" yields "Vote for Ann".
            // A missing template, or one without the placeholder, falls back to the fixed title.
            if (!TextUtils.isEmpty(shareTitleTemplate)) {
                if (shareTitleTemplate.contains("username")) {
                    String string = shareTitleTemplate.replace("username", sharedName);
                    LogUtil.log("tag", "shareTitle:" + string);
                    pageShareTitle = string;
                } else {
                    pageShareTitle = "#SAMPLE##九拍#";
                }
            } else {
                pageShareTitle = "#SAMPLE##九拍#";
            }
            // The full URL, query included, becomes the shared link.
            shareUrl = pageUrl;
            shareTitle = pageShareTitle;
            shareDescParam = shareDesc;
            shareIconParam = shareIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String type) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // The fields are read when a share type is picked, not when the dialog opens,
                    // so a page change while the dialog is open changes what is shared.
                    IntentLauncher.openToShare(activity, type, shareUrl, shareTitle, shareDescParam, shareIconParam, 0);
                }
            }
        });
        shareDialog.show();
    }

    // 按返回键操作,并且不退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回按钮点击事件
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean cacheClearing;

    /**
     * 清理本地缓存
     */
    private void clearCache() {
        // The flag stops a second deletion thread from starting while one is running. finally
        // clears it even after a failure, so a later call can run again.
        if (!cacheClearing) {
            cacheClearing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 子线程进行IO操作
                    try {
                        FileCheck.deleteFiles(FileCheck.getDirectory(ConfigManager.getInstance().getConfig().getCachePath()).getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cacheClearing = false;
                    }
                }
            }).start();
        }
    }

    //防止内存泄露
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and the WebView is destroyed so that it releases its resources
        // together with the activity.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used when the info screen is opened; a successful result from it
        // closes this page as well.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_web;
    }

    @Override
    public View createContentView() {
        return null;
    }
}
