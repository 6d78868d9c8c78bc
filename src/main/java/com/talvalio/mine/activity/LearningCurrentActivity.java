/*
 * Shows a screen with a back-arrow title bar and three tabs, each backed by a LearnFragment built
 * from its tab title and paged by a ViewPager. onCreate runs initData, initView and initListener
 * in that order: the titles and fragments must exist before the pager is set up, and the views
 * must be found before listeners are attached. Swiping the pager moves and selects the indicator
 * and refreshes the newly shown fragment, while tapping an indicator tab moves the pager. onResume
 * and onPause bracket each visible period with paired analytics calls under one page key.
 */
package com.talvalio.mine.activity;

import android.content.Context;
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
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.views.view_common.tablayout.MIndicator;
import com.talvalio.mine.fragment.LearnFragment;
import com.layout.mine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面——》当前学习
 */
public class LearningCurrentActivity extends BaseFActivity implements View.OnClickListener {
    private Context context;
    private List<String> tabTitles;
    /**
     * Built in initData in the same order as tabTitles, so index i of this list is the page for
     * title i; the pager adapter reads it directly by position.
     */
    private List<LearnFragment> fragments = new ArrayList<>();
    private LinearLayout rootLayout,titleRoot;
    private View statusBar;
    private RelativeLayout titleBarRoot;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, rightText, titleText;// 左侧、右侧图标/文字
    private ViewPager viewPager;
    private MIndicator tabIndicator;
    private FragmentPagerAdapter pagerAdapter;
    private int titleHeight,tabHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_current);
        initData();
        initView();
        initListener();

    }

    public void initData() {
        titleHeight = DensityUtil.dip2px(this, 75.0F);
        tabHeight = DensityUtil.dip2px(this, 61.0F);
        context = this;
        tabTitles = new ArrayList<>();
        tabTitles.add("视频课程");
        tabTitles.add("教材练习");
        tabTitles.add("乐曲学习");
        // One fragment per title is created up front, and each receives its own title through
        // newInstance.
        for (int i=0;i<tabTitles.size();i++){
            fragments.add(LearnFragment.newInstance(tabTitles.get(i)));
        }
    }

    public void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_learning_current);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarRoot = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);// 标题栏
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        tabIndicator = (MIndicator) findViewById(R.id.lc_mi_tab);
        viewPager = (ViewPager) findViewById(R.id.lc_vp);
        // With only three pages, a limit of 3 keeps every page's fragment in memory once created,
        // so switching tabs does not destroy and rebuild them.
        viewPager.setOffscreenPageLimit(3);

        // Passes null for both side texts, the back-arrow drawable for the left icon and 0 for the
        // right icon, and hands the status bar view ScreenSize.statusBarHeight.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "当前学习", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
        setupViewPager();
    }

    /**
     * 加载ViewPager内容
     */
    private void setupViewPager() {
        tabIndicator.setTitle(tabTitles);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance rather than creating one; FragmentPagerAdapter
                // calls getItem only when it has no fragment attached for that position.
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Page 0 and indicator tab 0 are selected together so the two start in step.
        viewPager.setCurrentItem(0);
        tabIndicator.setSelectTab(0);
        // The page-change listener is only registered later in initListener, so nothing else
        // refreshes the first page on entry; it is refreshed here directly.
        fragments.get(0).refresh();

    }

    public void initListener() {
        leftIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the page index and the fraction scrolled toward the next page so the
                // indicator can follow a drag.
                tabIndicator.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.setSelectTab(position);
                // Every selection, including a return to a tab already visited, calls refresh
                // again on that tab's fragment.
                fragments.get(position).refresh();//显示当前界面
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabIndicator.setOnItemClickListener(new MIndicator.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // When the tapped tab differs from the current page, this fires onPageSelected
                // above, which selects the indicator tab and refreshes the fragment.
                viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener; any other id falls through with no
        // action.
        if (view.getId() == com.layout.book.R.id.iv_left) {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        UmengAnalytics.onPageStart("mycourse_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume, using the same page key.
        UmengAnalytics.onPageEnd("mycourse_page");
    }
}
