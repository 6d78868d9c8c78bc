/*
 * Shows the user's favourites in a ViewPager holding one CollectOneFragment, with a tab indicator
 * that is hidden but still kept in step with the pager in both directions. onCreate sets the
 * layout and then calls initViews, initData and initListeners in that order, because each later
 * step uses views or objects the earlier one created. The activity owns a VideoMediaPlayer that it
 * gives to the full-screen VideoControlView. While that view is shown, the back key only leaves
 * full screen. Otherwise both the back key and the back icon release the player and the handler
 * before finishing.
 */
package com.talvalio.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.dorlelor.views.view_common.tablayout.MIndicator;
import com.talvalio.mine.fragment.CollectOneFragment;
import com.layout.mine.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseFActivity implements View.OnClickListener
{
    private LinearLayout activityRootLayout, titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon, rightIcon;
    private TextView titleText, leftText, rightText;
    private MIndicator tabIndicator;
    private ViewPager viewPager;
    private VideoControlView videoControlView;

    private CollectOneFragment collectFragment;
    private List<LazyFragment> fragmentList;
    /**
     * One title per page; its length has to match fragmentList, which holds a single fragment.
     */
    private String[] tabTitles = new String[]{"动态"};

    private VideoMediaPlayer videoPlayer;
    /**
     * Cleared of all pending work and set to null in releasePlayer, before the activity finishes.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // The order matters: initData uses tabIndicator and viewPager found here, and
        // initListeners attaches to them and to leftIcon.
        initViews();
        initData();
        initListeners();
    }

    private void initViews()
    {
        activityRootLayout = (LinearLayout) findViewById(R.id.activity_my_collect);
        // Created before the control view is found so it can be given to that view further down in
        // this method.
        videoPlayer = new VideoMediaPlayer();
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        tabIndicator = (MIndicator) findViewById(com.layout.book.R.id.mi_tab);
        viewPager = (ViewPager) findViewById(com.layout.book.R.id.vp_content);
        videoControlView = (VideoControlView) findViewById(R.id.mvp_play_full);
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, "我的收藏", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
        // With only one tab the indicator is hidden, but the listeners below still keep its
        // selection in step with the pager.
        tabIndicator.setVisibility(View.GONE);
        videoControlView.setVisibility(View.GONE);
        videoControlView.setVideoMediaPlayer(videoPlayer);
        videoControlView.setFromPosition(-1);
    }

    private void initData()
    {
        collectFragment = new CollectOneFragment();
        // When the fragment reports it has been selected, it is told it is now visible to the
        // user.
        collectFragment.setListener(new LazyFragment.Callback()
        {
            @Override
            public void onSelected(int position)
            {
                collectFragment.dispatchUserVisible();
            }
        });
        fragmentList = new ArrayList<>();
        fragmentList.add(collectFragment);

        tabIndicator.setTitle(tabTitles);
        tabIndicator.setMode(111);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                // The fragments are created once in initData and returned by index;
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
                // position.
                return fragmentList.get(position);
            }

            @Override
            public int getCount()
            {
                return fragmentList.size();
            }
        });
        viewPager.setCurrentItem(0);
        // Selects tab 0 to match the pager's starting page, since no page-change event fires for
        // the page shown first.
        tabIndicator.setSelectTab(0);

    }

    private void initListeners()
    {
        leftIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                //当用户屏幕滑动时TabLayout随之而动
                tabIndicator.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the indicator's selected tab equal to the page the pager settled on,
                // whether it got there by a swipe or by a tab tap.
                tabIndicator.setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        tabIndicator.setOnItemClickListener(new MIndicator.OnTabClickListener()
        {
            @Override
            public void onItemClick(int position) // Tab被选中的时候触发
            {
                //当Tab被选中的时候切换Page
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.layout.book.R.id.iv_left && !CommonUtils.isRapidClickA(500)) {
            // Leaves through exitWithCleanup so the player and handler are released before the
            // activity finishes.
            exitWithCleanup(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // isShown is true only when the control view and all its ancestors are visible; in
            // that case back leaves full screen instead of closing the activity.
            if (videoControlView != null && videoControlView.isShown()) {
                videoControlView.onFullScreenClick();
            } else {
                exitWithCleanup(0);
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs and every exit goes through the cleanup here.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void releasePlayer() {
        if (videoPlayer != null) {
            // The player and handler are each null-checked before use and then set to null.
            videoPlayer.releaseAll();
        }
        videoPlayer = null;
        if (handler != null) {
            // A null token makes removeCallbacksAndMessages drop every pending callback and
            // message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void exitWithCleanup(int result) {
        // The player is released before finish, so playback is stopped before the activity is torn
        // down.
        releasePlayer();
        finish();
    }
}
