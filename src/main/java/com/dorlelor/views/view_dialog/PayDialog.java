/*
 * Offers a payment-choice dialog whose picks are reported through PayListener. onCreate is reached
 * through showDialog's call to show. It inflates the layout, hides the WeChat option so only
 * Alipay and cancel are visible, and routes every click to onClick. Picking a payment option only
 * notifies the listener and leaves the dialog open. Cancel notifies and dismisses, and a root tap
 * or the back key dismisses only while cancelable is true.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;

public class PayDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private boolean cancelable = true;//是否可以点击返回键dismiss

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private TextView wechatView;
    private TextView alipayView;
    private TextView cancelView;


    private PayListener listener;

    public PayDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
    }

    /**
     * 设置窗口层级
     */
    private void setWindowFlags() {
        // Below KitKat the default window type and flags stay in place.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowFlags();
        setContentView(R.layout.dialog_pay);
        rootLayout = findViewById(R.id.ll_root);
        contentLayout = findViewById(R.id.ll_c);
        topLayout = findViewById(R.id.ll_top_c);
        wechatView = findViewById(R.id.tv_weixin);
        alipayView = findViewById(R.id.tv_zhifubao);
        cancelView = findViewById(R.id.tv_cancel);
        wechatView.setVisibility(View.GONE);
        // The content block is 97% of ScreenSize.width, truncated: 1080 px gives 1047 px; it is
        // sized through setLinearSize, not setRelativeSize as in the other dialogs.
        CommonUtils.setLinearSize(contentLayout, (int) (ScreenSize.width * 0.97), LinearLayout.LayoutParams.MATCH_PARENT);

        rootLayout.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismissDialog();
            }
            // The back key never reaches super, so the cancelable field alone decides dismissal.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭窗体
     */
    private void dismissDialog() {
        this.dismiss();
    }

    public void showDialog() {
        try {
            this.show();
            // Runs after show so the window exists and onCreate has run. The window then takes the
            // full ScreenSize width and height, without the status bar below KitKat. Exceptions
            // are printed and swallowed.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                params.height = ScreenSize.heightNoStatusBar;
            } else {
                params.height = ScreenSize.height;
            }
            params.width = ScreenSize.width;
            Window window = getWindow();
            if (window != null) {
                getWindow().setAttributes(params);// 设置宽度
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_root) {
            if (cancelable) {
                dismissDialog();
            }

        } else if (i == R.id.tv_weixin) {
            // No dismiss here: the dialog stays open after a payment option is picked.
            if (listener != null) {
                listener.onWechatClick();
            }

        } else if (i == R.id.tv_zhifubao) {
            if (listener != null) {
                listener.onAlipayClick();
            }

        } else if (i == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancelClick();
            }
            dismissDialog();

        }
    }


    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public interface PayListener {
        void onWechatClick();

        void onAlipayClick();

        void onCancelClick();
    }
}
