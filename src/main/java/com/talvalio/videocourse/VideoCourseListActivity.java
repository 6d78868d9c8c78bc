/*
 * Lists video courses grouped by category, with one pager page per category. initViews binds the
 * title bar and tabs, registers the listeners, then asks TextBookManager for the categories behind
 * a loading dialog. A non-empty result goes to showCategories, which builds a tab title and a
 * CoursesFragment keyed by category id for each entry, then refreshes the first page; each later
 * page selection refreshes that page. Analytics page-start and page-end events bracket the time
 * the activity is resumed.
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
import com.talvalio.videocourse.detail.CoursesFragment;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeachCategoryList;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseListActivity extends BaseFActivity implements View.OnClickListener {

    private ProgressHelper loadingDialog;

    private TextBookManager categoryManager;
    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;
    private MTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();
    private List<CoursesFragment> pageFragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_courses);
        initViews();
    }

    private void initViews() {
        loadingDialog = new ProgressHelper(this);
        categoryManager = new TextBookManager();
        rootLayout = (LinearLayout) findViewById(R.id.activity_all_courses);
        titleRootLayout = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = findViewById(R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        tabLayout = (MTabLayout) findViewById(R.id.mi_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou, titleView, "视频课程", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
        // The listeners are registered before loadCategories, so the category callback is in place
        // when the result arrives.
        setListeners();
        loadingDialog.show("数据加载中...");
        categoryManager.loadCategories();
    }

    /**
     * Needs a non-empty list because the fragment at index 0 is refreshed at the end; the success
     * callback checks this before calling.
     */
    private void showCategories(List<LibTeachCategoryList.DataBean> categories) {
        if (tabTitles != null && tabTitles.size() > 0) {
            tabTitles.clear();
        }
        // Titles and fragments are added in the same order, so tab i and page i refer to the same
        // category id.
        for (int i = 0; i < categories.size(); i++) {
            tabTitles.add(categories.get(i).getName());
            pageFragments.add(CoursesFragment.newInstance(String.valueOf(categories.get(i).getId())));
        }
        tabLayout.setTitle(tabTitles);
        // A new adapter is built over the current pageFragments list and set on the pager on each
        // call.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The first page is selected, highlighted and refreshed directly, because setting the item
        // the pager already shows does not fire onPageSelected.
        viewPager.setCurrentItem(0);
        tabLayout.setSelectTab(0);
        pageFragments.get(0).refresh();
    }

    private void setListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        categoryManager.setCategoryListener(new TextBookManager.CategoryListener() {
            @Override
            public void onSuccess(List<LibTeachCategoryList.DataBean> categories) {
                loadingDialog.dismiss();
                // A null or empty list only dismisses the dialog and leaves the pager without
                // pages.
                if (categories != null && categories.size() > 0) {
                    showCategories(categories);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The tab layout gets the page and the swipe fraction, for example position 0 with
                // offset 0.5 while halfway to tab 1.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
                // Each selected page gets refresh, matching the first page's call in
                // showCategories.
                pageFragments.get(position).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab taps move the pager, which fires onPageSelected to highlight and refresh that page.
        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has a case; it finishes the activity unless
        // CommonUtils.isRapidClickA(500) returns true.
        switch (v.getId()) {
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "video_page" start event pairs with the end event in onPause, so each resumed period
        // is recorded once.
        UmengAnalytics.onPageStart("video_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("video_page");
    }
}
