/*
 * Hosts a nested-scrolling WebView that shows either a web page or an HTML string passed to
 * loadContent. The WebView is configured once the view exists, keeps link navigation inside itself
 * and drives a progress bar from load progress. In onDestroyView it is destroyed and its field
 * cleared. The public methods check that field, so calls made before the view exists or after it
 * is destroyed do nothing.
 */
package com.talvalio.music.fragment;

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
import android.widget.ProgressBar;

import com.dorlelor.views.view_common.NestedScrollWebView;
import com.layout.music.R;

public class DetailWebFragment extends Fragment
{
    private Context context;
    private String tabName;

    private NestedScrollWebView webView;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.frag_nbmdetail_one, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            tabName = bundle.getString("tabName");
        }

        progressBar = (ProgressBar) view.findViewById(R.id.pb_web);
        webView = (NestedScrollWebView) view.findViewById(R.id.ns_web);

        progressBar.setVisibility(View.GONE);
        initWebView();
    }

    private void initWebView()
    {
        // JavaScript and DOM storage are turned on, file access is off, the HTTP cache is not
        // used, and zoom and its controls are disabled.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets the page load some HTTP subresources when it is served over HTTPS.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                webView.getContentHeight();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL here and returning true keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                super.onProgressChanged(view, progress);
                // The bar is shown on every progress update and hidden at exactly 100, so it stays
                // visible during a load and disappears when the load completes.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressBar.postInvalidate();
                if(progress == 100)
                    progressBar.setVisibility(View.GONE);

            }
        });
    }

    public void loadContent(String content)
    {
        if(webView != null)
        {
            if(content.startsWith("http://") || content.startsWith("https://"))
                webView.loadUrl(content);
            else
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    public void scrollToTop(boolean isScrollToTop)
    {
        if(isScrollToTop && webView != null)
            webView.scrollTo(0, 0);
    }

    public static DetailWebFragment newInstance(String tabName)
    {
        DetailWebFragment fragment = new DetailWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabName", tabName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(webView != null)
        {
            // Child views are removed before destroy. The field is then nulled so loadContent and
            // scrollToTop do nothing afterwards.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
