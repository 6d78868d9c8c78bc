/*
 * Shows the user's orders as four swipeable pages, one MyOrderFragment per status title, with an
 * MTabLayout tab strip kept in step with a ViewPager. onCreate binds the views, registers the
 * listeners and then builds the pager. The fragments list is shared by the adapter, the
 * page-change listener and onRestart. Its entries can be swapped for restored instances in
 * instantiateItem, so later autoRefresh calls reach the page actually on screen. Selecting a page,
 * by swipe or by tab tap, and returning to the activity both call autoRefresh on the current page.
 */
package com.talvalio.malls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.talvalio.malls.order.MyOrderFragment;
import com.layout.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 界面
 */

public class MyOrderActivity extends BaseFActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private MTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The order of this array sets the tab order, the page index and getCount, and each title is
     * handed to the fragment built for it, so adding a status here adds both a tab and a page.
     */
    private String[] titles = new String[]{"待付款", "已付款", "待收货", "已完成"};

    /**
     * Index-aligned with titles: fragments.get(i) is the page for titles[i].
     */
    private List<MyOrderFragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // Listeners go in before the adapter exists, which is harmless because page events cannot
        // arrive until initPager sets the adapter.
        initViews();
        initListeners();
        initPager();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.activity_my_order);
        titleRootLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);

        tabLayout = findViewById(com.layout.book.R.id.mtl_tab);
        viewPager = findViewById(com.layout.book.R.id.vp_content);

        // Configures the shared title bar with the back-arrow drawable and an empty title, and
        // passes the status bar view with ScreenSize.statusBarHeight.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

    }

    private void initPager() {
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MyOrderFragment.newInstance(titles[i]));
        }

        tabLayout.setTitle(titles);

        // FragmentPagerAdapter reuses fragments already attached to the FragmentManager and calls
        // getItem only for positions that have none. After the activity is recreated, the restored
        // fragments are used, not the new list entries.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 重建后显示的是恢复的 fragment，换进列表，刷新才落到它上面
                MyOrderFragment fragment = (MyOrderFragment) super.instantiateItem(container, position);
                // The cast holds because getItem only ever returns entries of this MyOrderFragment
                // list.
                fragments.set(position, fragment);
                return fragment;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 on each side keeps every page alive from any position, so
        // switching tabs never destroys a page's views.
        viewPager.setOffscreenPageLimit(3);
        // Item 0 is already current on a fresh pager, so this dispatches no onPageSelected. The
        // tab strip is therefore selected directly on the next line, and the first page gets no
        // autoRefresh from the listener.
        viewPager.setCurrentItem(0);
        tabLayout.setSelectTab(0);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from a stopped state, not on first launch, so this
        // refreshes the visible page after the user returns from another screen.
        fragments.get(viewPager.getCurrentItem()).autoRefresh();
    }

    private void initListeners() {
        leftIcon.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lets the tab indicator follow the finger. For example, halfway from page 1 to
                // page 2 passes (1, 0.5).
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
                // Every page switch reloads the page being shown.
                fragments.get(position).autoRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            // Tab taps only move the pager. The highlight and refresh then come from
            // onPageSelected, which fires only when the position differs from the current item.
            @Override
            public void onItemClick(int position) {
                // 点击 点击切换
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.layout.book.R.id.iv_left) {
            // The back press is ignored when CommonUtils.isRapidClickA(500) reports a rapid click.
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same "order_page" key.
        UmengAnalytics.onPageStart("order_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("order_page");
    }
}
