/*
 * Hosts fragments inside rl_fragment and reads the "type" extra. The back key or an "exit" event
 * pops one fragment at a time, and popFragment finishes the activity when the stack held one entry
 * or none before the pop.
 */
package com.talvalio.activity_common;

import android.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.base.callback.ViewCallback;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.galmemex.sdmarimba.R;

public class FragmentShowActivity extends BaseNActivity implements ViewCallback {


    private RelativeLayout rootLayout;

    private RelativeLayout fragmentLayout;

    private FragmentManager fragmentManager;

    /**
     * Value of the "type" extra; it is null when the extra is absent.
     */
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_show;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_fragment_show);
        fragmentLayout = (RelativeLayout) findViewById(R.id.rl_fragment);
        fragmentManager = getFragmentManager();
    }

    @Override
    public void initListeners() {


    }

    public void fragmentOnStart(View view) {

    }


    @Override
    public void initData() {

        if (CommonUtils.isSameString("person", type)
                || CommonUtils.isSameString("personT", type)) {
            // 本人主页，暂不处理
        } else if (CommonUtils.isSameString("otherperson", type)) {
            // 他人主页，暂不处理
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {// 拦截返回键，逐级弹出Fragment

            popFragment();
            // Returning true consumes the back key, so the base class does not handle it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void popFragment() {

        // The count is read before popping, because popBackStack is asynchronous. With 3 entries
        // the pop leaves 2 and the activity stays; with 1 it pops and finishes; with 0 there is
        // nothing to pop and it finishes.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        LogUtil.info("msg", "msg" + backStackEntryCount);
        fragmentManager.popBackStack();
        if (backStackEntryCount <= 1) {
            finish();
        }
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onEvent(String entity, String action) {

        // Only "exit" has an effect; the other actions it checks fall into empty branches.
        if (CommonUtils.isSameString(action, "exit")) {
            popFragment();
        } else if (CommonUtils.isSameString(action, "跳转他人主页")) {
        } else if (CommonUtils.isSameString(action, "跳转个人主页")) {
        } else if (CommonUtils.isSameString(action, "跳转教师个人主页")) {
        }
    }

    @Override
    public void onAction(String entity, boolean isToast, int progress) {

    }
}
