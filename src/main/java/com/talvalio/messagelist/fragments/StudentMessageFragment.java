/*
 * Shows a student's message list with pull-to-refresh and load-more, switching to an empty layout
 * when a refresh returns nothing or fails. MessagePager does the paging and reports through
 * PageCallback. The adapter fills or extends the list and reports item clicks.
 * StudentClassPresenter marks unread notices as read, and homework items open one of two homework
 * screens. A running scroll total gates the automatic refresh started from onViewCreated and from
 * every onResume.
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
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.LineItemDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.presenter.StudentClassPresenter;
import com.talvalio.messagelist.adapter.MessageListAdapter;
import com.talvalio.messagelist.paging.MessagePager;
import com.layout.book.R;
import com.melvolor.models.LibMessageList;

import java.util.List;

/**
 * 类主要功能说明：学生消息列表
 */

public class StudentMessageFragment extends LazyFragment {

    private MessagePager messagePresenter;

    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;

    private MessageListAdapter messageAdapter;
    private StudentClassPresenter classInfoPresenter;

    private Context context;

    private String homeworkId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // homework_id is read only when arguments exist; otherwise the field stays null.
            homeworkId = arguments.getString("homework_id");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        messagePresenter = new MessagePager();
        classInfoPresenter = new StudentClassPresenter();

        noDataLayout = view.findViewById(R.id.ll_no_data_new);
        noDataImage = view.findViewById(R.id.iv_no_data_new);
        noDataTextOne = view.findViewById(R.id.tv_no_data_one);
        noDataTextTwo = view.findViewById(R.id.tv_no_data_two);
        noDataButton = view.findViewById(R.id.tv_no_data_btn);
        // Hidden until the first refresh result decides whether the list or the empty layout
        // shows.
        noDataLayout.setVisibility(View.GONE);

        refreshLayout = view.findViewById(com.layout.mine.R.id.rrl_root);
        recyclerView = view.findViewById(com.layout.mine.R.id.rv_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //适配器
        messageAdapter = new MessageListAdapter(context);
        recyclerView.setAdapter(messageAdapter);

        recyclerView.addItemDecoration(new LineItemDecoration(context, 0.5f, 0xffe0dbdb));

        //设置点击监听
        bindListeners();


        //走业务逻辑
        dispatchUserVisible();
    }

    /**
     * Running sum of vertical scroll deltas, where down is positive and up negative, so it tracks
     * the distance from the top; starts at 0.
     */
    private int totalScrollY;

    private void bindListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalScrollY += dy;
            }
        });

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Both paths hand refreshLayout to the pager; results arrive through the
                // PageCallback below, not as return values.
                messagePresenter.refresh(refreshLayout);
            }

            @Override
            public void onLoadMore() {
                messagePresenter.loadMore(refreshLayout);
            }
        });
        //刷新、更多
        messagePresenter.setCallback(new MessagePager.PageCallback() {
            @Override
            public void onRefreshSuccess(List<LibMessageList.DataBean> t) {
                // finishRefresh runs first so the refresh indicator stops on both branches.
                refreshLayout.finishRefresh();
                if (null != t && t.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    messageAdapter.setItems(t);
                } else {
                    // A null or empty page counts as no data: the list is hidden and the adapter
                    // is cleared with null.
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    messageAdapter.setItems(null);
                }
            }

            @Override
            public void onRefreshError(String message) {
                refreshLayout.finishRefresh();
                ToastUtil.show(message);
                // A refresh error shows the message as a toast and replaces the whole list with
                // the empty layout, dropping items loaded earlier.
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                messageAdapter.setItems(null);
            }

            @Override
            public void onLoadMoreSuccess(List<LibMessageList.DataBean> t) {
                refreshLayout.finishLoadMore();
                // Appends the page to the rows already shown; visibility of the list and empty
                // layout is left unchanged.
                messageAdapter.addItems(t);
            }

            @Override
            public void onLoadMoreError(String message) {
                refreshLayout.finishLoadMore();
                // Rows already shown stay when a load-more fails; only the toast appears.
                ToastUtil.show(message);
            }
        });

        classInfoPresenter.setMessageCallback(new StudentClassPresenter.MessageActionCallback() {
            @Override
            public void onSuccess(String messageId, int position) {
                // This fires after markMessageRead succeeds. The position passed in at the
                // click comes back here, so the right row is marked read.
                messageAdapter.markRead(messageId, position);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });

        //item点击
        messageAdapter.setOnMessageClickListener(new MessageListAdapter.OnMessageClickListener() {
            @Override
            public void onItemStatusClick(LibMessageList.DataBean message, int position) {
                // Only a "notice" whose read value is "0" calls markMessageRead; every other type
                // or read state is ignored here.
                String type = message.getType();
                String read = message.getRead();
                //未读通知
                if (CommonUtils.isSameString("notice", type)
                        && CommonUtils.isSameString("0", read)) {
                    classInfoPresenter.markMessageRead(message.getMsg_id(), position);
                }
            }

            @Override
            public void onItemClick(LibMessageList.DataBean message) {
                String type = message.getType();
                String read = message.getRead();
                // "homework" and "vipwork" items open the doing screen by msg_id while read is
                // "0", and the done screen by work_id otherwise. Other types open nothing.
                if (CommonUtils.isSameString("homework", type)
                        || CommonUtils.isSameString("vipwork", type)) {
                    //作业、vip作业
                    if (CommonUtils.isSameString("0", read)) {
                        //未读状态-》针对msg_id
                        IntentLauncher.openDoingHomeWork(context, "stuMsg",
                                0,
                                message.getMsg_id());
                    } else {
                        //已读状态-》针对work_id
                        IntentLauncher.openHomeWorkDone(context, "stuMsg",
                                0,
                                message.getWork_id());
                    }
                }
            }
        });
    }

    /**
     * 未向下滚动时加载消息
     */
    public void dispatchUserVisible() {
        if (null != refreshLayout) {
            // Example: after scrolling down 120 px the total is 120, so resuming does not refresh
            // and the position is kept. Scrolling back up 120 px brings it to 0, and refresh
            // resumes. The null check covers calls made before the view exists.
            if (totalScrollY < 5) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume runs the same scroll-gated check, so a return near the top reloads the list.
        dispatchUserVisible();
    }

    @Override
    protected int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.frag_stu_msg;
    }

    @Override
    protected void initData() {
    }
}
