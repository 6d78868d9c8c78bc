/*
 * Shows the page named by the "actionUrl" extra in an in-app WebView under a title bar headed by
 * the "mName" extra, or the app name. initWebView turns on JavaScript, DOM storage and file
 * access, turns off caching, and loads the URL only if isWebUrl accepts it. The WebViewClient
 * keeps http and https navigation inside the WebView and puts each finished page's title in the
 * bar. The WebChromeClient drives the progress bar. The back key walks the WebView history before
 * leaving, and onDestroy destroys the WebView.
 */
package com.talvalio.activity_common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.galmemex.sdmarimba.R;

public class ShowWebActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * 请求链接
     */
    private String actionUrl;
    /**
     * Title for the bar; initViews replaces it with the app name when it is empty or absent.
     */
    private String mName;
    private LinearLayout rootLayout;
    // 头部布局
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private ProgressBar progressBar;
    private WebView webView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_show_web;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {

        Intent intent = getIntent();
        if (intent != null){
            actionUrl = intent.getStringExtra("actionUrl");
            mName = intent.getStringExtra("mName");
        }
    }

    @Override
    public void initViews() {

        this.rootLayout = (LinearLayout) this.findViewById(R.id.activity_show_web);
        // 头部布局
        this.titleRoot = (LinearLayout) this.findViewById(com.layout.book.R.id.ll_title_root);
        this.statusBar = this.findViewById(com.layout.book.R.id.v_statusbar);
        this.titleBar = (RelativeLayout) this.findViewById(com.layout.book.R.id.rl_title_root);
        this.leftIcon = (ImageView) this.findViewById(com.layout.book.R.id.iv_left);
        this.leftText = (TextView) this.findViewById(com.layout.book.R.id.tv_left);
        this.rightIcon = (ImageView) this.findViewById(com.layout.book.R.id.iv_right);
        this.rightText = (TextView) this.findViewById(com.layout.book.R.id.tv_right);
        this.titleText = (TextView) this.findViewById(com.layout.book.R.id.tv_title);

        this.progressBar = (ProgressBar) this.findViewById(com.layout.music.R.id.pb_web);
        this.webView = (WebView) this.findViewById(R.id.web_c);

        {
            // 头部布局
            if (TextUtils.isEmpty(mName)) {
                mName = getString(com.layout.book.R.string.app_name);
            }
            LogUtil.debug("tag", "actionUrl:" + actionUrl + "  mName:" + mName);
            UserRoleHelper.setTitleBar(this.leftText, null, this.leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                    this.titleText, mName, this.rightText, null, this.rightIcon, 0, this.statusBar,
                    ScreenSize.statusBarHeight);
            // 打开页面
            initWebView();
        }
    }

    @Override
    public void initListeners() {

        this.leftIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {


    }

    private void initWebView(){

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);  // 允许访问文件
        // LOAD_NO_CACHE sends every load to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);  // 是否打开本地缓存&Localstorage存储
        // setMixedContentMode exists only from API 21; COMPATIBILITY_MODE lets https pages load
        // http images but no http scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A missing, empty or non-web actionUrl loads nothing and leaves the WebView blank.
        if (isWebUrl(actionUrl)) {
            webView.loadUrl(actionUrl);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)){
                    // The bar keeps mName until a finished page reports a non-empty title; after
                    // that, each finished page replaces it.
                    titleText.setText(pageTitle);
                }
                webView.getContentHeight();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never follows a link by itself.
                // http and https links are loaded here again, and links with other schemes, such
                // as tel: or mailto:, are dropped.
                if (isWebUrl(url)) {
                    view.loadUrl(url);// 用webview重新加载url
                }
                return true;// 表示该过程被处理了
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Shown on each progress report and hidden again at 100, so it reappears for every
                // new navigation.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressBar.postInvalidate();
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the WebView history first; only when there is no earlier page does the base
        // class handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; releaseWebView then removes the WebView's child views and
        // destroys it.
        super.onDestroy();

        releaseWebView();
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }


    private void exitPage(){
        this.finish();
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow closes the page at once, skipping the web history, with no rapid-click
        // check.
        if (id == com.layout.book.R.id.iv_left) {
            exitPage();
        }
    }
}
