/*
 * A confirmation dialog with a title, a message, and cancel and sure buttons. The short
 * constructor keeps the layout's own labels and styles. The long constructor also sets the button
 * labels, the button colors and the message text size (given in dp). showDialog stretches the
 * window to the ScreenSize dimensions, swapping them when landscape is true. Each button notifies
 * the listener and closes the dialog; taps on the root and back presses close it only while
 * cancelable.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;

public class ReportConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout rootLayout;

    private String title, message, cancelText, sureText;
    private TextView cancelView, sureView, titleView, contentView;
    private View splitView;
    /**
     * Starts true, unlike the QR dialog, so back presses and taps on the root close this dialog
     * unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private boolean landscape = false;

    private ConfirmListener listener;
    /**
     * 0 means "keep the layout's color", so fully transparent black cannot be chosen as a button
     * color.
     */
    private int cancelColor = 0;
    private int sureColor = 0;
    private float textSize = 0;
    private int screenHeight;
    private int screenWidth;


    public ReportConfirmDialog(Context context, String title, String message) {
        super(context, R.style.MyDialogbg);
        //上下文缓存
        this.context = context;
        this.title = title;
        this.message = message;
        initSize();
    }

    public ReportConfirmDialog(Context context, String title, String message, String cancelText, String sureText, int cancelColor, int sureColor, float textSizeDp) {
        super(context, R.style.MyDialogbg);
        //上下文缓存
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.cancelColor = cancelColor;
        this.sureColor = sureColor;
        // Converted to pixels once here, so onCreate applies it with COMPLEX_UNIT_PX. A value of 0
        // leaves the layout's size.
        this.textSize = DensityUtil.dpToPx(context, textSizeDp);
        initSize();
    }

    private void initSize() {
        screenHeight = ScreenSize.screenHeight;
        screenWidth = ScreenSize.screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_toast);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root_report);
        cancelView = (TextView) findViewById(R.id.tv_report_cancel);
        sureView = (TextView) findViewById(R.id.tv_report_sure);
        titleView = (TextView) findViewById(R.id.tv_msg_title);
        contentView = (TextView) findViewById(R.id.tv_msg_content);
        splitView = findViewById(R.id.v_bottom_split);
        rootLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        titleView.setText(title);
        contentView.setText(message);
        // A color is applied only together with a non-empty label; a color given with an empty
        // label is ignored.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            if (cancelColor != 0) {
                cancelView.setTextColor(cancelColor);
            }
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setText(sureText);
            if (sureColor != 0) {
                sureView.setTextColor(sureColor);
            }
        }
        if (textSize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                hideDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showDialog() {
        try {
            show();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // In landscape, the stored portrait width and height are swapped, so the window still
            // covers the rotated screen.
            if (landscape) {
                params.height = ScreenSize.screenWidth;
                params.width = ScreenSize.screenHeight;
            } else {
                params.height = ScreenSize.screenHeight;
                params.width = ScreenSize.screenWidth;
            }
            Window window = getWindow();
            if (window != null) {
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideDialog() {
        dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
    }

    /**
     * Both buttons call the listener, if set, before closing, and they close even when cancelable
     * is false. Only the root tap checks the flag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_report_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            hideDialog();
        } else if (id == R.id.tv_report_sure) {
            if (listener != null) {
                listener.onSure();
            }
            hideDialog();
        } else if (id == R.id.ll_root_report) {
            if (cancelable) {
                hideDialog();
            }
        }
    }

    public interface ConfirmListener {
        void onSure();

        void onCancel();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
