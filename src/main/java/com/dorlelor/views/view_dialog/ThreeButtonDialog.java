/*
 * Builds a full-screen dialog with an optional title, icon, face image and message, and up to
 * three buttons (sure, cancel, extra) shown only when given non-empty text. Setters store values
 * and, after onCreate, also update views. showDialog calls show, which runs onCreate on first use
 * and captures the screen width, height and status-bar height. Those fields then size the window,
 * and a layout-change listener refreshes them when the width changes. Button clicks go to
 * ButtonListener and dismiss; a root tap or the back key dismisses only while cancelable is true.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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

public class ThreeButtonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String title;
    private String content;
    /**
     * 0 means the layout's own text color is kept; any other value is applied as a color int.
     */
    private int contentColor;
    private boolean faceVisible;
    private boolean iconVisible;
    private String sureText;

    private String cancelText;
    private String extraText;
    private boolean cancelable=true;//是否可以点击返回键dismiss
    private RelativeLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout contentLayout;
    private ImageView titleIcon;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    private TextView sureView;
    private TextView extraView;
    private ImageView faceImage;
    private ButtonListener clickListener;

    /**
     * -1 means no icon resource is applied, so the layout's own image stays.
     */
    private int iconResId=-1;
    private TextListener textListener;
    /**
     * Screen metrics captured in onCreate and read by showDialog and updateLayoutSize; width and
     * height are refreshed on layout changes, but the status-bar height is not.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    public ThreeButtonDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context=context;
    }

    /**
     * A title given here is applied in onCreate like one set through setTitle.
     */
    public ThreeButtonDialog(Context context,String title) {
        super(context, R.style.MyDialogbg);
        this.context=context;
        this.title=title;
    }
    /**
     * 设置窗口层级
     */
    private void setWindowFlags() {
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
        setContentView(R.layout.dialog_cur_simple);
        screenWidth= ScreenUtils2.getScreenWidth(context);
        screenHeight=ScreenUtils2.getScreenHeight(context);
        statusBarHeight=ScreenUtils2.getStatusBarHeight(context);
        rootLayout=findViewById(R.id.ll_root);
        contentLayout=findViewById(R.id.ll_c);
        topLayout=findViewById(R.id.ll_top_c);
        titleIcon=findViewById(R.id.iv_title_icon);
        // The icon and face start hidden; the visibility flags below decide their final state.
        titleIcon.setVisibility(View.GONE);
        titleView=findViewById(R.id.tv_title);
        contentView=findViewById(R.id.tv_c_one);
        buttonLayout=findViewById(R.id.ll_btn);
        cancelView=findViewById(R.id.tv_cancel);
        sureView=findViewById(R.id.tv_sure);
        extraView=findViewById(R.id.tv_extra);
        faceImage=findViewById(R.id.iv_textc_face);
        faceImage.setVisibility(View.GONE);

        // Uses ScreenSize.width rather than the measured screenWidth: 79% of 1080 px is 853 px.
        CommonUtils.setRelativeSize(contentLayout,(int)(ScreenSize.width*0.79),LinearLayout.LayoutParams.MATCH_PARENT);

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }else{
            contentView.setVisibility(View.GONE);
        }
        if(contentColor!=0){
            contentView.setTextColor(contentColor);
        }
        if(faceVisible){
            faceImage.setVisibility(View.VISIBLE);
        }else{
            faceImage.setVisibility(View.GONE);
        }
        if(iconVisible){
            titleIcon.setVisibility(View.VISIBLE);
        }else{
            titleIcon.setVisibility(View.GONE);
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
        if(!TextUtils.isEmpty(extraText)){
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(extraText);
        }else{
            extraView.setVisibility(View.GONE);
        }
        // Only a resource id other than -1 replaces the icon image; visibility is controlled
        // separately by iconVisible.
        if(iconResId!=-1){
            titleIcon.setImageResource(iconResId);
        }
        rootLayout.setOnClickListener(this);
        contentView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        extraView.setOnClickListener(this);
        // Compares only the width, so a change in height alone is ignored. After a rotation from
        // 1080x1920 to 1920x1080, both fields are updated and the root layout is resized to match.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newWidth = ScreenUtils2.getScreenWidth(context);
                int newHeight = ScreenUtils2.getScreenHeight(context);
                if(screenWidth != newWidth){
                    screenWidth = newWidth;
                    screenHeight = newHeight;
                    updateLayoutSize();
                }
            }
        });
    }
    private void updateLayoutSize(){
        // Stretches the root layout to the latest screen size so the dialog keeps covering the
        // screen after a width change.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width  = screenWidth;
        layoutParams.height = screenHeight;
        rootLayout.setLayoutParams(layoutParams);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable){
                dismissDialog();
            }

            // super is skipped for the back key, so dismissal depends only on cancelable.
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
            // show comes first so that onCreate has filled the screen fields; before that they are
            // 0.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Landscape (width greater than height) always uses the full height. In portrait below
            // KitKat the status-bar height is subtracted, so 1920 - 72 gives 1848.
            if(screenWidth>screenHeight){
                params.height = screenHeight;
            }else{
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
                    params.height = screenHeight-statusBarHeight;
                }else{
                    params.height = screenHeight;
                }
            }
            params.width = screenWidth;
            // The window is anchored at the start edge; an exception anywhere in this method is
            // printed and swallowed.
            params.gravity = Gravity.START;
            Window window = getWindow();
            if (window != null) {
                getWindow().setAttributes(params);// 设置宽度
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * String overload of Dialog.setTitle; null or empty hides the title view.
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
    public void setContent(String content){
        this.content=content;
        if(contentView!=null){
            if(!TextUtils.isEmpty(content)){
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            }else{
                contentView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Same as setContent but also stores a text color; color 0 leaves the current color as it is,
     * so it cannot reset a color applied earlier.
     */
    public void setContentWithColor(String content,int contentColor){
        this.content=content;
        this.contentColor=contentColor;
        if(contentView!=null){
            if(contentColor!=0){
                contentView.setTextColor(contentColor);
            }
            if(!TextUtils.isEmpty(content)){
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            }else{
                contentView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Stored for onCreate; if the view already exists, it is shown or hidden at once.
     */
    public void setFaceVisible(boolean visible){
        this.faceVisible=visible;
        if(faceImage!=null) {
            if (faceVisible) {
                faceImage.setVisibility(View.VISIBLE);
            } else {
                faceImage.setVisibility(View.GONE);
            }
        }
    }
    public void setIconVisible(boolean visible){
        this.iconVisible=visible;
        if(titleIcon!=null) {
            if (iconVisible) {
                titleIcon.setVisibility(View.VISIBLE);
            } else {
                titleIcon.setVisibility(View.GONE);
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
    /**
     * Non-empty text shows the third button; null or empty hides it with GONE.
     */
    public void setExtraText(String extraText){
        this.extraText=extraText;
        if(extraView!=null){
            if(!TextUtils.isEmpty(extraText)){
                extraView.setText(extraText);
                extraView.setVisibility(View.VISIBLE);
            }else{
                extraView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void setCancelable(boolean flag) {
        this.cancelable=flag;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i== R.id.ll_root) {
            if (cancelable) {
                dismissDialog();
            }

        } else if (i == R.id.tv_c_one) {
            // A content tap reports "one" and, unlike the buttons, leaves the dialog open.
            if(textListener!=null){
                textListener.onTextClick("one");
            }

        } else if (i == R.id.tv_sure) {
            if(clickListener!=null){
                clickListener.onSure();
            }
            dismissDialog();

        } else if (i == R.id.tv_cancel) {
            if(clickListener!=null){
                clickListener.onCancel();
            }
            dismissDialog();

        } else if (i==R.id.tv_extra){
            // The extra button requires the listener to implement ExtraListener, since it is cast
            // before onExtra is called.
            if(clickListener!=null){
                ((ExtraListener)clickListener).onExtra();
            }
            dismissDialog();

        }
    }

    /**
     * Pass an ExtraListener when the extra button is shown; a plain ButtonListener serves only
     * sure and cancel.
     */
    public void setClickListener(ButtonListener listener) {
        this.clickListener = listener;
    }

    public interface ButtonListener {
        void onSure();

        void onCancel();
    }

    /**
     * Adds the extra-button callback; onClick casts the single stored listener to this type.
     */
    public interface ExtraListener extends ButtonListener{
        public void onExtra();
    }

    public interface TextListener{
        public void onTextClick(String which);
    }
}
