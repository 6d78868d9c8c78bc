/*
 * Builds a tabbed screen whose tabs and pages come from a category list loaded through
 * TextBookManager. initViews finds the views and styles the title bar, then registers all
 * listeners, and only after that shows the loading dialog and starts loadCategories. When at least
 * one category arrives, showCategories creates one tab title and one MasterFragment per category,
 * keyed by the category id, and hands the fragments to a FragmentPagerAdapter. Swipes and tab
 * clicks keep the tab strip and pager in step, and each selected page is told to refresh.
 */
package com.talvalio.videocourse;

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
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.talvalio.manager_common.TextBookManager;
import com.talvalio.videocourse.detail.MasterFragment;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeachCategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课-头部名师名录
 */
public class MasterChannelActivity extends BaseFActivity implements View.OnClickListener {
    private ProgressHelper loadingDialog;
    private TextBookManager categoryLoader;
    private FragmentPagerAdapter pagerAdapter;
    private List<String> titles;
    /**
     * Parallel to titles: index i holds the page for the tab titled titles.get(i). The pager
     * adapter reads this list directly.
     */
    private List<MasterFragment> fragments;
    // 状态栏
    private LinearLayout rootLayout, titleRoot;
    private View statusBar;
    // 标题控件
    private RelativeLayout titleBar;
    private TextView titleText, leftText, rightText;
    private ImageView leftIcon, rightIcon;
    // 内容控件
    private MTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_channel);
        initViews();
    }

    private void initViews() {
        loadingDialog = new ProgressHelper(this);
        categoryLoader = new TextBookManager();
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // 状态栏
        rootLayout = (LinearLayout) findViewById(R.id.activity_master_channel);
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = (View) findViewById(R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        tabLayout = (MTabLayout) findViewById(R.id.mi_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // 初始化状态栏、标题样式
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou,
                titleText, "", rightText, null, rightIcon, 0, statusBar,
                ScreenSize.statusBarHeight);
        // Listeners must be registered before loadCategories so that the category callback is in
        // place when the result arrives.
        bindListeners();
        // 加载顶部Tab列表
        loadingDialog.show("", false);
        categoryLoader.loadCategories();
    }

    private void showCategories(List<LibTeachCategoryList.DataBean> categories) {
        if (titles != null && titles.size() > 0) {
            titles.clear();
        }
        // Each category contributes its name as a tab title, and its numeric id, converted to a
        // string, as the fragment's argument.
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).getName());
            fragments.add(MasterFragment.newInstance(String.valueOf(categories.get(i).getId())));
        }
        tabLayout.setTitle(titles);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The pager starts on page 0, and the tab strip is set by hand to match.
        viewPager.setCurrentItem(0);
        tabLayout.setSelectTab(0);
        // 第一个加载数据
        fragments.get(0).refresh();
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        categoryLoader.setCategoryListener(new TextBookManager.CategoryListener() {
            @Override
            public void onSuccess(List<LibTeachCategoryList.DataBean> categories) {
                loadingDialog.dismiss();
                // A null or empty result leaves the pager without an adapter and with no tabs set.
                if (categories != null && categories.size() > 0) {
                    showCategories(categories);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("");
                loadingDialog.dismiss();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The fractional scroll position lets the tab strip follow a swipe while it is in
                // progress.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
                // Every selection asks that fragment to refresh, including a return to a page seen
                // before.
                fragments.get(position).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // Moving the pager fires onPageSelected, which then updates the selected tab and
                // refreshes the page.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. rightIcon is registered too, but it falls to the default
        // branch and does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                // Taps that CommonUtils.isRapidClickA(500) reports as too rapid are ignored.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any outstanding category request before the activity is torn down.
        if (categoryLoader != null) {
            categoryLoader.cancelCategoryListRequest();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        UmengAnalytics.onPageStart("master_masterlist");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("master_masterlist");
    }
}
