/*
 * Shows a teacher's view of one class's messages, either class notices or past homework depending
 * on the pageType argument. It uses a ClassMessagePresenter that is given no refresh layout. The
 * first page is reloaded on every onStart, and further pages are requested when scrolling stops at
 * the bottom. The noMoreData flag, set by the MessageListCallback after an empty or failed page,
 * stops those further requests. Notice rows with a positive no-read number open a feedback list,
 * and rows of every other type open the class homework page.
 */
package com.talvalio.classinfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.adapter.TeacherClassMsgAdapter;
import com.talvalio.classinfo.presenter.ClassMessagePresenter;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibMessageList;

import java.util.List;

/**
 * 老师-我的班级-列表-详情-公示
 * 包括功能：往期布置｜班级通知
 */

public class TeacherClassMsgFragment extends Fragment {
    private Context context;

    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne, noDataTextTwo, noDataButton;

    private RecyclerView recyclerView;
    private TeacherClassMsgAdapter adapter;
    /**
     * Set true by any empty or failed load and false by any non-empty one. Only the bottom-of-list
     * trigger checks it, so a refresh from loadData still runs and can reset it.
     */
    private boolean noMoreData;
    private ClassMessagePresenter presenter;

    private String classId;
    /**
     * Branches test pageType == 1 for past homework, so any other value, for example 2, loads
     * class messages; the student screen tests == 0 the other way round.
     */
    private int pageType;// 0：班级消息  1：往期作业

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_teacher_class_msg, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取上个页面传入的classId
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key here is "classId", not the student screen's "classID"; newInstance writes
            // this same key.
            classId = bundle.getString("classId");
            pageType = bundle.getInt("fragPn", 0);
        }

        presenter = new ClassMessagePresenter();

        // NoData 内容
        noDataLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        noDataLayout.setVisibility(View.GONE);

        // This screen has no refresh layout, and the list id comes from the book R class.
        recyclerView = (RecyclerView) view.findViewById(com.layout.book.R.id.rv_c);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TeacherClassMsgAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 0.5f, 0xffe0dbdb));

        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the first page on each start, and onSuccess replaces the rows rather than
        // appending.
        loadData();
    }

    /**
     * Public so the host can reload, and a no-op before onViewCreated creates the presenter. It
     * passes null where the student screen passes its refresh layout.
     */
    public void loadData() {
        if (presenter != null) {
            if (pageType == 1) {
                // 往期作业
                presenter.refreshWork(classId, null);
            } else {
                // 班级消息加载
                presenter.refreshNotices(classId, null);
            }
        }
    }

    private void setListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling settles. canScrollVertically(1) being false means
                // the end of the list is reached, so a list shorter than the screen also counts as
                // at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // 滑到底部，加载更多
                        if (presenter != null) {
                            if (!noMoreData) {
                                if (pageType == 1) {
                                    // 往期作业
                                    presenter.loadMoreWork(classId, null);
                                } else {
                                    // 班级消息加载
                                    presenter.loadMoreNotices(classId, null);
                                }
                            }
                        }
                    }
                }
            }
        });
        presenter.setMessageListCallback(new ClassMessagePresenter.MessageListCallback() {
            @Override
            public void onSuccess(List<LibMessageList.DataBean> data) {
                // A non-empty first page clears noMoreData and shows the list; an empty or null
                // one shows the no-data layout and stops further paging.
                if (data != null && data.size() > 0) {
                    noMoreData = false;
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(data);
                } else {
                    noMoreData = true;
                    noDataLayout.setVisibility(View.VISIBLE);
                    adapter.setData(null);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure is treated like an empty first page: paging stops and the old rows are
                // cleared.
                noMoreData = true;
                noDataLayout.setVisibility(View.VISIBLE);
                adapter.setData(null);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onLoadMoreSuccess(List<LibMessageList.DataBean> data) {
                // An empty or null extra page marks the end, so the next bottom scroll sends no
                // request.
                if (data != null && data.size() > 0) {
                    noMoreData = false;
                    adapter.appendData(data);
                } else {
                    noMoreData = true;
                }
            }

            @Override
            public void onLoadMoreFailure(String errorMsg) {
                noMoreData = true;
                ToastUtil.showToast(errorMsg);
            }
        });
        presenter.setClassMessageHandler(new ClassMessagePresenter.ClassMessageHandler() {
        });
        adapter.setListener(new TeacherClassMsgAdapter.TeacherMsgClickListener() {
            @Override
            public void onItemClick(LibMessageList.DataBean dataBean) {
                // Taps that isRapidClickA flags, called with 500, are ignored.
                if (!CommonUtils.isRapidClickA(500)) {
                    // A notice opens the feedback list only when its no-read number parses above
                    // 0, so one with a count of 0 does nothing. Every other type opens the class
                    // homework page by message id.
                    if (CommonUtils.isSameString("notice", dataBean.getType())) {
                        if (CommonUtils.parseIntegerSafe(dataBean.getNo_read_number()) > 0) {
                            IntentLauncher.openFeedBackList(context, "oldMsg", 0, dataBean.getMsg_id());
                        }
                    } else {
                        IntentLauncher.openClassStuHomeWork(context, "CDA", 0, dataBean.getMsg_id());
                    }
                }
            }
        });
    }

    /**
     * The type and class id both go into arguments, under the keys read in onViewCreated.
     */
    public static TeacherClassMsgFragment newInstance(int type, String classId) {
        TeacherClassMsgFragment fragment = new TeacherClassMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragPn", type);
        bundle.putString("classId", classId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
