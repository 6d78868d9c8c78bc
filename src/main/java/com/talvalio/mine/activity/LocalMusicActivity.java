/*
 * Shows a back-arrow title bar over a two-tab pager, each tab a LocalMusicFragment built from its
 * tab title. All setup runs from onCreate through initView, which finds the views, configures the
 * title bar, fills the titles, then calls setupViewPager and initListener; the pager cannot be
 * built before the titles exist. The tab layout and the pager keep each other in step: swiping
 * moves and selects the tab, and tapping a tab changes the page. onClick acts only on the back
 * arrow, finishing the activity.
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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.talvalio.mine.fragment.LocalMusicFragment;
import com.layout.mine.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicActivity extends BaseFActivity implements View.OnClickListener{

    private LinearLayout rootLayout, titleRoot;// 根布局、标题根布局
    private View statusBar;// 状态栏
    private RelativeLayout titleBarRoot;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, rightText, titleText;// 左侧、右侧图标/文字
    private RelativeLayout searchBar;//搜索框
    private MTabLayout tabLayout;// 切换标题栏和内容区域Tab
    private ViewPager viewPager;// 内容区域
    private List<String> tabTitles;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Filled in setupViewPager in tab-title order, so page i shows the fragment for title i.
     */
    private List<LocalMusicFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        initView();
    }

    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_local_music);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);// 标题
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);// 状态栏
        titleBarRoot = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);// 标题栏
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        searchBar = (RelativeLayout) findViewById(R.id.rl_sousuo);
        tabLayout = (MTabLayout) findViewById(com.layout.book.R.id.mi_tab);// 切换标题栏
        viewPager = (ViewPager) findViewById(com.layout.book.R.id.vp_content);// 内容区域
        // Set visible explicitly because this screen pages between tabs through this shared tab
        // strip.
        tabLayout.setVisibility(View.VISIBLE);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "本地音乐", rightText, "批量管理", rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
        // The right text was just given a label by setTitleBar; INVISIBLE hides it while, unlike
        // GONE, still reserving its space in the layout.
        rightText.setVisibility(View.INVISIBLE);
        // Titles must be filled before setupViewPager, which hands this list to the tab layout and
        // builds one fragment per entry.
        tabTitles = new ArrayList<>();
        tabTitles.add("教材");
        tabTitles.add("乐曲");
        setupViewPager();
        initListener();
    }

    /**
     * 初始化ViewPager中的Fragment
     */
    private void setupViewPager() {
        tabLayout.setTitle(tabTitles);
        // Two titles give two fragments, at indices 0 and 1, matching the tab positions.
        for (int i = 0; i < tabTitles.size(); i++) {
            fragments.add(LocalMusicFragment.newInstance(tabTitles.get(i)));
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the prebuilt instance; the adapter asks only for positions that have
                // no attached fragment yet.
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Tab 0 is selected by hand because the page-change listener is registered afterward in
        // initListener and will not report this first selection.
        tabLayout.setSelectTab(0);
    }

    private void initListener() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Gives the tab layout the page index and the fraction scrolled toward the next
                // page, so its indicator can track a drag.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on a different tab changes the page, which fires onPageSelected above and
                // selects that tab.
                viewPager.setCurrentItem(position);
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Finishes only for the back arrow and only when CommonUtils.isRapidClickA(500) returns
        // false; clicks on the right text also arrive here but match no branch.
        if (view.getId() == com.layout.book.R.id.iv_left && !CommonUtils.isRapidClickA(500)) {//返回键
            finish();
        }
    }
}
