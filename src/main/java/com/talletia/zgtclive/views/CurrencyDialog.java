/*
 * A reusable full-screen dialog with an optional title, two optional option rows, and optional
 * cancel and confirm buttons; each piece is shown only when its text is non-empty. Setters store
 * the text and, once onCreate has bound the views, update them at once, so texts may be set before
 * or after showing. Option and button taps notify the matching listener and then dismiss.
 * Background taps and the back key dismiss only while cancelable is true, and showDialog sizes the
 * window to the whole screen.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.talletia.zgtclive.R;

public class CurrencyDialog extends Dialog {

    /**
     * Defaults to true, so background taps and back dismiss unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    /**
     * These texts hold values given before onCreate, which applies them to the views.
     */
    private String title;
    private String firstText;
    private String secondText;
    private String cancelText;
    private String sureText;
    private Context context;

    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private TextView titleView;
    private TextView firstOptionView;
    private TextView secondOptionView;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    private TextView sureView;

    /**
     * Both listeners are optional; with a null listener a tap only dismisses.
     */
    private ButtonClickListener buttonListener;
    private OptionSelectListener optionListener;

    public interface OptionSelectListener {
        /**
         * Receives "one" for the first option row and "two" for the second.
         */
        void onOptionSelected(String source);
    }

    public void setOptionSelectListener(OptionSelectListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setButtonClickListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public interface ButtonClickListener {
        void onCancel();

        /**
         * Receives the confirm button's displayed text.
         */
        void onSure(String text);
    }

    public CurrencyDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
    }

    /**
     * 去除状态栏
     */
    private void setFullScreen() {
        // Below KitKat the status bar stays, and showDialog subtracts its height from the window
        // height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.jp_dialog_currency);
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_c);
        topLayout = (LinearLayout) findViewById(R.id.ll_top_c);
        titleView = (TextView) findViewById(R.id.tv_title);
        firstOptionView = (TextView) findViewById(R.id.tv_c_one);
        secondOptionView = (TextView) findViewById(R.id.tv_c_two);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        sureView = (TextView) findViewById(R.id.tv_sure);
        // Content width is 79% of the screen width, truncated to an int; a 1080 px screen gives
        // 853.
        CommonUtils.setRelativeSize(contentLayout, (int) (ScreenUtils2.getScreenWidth(context) * 0.79), -1);
        // Each view is shown with its text only when the stored text is non-empty; null or ""
        // makes it GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(firstText)) {
            firstOptionView.setText(firstText);
            firstOptionView.setVisibility(View.VISIBLE);
        } else {
            firstOptionView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(secondText)) {
            secondOptionView.setVisibility(View.VISIBLE);
            secondOptionView.setText(secondText);
        } else {
            secondOptionView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setVisibility(View.VISIBLE);
            sureView.setText(sureText);
        }else{
            sureView.setVisibility(View.GONE);
        }
        initListeners();
    }

    private void initListeners() {
        // The background tap respects cancelable; the option and button taps below dismiss
        // regardless.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismissDialog();
                }
            }
        });
        firstOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                if (optionListener != null) {
                    optionListener.onOptionSelected("one");
                }
                dismissDialog();
            }
        });
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onOptionSelected("two");
                }
                dismissDialog();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onCancel();
                }
                dismissDialog();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    // Passes the label read from the view at click time, which is the last text
                    // set through setSureText.
                    buttonListener.onSure(sureView.getText().toString());
                }
                dismissDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Dialog's own back handling, so back closes
        // the dialog only when cancelable is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismissDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void dismissDialog() {
        dismiss();
    }

    public void showDialog() {
        // Sizing happens after show(), which runs onCreate on first display.
        try {
            show();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Below KitKat, a 1920 px screen with a 75 px status bar gives 1845. From KitKat on
            // the status bar is hidden and the full height is used; width is the full screen width
            // in both cases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layoutParams.height = ScreenUtils2.getScreenHeight(context) - ScreenUtils2.getStatusBarHeight(context);
            } else {
                layoutParams.height = ScreenUtils2.getScreenHeight(context);
            }
            layoutParams.width = ScreenUtils2.getScreenWidth(context);
            Window window = getWindow();
            if (window != null) {
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            // Exceptions from showing or sizing are printed, not thrown.
            e.printStackTrace();
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        // Before onCreate the view is null, so only the field is stored, and onCreate applies it
        // later.
        if (titleView != null){
            if (!TextUtils.isEmpty(title)){
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setFirstOptionText(String firstText) {
        this.firstText = firstText;
        if (firstOptionView != null){
            if (!TextUtils.isEmpty(firstText)){
                firstOptionView.setText(firstText);
                firstOptionView.setVisibility(View.VISIBLE);
            }else{
                firstOptionView.setVisibility(View.GONE);
            }
        }
    }

    public void setSecondOptionText(String secondText) {
        this.secondText = secondText;
        if (secondOptionView != null){
            if (!TextUtils.isEmpty(secondText)){
                secondOptionView.setVisibility(View.VISIBLE);
                secondOptionView.setText(secondText);
            }else{
                secondOptionView.setVisibility(View.GONE);
            }
        }
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
        if (sureView != null){
            if (!TextUtils.isEmpty(sureText)){
                sureView.setVisibility(View.VISIBLE);
                sureView.setText(sureText);
            }else{
                sureView.setVisibility(View.GONE);
            }
        }
    }
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null){
            if (!TextUtils.isEmpty(cancelText)){
                cancelView.setText(cancelText);
                cancelView.setVisibility(View.VISIBLE);
            }else{
                cancelView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void setCancelable(boolean cancelable) {
        // Only stores the flag, which is read at click and key time, so it can change while the
        // dialog is showing.
        this.cancelable = cancelable;
    }

}
