/*
 * Shows a teacher a refreshable list of homework notices and opens the comment page for a tapped
 * one. initViews binds the title bar, a RecyclerView backed by TeacherHwNoticeAdapter, and a
 * no-data panel. initListeners connects pull-to-refresh to MessagePager.loadTeachMessages and
 * routes the pager's TeachCallback results back into the adapter. A non-empty result shows the
 * list. An empty or null result, or an error, hides the list, clears the adapter and shows the
 * no-data panel. onStart starts a refresh on every start of the activity.
 */
package com.talvalio.homework;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.homework.adapter.TeacherHwNoticeAdapter;
import com.talvalio.messagelist.paging.MessagePager;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeachMsgList;

import java.util.List;

public class THWNotificationActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * Created in initViews and given its callback in initListeners, so initViews has to run before
     * initListeners touches it.
     */
    private MessagePager presenter;

    /**
     * Holds the activity so the anonymous item listener can pass it as a Context; a bare this
     * inside that listener would mean the listener object.
     */
    private Context context;

    private LinearLayout rootLayout;

    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private RecyclerView recyclerView;
    private RefreshRootLayout refreshLayout;
    private TeacherHwNoticeAdapter adapter;

    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hwnotification_t;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public void initViews() {
        presenter = new MessagePager();
        rootLayout = (LinearLayout) findViewById(R.id.activity_hwnotification);

        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        recyclerView = (RecyclerView) findViewById(com.layout.mine.R.id.rv_content);
        refreshLayout = (RefreshRootLayout) findViewById(com.layout.mine.R.id.rrl_root);
        noDataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Hidden at first and shown only after a load comes back empty or fails.
        noDataLayout.setVisibility(View.GONE);
        // Load-more is switched off, so only pull-to-refresh fetches data, and onLoadMore below is
        // left empty.
        refreshLayout.setPullLoadEnable(false);
        // Puts a back arrow on the left and the title text in the middle; the right side gets no
        // text and no icon (null and 0). The status bar spacer is sized to
        // ScreenSize.statusBarHeight.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "作业通知", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TeacherHwNoticeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        adapter.setListener(new TeacherHwNoticeAdapter.OnHwClickListener() {
            @Override
            public void onItemClick(LibTeachMsgList.DataBean itemBean) {
                // Rapid-click guard called with 500, so repeated taps do not open the comment page
                // several times.
                if(CommonUtils.isRapidClickA(500)) {
                    return;
                }
                if (itemBean == null) {
                    return;
                }
                // The notice's work id is turned into a String before it goes to the launcher,
                // along with the tag "THWNotice" and 0.
                IntentLauncher.openTeacherCmt(context, "THWNotice", 0, String.valueOf(itemBean.getWork_id()));
            }
        });
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Every refresh reloads the whole notice list; nothing is paged or appended.
                presenter.loadTeachMessages();
            }

            @Override
            public void onLoadMore() {
            }
        });

        presenter.setTeachCallback(new MessagePager.TeachCallback() {
            @Override
            public void onSuccess(List<LibTeachMsgList.DataBean> itemList) {
                // Stops the spinner before the result is checked, so it ends in both branches.
                refreshLayout.stopRefresh();
                // For example, 3 items show the list and hand all 3 to the adapter, while 0 items
                // or null switch to the no-data panel.
                if (itemList != null && itemList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(itemList);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    adapter.setItems(null);
                }
            }

            @Override
            public void onError(String msg) {
                // The error message is not shown; the page falls back to the same empty state as
                // an empty result.
                refreshLayout.stopRefresh();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                adapter.setItems(null);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards the case where the refresh layout is not bound yet. Because it runs on every
        // start, the list reloads again when the user returns from the comment page.
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back icon is registered with this listener, and tapping it just closes the
        // page.
        if (id == com.layout.book.R.id.iv_left) {
            finish();
        }
    }
}
