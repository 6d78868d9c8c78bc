/*
 * Shows a full-screen dialog where the user types a tutor's phone number, which is passed to a
 * registered OnAddTutorListener. The dialog keeps its own cancelable flag. The back key handler
 * and taps on the root layout check that flag before closing, while the close icon always closes.
 * Callers use showSized so the window is stretched to the ScreenSize dimensions after it is shown.
 * Every close path goes through dismissAndClear, so the next opening starts with an empty field.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.KeyboardUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.talletia.zgtclive.R;

/**
 * 添加助教
 */
public class AddTutorDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout rootLayout;
    private ImageView closeView;
    private EditText phoneInput;
    private ImageView clearView;
    private TextView addButton;
    private Context context;
    /**
     * Local dismiss flag, false until setCancelable changes it; the base dialog's own cancelable
     * state is never updated by this class.
     */
    private boolean cancelable;
    private OnAddTutorListener listener;

    public AddTutorDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.cancelable=false;
        this.context=context;
    }

    @SuppressWarnings("deprecation")
    private void configureWindow() {
        // Below API 19 the window keeps its default type and flags.
        if (Build.VERSION.SDK_INT < 19) return;
        Window window = getWindow();
        if (window == null) return;
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(R.layout.dialog_add_tutor);

        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        closeView = (ImageView) findViewById(R.id.iv_close_dialog);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        clearView = (ImageView) findViewById(R.id.iv_clear_num);
        addButton = (TextView) findViewById(R.id.tv_add_click);

        rootLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base dialog's back-key handling, so back
        // closes the dialog only through dismissAndClear, and only when the local flag allows it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismissAndClear();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void dismissAndClear(){
        dismiss();
        // phoneInput stays null until onCreate has run, so a dismiss before the first show skips
        // the clear.
        if(phoneInput!=null){
            phoneInput.getText().clear();
        }
    }

    @SuppressWarnings("deprecation")
    public void showSized(){
        try {
            // show() runs first so onCreate has run and the window exists. The size is then
            // overwritten with the screen values, using legacyHeight below API 19.
            show();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT < 19) {
                lp.height = ScreenSize.legacyHeight;
            } else {
                lp.height = ScreenSize.screenHeight;
            }
            lp.width = ScreenSize.screenWidth;
            Window mWindow = getWindow();
            if (mWindow != null) {
                mWindow.setAttributes(lp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 只记录是否可通过返回键或点击外部关闭
     * @param cancelable
     */
    @Override
    public void setCancelable(boolean cancelable) {
        // Does not call super, so the base class's cancel handling is unaffected; only onKeyDown
        // and root taps read this flag.
        this.cancelable=cancelable;
    }

    @Override
    public void onClick(View view) {
        // Clicks that CommonUtils.isRapidClickA(500) reports as too quick are dropped for every
        // control in the dialog.
        if(!CommonUtils.isRapidClickA(500)){//此处防止堵在某个地方，防二次点
            int id = view.getId();
            if (id == R.id.ll_root) {
                if (cancelable) {
                    dismissAndClear();
                }
            } else if (id == R.id.iv_close_dialog) {
                dismissAndClear();
            } else if (id == R.id.iv_clear_num) {
                phoneInput.getText().clear();
            } else if (id == R.id.tv_add_click) {
                Editable phoneInputText = phoneInput.getText();
                // Whitespace-only input is not empty here and is passed on. The dialog is not
                // dismissed after an add, and without a listener nothing happens and the keyboard
                // stays open.
                if(!TextUtils.isEmpty(phoneInputText)){
                    String phoneNum = phoneInputText.toString();
                    if(listener!=null){
                        listener.onAddTutor(phoneNum);
                        //输入完成后，才关闭键盘
                        KeyboardUtils.hideKeyboard(phoneInput,context);
                    }
                }else{
                    ToastUtil.show("请填写助教手机号！");
                }
            }
        }
    }

    public void setOnAddTutorListener(OnAddTutorListener listener){
        this.listener=listener;
    }
    public interface OnAddTutorListener{
        void onAddTutor(String phoneNum);
    }
}
