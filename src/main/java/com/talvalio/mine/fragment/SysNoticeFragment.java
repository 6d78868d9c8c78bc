/*
 * Sets up a system notice screen as a LazyFragment. The layout id is supplied through getLayoutId,
 * and onViewCreated binds the refresh layout, the list and the empty-view widgets, then attaches a
 * CommentNoticeAdapter under a vertical LinearLayoutManager. initData is left empty.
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
import com.talvalio.mine.adapter.CommentNoticeAdapter;
import com.layout.mine.R;

/**
 * describe: 系统通知
 */
public class SysNoticeFragment extends LazyFragment {

    private Context context;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle, emptySubtitle, emptyButton;

    private CommentNoticeAdapter adapter;

    /**
     * The layout for this fragment, supplied through LazyFragment's getLayoutId hook.
     */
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
        // The Activity is taken once the view exists and serves as the context for the layout
        // manager and the adapter.
        context = getActivity();

        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_root);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // The empty-view widgets come from the com.layout.book resources, with the same ids the
        // other list screens use.
        emptyLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommentNoticeAdapter(context);
        recyclerView.setAdapter(adapter);

    }
}
