/*
 * Shows a full-screen confirmation dialog with one message and sure and cancel buttons, and
 * reports the choice through ConfirmListener. Callers set content, input text, listener and
 * cancelable, then call showDialog. Its call to show runs onCreate, which inflates the layout,
 * applies any stored content and wires the clicks; the window is then stretched to the screen
 * size. Sure passes the stored input text to onSure, cancel calls onCancel, and both dismiss; a
 * root tap or the back key dismisses only while cancelable is true.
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
import com.dorlelor.utils.ScreenSize;

/**
 * 确认页面
 */
public class ConfirmContentDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private String content;
    /**
     * Never displayed; it is only handed back to onSure when sure is tapped, and is null if never
     * set.
     */
    private String inputText;
    private boolean cancelable=true;//是否可以点击返回键dismiss
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;
    private ConfirmListener listener;
    private View divider;

    public ConfirmContentDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context=context;
    }
    /**
     * 设置窗口层级
     */
    private void setWindowFlags() {
        // Below KitKat the window keeps its default type and flags; from KitKat on it becomes an
        // application panel in fullscreen.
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
        setContentView(R.layout.dialog_deal_cmt);
        rootLayout=findViewById(R.id.ll_root);
        contentLayout=findViewById(R.id.ll_content);
        contentView=findViewById(R.id.tv_content);
        cancelView=findViewById(R.id.tv_cancel);
        divider=findViewById(R.id.v_bottom_split);
        sureView=findViewById(R.id.tv_sure);

        // The content block is 70% of ScreenSize.width, truncated to int: 1080 px gives 756 px.
        CommonUtils.setRelativeSize(contentLayout,(int)(ScreenSize.width*0.7),LinearLayout.LayoutParams.MATCH_PARENT);


        // Content set before the dialog is created is stored and applied here; null or empty
        // leaves the layout's own text.
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }

        rootLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable){
                dismissDialog();
            }
            // super is not called for the back key, so dismissal on back follows only this class's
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
    public void setInputText(String text){
        this.inputText=text;
    }
    /**
     * Before creation it only stores the text for onCreate; after creation it also updates the
     * view directly, and unlike onCreate it writes null or empty text too.
     */
    public void setContent(String content){
        this.content=content;
        if(contentView!=null){
           contentView.setText(content);
        }

    }
    public void showDialog() {
        try {
            this.show();
            // Runs after show, which creates the dialog on first use, then widens the window to
            // the full screen; below KitKat the height excludes the status bar. Any exception,
            // such as one from a null window, is printed and swallowed.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
                params.height = ScreenSize.heightNoStatusBar;
            }else{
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
        this.cancelable=flag;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_sure) {
            if(listener!=null){
                listener.onSure(inputText);
            }
            dismissDialog();

        } else if (i == R.id.tv_cancel) {
            if(listener!=null){
                listener.onCancel();
            }
            dismissDialog();

        } else if (i == R.id.ll_root) {
            if(cancelable){
                dismissDialog();
            }

        }
    }

    public void setListener(ConfirmListener listener){
        this.listener=listener;
    }

    public interface ConfirmListener{
        public void onSure(String input);
        public void onCancel();
    }
}
