/*
 * Builds a notice list backed by a FansNoticeAdapter on top of the frag_sysnotice layout. The base
 * LazyFragment gets the layout through getLayoutId; onViewCreated then looks up the refresh root,
 * the RecyclerView and the empty-state widgets and attaches a vertical list with the adapter,
 * while initData is left empty.
 */
package com.talvalio.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.LazyFragment;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.mine.adapter.FansNoticeAdapter;
import com.layout.mine.R;

public class SysNoticeFragment2 extends LazyFragment {
    private Context context;
    private RefreshRootLayout refreshRootLayout;
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated, so a recreated view gets a new adapter instance.
     */
    private FansNoticeAdapter adapter;

    // 空布局
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitleText;
    private TextView noDataSubtitleText;
    private TextView noDataButton;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_sysnotice;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        refreshRootLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_root);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // These five IDs come from com.layout.book.R, so the empty-state block must be present in
        // frag_sysnotice under those names.
        noDataLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTitleText = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataSubtitleText = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        // Set the layout manager first so the adapter's rows have something to lay them out.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FansNoticeAdapter(context);
        recyclerView.setAdapter(adapter);
    }
}
