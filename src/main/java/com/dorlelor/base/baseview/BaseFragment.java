/*
 * Base for framework fragments. On creation it gets the shared preferences helper through
 * BaseConfig.context and measures the screen if that has not happened yet. It then keeps the host
 * activity as its ViewCallback. A host that does not implement ViewCallback makes onCreate throw
 * ClassCastException, so every activity hosting a subclass must implement it.
 */
package com.dorlelor.base.baseview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.base.callback.ViewCallback;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ScreenUtils;

public class BaseFragment extends Fragment {

    protected PrefsUtils helper;
    protected ViewCallback listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("sss", "Base2Fragment");
        try {
            LogUtil.info("sss", "BaseFragment");
            int screenWidth = ScreenSize.screenWidth;
            // BaseConfig.init must have run first, since the helper is built from the context it
            // stores.
            helper = PrefsUtils.getInstance(BaseConfig.context);
            Activity activity = getActivity();
            // A width of 0 is taken to mean the screen is not measured yet, so only then does
            // ScreenUtils.init run.
            if (screenWidth == 0) {
                ScreenUtils.init(activity);
            }
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement OutFragmentOnStartListener");
        }
    }
}
