/*
 * Shows a student's class screen with two tabs, messages and homework, each backed by a
 * StudentClassMsgFragment in a ViewPager. onCreate inflates the layout, reads the intent extras
 * and then builds the views, so the extras must be loaded before initViews uses them. The tab
 * strip and the pager are kept in step both ways: a tab click moves the pager, and a pager scroll
 * or page selection moves the tab indicator. Both paths ask the fragment at that index to refresh
 * itself. The showMsg extra decides which tab is selected first.
 */
package com.talvalio.classinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.view_common.tablayout.MTabLayoutWTag;
import com.talvalio.classinfo.fragment.StudentClassMsgFragment;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生班级消息与作业页
 */
public class StuClassMsgActivity extends BaseFActivity implements View.OnClickListener {
    /**
     * Shown as the toolbar title; initViews replaces a null or empty value with a fixed fallback
     * title.
     */
    private String className;
    private String classId;
    /**
     * Both this initializer and the default passed to getBooleanExtra give true, so a missing
     * extra opens the messages tab (index 0).
     */
    private boolean showMsg = true;
    private Context context;

    //toolbar
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;

    //tab & viewpager
    private MTabLayoutWTag tabLayout;
    private ViewPager viewPager;
    /**
     * The length of this array sets how many fragments setupViewPager creates. Index 0 is messages
     * and index 1 is homework, matching the indices chosen from showMsg.
     */
    private String[] tabTitles = new String[]{"消息", "作业"};
    /**
     * Indexed by tab position; the listeners in bindListeners look up fragments by the position
     * they receive.
     */
    private List<StudentClassMsgFragment> fragments = new ArrayList<>();

    /**
     * Must run before initViews, which reads className and classId. With no intent both stay null,
     * so the fallback title is used and a null classId is passed to the fragments.
     */
    public void loadIntentExtras() {
        context = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            className = intent.getStringExtra("className");
            classId = intent.getStringExtra("classId");
            showMsg = intent.getBooleanExtra("showMsg", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_class_msg);
        loadIntentExtras();
        initViews();
    }

    public void initViews() {
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);

        tabLayout = (MTabLayoutWTag) findViewById(R.id.tv_tab);
        viewPager = (ViewPager) findViewById(com.layout.music.R.id.vp_c);

        // Covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(className)) {
            className = "班级消息";
        }
        // Only the left back icon and the title are filled; the right text and icon get null and
        // 0.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText, className, rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);

        //viewpager
        setupViewPager();
        // Runs after setupViewPager because the listeners call fragments.get(position), which
        // needs the list already filled.
        bindListeners();
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);

        tabLayout.setOnItemClickListener(new MTabLayoutWTag.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
                // Tapping a tab refreshes that page's fragment, even when the pager is already on
                // that page.
                fragments.get(position).autoRefresh();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the drag fraction so the tab indicator follows the finger; for example
                // position 0 with offset 0.5 means halfway to the second tab.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
                fragments.get(position).autoRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupViewPager() {
        // Clearing first keeps the list at one fragment per title if this method runs again.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        tabLayout.setTitle(tabTitles);
        for (int i = 0; i < tabTitles.length; i++) {
            // Each fragment gets the shared tab layout, its tab index and the class id read from
            // the intent.
            fragments.add(StudentClassMsgFragment.newInstance(tabLayout, i, classId));
        }
        // The adapter reads straight from the fragments list, so getCount is 2 here.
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
        // The tab and the pager are set to the same index so the indicator matches the page shown;
        // showMsg false opens the homework tab at index 1.
        if (showMsg) {
            tabLayout.setSelectTab(0);
            viewPager.setCurrentItem(0);
        } else {
            tabLayout.setSelectTab(1);
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener. A tap that
        // CommonUtils.isRapidClickA(500) reports as a rapid repeat is ignored instead of closing
        // the screen.
        if (v.getId() == com.layout.book.R.id.iv_left) {
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            finish();
        }
    }
}
