/*
 * Shows a two-tab message screen: a role-dependent notification page and a customer-service page,
 * paged in a ViewPager and kept in step with a custom tab strip in both directions. onCreate
 * inflates the layout, then builds views, tabs and pages, then wires listeners. A
 * ConversationRepository checks whether the current user is a service agent, and its callback
 * stores the answer in the user preferences and shows or hides the right-hand title text, which
 * opens the conversation list. Analytics page timing is started in onResume and ended in onPause.
 */
package com.talvalio.messagelist;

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
import com.dorlelor.base.baseview.LazyFragment;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.tablayout.MTabLayoutWTag;
import com.talvalio.IntentLauncher;
import com.talvalio.conversation.repository.ConversationRepository;
import com.talvalio.messagelist.fragments.KefuFragment;
import com.talvalio.messagelist.fragments.StudentMessageFragment;
import com.talvalio.messagelist.fragments.TeacherMessageFragment;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseFActivity implements View.OnClickListener {
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private LinearLayout rootLayout;
    private MTabLayoutWTag tabLayout;
    private ViewPager viewPager;
    private Context context;
    /**
     * Tab order must match the order of pages added in initPager: index 0 is the notification page
     * and index 1 the service page.
     */
    private String[] tabTitles = {"通知", "客服"};
    private ConversationRepository conversationPresenter;

    private void initContext() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        initContext();
        initViews();
        initListeners();
    }

    private void initViews() {
        conversationPresenter = new ConversationRepository();
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);
        rootLayout = (LinearLayout) findViewById(R.id.activity_msg_list);
        tabLayout = (MTabLayoutWTag) findViewById(R.id.tab_mtlwt);
        viewPager = (ViewPager) findViewById(com.layout.music.R.id.vp_c);
        // Sets a back icon on the left and a fixed title, with no text or icon on the right; the
        // right text is filled in later only by the service-check callback. The status bar spacer
        // is sized to the measured status bar height.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n, titleText, "通知", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
        initTabs();
        initPager();
        conversationPresenter.validateServer();
    }

    private void initTabs() {
        tabLayout.setTitle(tabTitles);
        tabLayout.setSelectTab(0);
    }

    /**
     * Page i of the pager is tab i; the adapter reads straight from this list, so its order and
     * size define the pages.
     */
    private List<LazyFragment> fragments = new ArrayList<>();

    private void initPager() {
        // Emptied first so that running initPager again rebuilds the two pages instead of
        // appending a second pair.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        // Students get the student page as page 0; every other role gets the teacher page.
        if (UserRoleHelper.isStudent()) {
            fragments.add(new StudentMessageFragment());
        } else {
            fragments.add(new TeacherMessageFragment());
        }
        // The service page receives the tab strip itself, so it can act on the tabs directly.
        fragments.add(KefuFragment.newInstance(tabLayout));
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
        viewPager.setCurrentItem(0);
        // Called by hand because the page-change listener is only registered later in
        // initListeners, so nothing else tells the first student page it is showing. The cast
        // holds because a student always gets StudentMessageFragment at index 0.
        if (UserRoleHelper.isStudent()) {
            ((StudentMessageFragment) fragments.get(0)).dispatchUserVisible();
        }
    }

    private void initListeners() {
        leftIcon.setOnClickListener(this);
        // Tab clicks move the pager; the page-change listener below moves the tabs, so either
        // control keeps the other in step.
        tabLayout.setOnItemClickListener(new MTabLayoutWTag.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional offset, e.g. position 0 with offset 0.5 while halfway
                // between the two pages, so the tab strip can track the swipe continuously.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
                // Only page 0 for students is re-notified on every selection; the teacher page
                // gets no such call.
                if (position == 0 && UserRoleHelper.isStudent()) {
                    ((StudentMessageFragment) fragments.get(0)).dispatchUserVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        conversationPresenter.setReadStateCallback(new ConversationRepository.ReadStateCallback() {

            @Override
            public void onServerConfirmed() {
                // Persists the result so other code reading the stored flag sees the confirmed
                // agent state.
                UserPrefs.getInstance().setUserServerSp(true);//更新下本地
                rightText.setText("我是客服");
                rightText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onServerRejected() {
                UserPrefs.getInstance().setUserServerSp(false);//更新下本地
                rightText.setText("");
                rightText.setVisibility(View.INVISIBLE);
            }

            // A failed check hides the entry like a rejection, but leaves the stored flag
            // unchanged.
            @Override
            public void onServerCheckFailed(String failMsg) {
                LogUtil.log("tag", "验证客服身份失败 failMsg:" + failMsg);
                rightText.setText("");
                rightText.setVisibility(View.INVISIBLE);
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right text only has content and is visible after onServerConfirmed, so in
                // practice only confirmed agents reach this call.
                IntentLauncher.openConversationList(context, "MsgList", 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                // Taps that isRapidClickA(500) reports as too close to the previous one are
                // ignored, so only one tap closes the screen.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible stretch of the screen is timed under
        // the same page name.
        UmengAnalytics.onPageStart("message_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("message_page");
    }
}
