/*
 * Shows a full-screen share dialog with three share items over a root area. Its window and root
 * layout are sized from ScreenUtils2 values and resized whenever the display size changes. The
 * constructor caches the sizes. onCreate binds the views, routes all four clicks to this class's
 * onClick, and adds a layout listener that posts a window-then-root resize when the display size
 * differs from the cached one. A tap on an item passes that item's fixed target string to the
 * OnShareListener, if one is set, and then dismisses. A tap on the root area or the back key
 * dismisses only while cancelable.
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

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Display-based size given to rootLayout. The layout listener compares this pair to detect a
     * change.
     */
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Screen-based size given to the window, refreshed only when the display pair changes.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    /**
     * Read by onKeyDown and by root-area taps; share-item taps ignore it and always close the
     * dialog.
     */
    boolean cancelable = true;
    boolean enabled;
    private RelativeLayout rootLayout;
    private TextView infoText;
    private LinearLayout momentsItem;
    private LinearLayout weixinItem;
    private LinearLayout weiboItem;
    private OnShareListener shareListener;

    public ShareDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.dialogWidth =  ScreenUtils2.getDisplayWidth(context);
        this.dialogHeight =  ScreenUtils2.getDisplayHeight(context);
        this.screenWidth = ScreenUtils2.getScreenWidth(context);
        this.screenHeight = ScreenUtils2.getScreenHeight(context);
        this.statusBarHeight = ScreenUtils2.getStatusBarHeight(context);
    }

    /**
     * Does nothing below KitKat. Otherwise it sets the application-panel type and FLAG_FULLSCREEN,
     * and it runs before setContentView in onCreate.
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
        setContentView(R.layout.dialog_common_share);
        rootLayout = ((RelativeLayout) findViewById(R.id.rl_share_root));
        infoText = ((TextView) findViewById(R.id.tv_share_info));
        momentsItem = findViewById(R.id.ll_share_pengyouquan);
        weixinItem = findViewById(R.id.ll_share_weixin);
        weiboItem = findViewById(R.id.ll_share_weibo);
        // The root and all three items share one click listener, this dialog, and onClick tells
        // them apart by view id.
        rootLayout.setOnClickListener(this);
        momentsItem.setOnClickListener(this);
        weixinItem.setOnClickListener(this);
        weiboItem.setOnClickListener(this);
        // Re-reads the sizes on every layout pass but acts only when the display width or height
        // changed. For example, cached 1080 by 1920 against a new read of 1920 by 1080 replaces
        // all four fields and queues a resize.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newDialogWidth =  ScreenUtils2.getDisplayWidth(context);
                int newDialogHeight =  ScreenUtils2.getDisplayHeight(context);
                int newScreenWidth = ScreenUtils2.getScreenWidth(context);
                int newScreenHeight = ScreenUtils2.getScreenHeight(context);
                if ((dialogWidth != newDialogWidth) || (dialogHeight != newDialogHeight)) {
                    dialogWidth = newDialogWidth;
                    dialogHeight = newDialogHeight;
                    screenWidth = newScreenWidth;
                    screenHeight = newScreenHeight;
                    // Defers the resize until after the current layout pass; the window is resized
                    // before the root layout.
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

    /**
     * Requires onCreate to have bound rootLayout; applies the cached display-based size to it.
     */
    private void applyRootSize() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Back is never passed to super. It closes only when cancelable, and false is returned either
     * way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            handled = super.onKeyDown(keyCode, event);
        } else if (cancelable) {
            dismissDialog();
        }
        return handled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * show() runs onCreate on first display, so the views exist before applyWindowSize runs. Any
     * exception is printed and dropped.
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

    /**
     * setAttributes is what makes the new width and height take effect on the shown window.
     */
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
     * Every close path in this class ends here; it is a plain dismiss with no callback.
     */
    public void dismissDialog() {
        dismiss();
    }

    /**
     * Overrides Dialog.setCancelable without calling super, so only the back key and root-area
     * taps in this class see the flag.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Unmatched ids do nothing. Each item tap calls the listener before dismissing, so the
     * listener runs while the dialog is still showing. The dialog closes even when no listener is
     * set.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_share_root) {
            if (this.cancelable) {
                dismissDialog();
            }
        } else if (i == R.id.ll_share_pengyouquan) {
            if (this.shareListener != null) {
                this.shareListener.onShare("share_pengyouquan");
            }
            dismissDialog();
        } else if (i == R.id.ll_share_weixin) {
            if (this.shareListener != null) {
                this.shareListener.onShare("share_weixin");
            }
            dismissDialog();
        } else if (i == R.id.ll_share_weibo) {
            if (this.shareListener != null) {
                this.shareListener.onShare("share_weibo");
            }
            dismissDialog();
        }
    }

    /**
     * Replaces any earlier listener. Null stops notifications, but item taps still close the
     * dialog.
     */
    public void setShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Receives one of three fixed target strings, one per share item.
     */
    public static abstract interface OnShareListener {
        public abstract void onShare(String target);
    }
}
