/*
 * Hosts a scrollable home tab whose list content comes from HomeThirdLoader, framed by a title
 * bar, an empty-state panel and a floating cart button with a count badge. onViewCreated binds the
 * views and builds the two loaders and the MainThirdAdapter, then initListeners wires the loader
 * callbacks into the refresh layout, adapter and badge. onStart reloads the list only while the
 * tab is visible and scrolled near the top, and asks CartRequester for the cart count. Adapter
 * item clicks are routed by a type string to the matching IntentLauncher, ActivityLauncher or
 * LiveNavigator page, and the message icon reflects two flags set from outside.
 */
package com.talvalio.homepage.fragment;

import android.app.Activity;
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
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.homepage.adapter.MainThirdAdapter;
import com.talvalio.homepage.loader.HomeThirdLoader;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.presenter.CartRequester;
import com.google.gson.Gson;
import com.layout.mall.R;
import com.melvolor.models.CartsNumModel;
import com.melvolor.models.LibFragMainThird;
import com.melvolor.models.LibTodayClassDataBean;
import com.talletia.zgtclive.launcher.LiveNavigator;

/**
 * 描述：首页的第三个Fragment
 */
public class MainThreeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, read once in onViewCreated and passed to every launcher and screen-size call
     * below; it is null before that point.
     */
    private Activity activity;
    /**
     * Mirrors the last onHiddenChanged value; while true, onStart skips the refresh, the cart
     * count request and the page-shown notice.
     */
    private boolean hidden;
    private String emptyTitle;
    /**
     * Only touched in onDestroy, where its pending callbacks are removed and the reference
     * dropped.
     */
    private Handler handler = new Handler();
    /**
     * Running sum of the list's vertical scroll deltas in pixels; it stays near 0 while the list
     * sits at its top, and onStart compares it against 3.
     */
    private int scrollOffset;
    /**
     * Two independent sources for the message dot, set by setMsgDot and setMsgCount and combined
     * with OR in refreshMsgIcon.
     */
    private boolean hasMsgDot, hasMsgCount;

    /**
     * Last known screen size, used to place the floating cart and to detect size changes in the
     * layout listener.
     */
    private int screenWidth, screenHeight;

    //主要功能控件
    private CartRequester cartPresenter;
    private HomeThirdLoader thirdPagePresenter;
    private MainThirdAdapter adapter;

    //基础控件
    private LinearLayout titleRoot;
    private RelativeLayout contentRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private CircleNumBgNTextView cartNumView;
    private RelativeLayout floatCartLayout;
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView noDataButton;

    //---------------------------默认系统相关模块--------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        return inflater.inflate(R.layout.frag_main_three_new, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        int statusHeight = ScreenSize.statusBarHeight;
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        screenHeight = ScreenUtils2.getScreenHeight(activity);

        cartPresenter = new CartRequester();
        thirdPagePresenter = new HomeThirdLoader();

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
        contentRoot = view.findViewById(R.id.rl_content_root);
        floatCartLayout = view.findViewById(R.id.rl_float_sc);
        cartNumView = view.findViewById(R.id.tv_sc_num);
        // Badge starts hidden until the cart count callback reports a positive amount; INVISIBLE
        // keeps its space in the layout.
        cartNumView.setVisibility(View.INVISIBLE);
        // Margins come from screen size, 0.7 of the height and 0.03 of the width cast down to int;
        // e.g. 1920 high and 1080 wide gives 1344 and 32 (from 32.4).
        CommonUtils.setRelativeMargins(floatCartLayout, 0, (int) (screenHeight * 0.7), (int) (screenWidth * 0.03), 0);
        refreshLayout = view.findViewById(R.id.rrl_main_three_new);
        recyclerView = view.findViewById(R.id.rv_main_three_new);
        noDataLayout = view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataText1 = view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataText2 = view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Empty-state panel stays hidden until a load returns null data or fails.
        noDataLayout.setVisibility(View.GONE);

        // Only pull-to-refresh is used; onLoadMore is left empty below.
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.initLayout();
        // Title text is blank because the centre of the bar shows titleIcon instead.
        emptyTitle = "";
        UserRoleHelper.setTitleBar(leftText, null,
                leftIcon, com.layout.book.R.drawable.saoma, titleText, emptyTitle, rightText, null,
                rightIcon, com.layout.book.R.drawable.npage_xiaoxi, statusBar, statusHeight);

        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(com.layout.book.R.drawable.title_middle_icon);

        //设置列表的相关属性
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainThirdAdapter(activity);
        recyclerView.setAdapter(adapter);

        // Must run last: it registers callbacks on the loaders and adapter created above, which
        // are null before this point.
        initListeners();
    }

    /**
     * @Description启动时，加载
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reload only when visible and still within 3 pixels of the top, so coming back to a tab
        // the user has scrolled through keeps its position and rows; e.g. after scrolling down 400
        // px scrollOffset is 400 and no refresh is requested.
        if (!hidden && scrollOffset < 3)
            refreshLayout.autoRefresh();
        // Cart count is requested on every visible start, whatever the scroll position.
        if (!hidden)
            cartPresenter.loadCartNum();
        // listener is inherited from BaseFragment and may be null, hence the check.
        if (!hidden && listener != null) listener.onPageShown();
    }

    /**
     * @Description记录当前是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records the flag; nothing reloads here, so a tab shown again waits for the next
        // onStart.
        this.hidden = hidden;
    }

    /**
     * @Description设置监听相关方法
     */
    private void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        floatCartLayout.setOnClickListener(this);
        // Re-applies the cart margins only when the screen size differs from the stored one, e.g.
        // after rotation, so ordinary layout passes leave the margins alone.
        contentRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = ScreenUtils2.getScreenHeight(activity);
                int width = ScreenUtils2.getScreenWidth(activity);
                if (screenWidth != width || screenHeight != height) {
                    screenWidth = width;
                    screenHeight = height;
                    CommonUtils.setRelativeMargins(floatCartLayout, 0, (int) (screenHeight * 0.7), (int) (screenWidth * 0.03), 0);
                }
            }
        });
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the page data; the result comes back through the
                // HomeThirdLoader callback set below.
                if (thirdPagePresenter != null) thirdPagePresenter.loadThirdData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds signed deltas, so scrolling back up lowers the sum again; it is never reset
                // in this class.
                scrollOffset = scrollOffset + dy;
            }
        });

        thirdPagePresenter.setCallback(new HomeThirdLoader.HomeThirdCallback() {
            @Override
            public void onData(LibFragMainThird.DataBean pageInfo) {
                // The refresh indicator stops first, for data and null alike.
                refreshLayout.stopRefresh();
                // A null page is not handed to the adapter; the empty layout is shown instead of
                // hidden.
                if (adapter != null && pageInfo != null) adapter.setData(pageInfo);

                if (pageInfo != null)
                    noDataLayout.setVisibility(View.GONE);
                else noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                refreshLayout.stopRefresh();
                // The error text is shown as a toast and the empty panel is made visible, while
                // the adapter keeps whatever rows it already had.
                ToastUtil.show(error);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });

        cartPresenter.setCartNumListener(new CartRequester.CartNumCallback() {
            @Override
            public void onSuccess(CartsNumModel.DataBean data) {
                if (data != null) {
                    // Badge rule: 0 or less hides it, 1 to 99 shows the number, above 99 shows
                    // "99+"; e.g. 150 shows 99+ and 7 shows 7.
                    int cartNum = data.getCart_amount();
                    if (cartNum > 0) {
                        cartNumView.setVisibility(View.VISIBLE);
                        if (cartNum > 99) {
                            cartNumView.setText("99+");
                        } else {
                            cartNumView.setText(String.valueOf(cartNum));
                        }
                    } else {
                        cartNumView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Null data is treated like an empty cart.
                    cartNumView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed request hides the badge instead of keeping a stale count.
                if (cartNumView != null) cartNumView.setVisibility(View.INVISIBLE);
            }
        });

        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(String type, String extra, String appendExtra) {
                LogUtil.debug("main", "onItemClick type=" + type + "link=" + extra);
                // Navigation runs only when isRapidClickA(500) returns false; the type string
                // picks the target and extra carries its link, id or payload, and a type that
                // matches no branch does nothing.
                if (!CommonUtils.isRapidClickA(500)) {
                    if (CommonUtils.isSameString(type, "h5") || CommonUtils.isSameString(type, "act_match")) {
                        // Web pages get both appendExtra and extra; "mainThreeNew" or "scollpic"
                        // plus 0 are the source values each launcher receives.
                        IntentLauncher.openShowWeb(activity, "mainThreeNew", 0, appendExtra, extra);
                    } else if (CommonUtils.isSameString(type, "textbook")) {
                        // Numeric ids come from extra through parseIntegerSafe before the detail
                        // page opens.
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
                        // Empty or null extra opens the music list; otherwise extra is passed on
                        // as the item to open.
                        if (TextUtils.isEmpty(extra))
                            IntentLauncher.openNineBeatsMusic(activity, "mainThreeNew", 0);
                        else
                            IntentLauncher.openNBMDetail(activity, "mainThreeNew", 0, extra);

                    } else if (CommonUtils.isSameString(type, "attendClass")) {
                        if (!TextUtils.isEmpty(extra)) {
                            // extra holds the class as JSON, parsed by Gson into
                            // LibTodayClassDataBean; with empty extra nothing opens.
                            LibTodayClassDataBean libClass = new Gson().fromJson(extra, LibTodayClassDataBean.class);
                            IntentLauncher.openScheduleDetail(activity, "mainThreeNew", 0, null, libClass);
                        }
                    } else if (CommonUtils.isSameString(type, "smallVideo")) {
                        IntentLauncher.openHomeWorkDone(activity, "mainThreeNew", 0, extra);
                    } else if (CommonUtils.isSameString(type, "shop_type")) {
                        // shop_type passes both extra and appendExtra to the shop list.
                        IntentLauncher.openShopList(activity, "mainThreeNew", 0, extra, appendExtra);
                    }
                }
            }

            @Override
            public void onExtraClick(String enterType, String appendExtra) {
                LogUtil.debug("main", "extraClick type=" + enterType + "extra=" + appendExtra);
                CommonUtils.isRapidClickA(500);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each branch goes through isRapidClickA(500); scan and message taps go to the inherited
        // listener with 2 as the third argument, while the floating cart opens the shopping cart
        // directly.
        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500) && listener != null)
                listener.onAction("camera_scan", false, 2);
        } else if (id == com.layout.book.R.id.iv_right) {
            if (!CommonUtils.isRapidClickA(500) && listener != null)
                listener.onAction("msg_notice", false, 2);
        } else if (id == R.id.rl_float_sc) {
            if (!CommonUtils.isRapidClickA(500))
                IntentLauncher.openShoppingCar(activity, "mainNewThree", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for "store_page" starts here and ends in onPause, so each resume pairs with
        // one pause.
        PageStatistics.onPageStart("store_page");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("store_page");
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
        // Stores the flag and redraws; the icon uses the dotted drawable while either flag is set.
        this.hasMsgDot = hasMsgDot;
        refreshMsgIcon();
    }

    public void refreshMsgIcon() {
        // Before onViewCreated rightIcon is null, so the flags are only stored and show on a later
        // call.
        if (rightIcon != null) {
            if (hasMsgDot || hasMsgCount)
                rightIcon.setImageResource(com.layout.book.R.drawable.npage_xiaoxi_dian);
            else rightIcon.setImageResource(com.layout.book.R.drawable.npage_xiaoxi);
        }
    }

    public void setMsgCount(int msgCount) {
        // Zero or negative counts clear this flag, but the dot stays if hasMsgDot is still true;
        // e.g. setMsgCount(0) with hasMsgDot true keeps npage_xiaoxi_dian.
        if (msgCount > 0) {
            hasMsgCount = true;
        } else {
            hasMsgCount = false;
        }
        refreshMsgIcon();
    }
}
