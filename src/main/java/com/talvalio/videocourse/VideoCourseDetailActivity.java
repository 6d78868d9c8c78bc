/*
 * Shows one video course's details: a header (cover, name, category, class hours, study days and
 * level), a two-page pager with an introduction fragment and a chapter list fragment, and a title
 * bar that darkens as the page scrolls. onCreate reads the course id, binds views, builds the
 * pager and registers every listener before loadCourseDetail sends the first request, so the
 * detail callback is in place when showCourse receives the result. The locked flag that showCourse
 * sets sends both the join button and chapter taps to showUnlockDialog instead of the player. The
 * dialog's result leads to requestUnlock, the member centre or the coin purse, and a successful
 * unlock reloads the details.
 */
package com.talvalio.videocourse;

import android.content.Intent;
import android.graphics.Color;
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
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.CourseNestedLayout;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.videocourse.detail.VideoDescFragment;
import com.talvalio.videocourse.detail.VideoDetailFragment;
import com.talvalio.videocourse.network.CourseRequester;
import com.galmemex.sdmarimba.R;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibVideoCourseDetail;
import com.talletia.zgtclive.manager.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程详情页面
 */

public class VideoCourseDetailActivity extends BaseFActivity implements View.OnClickListener {
    /**
     * Holds this same instance so the anonymous listeners can pass the activity as a Context;
     * readIntentExtras sets it, and that must happen before bindViews builds the dialogs with it.
     */
    private VideoCourseDetailActivity activity;
    private CourseRequester detailPresenter;
    private LoadingDialogManager dialogHelper;
    private ProgressHelper loadingDialog;
    /**
     * Pixel heights: titleHeight is the 44dp bar, and topBarHeight adds the status bar height to
     * it.
     */
    private int titleHeight, topBarHeight;

    private CourseNestedLayout nestedLayout;
    private RelativeLayout headContent;
    private ImageView coverImage;
    private TextView courseNameText;
    private TextView joinNumText;
    private TextView courseTypeText;
    private TextView classHourText;
    private TextView learnDayText;
    private TextView gradeText;
    private TextView joinButton;

    private LinearLayout tabContainer;
    private MTabLayout tabLayout;
    private RelativeLayout contentContainer;
    private ViewPager viewPager;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;

    private String[] tabTitles = {"课程介绍", "课程内容"};
    private List<Fragment> fragments = new ArrayList<>();
    private VideoDescFragment introFragment;
    private VideoDetailFragment chapterFragment;

    /**
     * courseId comes from the launching Intent and is the key for both the detail request and the
     * unlock request; lessonId is copied from the response.
     */
    private int courseId, lessonId;
    private String courseName, shareUrl, shareName, shareDescription, shareCoverUrl;
    /**
     * Unlock prices in coins from the last detail response, used in the unlock dialog text;
     * coinPrice is clamped to zero or more.
     */
    private int coinPrice, vipCoinPrice;

    private List<LibVideoCourseDetail.DataBean.ItemsBean> items;
    /**
     * True only when the response marks the user as enrolled and the course as needing unlock;
     * while it is true, every play request opens the unlock dialog instead.
     */
    private boolean locked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // The order matters: readIntentExtras sets titleHeight and activity for bindViews,
        // setupTabs creates the chapterFragment that setListeners attaches to, and setListeners
        // registers the request callbacks before loadCourseDetail starts the request.
        readIntentExtras();
        bindViews();
        setupTabs();
        setListeners();
        loadCourseDetail();
    }

    private void readIntentExtras() {
        // With a screen density of 2.0 this is 88 px.
        titleHeight = DensityUtil.dp2px(this, 44.0f);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves courseId at 0, which is still sent as "0" in both requests.
            courseId = intent.getIntExtra("courseId", 0);
        }
        activity = this;
    }

    private void bindViews() {
        detailPresenter = new CourseRequester();
        dialogHelper = new LoadingDialogManager(activity);
        loadingDialog = new ProgressHelper(activity);

        nestedLayout = (CourseNestedLayout) findViewById(R.id.cnl_root);
        headContent = (RelativeLayout) findViewById(R.id.rl_head_content);
        coverImage = (ImageView) findViewById(R.id.iv_img);
        courseNameText = (TextView) findViewById(R.id.tv_course_name);
        joinNumText = (TextView) findViewById(R.id.tv_join_num);
        courseTypeText = (TextView) findViewById(R.id.tv_course_type);
        classHourText = (TextView) findViewById(R.id.tv_class_hour);
        learnDayText = (TextView) findViewById(R.id.tv_learn_day);
        gradeText = (TextView) findViewById(R.id.tv_course_grade);
        joinButton = (TextView) findViewById(R.id.tv_join);

        tabContainer = (LinearLayout) findViewById(R.id.ll_tab);
        tabLayout = (MTabLayout) findViewById(R.id.mtl_tab);
        contentContainer = (RelativeLayout) findViewById(R.id.rl_content);
        viewPager = (ViewPager) findViewById(R.id.vp_content);

        titleRootLayout = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = findViewById(R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.tv_title);

        // Example: an 88 px title bar plus a 50 px status bar gives 138, which the nested layout
        // receives as the height of the top bar.
        topBarHeight = titleHeight + ScreenSize.statusBarHeight;
        // The title starts empty; showCourse later sets it to the course name, and the scroll
        // listener decides when it is visible.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou, titleView, "", rightText, null, rightIcon,
                R.drawable.jpfenxiang, statusBarView, ScreenSize.statusBarHeight);
        nestedLayout.setTitleH(topBarHeight);
    }

    private void setupTabs() {
        // Clearing keeps the list at exactly two fragments if this runs again, because getItem
        // indexes the list by pager position.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        tabLayout.setTitle(tabTitles);
        introFragment = VideoDescFragment.newInstance();
        fragments.add(introFragment);

        chapterFragment = VideoDetailFragment.newInstance();
        fragments.add(chapterFragment);

        // The adapter reads the fragments list directly, so position 0 is the introduction and
        // position 1 the chapter list, in the same order as tabTitles.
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
        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // The tab indicator follows the swipe offset, and the selected tab changes once a page is
        // selected; tab clicks drive the pager the other way through setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
        // Opens on the chapter list page rather than the introduction.
        viewPager.setCurrentItem(1);
    }

    public void setListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        nestedLayout.setOnViewScrollListener(new CourseNestedLayout.ScrollListener() {
            @Override
            public void onViewScroll(int finalY) {
                // Alpha grows with scroll distance relative to the header height: finalY 100 over
                // a top height of 200 gives 0.5, so alpha is 127 and the bar is half opaque. At
                // finalY 0 the bar is fully transparent.
                float alphaF = (float) finalY / nestedLayout.getTopHeight();
                int alpha = (int) (255 * alphaF);
                statusBarView.setBackgroundColor(Color.argb(alpha, 37, 37, 47));
                titleBarLayout.setBackgroundColor(Color.argb(alpha, 37, 37, 47));
                // The bar shows the title once the scroll has passed the bottom edge of the course
                // name in the header.
                if (finalY >= courseNameText.getBottom()) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Both outcomes dismiss the loading dialog that loadCourseDetail showed; only a success
        // fills the page.
        detailPresenter.setDetailCallback(new CourseRequester.DetailCallback() {
            @Override
            public void onSuccess(LibVideoCourseDetail.DataBean bean) {
                loadingDialog.dismiss();
                showCourse(bean);
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
                ToastUtil.show(errorMessage);
            }
        });
        chapterFragment.setListener(new VideoDetailFragment.VideoSelectListener() {
            @Override
            public void onVideoSelect(int position, int classHourId) {
                // Tapping a chapter while the course is locked shows the unlock choices instead of
                // starting playback.
                if (locked) {
                    showUnlockDialog();
                } else {
                    // Only classHourId is passed to the player; position is not used here.
                    IntentLauncher.openVideoCoursePlay(activity, "vcDetail", 0, String.valueOf(classHourId), String.valueOf(0));
                }
            }
        });
        dialogHelper.setCallback(new LoadingDialogManager.Callback() {
            @Override
            public void onResult(String content) {
                // The string the dialog reports picks the action: "one" or "确定" sends the unlock
                // request, "two" opens the member centre and "充值" opens the coin purse, both with
                // request code 101. Any other value, and any cancel, does nothing.
                switch (content) {
                    case "one":
                    case "确定":
                        requestUnlock();
                        break;
                    case "two":
                        IntentLauncher.openMemberCenter(activity, "VideoCourseDetail", 101, true, "");
                        break;
                    case "充值":
                        IntentLauncher.openCoinPurse(activity, "VideoCourseDetail", 101, true);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        detailPresenter.setModelCallback(new CourseRequester.ModelCallback() {
            @Override
            public void onSuccess(BaseNetModel model) {
                // Code 0 reloads the details so that showCourse computes locked again; code 35
                // opens the recharge dialog; any other code shows the server message.
                int code = model.getCode();
                if (code == 0) {
                    ToastUtil.show("解锁成功！");
                    loadCourseDetail();
                } else if (code == 35) {
                    showRechargeDialog();
                } else {
                    String msg = model.getMessage();
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }

    /**
     * Copies the response into the header, the share fields, the lock state and both fragments; a
     * null bean leaves the page unchanged.
     */
    private void showCourse(LibVideoCourseDetail.DataBean bean) {
        if (bean == null) {
            return;
        }
        shareUrl = bean.getLesson_shared_url();
        // The share icon is visible only when the response carries a share URL, so the share
        // dialog can only be opened after one has been received.
        if (!TextUtils.isEmpty(shareUrl)) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.INVISIBLE);
        }
        shareName = bean.getName();
        shareDescription = bean.getDescription();
        shareCoverUrl = bean.getCover_url();

        lessonId = bean.getId();
        courseName = bean.getName();
        // Null or empty names become "", so the header and the title bar get the same text.
        if (TextUtils.isEmpty(courseName)) {
            courseName = "";
        }
        courseNameText.setText(courseName);
        titleView.setText(courseName);
        joinNumText.setText("");
        String typeName = bean.getCategory_name();
        if (TextUtils.isEmpty(typeName)) {
            typeName = "";
        }
        courseTypeText.setText(typeName);

        int classHour = bean.getClass_hour();
        // Negative counts are clamped to 0, here and for the study days and the level below.
        if (classHour < 0) {
            classHour = 0;
        }
        String hour = classHour + "课时";
        // For "12课时" the range runs from index 2 to 4, covering "课时", and is passed to
        // buildSizeSpan with a factor of 0.6.
        CharSequence hourText = CommonUtils.buildSizeSpan(hour, 0.6f, hour.indexOf("课"), hour.indexOf("时") + 1);
        classHourText.setText(hourText);

        int averageDay = bean.getAverage_study_day();
        if (averageDay < 0) {
            averageDay = 0;
        }
        String day = averageDay + "天";
        // For "5天" the range is index 1 to 2, only the "天" character.
        CharSequence dayText = CommonUtils.buildSizeSpan(day, 0.6f, day.indexOf("天"), day.indexOf("天") + 1);
        learnDayText.setText(dayText);
        int level = bean.getLearning_level();
        if (level < 0) {
            level = 0;
        }
        gradeText.setText("LV " + level);

        UserPrefs.getInstance().getVipSurplus();
        int isBuy = bean.getIs_buy();//0：未报名；1：已报名
        int unlock = bean.getUnlock();//课程是否需要解锁：0：否；1：是
        coinPrice = (int) bean.getCoin();//解锁所需金币
        if (coinPrice < 0) {
            coinPrice = 0;
        }
        vipCoinPrice = (int) bean.getVip_coin();//会员解锁所需金币
        // Worked cases: isBuy 1 with unlock 1 locks the course; isBuy 1 with unlock 0, or any
        // isBuy other than 1, leaves it unlocked.
        if (isBuy == 1) {
            if (unlock == 1) {
                locked = true;
            } else {
                locked = false;
            }
        } else {
            locked = false;
        }
        // The label is the same whatever the lock state; onClick checks locked when the button is
        // pressed.
        joinButton.setText("开始学习");

        String courseDesc = bean.getDescription();
        if (TextUtils.isEmpty(courseDesc)) {
            courseDesc = "暂无介绍";
        }
        if (introFragment != null) {
            introFragment.loadContent(courseDesc);
        }

        // items is kept so that the join button can play its first entry.
        items = bean.getItems();
        if (chapterFragment != null) {
            chapterFragment.setVideos(items);
        }

        String coverUrl = bean.getCover_url();
        if (!TextUtils.isEmpty(coverUrl)) {
            // An empty URL skips loading and leaves the view's current image.
            ImageLoader.loadImage(activity, coverImage, coverUrl, coverImage.getWidth(), R.drawable.zhanwei_fang);
        }
    }

    /**
     * 加载课程详情
     */
    private void loadCourseDetail() {
        // Either DetailCallback method dismisses the dialog shown here.
        loadingDialog.show("数据加载中...");
        detailPresenter.requestCourseDetail(String.valueOf(courseId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Each click action runs only when CommonUtils.isRapidClickA(500) returns false.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            case R.id.iv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    showShareDialog();
                }
                break;
            case R.id.tv_join:
                if (!CommonUtils.isRapidClickA(500)) {
                    if (locked) {
                        showUnlockDialog();
                    } else if (items != null && items.size() > 0) {
                        IntentLauncher.openVideoCoursePlay(activity, "coursedetail", 0, String.valueOf(items.get(0).getId()), String.valueOf(0));
                    }
                }
                break;
        }
    }

    /**
     * 展示解锁或开通会员弹窗
     */
    private void showUnlockDialog() {
        if (dialogHelper == null) {
            return;
        }
        // Users with a VIP surplus above 0 get a single "确定" confirmation naming vipCoinPrice.
        // Others get coinPrice, with two priced options when coinPrice is above 0 and a single
        // confirmation otherwise. Example: a non-VIP user with coinPrice 30 and vipCoinPrice 10
        // sees the two-option dialog.
        if (UserPrefs.getInstance().getVipSurplus() > 0) {
            if (vipCoinPrice > 0) {
                dialogHelper.showDialog("开始学习(" + String.valueOf(vipCoinPrice) + "金币解锁)", null, null, "确定", "取消", true);
            } else {
                dialogHelper.showDialog("开始学习(" + String.valueOf(vipCoinPrice) + "金币解锁)", null, null, "确定", "取消", true);
            }
        } else {
            if (coinPrice > 0) {
                if (vipCoinPrice > 0) {
                    dialogHelper.showDialog("解锁课程", "开始学习(" + String.valueOf(coinPrice) + "金币解锁)", "开通会员(" + String.valueOf(vipCoinPrice) + "金币解锁)", null, "取消", true);
                } else {
                    dialogHelper.showDialog("解锁课程", "开始学习(" + String.valueOf(coinPrice) + "金币解锁)", "开通会员(" + String.valueOf(vipCoinPrice) + "金币解锁)", null, "取消", true);
                }
            } else {
                dialogHelper.showDialog("开始学习(" + String.valueOf(coinPrice) + "金币解锁)", null, null, "确定", "取消", true);
            }
        }
    }

    public void showRechargeDialog() {
        if (dialogHelper != null) {
            // The dialog has only a "充值" button, whose result opens the coin purse through the
            // callback set in setListeners.
            dialogHelper.showDialog("余额不足，请充值", null, null, "充值", null, true);
        }
    }

    private void requestUnlock() {
        if (detailPresenter != null) {
            // The unlock request uses courseId from the Intent, the same key as the detail
            // request; its reply arrives in the ModelCallback.
            detailPresenter.requestBaseModel(String.valueOf(courseId));
        }
    }

    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String whichFlag) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // The share data comes from the last showCourse call, and whichFlag from the
                    // dialog names the chosen target.
                    IntentLauncher.openToShare(activity, whichFlag, shareUrl, shareName, shareDescription, shareCoverUrl, 0);
                }
            }
        });
        dialog.showSafely();
    }

    @Override
    protected void onDestroy() {
        if (detailPresenter != null) {
            // Pending detail requests are cancelled before the base class teardown.
            detailPresenter.cancelCourseDetailRequests();
        }
        super.onDestroy();
    }
}
