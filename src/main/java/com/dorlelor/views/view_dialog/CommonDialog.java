/*
 * A configurable prompt dialog with an optional title, content text, icon and up to three buttons.
 * Text and flags can be set before or after showing. Each setter stores its value, but it updates
 * the view only if onCreate has already looked the views up; onCreate then applies whatever was
 * stored. showSafely shows the dialog and sizes its window from ScreenUtils2, and a layout
 * listener re-reads the screen and dialog sizes and reapplies them when the screen size changes.
 * Button taps report to a ButtonClickListener and then dismiss through dismissWithCallback, which
 * also notifies a DismissListener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.ScreenUtils2;

/**
 * 通用提示框
 * 支持设置标题、内容、按钮
 */

public class CommonDialog extends Dialog implements View.OnClickListener{

    //尺寸相关
    private int screenWidth; //屏幕长度
    private int screenHeight; //屏幕高度
    private int dialogWidth; //对话框应有宽度
    private int dialogHeight; //对话框应有高度
    private int displayMetric;

    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    private TextView sureView;
    private TextView extraView;

    private String title;
    private String content;
    private String sureText;
    private String cancelText;
    private String extraText;
    private boolean showIcon;
    /**
     * Checked only for the back key and for taps on the root layout in this class.
     */
    private boolean cancelable = true;
    /**
     * The value -1 means no icon resource has been set, so the layout's own image stays.
     */
    private int iconResId = -1;

    private Context context;
    private DismissListener dismissListener;
    private ButtonClickListener callback;
    /**
     * The value 0 means the layout's own text color is kept.
     */
    private int contentColor; //内容字体颜色

    /**
     * The screen and dialog sizes captured here are later compared with fresh values in the layout
     * listener.
     */
    public CommonDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        dialogWidth = ScreenUtils2.getDialogWidth(context);
        dialogHeight = ScreenUtils2.getDialogHeight(context);
        displayMetric = ScreenUtils2.getDisplayMetric(context);
    }

    /**
     * On KitKat and above, the window becomes an application panel with the fullscreen flag; older
     * versions keep the style's defaults.
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (null != window) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_common);

        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_c);
        topLayout = (LinearLayout) findViewById(R.id.ll_top_c);
        iconView = (ImageView) findViewById(R.id.iv_title_icon);
       iconView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_c_one);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        sureView = (TextView) findViewById(R.id.tv_sure);
        extraView = (TextView) findViewById(R.id.tv_extra);

        //内容部分宽度改为屏幕比例
        CommonUtils.setRelativeSize( contentLayout,(int)(0.79* ScreenSize.screenWidth),-1);

        //标题
        if (!TextUtils.isEmpty(title)) {
            // A null or empty value hides its view, so only the parts that were set take up space.
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else titleView.setVisibility(View.GONE);

        //内容
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else contentView.setVisibility(View.GONE);

        //内容文字颜色
        if(contentColor!=0){
            contentView.setTextColor(contentColor);
        }

        //是否显示图标
        if(showIcon){
            iconView.setVisibility(View.VISIBLE);
        }else{
            iconView.setVisibility(View.GONE);
        }

        //取消
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            cancelView.setVisibility(View.VISIBLE);
        } else cancelView.setVisibility(View.GONE);

        //确认
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setVisibility(View.VISIBLE);
            sureView.setText(sureText);
        } else {
            sureView.setVisibility(View.GONE);
        }

        //额外
        if (!TextUtils.isEmpty(extraText)) {
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(extraText);
        } else {
            extraView.setVisibility(View.GONE);
        }

        //图标
        if(iconResId!=-1){
            iconView.setImageResource(iconResId);
        }


        //设置控件点击事件
        rootLayout.setOnClickListener(this);
        // The content text, the buttons and the root all share this dialog as their click
        // listener, and onClick tells them apart by view id.
        contentView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        extraView.setOnClickListener(this);

        //屏幕大小变动时，重算对话框宽高
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fresh sizes are read on every layout pass, but they are reapplied only when the
                // screen width or height differs from the stored values, for example when the two
                // swap.
                int newScreenWidth;
                int newScreenHeight;
                int newDialogWidth;
                int newDialogHeight;

                newScreenWidth = ScreenUtils2.getScreenWidth(context);
                newScreenHeight = ScreenUtils2.getScreenHeight(context);
                newDialogWidth = ScreenUtils2.getDialogWidth(context);
                newDialogHeight = ScreenUtils2.getDialogHeight(context);

                if(screenWidth!=newScreenWidth||screenHeight!=newScreenHeight){
                    screenWidth = newScreenWidth;
                    screenHeight = newScreenHeight;
                    dialogWidth = newDialogWidth;
                    dialogHeight = newDialogHeight;
                    // Posting defers the resize until the current layout callback has returned, so
                    // the layout params are not changed during the layout pass.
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

    private void applyLayoutSize() {
        // Stretches the root to the full screen size, so taps outside the content reach the root's
        // click handler.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog only when cancelable is true; otherwise this dialog ignores
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismissWithCallback();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void dismissWithCallback() {
        // Dismisses first, then reports the flag "dialogDismiss". Every button path ends here, and
        // so do a root tap or back press while cancelable.
        dismiss();
        if (dismissListener != null){
            dismissListener.onDismiss("dialogDismiss");
        }

    }

    public void showSafely() {
        // show runs onCreate on first use, so the views exist before applyWindowSize sizes the
        // window; any exception here is printed and swallowed.
        try {
            show();
            applyWindowSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置dialog宽高
    private void applyWindowSize() {
        // Uses the dialog size from ScreenUtils2, which the layout listener refreshes after a
        // screen size change.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = dialogWidth;
        p.height = dialogHeight;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setAttributes(p);
        }

    }

    public void setTitleText(String title) {
        this.title = title;
        //防止在Dialog show之前调用该setter函数造成空指针
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else titleView.setVisibility(View.GONE);
        }


    }

    public void setContent(String content) {
        this.content = content;
        if (contentView!=null) {
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            } else contentView.setVisibility(View.GONE);
        }

    }

    //设置带有颜色的内容
    public void setContentWithColor(String content,int color) {
        // A color of 0 leaves the current text color unchanged; only a nonzero color overrides it.
        this.content = content;
        this.contentColor = color;

        if (contentView!=null) {
            if(contentColor!=0){
                contentView.setTextColor(contentColor);
            }
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            } else contentView.setVisibility(View.GONE);
        }

    }

    public void setSureText(String sureText) {
        this.sureText = sureText;

        if (sureView!=null) {
            if (!TextUtils.isEmpty(sureText)) {
                sureView.setVisibility(View.VISIBLE);
                sureView.setText(sureText);
            } else {
                sureView.setVisibility(View.GONE);
            }
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView!=null) {
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
                cancelView.setVisibility(View.VISIBLE);
            } else cancelView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The value is only stored here and is not passed to Dialog.setCancelable, so it governs
        // just the back key and root taps that this class handles.
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(View v) {
        // A root tap dismisses only when cancelable is true. A content tap reports "one" to the
        // DismissListener without dismissing. The sure, cancel and extra buttons call the callback
        // first and then dismiss.
        int id = v.getId();
        if (id == R.id.ll_root) {
            if (cancelable) {
                dismissWithCallback();
            }
        } else if (id == R.id.tv_c_one) {
            if (dismissListener != null){
                dismissListener.onDismiss("one");
            }
        } else if (id == R.id.tv_sure) {
            if (callback != null) {
                callback.onSureClick();
            }
            dismissWithCallback();
        } else if (id == R.id.tv_cancel) {
            if (callback != null) {
                callback.onCancelClick();
            }
            dismissWithCallback();
        } else if (id == R.id.tv_extra) {
            // The extra button expects the registered callback to implement ExtraClickListener.
            if (callback != null) {
                ((ExtraClickListener) callback).onExtraClick();
            }
            dismissWithCallback();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setButtonClickListener(ButtonClickListener callback) {
        this.callback = callback;
    }

    /**
     * flag is "dialogDismiss" for a dismissal and "one" for a tap on the content text.
     */
    public interface DismissListener{
        void onDismiss(String flag);
    }

    public interface ButtonClickListener {
        void onSureClick();
        void onCancelClick();
    }

    /**
     * Extends ButtonClickListener so that one object set through setButtonClickListener can also
     * handle the extra button.
     */
    public interface ExtraClickListener extends ButtonClickListener {
        void onExtraClick();
    }

}
