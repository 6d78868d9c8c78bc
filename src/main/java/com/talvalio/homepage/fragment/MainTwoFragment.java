/*
 * Hosts a home tab whose list comes from HomeSecondLoader and MainTwoAdapter, framed by a title
 * bar and an empty-state panel. onViewCreated binds the views and builds the loader and adapter,
 * then initListeners ties the loader callback to the refresh layout, adapter and empty panel.
 * onStart reloads only while the tab is visible and near the top of the list. Item clicks are
 * routed by type to a detail or web page, section clicks by their label text to a list page, and
 * the message icon follows two flags set from outside.
 */
package com.talvalio.homepage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFragment;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.PageStatistics;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.homepage.adapter.MainTwoAdapter;
import com.talvalio.homepage.loader.HomeSecondLoader;
import com.talvalio.malls.ActivityLauncher;
import com.google.gson.Gson;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainTwo;
import com.melvolor.models.LibTodayClassDataBean;
import com.talletia.zgtclive.launcher.LiveNavigator;

public class MainTwoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity from onViewCreated; every launcher call below uses it, and it is null before
     * that point.
     */
    private Activity activity;
    /**
     * Last value from onHiddenChanged; while true, onStart neither refreshes nor sends the
     * page-shown notice.
     */
    private boolean hidden;
    private String emptyTitle;
    /**
     * Only touched in onDestroy, where its pending callbacks are removed and the reference
     * dropped.
     */
    private Handler handler = new Handler();
    /**
     * Running sum of the list's vertical scroll deltas in pixels, compared against 3 in onStart.
     */
    private int scrollOffset;
    /**
     * Two flags, set by setMsgDot and setMsgCount, combined with OR to pick the message icon.
     */
    private boolean hasMsgDot, hasMsgCount;

    //主要功能控件
    private HomeSecondLoader pagePresenter;
    private MainTwoAdapter adapter;

    //基础控件
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView noDataButton;
    private ImageView titleIcon;

    //---------------------------默认系统相关模块--------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which drops the root's XML layout params, so MATCH_PARENT
        // params and a white background are set on the view in code.
        View view = inflater.inflate(R.layout.frag_main_two_new, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        int statusHeight = ScreenSize.statusBarHeight;
        // Created before initListeners, which registers the data callback on it.
        pagePresenter = new HomeSecondLoader();

        //基础的组件
        titleRoot = view.findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = view.findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = view.findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = view.findViewById(com.layout.book.R.id.iv_left);
        leftText = view.findViewById(com.layout.book.R.id.tv_left);
        rightIcon = view.findViewById(com.layout.book.R.id.iv_right);
        rightText = view.findViewById(com.layout.book.R.id.tv_right);
        titleText = view.findViewById(com.layout.book.R.id.tv_title);
        titleIcon = view.findViewById(com.layout.book.R.id.iv_title);
        refreshLayout = view.findViewById(R.id.rrl_main_two);
        recyclerView = view.findViewById(R.id.rv_main_two);
        noDataLayout = view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataText1 = view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataText2 = view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Hidden until a load returns null data or fails.
        noDataLayout.setVisibility(View.GONE);

        // Load-more is off; only pull-to-refresh drives loading.
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.initLayout();
        // Blank title text, since titleIcon is shown in the centre of the bar.
        emptyTitle = "";
        UserRoleHelper.setTitleBar(leftText, null,
                leftIcon, com.layout.book.R.drawable.saoma, titleText, emptyTitle, rightText, null,
                rightIcon, com.layout.book.R.drawable.npage_xiaoxi, statusBar, statusHeight);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(com.layout.book.R.drawable.title_middle_icon);

        //设置列表的相关属性
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainTwoAdapter(activity);
        recyclerView.setAdapter(adapter);

        // Runs after the loader and adapter exist, since it registers callbacks on both.
        initListeners();
    }

    /**
     * @Description启动时，加载
     */
    @Override
    public void onStart() {
        super.onStart();
        // Refresh is requested only when visible and scrolled less than 3 px from the top; e.g.
        // coming back with scrollOffset 250 keeps the current list.
        if (!hidden && scrollOffset < 3)
            refreshLayout.autoRefresh();
        // listener is inherited from BaseFragment and may be null.
        if (!hidden && listener != null) listener.onPageShown();
    }

    /**
     * @Description记录当前是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only stores the flag that onStart checks; nothing reloads here.
        this.hidden = hidden;
    }

    /**
     * @Description设置监听相关方法
     */
    private void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the page data; the result arrives in the callback set
                // below.
                if (pagePresenter != null) pagePresenter.loadSecondData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums signed dy, so scrolling back toward the top lowers the value; it is never
                // reset in this class.
                scrollOffset = scrollOffset + dy;
            }
        });

        pagePresenter.setCallback(new HomeSecondLoader.HomeSecondCallback() {
            @Override
            public void onData(LibFragMainTwo.DataBean pageInfo) {
                // The refresh indicator stops first, for data and null alike.
                refreshLayout.stopRefresh();
                // A null page is not passed to the adapter; the empty layout is shown in that
                // case.
                if (adapter != null && pageInfo != null) adapter.setData(pageInfo);

                if (pageInfo != null)
                    noDataLayout.setVisibility(View.GONE);
                else noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                refreshLayout.stopRefresh();
                // The error is shown as a toast and the empty panel becomes visible while the
                // adapter keeps its previous rows.
                ToastUtil.show(error);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });

        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(String type, String extra, String appendExtra) {
                LogUtil.debug("main", "onItemClick type=" + type + "link=" + extra);
                // Navigation runs only when isRapidClickA(500) returns false; type picks the
                // target, extra carries its link, id or payload, and a type that matches no branch
                // does nothing.
                if (!CommonUtils.isRapidClickA(500)) {
                    if (CommonUtils.isSameString(type, "h5") || CommonUtils.isSameString(type, "act_match")) {
                        // Web pages receive both appendExtra and extra, with "mainTwoNew" and 0 as
                        // the source values.
                        IntentLauncher.openShowWeb(activity, "mainTwoNew", 0, appendExtra, extra);
                    } else if (CommonUtils.isSameString(type, "textbook")) {
                        // Numeric ids come from extra through parseIntegerSafe.
                        int bookId = CommonUtils.parseIntegerSafe(extra);
                        IntentLauncher.openBookDetail(activity, "scollpic", 0, "", bookId);
                    } else if (CommonUtils.isSameString(type, "lesson")) {
                        int courseId = CommonUtils.parseIntegerSafe(extra);
                        IntentLauncher.openVideoCourseDetail(activity, "scollpic", 0, courseId);
                    } else if (CommonUtils.isSameString(type, "master")) {
                        int teacherId = CommonUtils.parseIntegerSafe(extra);
                        IntentLauncher.openMasterProduction(activity, "scollpic", 0, "", teacherId, "");
                    } else if (CommonUtils.isSameString(type, "shop")) {
                        ActivityLauncher.launchCommodityDetail(activity, "scollpic", extra, 0);
                    } else if (CommonUtils.isSameString(type, "live")) {
                        int roomId = CommonUtils.parseIntegerSafe(extra);
                        LiveNavigator.openPractisePageById(activity, roomId,1);
                    } else if (CommonUtils.isSameString(type, "movement")) {
                        // Empty or null extra opens the music list; otherwise extra names the item
                        // to open.
                        if (TextUtils.isEmpty(extra))
                            IntentLauncher.openNineBeatsMusic(activity, "mainTwoNew", 0);
                        else IntentLauncher.openNBMDetail(activity, "mainTwoNew", 0, extra);
                    } else if (CommonUtils.isSameString(type, "attendClass")) {
                        if (!TextUtils.isEmpty(extra)) {
                            // extra holds the class as JSON, parsed by Gson into
                            // LibTodayClassDataBean; with empty extra nothing opens.
                            LibTodayClassDataBean libClass = new Gson().fromJson(extra, LibTodayClassDataBean.class);
                            IntentLauncher.openScheduleDetail(activity, "mainTwoNew", 0, null, libClass);
                        }
                    } else if (CommonUtils.isSameString(type, "smallVideo")) {
                        IntentLauncher.openHomeWorkDone(activity, "mainTwoNew", 0, extra);
                    }
                }
            }

            @Override
            public void onExtraClick(String enterType, String appendExtra) {
                LogUtil.debug("main", "extraClick type=" + enterType + "extra=" + appendExtra);
                // Section clicks are matched with isSameString against five fixed labels, each
                // opening its list page; any other label does nothing.
                if (!CommonUtils.isRapidClickA(500)) {
                    if (CommonUtils.isSameString("练习曲库", enterType)) {
                        IntentLauncher.openNineBeatsMusic(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("视频课程", enterType)) {
                        IntentLauncher.openVideoCourseList(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("大师课堂", enterType)) {
                        IntentLauncher.openMasterChannel(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("教材", enterType)) {
                        IntentLauncher.openAllBooks(activity, "mainTwoNew", 0);
                    } else if (CommonUtils.isSameString("直播教学", enterType)) {
                        IntentLauncher.openLiveListNew(activity, "mainTwoNew", 0);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both buttons pass through isRapidClickA(500) and need the inherited listener; the third
        // onAction argument is 1 here.
        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500) && listener != null)
                listener.onAction("camera_scan", false, 1);
        } else if (id == com.layout.book.R.id.iv_right) {
            if (!CommonUtils.isRapidClickA(500) && listener != null)
                listener.onAction("msg_notice", false, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for "safari_page" starts here and ends in onPause.
        PageStatistics.onPageStart("safari_page");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("safari_page");
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message before the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    public void setMsgDot(boolean hasMsgDot) {
        // Stores the flag and redraws; the dotted drawable shows while either flag is set.
        this.hasMsgDot = hasMsgDot;
        refreshMsgIcon();
    }

    public void refreshMsgIcon() {
        // Before onViewCreated rightIcon is null, so the flags are only stored and take effect on
        // a later call.
        if (rightIcon != null) {
            if (hasMsgDot || hasMsgCount)
                rightIcon.setImageResource(com.layout.book.R.drawable.npage_xiaoxi_dian);
            else rightIcon.setImageResource(com.layout.book.R.drawable.npage_xiaoxi);
        }
    }

    public void setMsgCount(int msgCount) {
        // Zero or negative counts clear this flag, but the dot stays while hasMsgDot is true; e.g.
        // setMsgCount(0) with hasMsgDot true keeps npage_xiaoxi_dian.
        if (msgCount > 0) {
            hasMsgCount = true;
        } else {
            hasMsgCount = false;
        }
        refreshMsgIcon();
    }
}
