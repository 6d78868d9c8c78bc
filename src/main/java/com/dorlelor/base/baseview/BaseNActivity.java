/*
 * Template activity whose onCreate runs a fixed setup order. It registers the activity in
 * ActivityStack, calls the onPreCreate hook, makes the status bar transparent and measures the
 * screen if needed. It then calls initParams, sets the content view, gets the prefs helper, builds
 * a spinner ProgressDialog and calls initViews, initListeners and initData. That dialog backs the
 * showLoading, updateLoadingMessage and dismissLoading helpers. onDestroy unregisters the activity
 * and closes the dialog, and the back key goes through onBackKeyPressed.
 */
package com.dorlelor.base.baseview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ScreenUtils;

/**
 * base activity
 */
public abstract class BaseNActivity extends Activity {

    protected ProgressDialog progressDialog;
    protected PrefsUtils prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from a step is printed and swallowed, so the remaining steps are skipped
        // while onCreate still returns; if initViews throws, initListeners and initData never run.
        try {
            ActivityStack.getInstance().addActivity(this);
            // Empty by default; it runs before any window flag or content view is set, so
            // overrides can still change those.
            onPreCreate(savedInstanceState);
            setTranslucentStatusBar();

            if (ScreenSize.screenWidth == 0) {
                ScreenUtils.init(this);
            }
            // Runs before the layout is chosen, so getLayoutId and createContentView can depend on
            // what it sets.
            initParams(); //初始化参数
            int layoutId = getLayoutId();
            // 0 means no resource layout, and the view built by createContentView is used instead.
            if (layoutId == 0) {
                setContentView(createContentView());
            } else {
                setContentView(layoutId);
            }
            // A helper already set by a subclass, for example in onPreCreate or initParams, is
            // kept.
            if (null == prefsHelper)
                prefsHelper = PrefsUtils.getInstance(BaseConfig.context);
            // Created before initViews, so the loading helpers work from initViews onward; earlier
            // calls do nothing because progressDialog is still null.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            initViews(); //初始化控件
            initListeners(); //初始化监听
            initData(); //初始化数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * On API 21 and up the layout extends under a transparent status bar the window draws itself.
     * On API 19 and 20 the translucent-status flag is used. Below 19 nothing changes.
     */
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {//19-21
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Always cancelable. A call while the dialog is showing keeps the old message;
     * updateLoadingMessage changes it instead.
     */
    public void showLoading(String msg) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Only acts while the dialog is showing, so it cannot open the dialog.
     */
    public void updateLoadingMessage(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * Same as showLoading(msg), but the caller decides whether back or an outside touch can close
     * the dialog.
     */
    public void showLoading(String msg, boolean isCancelable) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(isCancelable);
            progressDialog.show();
        }
    }

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity and closes a showing dialog before the activity is torn down
        // by super.onDestroy.
        ActivityStack.getInstance().removeActivity(this);
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when onBackKeyPressed returns true; otherwise super.onKeyDown runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化参数
     */
    public abstract void initParams();

    /**
     * 初始化布局的id
     */
    public abstract int getLayoutId();

    /**
     * 创建布局
     */
    public abstract View createContentView();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化控件对应的事件
     */
    public abstract void initListeners();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * Override to handle back in the subclass; returning false leaves the key to the platform.
     */
    public boolean onBackKeyPressed() {
        return false;
    }
}
