/*
 * Shows a course description in a NestedScrollWebView. The view is looked up and configured in
 * onViewCreated. loadContent then shows either a remote page or an inline HTML string. The WebView
 * is destroyed together with the fragment's view. loadContent does nothing before onViewCreated
 * has run or after onDestroyView.
 */
package com.talvalio.videocourse.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.views.view_common.NestedScrollWebView;
import com.galmemex.sdmarimba.R;

public class VideoDescFragment extends Fragment {

    private NestedScrollWebView webView;

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept in a field.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_vc_detail_desc, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain a NestedScrollWebView with id ns_wv, or the cast fails.
        webView = (NestedScrollWebView) view.findViewById(R.id.ns_wv);
        setupWebView();
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // File access is off and caching is off, so every load goes to the network; JavaScript and
        // DOM storage are switched on below.
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // 设置缩放属性
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);

        // 5.0以上开启混合模式加载
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getContentHeight();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView instead of being handed to another app;
                // returning true marks the URL as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void loadContent(String content) {
        if (webView != null) {
            if (content.startsWith("http://") || content.startsWith("https://")) {
                webView.loadUrl(content);
            } else {
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }
    }

    public static VideoDescFragment newInstance() {
        return new VideoDescFragment();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Child views are removed before destroy. The field is then set to null so a later
            // loadContent call is ignored.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

}
