/*
 * Builds a full-screen dialog with an optional title, two clickable text lines and optional sure
 * and cancel buttons, each shown only when its text is non-empty. Setters store their value and,
 * once onCreate has run, also update the matching view, so they can be called before or after
 * showDialog. Tapping a text line reports "one" or "two" to TextListener and dismisses. Sure
 * passes the sure button's displayed text to ButtonListener.onSure, cancel calls onCancel, and
 * both dismiss; a root tap or the back key dismisses only while cancelable is true.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ScreenUtils2;

public class DoubleTextDialog extends Dialog  {

    private Context context;
    private String title;
    private String contentOne;
    private String contentTwo;
    /**
     * Text for the sure button; null or empty hides the button, and the shown text is what onSure
     * receives.
     */
    private String sureText;

    private String cancelText;
    private boolean cancelable=true;//是否可以点击返回键dismiss
    private RelativeLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView textOneView;
    private TextView textTwoView;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    private TextView sureView;
    private ButtonListener listener;

    private TextListener textListener;

    /**
     * Uses the MyDialogbg style; the context is kept for the ScreenUtils2 measurements in onCreate
     * and showDialog.
     */
    public DoubleTextDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context=context;
    }
    /**
     * 设置窗口层级
     */
    private void setWindowFlags() {
        // Below KitKat the window type and fullscreen flag are left unchanged.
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
        setContentView(R.layout.jp_dialog_currency);
        rootLayout=findViewById(R.id.ll_root);
        contentLayout=findViewById(R.id.ll_c);
        topLayout=findViewById(R.id.ll_top_c);
        titleView=findViewById(R.id.tv_title);
        textOneView=findViewById(R.id.tv_c_one);
        textTwoView=findViewById(R.id.tv_c_two);
        buttonLayout=findViewById(R.id.ll_btn);
        cancelView=findViewById(R.id.tv_cancel);
        sureView=findViewById(R.id.tv_sure);

        // The content block width is 79% of the screen width, truncated: 1080 px gives 853 px.
        CommonUtils.setRelativeSize(contentLayout,(int)(ScreenUtils2.getScreenWidth(context)*0.79),LinearLayout.LayoutParams.MATCH_PARENT);

        // Each optional part follows one rule: non-empty text is set and shown, and null or empty
        // hides the view with GONE so it takes no space.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(contentOne)){
            textOneView.setText(contentOne);
            textOneView.setVisibility(View.VISIBLE);
        }else{
            textOneView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(contentTwo)){
            textTwoView.setVisibility(View.VISIBLE);
            textTwoView.setText(contentTwo);
        }else{
            textTwoView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(sureText)){
            sureView.setVisibility(View.VISIBLE);
            sureView.setText(sureText);
        }else{
            sureView.setVisibility(View.GONE);
        }
        // Listeners are bound after all views are found, because every handler reads the fields
        // assigned above.
        bindClickListeners();
    }

    /**
     * 绑定点击事件监听
     */
    private void bindClickListeners(){
        // A root tap closes the dialog only when cancelable is true and calls neither listener.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable){
                    dismissDialog();
                }
            }
        });
        textOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textListener!=null){
                    // The tag "one" identifies the first text line; the dialog closes whether or
                    // not a TextListener is set.
                    textListener.onTextClick("one");
                }
                dismissDialog();
            }
        });
        textTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textListener!=null){
                    textListener.onTextClick("two");
                }
                dismissDialog();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
                dismissDialog();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Passes the label currently on the button, so a later setSureText changes
                    // what onSure receives.
                    listener.onSure(sureView.getText().toString());
                }
                dismissDialog();
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable){
                dismissDialog();
            }

            // super is skipped for the back key, so back-key dismissal depends only on the
            // cancelable field.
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
            // Called after show, which runs onCreate on first use, then sizes the window to the
            // full screen from ScreenUtils2; below KitKat the status-bar height is subtracted.
            // Exceptions are printed and swallowed.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
                params.height = ScreenUtils2.getScreenHeight(context)-ScreenUtils2.getStatusBarHeight(context);
            }else{
                params.height =ScreenUtils2.getScreenHeight(context);
            }
            params.width = ScreenUtils2.getScreenWidth(context);
            Window window = getWindow();
            if (window != null) {
                getWindow().setAttributes(params);// 设置宽度
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Overloads Dialog.setTitle with a String version that also hides the title when the value is
     * empty; before onCreate it only stores the value.
     */
    public void setTitle(String title){
        this.title=title;
        if(titleView!=null){
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Same store-then-update rule as setTitle; while visible the line stays clickable and reports
     * "one".
     */
    public void setTextOne(String content){
        this.contentOne=content;
        if(textOneView!=null){
            if(!TextUtils.isEmpty(content)){
                textOneView.setText(content);
                textOneView.setVisibility(View.VISIBLE);
            }else{
                textOneView.setVisibility(View.GONE);
            }
        }
    }
    public void setTextTwo(String content){
        this.contentTwo=content;
        if(textTwoView!=null){
            if(!TextUtils.isEmpty(content)){
                textTwoView.setVisibility(View.VISIBLE);
                textTwoView.setText(content);
            }else{
                textTwoView.setVisibility(View.GONE);
            }
        }
    }
    public void setSureText(String sureText){
        this.sureText=sureText;
        if(sureView!=null){
            if(!TextUtils.isEmpty(sureText)){
                sureView.setVisibility(View.VISIBLE);
                sureView.setText(sureText);
            }else{
                sureView.setVisibility(View.GONE);
            }
        }
    }
    public void setCancelText(String cancelText){
        this.cancelText=cancelText;
        if(cancelView!=null){
            if(!TextUtils.isEmpty(cancelText)){
                cancelView.setText(cancelText);
                cancelView.setVisibility(View.VISIBLE);
            }else{
                cancelView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void setCancelable(boolean flag) {
        this.cancelable=flag;
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public interface ButtonListener {
        /**
         * Receives the sure button's displayed text.
         */
        void onSure(String tag);

        void onCancel();
    }

    public interface TextListener{
        /**
         * Receives "one" or "two" for the tapped text line.
         */
        public void onTextClick(String which);
    }
}
