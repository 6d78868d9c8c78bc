/*
 * Shows one class's message list for a student, either class notices or homework reminders
 * depending on the pageType argument. Paged loading goes through a ClassMessagePresenter, and a
 * StudentClassPresenter marks notices as read. Pull-to-refresh and load-more on the
 * RefreshRootLayout call the presenter's notice or work methods according to pageType. The
 * presenter's MessageListCallback then fills or extends the MessageListAdapter and switches
 * between the list and the no-data layout. After each data change, the adapter's unread count sets
 * a tag flag on the shared tab layout at index pageType. The views built in onViewCreated must
 * exist before onStart calls autoRefresh, which refreshes only while the list is near the top.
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
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.dorlelor.views.view_common.tablayout.MTabLayoutWTag;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.adapter.MessageListAdapter;
import com.talvalio.classinfo.presenter.ClassMessagePresenter;
import com.talvalio.classinfo.presenter.StudentClassPresenter;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibMessageList;

import java.util.List;

/**
 * 学生-我加入的班级-列表-详情-公示
 * 包括功能：作业提醒｜班级消息
 */

public class StudentClassMsgFragment extends Fragment {
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne, noDataTextTwo, noDataButton;
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private ClassMessagePresenter classMsgPresenter;
    private StudentClassPresenter noticePresenter;

    private Context context;
    /**
     * Running sum of the scroll listener's vertical deltas, so it tracks the net offset rather
     * than total movement. For example, scrolling down 120 pixels and back up 118 leaves 2, and
     * autoRefresh still refreshes.
     */
    private int scrollDistance;

    private String classId;
    /**
     * Also used as the tab index passed to setTabTagStatus, so it must match this fragment's
     * position in the tab layout.
     */
    private int pageType;// 0：班级消息  1：作业提醒

    /**
     * Held only as a field set by newInstance or setTabLayout, not in the arguments bundle, so it
     * is null after the system recreates the fragment; updateTabTagStatus then does nothing.
     */
    private MTabLayoutWTag tabLayout;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_stu_class_msg, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the context saved in onAttach with the hosting activity; the layout manager,
        // adapter and divider below are built with it.
        context = getActivity();
        // Both presenters are created fresh with each view, so the callbacks registered in
        // setListeners refer to this view's widgets.
        classMsgPresenter = new ClassMessagePresenter();
        noticePresenter = new StudentClassPresenter();

        // 获取上个页面传入的classID
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("classID");
            // Defaults to 0, class messages, when the key is absent.
            pageType = bundle.getInt("fragPn", 0);
        }

        // NoData 内容
        noDataLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // The list area is shown first; the no-data layout appears only after a callback reports
        // an empty list or a failure.
        noDataLayout.setVisibility(View.GONE);

        refreshLayout = (RefreshRootLayout) view.findViewById(com.layout.mine.R.id.rrl_root);
        recyclerView = (RecyclerView) view.findViewById(com.layout.mine.R.id.rv_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MessageListAdapter(context);
        recyclerView.setAdapter(adapter);
        // Divider between rows, with 0.5f as its size and a fixed ARGB colour.
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 0.5f, 0xffe0dbdb));

        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts again, for example on returning from a homework page,
        // so unread states are reloaded unless the user has scrolled away from the top.
        autoRefresh();
    }

    private void setListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
                super.onScrolled(recyclerView, dX, dY);
                scrollDistance += dY;
            }
        });

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Only 0 selects class notices; any other pageType is treated as homework
                // reminders, both here and in onLoadMore. The refresh layout is handed to the
                // presenter with the class id.
                if (pageType == 0) {
                    // 刷新 - 班级消息
                    classMsgPresenter.refreshNotices(classId, refreshLayout);
                } else {
                    // 刷新 - 作业提醒
                    classMsgPresenter.refreshWork(classId, refreshLayout);
                }
            }

            @Override
            public void onLoadMore() {
                if (pageType == 0) {
                    // 加载 - 班级消息
                    classMsgPresenter.loadMoreNotices(classId, refreshLayout);
                } else {
                    // 加载 - 作业提醒
                    classMsgPresenter.loadMoreWork(classId, refreshLayout);
                }
            }
        });
        classMsgPresenter.setMessageListCallback(new ClassMessagePresenter.MessageListCallback() {
            @Override
            public void onSuccess(List<LibMessageList.DataBean> dataBeanList) {
                // The spinner is stopped before the empty check, so it ends whether or not rows
                // came back.
                refreshLayout.finishRefresh();
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setMessages(dataBeanList);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // A null or empty first page clears any rows left from an earlier load, so the
                    // unread count below becomes 0 and the tab tag turns off.
                    adapter.setMessages(null);
                }
                updateTabTagStatus();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed refresh shows the same empty state as an empty list and clears old
                // rows, but leaves the tab tag as it was, because updateTabTagStatus is not
                // called.
                refreshLayout.finishRefresh();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                adapter.setMessages(null);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onLoadMoreSuccess(List<LibMessageList.DataBean> dataBeanList) {
                refreshLayout.finishLoadMore();
                // An empty or null extra page appends nothing and leaves the tab tag unchanged;
                // the rows already shown stay.
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    adapter.appendMessages(dataBeanList);
                    updateTabTagStatus();
                }
            }

            @Override
            public void onLoadMoreFailure(String errorMsg) {
                refreshLayout.finishLoadMore();
                ToastUtil.showToast(errorMsg);
            }
        });
        classMsgPresenter.setClassMessageHandler(new ClassMessagePresenter.ClassMessageHandler() {
        });
        adapter.setListener(new MessageListAdapter.MessageActionListener() {
            @Override
            public void onStatusClick(LibMessageList.DataBean dataBean, int position) {
                String type = dataBean.getType();
                String read = dataBean.getRead();
                // Only notices whose read flag is "0" are sent to be marked read; homework rows
                // and notices already read ignore the status tap. The position travels through the
                // presenter so the success callback can update that row.
                if (CommonUtils.isSameString("notice", type) && CommonUtils.isSameString("0", read)) {
                    noticePresenter.markMessageRead(dataBean.getMsg_id(), position);
                }
            }

            @Override
            public void onItemClick(LibMessageList.DataBean dataBean) {
                String type = dataBean.getType();
                String read = dataBean.getRead();
                // Only homework and vipwork rows open a page, and other types do nothing. An
                // unread row opens the doing page by message id, while a read row opens the
                // finished page by work id.
                if (CommonUtils.isSameString("homework", type) || CommonUtils.isSameString("vipwork", type)) {
                    if (CommonUtils.isSameString("0", read)) {
                        // 未读
                        IntentLauncher.openDoingHomeWork(context, "stuMsg", 0, dataBean.getMsg_id());
                    } else {
                        // 已读
                        IntentLauncher.openHomeWorkDone(context, "stuMsg", 0, dataBean.getWork_id());
                    }
                }
            }
        });
        noticePresenter.setMessageCallback(new StudentClassPresenter.MessageActionCallback() {
            @Override
            public void onSuccess(String msgId, int position) {
                // Updates the row in the adapter first, so the unread count read by
                // updateTabTagStatus already reflects it; the tag clears when the last unread row
                // is marked.
                adapter.markRead(msgId, position);
                updateTabTagStatus();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    private void updateTabTagStatus() {
        if (adapter != null) {
            // For example, 3 unread rows turn the tag on at tab pageType and 0 turns it off;
            // nothing happens while tabLayout is unset.
            int unreadCount = adapter.countUnread();
            if (tabLayout != null) {
                if (unreadCount > 0) {
                    tabLayout.setTabTagStatus(pageType, true);
                } else {
                    tabLayout.setTabTagStatus(pageType, false);
                }
            }
        }
    }

    public void autoRefresh() {
        // 刷新此班级的消息列表数据
        if (refreshLayout != null) {
            // 如果列表滑动了一段距离，不继续刷新
            if (scrollDistance < 5) {
                refreshLayout.startRefresh();
            }
        }
    }

    /**
     * The class id and type go into arguments and survive recreation, while the tab layout is only
     * kept as a field.
     */
    public static StudentClassMsgFragment newInstance(MTabLayoutWTag tabLayout, int type, String classID) {
        StudentClassMsgFragment fragment = new StudentClassMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classID", classID);
        bundle.putInt("fragPn", type);
        fragment.setArguments(bundle);
        fragment.setTabLayout(tabLayout);
        return fragment;
    }

    public void setTabLayout(MTabLayoutWTag tabLayout) {
        this.tabLayout = tabLayout;
    }
}
