/*
 * Shows the course list of one teacher, identified by the masterId intent extra, as a
 * pull-to-refresh RecyclerView with an empty-state panel. The base-class hooks depend on each
 * other. initParams reads the extras and sets context, and initViews uses both to build the
 * loader, title bar and CoursesAdapter. initListeners then attaches callbacks to that adapter and
 * to the CourseRequester, so the three must run in that order. onRefresh requests the course list,
 * and onStart calls refreshLayout.refresh() while the list is near its top. The callback stops the
 * spinner and switches between the list and the empty panel, and tapping a course opens its detail
 * screen.
 */
package com.talvalio.videocourse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.videocourse.adapter.CoursesAdapter;
import com.talvalio.videocourse.network.CourseRequester;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseList;

import java.util.List;

/**
 * 视频特集-名师作品
 */
public class MasterProductionActivity extends BaseNActivity implements View.OnClickListener {
    private Context context;
    private String title;
    private String category;
    private int masterId;
    private CourseRequester courseFetcher;
    private ProgressHelper loader;
    /**
     * A running sum of vertical scroll deltas, roughly the list's current offset in pixels.
     * onStart uses it to decide whether to reload.
     */
    private int scrollY;
    // 状态栏
    private LinearLayout activityRoot, titleRoot;
    private View statusBar;
    // 标题控件
    private RelativeLayout titleBar;
    private TextView titleText, leftText, rightText;
    private ImageView leftIcon, rightIcon;
    // 内容控件
    private RefreshRootLayout refreshLayout; // 没有加载更多的功能
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText1, noDataText2, noDataButton;
    private CoursesAdapter adapter;

    @Override
    public void initParams() {
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            title = dataIntent.getStringExtra("title");
            // A missing extra leaves masterId at 0, and that 0 is still sent in the request.
            masterId = dataIntent.getIntExtra("masterId", 0);
            category = dataIntent.getStringExtra("category");
        }
        // Set here because initViews and the course click handler both use it.
        context = MasterProductionActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_courses_speciall;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        loader = new ProgressHelper(context);
        courseFetcher = new CourseRequester();
        activityRoot = (LinearLayout) findViewById(R.id.activity_courses_special);
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = (View) findViewById(R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        refreshLayout = (RefreshRootLayout) findViewById(R.id.rrl_content);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data_new);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data_one);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(R.id.tv_no_data_btn);

        // 设置默认样式
        noDataLayout.setVisibility(View.GONE);
        // A null title becomes an empty string before it reaches the title bar.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // 设置顶部
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou,
                titleText, title, rightText, null, rightIcon, 0, statusBar,
                ScreenSize.statusBarHeight);
        // 初始化布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CoursesAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(this, 3, 0));
        // Load-more is switched off, and onLoadMore is left empty, so only pull-to-refresh and
        // onStart lead to requests.
        refreshLayout.setPullLoadEnable(false);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        adapter.setListener(new CoursesAdapter.CourseClickListener() {
            @Override
            public void onCourseClick(int courseId, int coin) {
                // Taps judged too rapid by CommonUtils.isRapidClickA(500) are ignored.
                if (CommonUtils.isRapidClickA(500)) { // 防止快速点击
                    return;
                }
                // Only courseId is used here. The coin value from the callback is not passed on,
                // and the source tag and 0 are fixed.
                IntentLauncher.openVideoCourseDetail(context, "coursespecial", 0, courseId);
            }
        });
        courseFetcher.setCourseListCallback(new CourseRequester.CourseListCallback() {
            @Override
            public void onSuccess(List<LibVideoCourseList.DataBean> courses) {
                refreshLayout.stopRefreshing();
                // A non-empty list is shown. A null or empty result hides the list and clears the
                // adapter with null.
                if (courses != null && courses.size() > 0) {
                    showEmpty(false);
                    adapter.setCourses(courses);
                } else {
                    showEmpty(true);
                    adapter.setCourses(null);
                }
            }

            @Override
            public void onError(String errorMsg) {
                refreshLayout.stopRefreshing();
                // On error, the empty panel is shown and the toast carries the requester's
                // message. The adapter keeps whatever courses it already had.
                showEmpty(true);
                ToastUtil.show(errorMsg);
            }
        });
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                if (courseFetcher != null) {
                    // Both arguments are sent as strings: a fixed 0 and the teacher's id. For
                    // example, masterId 12 sends "0" and "12".
                    courseFetcher.requestCourseList(String.valueOf(0), String.valueOf(masterId));
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so scrolling 300 down and 298 back leaves
                // scrollY at 2.
                scrollY += dy;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start while the list is within 5 of the top. For example, scrollY 2
        // triggers a refresh, but 300 keeps the shown list and its position. The null check covers
        // a start before initViews has run.
        if (scrollY < 5 && refreshLayout != null) {
            refreshLayout.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered, and it finishes the activity after the rapid-click
        // check.
        switch (v.getId()) {
            case R.id.iv_left:
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * After each call, exactly one of the list and the empty panel is visible.
     */
    private void showEmpty(boolean isShowed) {
        if (isShowed) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        UmengAnalytics.onPageStart("master_courselist");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("master_courselist");
    }

    @Override
    protected void onDestroy() {
        if (courseFetcher != null) {
            // Cancels any outstanding course list request before teardown.
            courseFetcher.cancelCourseListRequests();
        }
        super.onDestroy();
    }
}
