/*
 * Shows server-side information for a scanned code text. onCreate shows a loading panel and calls
 * loadQrInfo, which sends the stored token and the code through RequestManager. The reply is then
 * passed to showInfo (title and content) or to showError (a failure title and reason), and both
 * hide the loading panel. The window is sized to the window dimensions read in the constructor. A
 * layout listener re-applies the size after the screen size changes. Back presses and taps on the
 * root close the dialog only after setCancelable(true). The sure button always closes it, after
 * notifying its listener.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.views.view_common.MyScrollView;
import com.melvolor.models.CheckQRCode;

import java.util.HashMap;
import java.util.Map;

public class QrCodeInfoDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private String codeText;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private MyScrollView scrollView;
    private TextView contentView;
    private TextView sureView;
    private LinearLayout loadingView;
    /**
     * Starts false, so back presses and taps on the root do nothing until setCancelable(true) is
     * called.
     */
    private boolean cancelable = false;
    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;
    private int dialogHeight;
    private int statusBarHeight;

    private OnSureListener sureListener;
    private OnDismissListener dismissListener;


    /**
     * Screen and window sizes are cached here, before onCreate, so that applyWindowSize has values
     * right after show().
     */
    public QrCodeInfoDialog(Context context, String codeText) {
        super(context, R.style.MyDialogbg);
        //上下文缓存
        this.context = context;
        this.codeText = codeText;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        dialogWidth = ScreenUtils.getWindowWidth(context);
        dialogHeight = ScreenUtils.getWindowHeight(context);
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_show_qrcode_info);
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_c);
        titleView = (TextView) findViewById(R.id.tv_title);
        scrollView = (MyScrollView) findViewById(R.id.sv_c);
        contentView = (TextView) findViewById(R.id.tv_c_one);
        sureView = (TextView) findViewById(R.id.tv_sure);
        loadingView = (LinearLayout) findViewById(R.id.rl_loading);

        // The content width uses the static ScreenSize width, not the cached field: 1080 * 0.79 =
        // 853.2, giving 853 px.
        CommonUtils.setRelativeSize(contentLayout, (int) (ScreenSize.screenWidth * 0.79), RelativeLayout.LayoutParams.MATCH_PARENT);
        bindListeners();
        // The loading panel covers the content until the request succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);
        loadQrInfo(codeText);

    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        contentView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newScreenWidth = ScreenUtils.getScreenWidth(context);
                int newScreenHeight = ScreenUtils.getScreenHeight(context);
                int newDialogWidth = ScreenUtils.getWindowWidth(context);
                int newDialogHeight = ScreenUtils.getWindowHeight(context);
                // Only a change in screen size triggers a resize; the window dimensions are
                // refreshed alongside it and are not compared on their own.
                if (screenWidth != newScreenWidth || screenHeight != newScreenHeight) {
                    //屏幕宽高被修改
                    screenWidth = newScreenWidth;
                    screenHeight = newScreenHeight;
                    dialogWidth = newDialogWidth;
                    dialogHeight = newDialogHeight;
                    // The resize is posted to run after the current layout callback returns
                    // instead of changing sizes in the middle of a layout pass.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            applyWindowSize();
                            applyLayoutSize();
                        }
                    });
                }
            }
        });
    }

    /**
     * Stretches the root view to the full cached screen size, while applyWindowSize sets the
     * window to the cached window size.
     */
    private void applyLayoutSize() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed when the dialog is not cancelable; either way false is returned.
            if (cancelable) {
                closeDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses first, then reports the fixed cause "dialogDismiss" to the dismiss listener, if
     * one is set.
     */
    public void closeDialog() {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss("dialogDismiss");
        }
    }

    /**
     * The window attributes are set after show(). Any exception from showing or sizing is caught
     * and printed, so the caller never sees it.
     */
    public void showSafely() {
        try {
            show();
            applyWindowSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        params.height = dialogHeight;
        Window windown = getWindow();
        if (windown != null) {
            windown.setAttributes(params);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
    }

    @Override
    public void onClick(View view) {
        // contentView is registered in bindListeners but matches no branch, so a tap on the text
        // does nothing.
        int id = view.getId();
        if (id == R.id.ll_root) {
            if (cancelable) {
                closeDialog();
            }
        } else if (id == R.id.tv_sure) {
            // The sure button ignores cancelable: it notifies the listener, if set, and always
            // closes.
            if (sureListener != null) {
                sureListener.onSure();
            }
            closeDialog();
        }

    }

    public void setOnSureListener(OnSureListener listener) {
        this.sureListener = listener;
    }

    public interface OnSureListener {
        void onSure();
    }

    public interface OnDismissListener {
        void onDismiss(String cause);
    }


    /**
     * Posts the stored token and the code to the check path. The reply is parsed into CheckQRCode,
     * and its callbacks fill in the title and content views.
     */
    private void loadQrInfo(String codeText) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("code", codeText);
        String path = "app_server_check_qrcode";
        String url = buildUrl(path);
        RequestManager.getInstance().request(path, params, url, CheckQRCode.class, new Response.Listener<CheckQRCode>() {
            @Override
            public void onResponse(CheckQRCode response) {
                if (response != null) {
                    // A code of 0 is the only success case. Any other code shows the server's own
                    // message as the failure reason.
                    if (response.getCode() == 0) {
                        CheckQRCode.DataBean data = response.getData();
                        if (data != null) {
                            String title = data.getTitle();
                            String content = data.getContent();
                            showInfo(title, content);
                        } else {
                            showError("数据请求失败！空空如也~");
                        }
                    } else {
                        showError(response.getMessage());
                    }
                } else {
                    showError("数据请求失败！无应答~");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.log("tag", "volleyError:" + volleyError);
                // A missing connection gets its own message; every other Volley error shares one
                // generic server-error message.
                if (volleyError instanceof NoConnectionError) {
                    showError("网络连接失败！请检查网络后重试~");
                } else {
                    showError("数据请求错误！服务器通信翻车啦~");
                }
            }
        });
    }

    /**
     * Empty or null fields become "", so the views are blanked instead of keeping old text.
     */
    private void showInfo(String title, String content) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        loadingView.setVisibility(View.GONE);
        titleView.setText(title);
        contentView.setText(content);
    }

    private void showError(String error) {
        loadingView.setVisibility(View.GONE);
        titleView.setText("二维码信息获取失败");
        // A null or empty reason leaves only the fixed prefix.
        String content = "失败原因：" + (!TextUtils.isEmpty(error) ? error : "");
        contentView.setText(content);
    }

    /**
     * Appends the fixed app query parameters. If the URL already ends with "?", they are added
     * directly; otherwise a "?" is added first. For the check path used here, the second branch is
     * taken.
     */
    private static String buildUrl(String path) {
        String url = "https://api.appserver.example/" + path;
        // The base prefix is non-empty, so this test always passes.
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("?")) {
                url = url + "app=android&version=1.3&mechanism_id=12";
            } else {
                url = url + "?app=android&version=1.3&mechanism_id=12";
            }
        }
        return url;
    }

}
