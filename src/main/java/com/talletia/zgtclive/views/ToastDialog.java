/*
 * A confirmation dialog with cancel and confirm buttons. Its settings come from setters but are
 * applied only in onCreate, so they must be set before the first show. A tap on either button
 * reports onCancel or onSure to the callback and then dismisses, and every dismiss() also reports
 * onDismiss, so a tap yields two callbacks in that order.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.talletia.zgtclive.R;

/**
 * 提示的dialog
 */

public class ToastDialog extends Dialog {
    private LinearLayout rootLayout;
    private RelativeLayout contentLayout;
    private ImageView iconView;
    private TextView contentText;
    private TextView cancelButton;
    private TextView sureButton;

    //简易模式
    private boolean simpleMode;
    //宽度
    private int width;
    //提示文本
    private String message;
    //回调
    private ToastCallback callback;

    /**
     * Protected, so instances can only be created from this package or from a subclass.
     */
    protected ToastDialog(Context context) {
        super(context);
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallback(ToastCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zgtc_toast_dialog);
        rootLayout = (LinearLayout) findViewById(R.id.zgtc_toast_root);
        contentLayout = (RelativeLayout) findViewById(R.id.zgtc_rl_content);
        iconView = (ImageView) findViewById(R.id.zgtc_toast_icon);
        contentText = (TextView) findViewById(R.id.zgtc_toast_content);
        cancelButton = (TextView) findViewById(R.id.zgtc_toast_cancel);
        sureButton = (TextView) findViewById(R.id.zgtc_toast_sure);

        // The card height is 47% of the configured width, truncated; for example, a width of 600
        // gives a height of 282.
        CommonUtils.setLinearSize(contentLayout, width, (int) (0.47 * width));
        // Only simple mode replaces the text and hides the icon; otherwise the inflated layout's
        // text and icon stay as they are.
        if (simpleMode) {
            contentText.setText(message);

            iconView.setVisibility(View.GONE);
            sureButton.setText("确定");
        }
        bindClicks();
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                closeDialog();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSure();
                }
                closeDialog();
            }
        });
    }

    @Override
    public void dismiss() {
        // onDismiss fires after the window is dismissed, even when no button was tapped, as long
        // as dismissal goes through this method.
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * 提示弹框回调
     */
    public interface ToastCallback {

        void onCancel();

        void onSure();

        void onDismiss();
    }
}
