/*
 * Shows a notice screen with four tabs over a ViewPager, where the page at each index is the
 * fragment at that index in the fragments list. onCreate inflates the layout, binds views, builds
 * the pager and selects the first tab, then attaches the listeners. Tab clicks and page swipes
 * both go through selectTab, which moves the pager and sets the selected state of each tab's text
 * and indicator, so the tab row and the visible page stay in step.
 */
package com.talvalio.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.base.baseview.LazyFragment;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.talvalio.mine.fragment.ActivityNoticeFragment;
import com.talvalio.mine.fragment.ChatNoticeFragment;
import com.talvalio.mine.fragment.SysNoticeFragment;
import com.talvalio.mine.fragment.SysNoticeFragment2;
import com.layout.mine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知界面
 */
public class SysNoticeActivity extends BaseFActivity implements View.OnClickListener {

    private LinearLayout rootLayout;

    private LinearLayout llTitleRoot;
    private View statusBarView;
    private RelativeLayout rlTitleRoot;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    /** 标题栏TAB所在父布局 */
    private LinearLayout tabRoot;
    private RelativeLayout rlSys;
    private TextView tvSys;
    private CircleNumBgNTextView numSys;
    private View vSys;
    private RelativeLayout rlCmt;
    private TextView tvCmt;
    private CircleNumBgNTextView numCmt;
    private View vCmt;
    private RelativeLayout rlZan;
    private TextView tvZan;
    private CircleNumBgNTextView numZan;
    private View vZan;
    private RelativeLayout rlFans;
    private TextView tvFans;
    private CircleNumBgNTextView numFans;
    private View fansIndicator;

    private ViewPager viewPager;

    /**
     * The list order fixes each page's index: index i is the page for tab i in selectTab, and the
     * same instances are returned every time the adapter asks.
     */
    private List<LazyFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_notice);
        initViews();
        // initFragments needs viewPager and the tab views from initViews, and listeners are
        // attached last. As a result, the initial selectTab(0) does not pass through the
        // page-change listener.
        initFragments();
        bindListeners();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_sys_notice);
        // The title bar views come from the book module's R class, and the tab views from this
        // module's R.
        llTitleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        rlTitleRoot = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        tabRoot = (LinearLayout) findViewById(R.id.ll_tab_root);
        rlSys = (RelativeLayout) findViewById(R.id.rl_sys);
        tvSys = (TextView) findViewById(R.id.tv_sys);
        numSys = (CircleNumBgNTextView) findViewById(R.id.num_sys);
        vSys = findViewById(R.id.v_sys);
        rlCmt = (RelativeLayout) findViewById(R.id.rl_cmt);
        tvCmt = (TextView) findViewById(R.id.tv_cmt);
        numCmt = (CircleNumBgNTextView) findViewById(R.id.num_cmt);
        vCmt = findViewById(R.id.v_cmt);
        rlZan = (RelativeLayout) findViewById(R.id.rl_zan);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        numZan = (CircleNumBgNTextView) findViewById(R.id.num_zan);
        vZan = findViewById(R.id.v_zan);
        rlFans = (RelativeLayout) findViewById(R.id.rl_fans);
        tvFans = (TextView) findViewById(R.id.tv_fans);
        numFans = (CircleNumBgNTextView) findViewById(R.id.num_fans);
        fansIndicator = findViewById(R.id.v_fans);

        viewPager = (ViewPager) findViewById(com.layout.book.R.id.vp_content);

        // Sets the back arrow, the title "通知" and a right-side icon with no right text.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "通知", rightText, null, rightIcon, com.layout.book.R.drawable.yidu,
                statusBarView, ScreenSize.statusBarHeight);

    }

    private void initFragments() {
        // Four pages are created up front, in the same order as the four tabs.
        fragments = new ArrayList<>();
        fragments.add(new ActivityNoticeFragment());
        fragments.add(new SysNoticeFragment());
        fragments.add(new ChatNoticeFragment());
        fragments.add(new SysNoticeFragment2());

        // getCount follows the list size, so adding a fragment also requires a matching tab and a
        // matching case in selectTab.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        selectTab(0);
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        rlSys.setOnClickListener(this);
        rlCmt.setOnClickListener(this);
        rlZan.setOnClickListener(this);
        rlFans.setOnClickListener(this);

        // A swipe reaches selectTab through onPageSelected. When a tab is clicked, selectTab runs
        // once from onClick and again from this callback; the second setCurrentItem targets the
        // page already shown and has no effect.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.layout.book.R.id.iv_left:
                // The back arrow closes the screen, debounced at 500 ms so a double tap triggers
                // finish only once.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            // The four tab rows map to pager indices 0 to 3.
            case R.id.rl_sys:
                selectTab(0);
                break;
            case R.id.rl_cmt:
                selectTab(1);
                break;
            case R.id.rl_zan:
                selectTab(2);
                break;
            case R.id.rl_fans:
                selectTab(3);
                break;
        }
    }

    /**
     * Each case sets all eight tab views explicitly, so only the chosen tab's text and indicator
     * are selected afterward. A position outside 0 to 3 moves the pager but leaves the tab states
     * unchanged.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        switch (position) {
            case 0:
                tvSys.setSelected(true);
                vSys.setSelected(true);
                tvCmt.setSelected(false);
                vCmt.setSelected(false);
                tvZan.setSelected(false);
                vZan.setSelected(false);
                tvFans.setSelected(false);
                fansIndicator.setSelected(false);
                break;
            case 1:
                tvSys.setSelected(false);
                vSys.setSelected(false);
                tvCmt.setSelected(true);
                vCmt.setSelected(true);
                tvZan.setSelected(false);
                vZan.setSelected(false);
                tvFans.setSelected(false);
                fansIndicator.setSelected(false);
                break;
            case 2:
                tvSys.setSelected(false);
                vSys.setSelected(false);
                tvCmt.setSelected(false);
                vCmt.setSelected(false);
                tvZan.setSelected(true);
                vZan.setSelected(true);
                tvFans.setSelected(false);
                fansIndicator.setSelected(false);
                break;
            case 3:
                tvSys.setSelected(false);
                vSys.setSelected(false);
                tvCmt.setSelected(false);
                vCmt.setSelected(false);
                tvZan.setSelected(false);
                vZan.setSelected(false);
                tvFans.setSelected(true);
                fansIndicator.setSelected(true);
                break;
        }
    }

}
