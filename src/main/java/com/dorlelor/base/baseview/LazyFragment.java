/*
 * Support-library fragment that inflates getLayoutId and calls initData only when its view exists
 * and its user-visible hint is true. onCreateView and setUserVisibleHint both lead to
 * dispatchUserVisible, which checks those two conditions. When the hint turns false after data was
 * loaded, onInvisible runs instead. onDestroyView clears both flags, so a recreated view loads its
 * data again. The Callback listener is only stored here for subclasses to use.
 */
package com.dorlelor.base.baseview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends Fragment {
    protected Callback listener;
    private View rootView; //缓存Fragment view
    protected boolean isViewCreated = false; //View是否创建完成
    protected boolean isDataLoaded = false; //是否已加载数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Set before dispatching, so a fragment that is already visible loads its data during
        // onCreateView.
        isViewCreated = true;
        dispatchUserVisible();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may arrive before the view exists; dispatchUserVisible then returns early and
        // the load happens later in onCreateView.
        dispatchUserVisible();
    }

    /**
     * 当onViewCreated()和setUserVisibleHint()都执行完的时候，表示View已经创建完成，同时用户也可以看见页面
     * 此时加载数据最合理
     */
    private void dispatchUserVisible() {
        if (!isViewCreated) return; //view还没初始化完成
        if (getUserVisibleHint()) { //当前Fragment对用户可见时，调用初始化数据
            // isDataLoaded is not checked here, so initData runs again each time the hint turns
            // true while the view exists.
            initData();
            isDataLoaded = true;
        } else {
            if (isDataLoaded) { //已经加载过数据，不可见时，调用停止方法
                onInvisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing isDataLoaded too keeps onInvisible from firing for a view that no longer
        // exists.
        isViewCreated = false; //view被摧毁时，标识变为false
        isDataLoaded = false;
    }

    /**
     * 对用户可见时，初始化数据
     */
    protected abstract void initData();

    /**
     * 对用户不可见时，调用
     */
    protected void onInvisible() {
    }

    protected abstract int getLayoutId();

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onSelected(int position);
    }
}
