/*
 * Shows music albums grouped by category. On creation it binds its views, shows a progress dialog
 * and asks the category manager to load categories. The manager's callback then either builds one
 * tab and one album-list page per category or switches to the empty layout, and it dismisses the
 * progress dialog in every branch. Tabs and ViewPager pages share the same index, so swiping a
 * page moves the tab indicator and tapping a tab moves the pager. Selecting a page asks that
 * page's fragment to refresh, and analytics page timing starts in onResume and ends in onPause.
 */
package com.talvalio.music;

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
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.talvalio.manager_common.TextBookManager;
import com.talvalio.music.fragment.AlbumListFragment;
import com.layout.music.R;
import com.melvolor.models.LibTeachCategoryList;

import java.util.ArrayList;
import java.util.List;

public class NineBeatsMusicActivity extends BaseFActivity implements View.OnClickListener
{
    private LinearLayout rootLayout;

    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private ProgressHelper loader;
    private TextBookManager categoryManager;

    private LinearLayout dataLayout;
    private MTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * One album-list fragment per loaded category, in the same order as the tab titles. The pager
     * adapter reads this list directly for both its count and its pages, so a position means the
     * same category in the tabs, in the pager and here.
     */
    private List<AlbumListFragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataOne;
    private TextView noDataTwo;
    private TextView noDataButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_beats_music);
        initViews();
    }

    private void initViews()
    {
        loader = new ProgressHelper(this);
        categoryManager = new TextBookManager();

        rootLayout = (LinearLayout) findViewById(R.id.activity_nine_beats_music);

        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        dataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_data);
        tabLayout = (MTabLayout) findViewById(com.layout.book.R.id.mi_tab);
        viewPager = (ViewPager) findViewById(com.layout.book.R.id.vp_content);

        noDataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);

        // The empty layout starts hidden. showNoData swaps it against the data layout once the
        // category callback arrives.
        noDataLayout.setVisibility(View.GONE);

        // The title bar gets a back arrow on the left and an empty title. The right text and icon
        // receive null and 0.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, "",
            rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);

        // Listeners, including the category callback, are bound before loading starts, so the
        // result of loadCategories always has a listener to reach.
        bindListeners();
        loader.show("", false);
        categoryManager.loadCategories();
    }

    private void bindListeners()
    {
        leftIcon.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Forwards the partial offset so the tab indicator follows the swipe. For example,
                // position 1 with offset 0.5 puts it halfway between tabs 1 and 2.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position)
            {
                tabLayout.setSelectTab(position);
                // Every newly selected page gets a chance to reload. The fragment itself decides
                // from its scroll distance whether to actually refresh.
                fragments.get(position).refreshIfNeeded();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                viewPager.setCurrentItem(position);
            }
        });

        categoryManager.setCategoryListener(new TextBookManager.CategoryListener()
        {
            @Override
            public void onSuccess(List<LibTeachCategoryList.DataBean> categories)
            {
                // A null or empty list is handled like a failure: the empty layout is shown and no
                // tabs are built. This also keeps showCategories from reaching fragments.get(0) on
                // an empty list.
                if(categories != null && categories.size() > 0)
                {
                    showNoData(false);
                    showCategories(categories);
                }
                else
                {
                    showNoData(true);
                }

                // The progress dialog is dismissed on the success, empty and failure paths alike,
                // so it never stays up after the callback.
                loader.dismiss();
            }

            @Override
            public void onFailure(String result)
            {
                showNoData(true);
                loader.dismiss();
            }
        });
    }

    private void showCategories(List<LibTeachCategoryList.DataBean> categories)
    {
        List<String> tabs = new ArrayList<>();
        if(tabs.size() > 0) tabs.clear();

        for(int i = 0; i < categories.size(); i++)
        {
            tabs.add(categories.get(i).getName());
            // Each category's numeric id is turned into a string and becomes that fragment's
            // argument, which it later passes along with its album requests.
            fragments.add(AlbumListFragment.newInstance(String.valueOf(categories.get(i).getId())));
        }

        tabLayout.setTitle(tabs);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }
        };

        // After the adapter is attached, page 0 and tab 0 are selected together. The first
        // fragment is then asked to refresh directly; if its view does not exist yet,
        // refreshIfNeeded returns without doing anything.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setSelectTab(0);

        fragments.get(0).refreshIfNeeded();
    }

    private void showNoData(boolean flag)
    {
        // After any call exactly one of the data layout and the empty layout is visible.
        if(flag)
        {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        else
        {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == com.layout.book.R.id.iv_left)
        {
            // Repeated taps caught by isRapidClickA with the limit 500 are ignored, so the screen
            // is finished once.
            if(CommonUtils.isRapidClickA(500)) return;
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period of
        // this screen is timed.
        UmengAnalytics.onPageStart("music_page");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UmengAnalytics.onPageEnd("music_page");
    }
}
