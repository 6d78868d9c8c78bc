/*
 * Shows the home feed: a pull-to-refresh RecyclerView filled by HomeDataLoader and bound through
 * HomepageAdapter, under a title bar whose left and right icons pass scan and message actions to
 * the host listener. onViewCreated wires the views, adapter and callbacks. onStart starts a
 * refresh while the page is visible and near the top. The loader callback then stops the refresh
 * indicator and either binds the data or shows the empty layout. Between onResume and onPause a
 * Timer posts a banner advance to the handler every 5 seconds, and the message icon shows its dot
 * while either the new-message flag or the unread flag is set.
 */
package com.talvalio.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFragment;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LocationHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.homepage.adapter.HomepageAdapter;
import com.talvalio.homepage.loader.HomeDataLoader;
import com.talvalio.homework.evaluation.AnonymousEvaluationDialog;
import com.talvalio.live.test.TestListActivity;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 【首页】
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

    /**
     * Set in onViewCreated and used as the Context for every launch, dialog and location call, so
     * it is null before the view exists.
     */
    private Activity activity;
    //参数
    private String title;
    /**
     * Mirrors the last onHiddenChanged value; it starts false, so onStart treats the page as
     * visible until the host hides it.
     */
    private boolean hidden;
    /**
     * Running sum of vertical scroll deltas from the scroll listener, not a measured position. For
     * example, scrolling down 200 then up 198 leaves 2, which still allows the auto refresh in
     * onStart.
     */
    private int scrollOffset;
    //头部
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    //轮询
    private TimerTask refreshTask;
    private Timer timer;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that builds the
     * fragment; the timer task goes through it to touch views off the Timer thread.
     */
    private Handler handler = new Handler();
    //布局
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTextOne;
    private TextView emptyTextTwo;
    private TextView emptyButton;
    //适配器
    private HomepageAdapter homeAdapter;

    private ProgressHelper pageHelper;
    private HomeDataLoader dataLoader;
    //有新消息
    private boolean hasNewMessage;
    //有未读消息
    private boolean hasUnread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are dropped; that is why
        // MATCH_PARENT params are set by hand just below.
        View view = inflater.inflate(R.layout.frag_main_one, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        // Alpha 0x00 makes the page background fully transparent.
        view.setBackgroundColor(0x00ffffff);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // Status bar height, passed to setTitleBar together with the status bar spacer view.
        int statusHM = ScreenSize.statusBarHeight;
        //数据加载器
        dataLoader = new HomeDataLoader();
        pageHelper = new ProgressHelper(activity);
        //找组件
        titleRoot = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = view.findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) view.findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) view.findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) view.findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) view.findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) view.findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) view.findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) view.findViewById(com.layout.book.R.id.iv_title);
        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_main_one);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_one);
        emptyLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTextOne = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptyTextTwo = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Hidden until a load returns null data or an error.
        emptyLayout.setVisibility(View.GONE);
        //刷新控件
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.resetLoadState();
        //头部
        title = "";
        // Puts the scan drawable in the left icon slot and the message drawable in the right one,
        // with no side texts and the empty title.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.saoma, titleText, title, rightText, null, rightIcon, com.layout.book.R.drawable.npage_xiaoxi, statusBarView, statusHM);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(com.layout.book.R.drawable.title_middle_icon);
        //布局管理器
        LinearLayoutManager llManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llManager);
        //适配器
        homeAdapter = new HomepageAdapter(activity);
        // The adapter and dataLoader must both exist before bindListeners runs, because it
        // registers the item listener on the adapter and the result callback on the loader.
        recyclerView.setAdapter(homeAdapter);
        //绑定事件
        bindListeners();
        //定位信息
        LogUtil.info("tag", "是否开启定位:" + LocationHelper.getInstance(activity).isLocationEnabled() + "  " + Calendar.getInstance().get(Calendar.YEAR));
        // When location is enabled, element 0 of the returned array is stored as latitude and
        // element 1 as longitude, so requestLocation must return at least two entries.
        if (LocationHelper.getInstance(activity).isLocationEnabled()) {
            String[] ss = LocationHelper.getInstance(activity).requestLocation();
            PrefsUtils.getInstance(activity).put("np_nb_latitude_sp", (Object) ss[0]);
            PrefsUtils.getInstance(activity).put("np_nb_longitude_sp", (Object) ss[1]);
        }
        //点击中间icon
        titleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the centre icon builds and shows a new evaluation dialog.
                openHomework();
            }
        });
    }

    //打开作业弹窗
    private void openHomework() {
        AnonymousEvaluationDialog evaluationDialog = new AnonymousEvaluationDialog(activity);
        evaluationDialog.showDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        //标题
        if (!UserRoleHelper.isStudent()) {
            title = "";
        } else {
            title = "";
        }
        titleText.setText(title);
        // Refreshes automatically only when the page is visible and the summed scroll is under 3,
        // so coming back to a list the user has scrolled keeps its place; with an offset of 250 no
        // refresh starts.
        if (!hidden && scrollOffset < 3) {
            refreshLayout.autoRefresh();
        }
        // listener comes from BaseFragment; the host is told the page is showing only while it is
        // not hidden.
        if (!hidden && listener != null) {
            listener.onPageShown();
        }
        // For the three listed account ids the centre icon is replaced by a tappable title that
        // opens TestListActivity. Any other id, or no id, shows the icon and hides and disables
        // the title.
        final String userId = UserPrefs.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (CommonUtils.isSameString(userId, "321123") || CommonUtils.isSameString(userId, "321223") || CommonUtils.isSameString(userId, "321323")) {
                titleIcon.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("测试直播点击");
                titleText.setEnabled(true);
                //点击标题
                titleText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, TestListActivity.class));
                    }
                });
            } else {
                titleIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                titleText.setEnabled(false);
            }
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            titleText.setEnabled(false);
        }
    }

    /**
     * Null guard lets the host call this before onViewCreated has found the layout; the call then
     * does nothing.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records the flag; the next onStart reads it to decide on auto refresh and the
        // page-shown notice.
        this.hidden = hidden;
    }

    private void bindListeners() {
        //左右图标
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        //刷新事件
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Starts a load; the result comes back through the callback registered at the end
                // of this method, which ends the refresh.
                if (dataLoader != null) {
                    dataLoader.loadHomeData();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        //滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds dy on every scroll event, so the value drifts up and down with the user's
                // scrolling and is never reset here.
                scrollOffset = scrollOffset + dy;
            }
        });
        //子项点击
        homeAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(String str, String id, String show) {
                LogUtil.debug("main", "onItemClick type=" + str + "  link=" + id);
                // Launches only when CommonUtils.isRapidClickA(500) returns false; the same 500
                // check wraps every click handler in this file.
                if (!CommonUtils.isRapidClickA(500)) {
                    // The item's type, id and show values pass unchanged to
                    // IntentLauncher.openByPushType, which picks the destination.
                    IntentLauncher.openByPushType(activity, str, id, show);
                }
            }

            @Override
            public void onExtraClick(String str, String id) {
                LogUtil.debug("main", "extraClick type=" + str);
                if (!CommonUtils.isRapidClickA(500)) {
                    // The section header text selects the destination by exact string match in
                    // order, so the first matching branch wins, and a header not listed here does
                    // nothing.
                    if (CommonUtils.isSameString("当前学习", str)) {//当前学习
                        IntentLauncher.openLearningCurrent(activity, "mainOneNew", 0);
                    } else if (CommonUtils.isSameString("今日课程", str)) {//今日课程
                        IntentLauncher.openTeacherClassList(activity, "mine", 0);
                    } else if (CommonUtils.isSameString("大师课堂", str)) {//大师课堂
                        IntentLauncher.openMasterChannel(activity, "mainOneNew", 0);
                    } else if (CommonUtils.isSameString("新专上架", str)) {//新专上架
                        IntentLauncher.openNineBeatsMusic(activity, "mainOneNew", 0);
                    } else if (CommonUtils.isSameString("推荐学习", str)) {//推荐学习
                        IntentLauncher.openVideoCourseList(activity, "mainOneNew", 0);
                    } else if (CommonUtils.isSameString("最新作业", str)) {//最新作业
                        IntentLauncher.openTHWNotification(activity, "mainOneNew", 0);
                    } else if (CommonUtils.isSameString("练习曲库", str)) {//练习曲库
                        IntentLauncher.openNineBeatsMusic(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("视频课程", str)) {//视频课程
                        IntentLauncher.openVideoCourseList(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("大师课堂", str)) {//大师课堂
                        IntentLauncher.openMasterChannel(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("教材", str)) {//教材
                        IntentLauncher.openAllBooks(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("直播教学", str)) {//直播教学
                        IntentLauncher.openLiveListNew(activity, "mainOneNew", 0);
                    }
                }
            }
        });
        //数据返回处理
        dataLoader.setCallback(new HomeDataLoader.HomeDataCallback() {
            // The refresh indicator is stopped first in both the data and error paths. Null data
            // is not bound; it shows the empty layout.
            @Override
            public void onData(LibFragMainOne.DataBean data) {
                //刷新完毕
                refreshLayout.finishRefresh();
                //数据区域
                if (data != null) {
                    //绑定数据
                    homeAdapter.bindData(data);
                    // Hides the empty layout again after an earlier failed or empty load.
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // The message text is not shown; the refresh is ended and the empty layout appears in
            // place of fresh data.
            @Override
            public void onError(String msg) {
                //刷新完毕
                refreshLayout.finishRefresh();
                //显示区域
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two title icons are registered with this listener, so any other id falls
        // through the switch without effect.
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    if (listener != null) {
                        // The scan request goes to the host; with no listener attached the tap is
                        // dropped.
                        listener.onAction("camera_scan", false, 0);
                    }
                }
                break;
            case com.layout.book.R.id.iv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    if (listener != null) {
                        // The message-notice request goes to the host in the same way as the scan
                        // action.
                        listener.onAction("msg_notice", false, 0);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here is paired with onPageEnd in onPause.
        UmengAnalytics.onPageStart("home_page");
        // Each onResume builds a new Timer, so the stopTimer call in onPause is needed between
        // resumes to keep only one banner timer running.
        startTimer();
        // Location updates resume here and stop in onPause, so they run only while the page is in
        // the foreground.
        LocationHelper.getInstance(activity).resumeLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("home_page");
        stopTimer();
        LocationHelper.getInstance(activity).stopLocation();
    }

    //启动轮询任务，刷新Banner数据
    private void startTimer() {
        // TimerTask.run executes on the Timer's own thread, so view work is posted to the handler
        // instead of done directly.
        timer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Returns null when position 0 is not laid out, for example after
                            // scrolling away; any exception from the advance is printed and
                            // swallowed so a bad tick does not crash the page.
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                            if (homeAdapter != null) {
                                homeAdapter.advanceBanner(viewHolder);
                                homeAdapter.autoScroll(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        //间隔5秒任务
        timer.schedule(refreshTask, 0, 5000);
    }

    //停止轮询任务
    private void stopTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so both fields are cleared and
        // the next startTimer builds fresh ones; calling this twice is a no-op.
        if (timer != null && refreshTask != null) {
            timer.cancel();
            refreshTask.cancel();
            timer = null;
            refreshTask = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any home request still running so its callback does not reach views after the
        // fragment is destroyed.
        if (dataLoader != null) {
            dataLoader.cancelHomeRequest();
        }
        if (handler != null) {
            // A null token removes every pending posted banner runnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    //设置 Activity 有新消息
    public void setNewMessage(boolean newMessage) {
        // Set by the host; updateMessageIcon combines it with the unread flag.
        this.hasNewMessage = newMessage;
        updateMessageIcon();
    }

    //更新 UI
    public void updateMessageIcon() {
        // Before onViewCreated the icon is null and the flags are only stored; nothing in this
        // class applies them when the view is created later.
        if (rightIcon != null) {
            if (hasNewMessage || hasUnread) {
                rightIcon.setImageResource(com.layout.book.R.drawable.npage_xiaoxi_dian);
            } else {
                rightIcon.setImageResource(com.layout.book.R.drawable.npage_xiaoxi);
            }
        }
    }

    /**
     * Any positive count turns on the dot; zero or a negative count clears the unread flag, and
     * the dot still shows if hasNewMessage is set.
     */
    public void setUnreadCount(int count) {
        if (count > 0) {
            this.hasUnread = true;
        } else {
            this.hasUnread = false;
        }
        updateMessageIcon();
    }
}
