/*
 * Shows one column content item in a WebView with like, share and comment actions. Loading takes
 * two presenter requests in sequence. initData asks loadColumnId for the column of the content id.
 * Its callback stores columnId and then calls loadDetail with both ids. The detail callback hides
 * the loading dialog and binds the title, like state, page content and share data. columnId stays
 * null until the first step succeeds, and the like and comment actions pass whatever value it
 * holds.
 */
package com.talvalio.column;

import android.app.Activity;
import android.content.Intent;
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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.column.presenter.ColumnCommentPresenter;
import com.layout.book.R;
import com.melvolor.models.LibColumnDetail;

public class ColumnDetailActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Used as the context for the share dialog and for the intents IntentLauncher starts.
     */
    private Activity activity;

    /**
     * 标题栏的根布局
     */
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;

    /**
     * 详情页面的内容区域
     */
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private WebView webView;

    private LinearLayout shareLayout;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private LinearLayout zanLayout;
    private ImageView zanIcon;
    private LinearLayout commentLayout;

    private ColumnCommentPresenter presenter;

    /**
     * Set only by onIdLoaded; null before the id lookup returns or if it fails.
     */
    private String columnId;
    /**
     * Never null after initParams, which turns a missing extra into an empty string.
     */
    private String contentId;

    /**
     * Filled by bindDetail and read by the share dialog. Notice and title default to an empty
     * string, but coverUrl can stay null.
     */
    private String shareUrl;
    private String shareNotice;
    private String shareTitle;
    private String coverUrl;

    @Override
    public void initParams() {
        activity = this;
        Intent intent = getIntent();
        if (null != intent){
            contentId = intent.getStringExtra("contentId");
        }
        // A null or empty extra becomes "", so requests and string handling always get a non-null
        // id.
        if (TextUtils.isEmpty(contentId)){
            contentId = "";
        }
    }

    @Override
    public void initViews() {
        // The presenter is created here, before initListeners registers its callbacks on it.
        presenter = new ColumnCommentPresenter();
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = findViewById(R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);

        rootLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.activity_column_detail);
        progressBar = (ProgressBar) findViewById(com.layout.music.R.id.pb_web);
        webView = (WebView) findViewById(com.galmemex.sdmarimba.R.id.web_c);
        shareLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_share);
        collectLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_collect);
        collectIcon = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_collect);
        zanIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_zan);
        zanLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_zan);
        commentLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_comment);

        collectLayout.setVisibility(View.GONE);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n,
                titleText, "", rightText, null, rightIcon, 0,
                statusBarView, ScreenSize.statusBarHeight);
        titleText.setTextColor(0xFFF3F6F9);
        rightText.setTextColor(0xFFDFDADA);

        initWebView();
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        presenter.setIdCallback(new ColumnCommentPresenter.IdCallback() {
            // The int id is stored as a string and chained straight into loadDetail. The loading
            // dialog stays up until the detail result arrives.
            @Override
            public void onIdLoaded(int id) {
                columnId = String.valueOf(id);
                presenter.loadDetail(contentId, String.valueOf(id));
            }

            @Override
            public void onIdFailed(String error) {
                dismissLoading();
                ToastUtil.showToast(error);
            }
        });

        presenter.setDetailCallback(new ColumnCommentPresenter.DetailCallback() {
            @Override
            public void onDetailLoaded(LibColumnDetail.DataBean dataBean) {
                dismissLoading();
                bindDetail(dataBean);
            }

            @Override
            public void onDetailFailed(String error) {
                dismissLoading();
                ToastUtil.showToast(error);
            }
        });

        // This callback answers presenter.likeContent, which the like button calls. On success
        // it shows a like toast and selects the like icon.
        presenter.setLikeCallback(new ColumnCommentPresenter.DeleteCallback() {
            @Override
            public void onLiked() {
                ToastUtil.showToast("点赞成功！");
                zanIcon.setSelected(true);
            }

            @Override
            public void onLikeFailed(String error) {
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * A null dataBean changes nothing on screen. An empty column name falls back to app_name. An
     * is_good of 1 selects the like icon, and any other value clears it. Empty content loads as a
     * blank HTML page.
     */
    private void bindDetail(LibColumnDetail.DataBean dataBean) {
        if (null != dataBean){
            String title = dataBean.getColumn_name();
            title = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
            titleText.setText(title);

            if (dataBean.getIs_good() == 1){
                zanIcon.setSelected(true);
            }else {
                zanIcon.setSelected(false);
            }

            String content = dataBean.getContent();
            content = TextUtils.isEmpty(content) ? "" : content;
            loadContent(content);

            // 分享相关信息
            shareUrl = dataBean.getShared_url();
            // The share row is shown only when there is a share URL, so the dialog is never opened
            // without one.
            if (TextUtils.isEmpty(shareUrl)){
                shareLayout.setVisibility(View.GONE);
            }else {
                shareLayout.setVisibility(View.VISIBLE);
            }

            shareNotice = dataBean.getShared_notice();
            shareNotice = TextUtils.isEmpty(shareNotice) ? "" : shareNotice;

            shareTitle = dataBean.getShared_title();
            shareTitle = TextUtils.isEmpty(shareTitle) ? "" : shareTitle;

            coverUrl = dataBean.getCover_url();
        }
    }

    @Override
    public void onClick(View view) {
        // The back, share, like and comment actions each ignore taps within 500 ms of the last
        // one.
        switch (view.getId()){
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)){
                    closePage();
                }
                break;
            case R.id.tv_right:
                CommonUtils.isRapidClickA(500);
                break;
            case com.galmemex.sdmarimba.R.id.ll_share:
                if (!CommonUtils.isRapidClickA(500)){
                    showShareDialog();
                }
                break;
            case com.galmemex.sdmarimba.R.id.ll_collect:
                CommonUtils.isRapidClickA(500);
                break;
            case com.galmemex.sdmarimba.R.id.ll_zan:
                if (!CommonUtils.isRapidClickA(500)){
                    // Sends a like only while the icon is unselected. bindDetail or onLiked
                    // selects it, so an item already liked is not sent again.
                    if (!zanIcon.isSelected()){
                        presenter.likeContent(contentId, columnId);
                    }
                }
                break;
            case com.galmemex.sdmarimba.R.id.ll_comment:
                if (!CommonUtils.isRapidClickA(500)){
                    // Passes both ids to the comment screen; columnId is null if the id lookup has
                    // not succeeded.
                    IntentLauncher.openColumnComment(activity, "columnDetail", 0, contentId, columnId);
                }
                break;
        }
    }

    /**
     * Each platform choice starts a share using the fields bindDetail stored. The choice has its
     * own 500 ms debounce, separate from the one on the share button.
     */
    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                if (CommonUtils.isRapidClickA(500)){
                    return;
                }
                IntentLauncher.openToShare(activity,
                        platform,
                        shareUrl,
                        shareTitle,
                        shareNotice,
                        coverUrl,
                        0);
            }
        });
        dialog.showSafely();
    }

    @Override
    public void initData() {
        // Shows the loading dialog before the first request of the two-step load; the detail or
        // failure callbacks dismiss it.
        showLoading("数据加载中...");
        presenter.loadColumnId(contentId);
    }

    /**
     * File access is off and caching is disabled, so every load fetches fresh. JavaScript and DOM
     * storage are on, and zoom is fully off. Mixed-content compatibility is set only on API 21 and
     * up, where setMixedContentMode exists.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        //不允许访问本地文件
        settings.setAllowFileAccess(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持js
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                int height = webView.getContentHeight();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);// 设置进度值
                progressBar.postInvalidate();
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadContent(String content) {
        if (null == webView){
            return;
        }
        if (content.startsWith("http://") || content.startsWith("https://")){
            LogUtil.d("tag", "加载商品描述 content：" + content);
            webView.loadUrl(content);
        }else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    // webView---退出键的响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * Child views are removed before destroy, and the WebView is not used again after this.
     */
    private void releaseWebView() {
        if (null != webView){
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Closes the page; used only by the back icon.
     */
    private void closePage() {
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_column_detail;
    }

    @Override
    public View createContentView() {
        return null;
    }
}
