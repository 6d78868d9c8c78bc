/*
 * Activity base whose onCreate drives four hooks; two are abstract and two default to doing
 * nothing, so subclasses override only what they need.
 */
package com.talletia.zgtclive.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 直播页面基类：先读取数据，再建视图、设监听，最后开始加载
 */
public abstract class ZgTcBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initListener();
        onPermissionChecked();
    }

    public abstract void initData();

    public abstract void initView();

    /**
     * Empty default; override it to attach listeners once the views exist.
     */
    public void initListener() {
    }

    public void onPermissionChecked() {
    }
}
