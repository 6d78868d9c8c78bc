/*
 * Shows a teacher's class detail: a header filled from a TeacherClassPresenter request, and a
 * two-tab pager of TeacherClassMsgFragment pages for sent messages and student homework. onCreate
 * reads classId and pixel sizes, then initViews finds the views, sets up listeners including the
 * presenter callback, and starts the request behind a loading dialog. After that, onCreate builds
 * the pager and calls bindListeners again. The presenter reports back through ClassDetailCallback:
 * on success the dialog is closed and the header is filled, and on failure the dialog is closed
 * and the message is toasted. The send-message screen is started with request code 201, and a
 * RESULT_OK reply reloads the first fragment.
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
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoadUtil;
import com.dorlelor.views.view_common.NewTNestedLayout;
import com.dorlelor.views.view_common.tablayout.MIndicator;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.fragment.TeacherClassMsgFragment;
import com.talvalio.classinfo.presenter.TeacherClassPresenter;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeacherClassDetail;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassDetailActivity extends BaseFActivity implements View.OnClickListener {
    private Context context;
    private String classId;
    /**
     * Created in initViews; its detail callback is registered in bindListeners and must be in
     * place before requestData runs.
     */
    private TeacherClassPresenter detailPresenter;
    /**
     * Filled by showClassDetail from the loaded detail.
     */
    private String categoryName;
    private String semesterNumber;
    private String currentCount;
    /**
     * Shown in requestData and dismissed in both the success and the failure callback.
     */
    private ProgressHelper loadingDialog;
    //top bottom content
    private int tabHeight;
    private int topBarHeight;
    private int bottomBarHeight;
    private int contentHeight;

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

    //nested层
    private NewTNestedLayout nestedLayout;
    //head 节点
    private RelativeLayout headContent;
    private ImageView topBgIcon;
    private ImageView classIcon;
    private TextView statusText;
    private LinearLayout settingLayout;
    private TextView nameText;
    private TextView typeText;
    private TextView addressText;
    private TextView descText;
    //内容节点
    private MIndicator tabIndicator;
    private RelativeLayout contentLayout;
    private ViewPager viewPager;

    private LinearLayout bottomLayout;
    private LinearLayout toAllMsgLayout;
    private LinearLayout beikeLayout;

    //viewpager
    private String[] tabTitles = new String[]{"已发消息", "学生作业"};
    /**
     * Index matches tabTitles: 0 is sent messages, which onActivityResult reloads.
     */
    private List<TeacherClassMsgFragment> fragments = new ArrayList<>();

    /**
     * Sets context first because the dp2px calls and later initViews depend on it. classId stays
     * null when there is no intent.
     */
    public void loadIntentExtras() {
        context = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            classId = intent.getStringExtra("classId");
        }
        tabHeight = DensityUtil.dp2px(context, 44.0F);
        topBarHeight = DensityUtil.dp2px(context, 45.0F);
        bottomBarHeight = DensityUtil.dp2px(context, 50.0F);
        // Example with a 1920 px screen, a 60 px status bar, topBarHeight 135 and bottomBarHeight
        // 150: 1920 - 60 - 135 - 135 - 150 = 1440.
        contentHeight = ScreenSize.screenHeight - ScreenSize.statusBarHeight - topBarHeight - topBarHeight - bottomBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_detail);

        loadIntentExtras();
        initViews();
        setupViewPager();
        bindListeners();
    }

    /**
     * The fragments receive the classId held when this runs; a later reassignment of the field in
     * showClassDetail does not reach them, because the value was already passed in.
     */
    private void setupViewPager() {
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        tabIndicator.setTitle(tabTitles);
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(TeacherClassMsgFragment.newInstance(i, classId));
        }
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
        // The pager always opens on the sent-messages tab.
        viewPager.setCurrentItem(0);
    }

    /**
     * Needs context from loadIntentExtras for the ProgressHelper. The presenter must exist before
     * bindListeners registers its callback.
     */
    public void initViews() {
        detailPresenter = new TeacherClassPresenter();
        loadingDialog = new ProgressHelper(context);
        //toolbar
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);

        //nested层
        nestedLayout = (NewTNestedLayout) findViewById(R.id.nnl);
        //head 节点
        headContent = (RelativeLayout) findViewById(com.layout.book.R.id.rl_head_content);
        topBgIcon = (ImageView) findViewById(R.id.iv_top_bgicon);
        classIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_class_icon);
        statusText = (TextView) findViewById(R.id.tv_status);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        nameText = (TextView) findViewById(com.layout.live.R.id.tv_name);
        typeText = (TextView) findViewById(R.id.tv_type);
        addressText = (TextView) findViewById(R.id.tv_adress);
        descText = (TextView) findViewById(com.layout.mine.R.id.tv_desc);
        //内容节点
        tabIndicator = (MIndicator) findViewById(com.layout.book.R.id.ll_twotab_root);
        contentLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_content);
        viewPager = (ViewPager) findViewById(com.layout.music.R.id.vp_c);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        toAllMsgLayout = (LinearLayout) findViewById(R.id.rl_toall_msg);
        beikeLayout = (LinearLayout) findViewById(R.id.ll_beike);

        //ui
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);

        // Registers the presenter callback before requestData, so the result has a handler when it
        // arrives.
        bindListeners();
        requestData();
    }

    /**
     * The dialog is shown before the request, and both callback paths dismiss it.
     */
    private void requestData() {
        loadingDialog.show("数据加载中...");
        detailPresenter.loadClassDetail(classId);
    }

    /**
     * A null detail leaves the header as it is. Otherwise classId is replaced by the detail's id,
     * which the setting and send-message launches then use. Text fields fall back to an empty
     * string, and the name goes to both the header and the toolbar title.
     */
    private void showClassDetail(LibTeacherClassDetail.DataBean detailBean) {
        if (detailBean != null) {
            classId = String.valueOf(detailBean.getId());
            String className = detailBean.getName();
            if (TextUtils.isEmpty(className)) {
                className = "";
            }
            nameText.setText(className);
            titleText.setText(className);
            String categoryName1 = detailBean.getCategory_name();
            if (TextUtils.isEmpty(categoryName1)) {
                categoryName1 = "";
            }
            categoryName = categoryName1;
            typeText.setText(categoryName);
            currentCount = String.valueOf(detailBean.getMax());
            if (TextUtils.isEmpty(currentCount)) {
                currentCount = "";
            }
            currentCount = String.valueOf(detailBean.getCurrent());
            if (TextUtils.isEmpty(currentCount)) {
                currentCount = "";
            }
            semesterNumber = String.valueOf(detailBean.getSemester_number());
            if (TextUtils.isEmpty(semesterNumber)) {
                semesterNumber = "";
            }
            String semesterStr = detailBean.getSemester_str();
            if (TextUtils.isEmpty(semesterStr)) {
                semesterStr = "";
            }
            String currentStr = detailBean.getCurrent_str();
            if (TextUtils.isEmpty(currentStr)) {
                currentStr = "";
            }
            // semesterStr and currentStr become an empty string when missing, so the text "null"
            // is never shown.
            descText.setText(categoryName + "  " + semesterStr + " " + currentStr);
            String schoolName = detailBean.getSchool_name();
            if (TextUtils.isEmpty(schoolName)) {
                schoolName = "";
            }
            addressText.setText(schoolName);

            //课程
            String classPic = detailBean.getCover_url();
            if (TextUtils.isEmpty(classPic)) {
                classPic = "";
            }
            // The cover URL, empty when missing, is passed with the icon's current width and a
            // drawable resource.
            ImageLoadUtil.loadImage(context, classIcon, classPic, classIcon.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
        }
    }

    /**
     * The back icon, setting, send-to-all and beike views all route to onClick; the tab indicator
     * and the pager are kept in step with each other.
     */
    public void bindListeners() {
        leftIcon.setOnClickListener(this);

        settingLayout.setOnClickListener(this);
        toAllMsgLayout.setOnClickListener(this);
        beikeLayout.setOnClickListener(this);

        tabIndicator.setOnItemClickListener(new MIndicator.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabIndicator.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Both outcomes dismiss the loading dialog before updating the screen.
        detailPresenter.setDetailCallback(new TeacherClassPresenter.ClassDetailCallback() {
            @Override
            public void onSuccess(LibTeacherClassDetail.DataBean detailBean) {
                loadingDialog.dismiss();
                showClassDetail(detailBean);
            }

            @Override
            public void onFailure(String message) {
                loadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == com.layout.book.R.id.iv_left) {
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            finish();
        } else if (viewId == R.id.ll_setting) {
            if (!CommonUtils.isRapidClickA(500)) {
                // Opens the class settings with the current classId turned into a string.
                IntentLauncher.openClassSetting(context, "classDetail", 0, "" + classId);
            }
        } else if (viewId == R.id.rl_toall_msg) {
            if (!CommonUtils.isRapidClickA(500)) {
                // 201 is the request code that onActivityResult checks to refresh the
                // sent-messages list.
                IntentLauncher.openSendMsg(context, "classDetail", 201, "" + classId);
            }
        } else if (viewId == R.id.ll_beike) {
            CommonUtils.isRapidClickA(500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the send-message result with RESULT_OK triggers a reload. The size check avoids
        // get(0) on an empty list.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                if (fragments != null && fragments.size() > 0) {
                    fragments.get(0).loadData();
                }
            }
        }
    }
}
