/*
 * Shows a teacher's homework notice list that only supports pull-to-refresh, with load-more turned
 * off. Every refresh calls MessagePager.loadTeachMessages, and TeachCallback either fills the
 * adapter or switches to the empty layout. dispatchUserVisible starts a refresh each time the view
 * is created and each time the fragment resumes. Tapping an item opens the teacher comment screen
 * for that item's work_id.
 */
package com.talvalio.messagelist.fragments;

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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.LineItemDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.homework.adapter.TeacherHwNoticeAdapter;
import com.talvalio.messagelist.paging.MessagePager;
import com.layout.book.R;
import com.melvolor.models.LibTeachMsgList;

import java.util.List;

/**
 * 类主要功能说明：老师消息列表界面
 */

public class TeacherMessageFragment extends LazyFragment {

    private MessagePager messagePresenter;

    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;

    private TeacherHwNoticeAdapter teachAdapter;

    private Context context;

    private String homeworkId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            homeworkId = arguments.getString("homework_id");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        messagePresenter = new MessagePager();

        noDataLayout = view.findViewById(R.id.ll_no_data_new);
        noDataImage = view.findViewById(R.id.iv_no_data_new);
        noDataTextOne = view.findViewById(R.id.tv_no_data_one);
        noDataTextTwo = view.findViewById(R.id.tv_no_data_two);
        noDataButton = view.findViewById(R.id.tv_no_data_btn);
        noDataLayout.setVisibility(View.GONE);

        refreshLayout = view.findViewById(com.layout.mine.R.id.rrl_root);
        recyclerView = view.findViewById(com.layout.mine.R.id.rv_content);
        //支持下拉不支持上拉
        refreshLayout.setPullLoadEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //适配器
        teachAdapter = new TeacherHwNoticeAdapter(context);
        recyclerView.setAdapter(teachAdapter);

        recyclerView.addItemDecoration(new LineItemDecoration(context, 0.5f, 0xffe0dbdb));

        //设置点击监听
        bindListeners();
        //走业务逻辑
        dispatchUserVisible();
    }

    private void bindListeners() {
        teachAdapter.setListener(new TeacherHwNoticeAdapter.OnHwClickListener() {
            @Override
            public void onItemClick(LibTeachMsgList.DataBean item) {
                // Rapid repeat clicks and null items return before anything is opened.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                if (null == item) {
                    return;
                }
                // work_id is turned into a String with String.valueOf before it is handed to the
                // launcher.
                IntentLauncher.openTeacherCmt(context, "THWNotice",
                        0,
                        String.valueOf(item.getWork_id()));

            }
        });

        //支持下拉不支持上拉
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // refreshLayout is not passed here; the result comes back only through the
                // TeachCallback registered below.
                messagePresenter.loadTeachMessages();
            }

            @Override
            public void onLoadMore() {
            }
        });
        //刷新
        messagePresenter.setTeachCallback(new MessagePager.TeachCallback() {
            @Override
            public void onSuccess(List<LibTeachMsgList.DataBean> t) {
                // finishRefresh runs on both branches. A null or empty list shows the empty layout
                // and clears the adapter with null.
                refreshLayout.finishRefresh();
                if (null != t && t.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    teachAdapter.setItems(t);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    teachAdapter.setItems(null);
                }
            }

            @Override
            public void onError(String message) {
                // Any error is shown as the empty layout with the adapter cleared; the message
                // text is not displayed.
                refreshLayout.finishRefresh();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                teachAdapter.setItems(null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchUserVisible();
    }

    /**
     * 加载消息
     */
    public void dispatchUserVisible() {
        if (null != refreshLayout) {
            // Refreshes whenever the layout exists, with no scroll check, so every resume reloads
            // the list from the top.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.frag_notification_teach;
    }

    @Override
    protected void initData() {
    }
}
