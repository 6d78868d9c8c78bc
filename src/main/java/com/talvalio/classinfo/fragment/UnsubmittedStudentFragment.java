/*
 * Lists the students who have not submitted one homework, loaded through ClassMessagePresenter's
 * loadUnreadMembers into a StuHwSimpleAdapter. The homework id arrives in arguments set by
 * withHomeworkId and is read when the view is created. A refresh starts right after the listeners
 * are bound. The presenter's NoticeReadCallback either fills the list or shows the empty text, and
 * no row click listener is set here.
 */
package com.talvalio.classinfo.fragment;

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
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.classinfo.presenter.ClassMessagePresenter;
import com.talvalio.homework.adapter.StuHwSimpleAdapter;
import com.layout.mine.R;
import com.melvolor.models.LibClassNoticeNoRead;

import java.util.List;

/**
 * 我的班级-作业详情/统计：未交作业学生
 */

public class UnsubmittedStudentFragment extends LazyFragment {
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne, noDataTextTwo, noDataButton;
    private Context context;

    private RefreshRootLayout refreshLayout;
    private StuHwSimpleAdapter adapter;
    private RecyclerView recyclerView;
    private ClassMessagePresenter presenter;

    /**
     * Read only in onViewCreated, and null if withHomeworkId was not called before the fragment
     * was added.
     */
    private String homeworkId;

    @Override
    protected int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.frag_stu_hw_two;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        // 获取上个页面传入的Id
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeworkId = bundle.getString("homework_id");
        }

        presenter = new ClassMessagePresenter();
        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_root);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        noDataLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        // Only the first no-data line is customised for this list.
        noDataTextOne.setText("无未交作业的同学");
        noDataLayout.setVisibility(View.GONE);

        // Load-more is off, so onLoadMore below stays empty and the list comes from refreshes
        // alone.
        refreshLayout.setPullLoadEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StuHwSimpleAdapter(context);
        recyclerView.setAdapter(adapter);

        bindListeners();
        // Started after bindListeners, so the loading listener and the callback exist when the
        // first load begins.
        refreshLayout.startRefresh();
    }


    private void bindListeners() {
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // 刷新 - 未交作业
                presenter.loadUnreadMembers(homeworkId);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Registered on this fragment's own presenter, created in onViewCreated, so results reach
        // only this view.
        presenter.setNoticeReadCallback(new ClassMessagePresenter.NoticeReadCallback() {
            @Override
            public void onSuccess(List<LibClassNoticeNoRead.DataBean> dataBeanList) {
                refreshLayout.finishRefresh();
                // Any non-empty list replaces all rows; a null or empty one clears them through
                // showEmptyState.
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    showEmptyState(false);
                    if (adapter != null) {
                        adapter.setItems(dataBeanList);
                    }
                } else {
                    showEmptyState(true);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The spinner is stopped first, then the message is shown, and the list is emptied
                // as for an empty result.
                refreshLayout.finishRefresh();
                ToastUtil.showToast(errorMsg);
                // 显示空提示
                showEmptyState(true);
            }
        });
    }

    /**
     * 需传值
     */
    public UnsubmittedStudentFragment withHomeworkId(String homeworkId) {
        // Replaces any earlier arguments with a bundle holding only the id, and returns this for
        // chaining.
        Bundle bundle = new Bundle();
        bundle.putString("homework_id", homeworkId);
        setArguments(bundle);
        return this;
    }

    private void showEmptyState(boolean isEmpty) {
        // Does nothing before the view exists. Showing the empty state also clears the adapter
        // rows; hiding it leaves them as the caller set them.
        if (noDataLayout != null) {
            if (isEmpty) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setItems(null);
                }
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }


}
