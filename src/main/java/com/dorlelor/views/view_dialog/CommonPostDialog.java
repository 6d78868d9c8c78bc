/*
 * Shows a full-screen dialog from the dialog_common_post layout and keeps its window and root
 * layout sized to values read from ScreenUtils2. The constructor caches those sizes. onCreate
 * binds the views and adds a layout listener that re-reads the sizes; when the display width or
 * height has changed, it posts a task that resizes the window and then the root layout. showSafely
 * shows the dialog and sizes the window in one step, swallowing any exception. Back dismisses only
 * while cancelable, and dismissAndNotify is the only close path that also calls the nested
 * listener.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.views.view_common.MyCycleProgressBar;

public class CommonPostDialog extends Dialog {
    private Context context;
    /**
     * Display-based size given to rootLayout by applyRootSize. The layout listener compares this
     * pair to detect a change.
     */
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Screen-based size given to the window by applyWindowSize. It is refreshed only when the
     * display pair changes.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    private boolean cancelable = true;
    private RelativeLayout rootLayout;
    private LinearLayout rootView;
    private TextView infoText;
    private MyCycleProgressBar progressBar;
    private int progress = -1;
    private OnDismissListener dismissListener;

    public CommonPostDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.dialogWidth = ScreenUtils2.getDisplayWidth(context);
        this.dialogHeight = ScreenUtils2.getDisplayHeight(context);
        this.screenWidth = ScreenUtils2.getScreenWidth(context);
        this.screenHeight = ScreenUtils2.getScreenHeight(context);
        this.statusBarHeight = ScreenUtils2.getStatusBarHeight(context);
    }

    /**
     * Does nothing below KitKat. Otherwise it makes the window an application panel with
     * FLAG_FULLSCREEN, and onCreate runs it before setContentView.
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_common_post);
        this.rootLayout = ((RelativeLayout) findViewById(R.id.ll_root));
        this.rootLayout = ((RelativeLayout) findViewById(R.id.ll_root));
        this.rootView = ((LinearLayout) findViewById(R.id.rl_dcp));
        this.progressBar = ((MyCycleProgressBar) findViewById(R.id.mcpb));
        this.infoText = ((TextView) findViewById(R.id.tv_info));

        // Acts only when the display size read now differs from the cached pair. For example, with
        // 1080 by 1920 cached and 1920 by 1080 read, all four fields are replaced and a resize is
        // queued. A pass that reads 1080 by 1920 again does nothing.
        this.rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newDialogWidth = ScreenUtils2.getDisplayWidth(context);
                int newDialogHeight = ScreenUtils2.getDisplayHeight(context);
                int newScreenWidth = ScreenUtils2.getScreenWidth(context);
                int newScreenHeight = ScreenUtils2.getScreenHeight(context);
                if ((dialogWidth != newDialogWidth) || (dialogHeight != newDialogHeight)) {
                    dialogWidth = newDialogWidth;
                    dialogHeight = newDialogHeight;
                    screenWidth = newScreenWidth;
                    screenHeight = newScreenHeight;
                    // Posting runs the resize after the current layout pass rather than changing
                    // layout params inside it. The window is sized before the root layout.
                    new Handler().post(new Runnable() {
                        public void run() {
                            applyWindowSize();
                            applyRootSize();
                        }
                    });
                }
            }
        });
    }

    private void applyRootSize() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Back never reaches super: it dismisses when cancelable, is ignored otherwise, and returns
     * false in both cases.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            handled = super.onKeyDown(keyCode, event);
        } else if (this.cancelable){
            dismissAndNotify();

        }
        return handled;
    }

    /**
     * Dismisses first and then calls the listener if one is set. Plain dismiss() calls never reach
     * this listener.
     */
    public void dismissAndNotify() {
        dismiss();
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    /**
     * show() runs onCreate on first display, so the views exist before the window is sized. Any
     * exception from either step is printed and dropped, leaving the caller no signal.
     */
    public void showSafely() {
        try {
            show();
            applyWindowSize();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyWindowSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth;
        lp.height = screenHeight;
        Window w = getWindow();
        if (w != null) {
            w.setAttributes(lp);
        }
    }

    /**
     * Overrides Dialog.setCancelable without calling super, so only this class's back-key handling
     * sees the flag.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public static abstract interface OnDismissListener {
        public abstract void onDismiss();
    }
}
