/*
 * Shows one scheduled class passed in through the intent, lists its course resources, and lets the
 * user scan a code to report a TV login together with the device location. initParams reads the
 * date and the class bean, initViews copies the bean into the header views and the string ids, and
 * onResume passes those ids to ScheduleLoader, so they must be filled before the first resume. The
 * loader callback switches between the resource list and the empty view. A scan result of type
 * "tv" goes with the stored coordinates to UserApiManager, whose callback shows a toast.
 */
package com.talvalio.classinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LocationHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.adapter.CourseResourceAdapter;
import com.talvalio.homepage.loader.ScheduleLoader;
import com.talvalio.manager_common.UserApiManager;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibScheduleData;
import com.melvolor.models.LibTodayClassDataBean;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程日程详情
 */
public class ScheduleDetailActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * Date text from the "date" extra; fillClassInfo rewrites it into a prefix for the start time,
     * with a trailing space when it is non-empty and "" otherwise.
     */
    private String date = "";
    private Context context;
    /**
     * Class bean from the "listData" extra; when it is null, fillClassInfo changes nothing and
     * every id field stays null.
     */
    private LibTodayClassDataBean classData;
    /**
     * Loads the resources in onResume; releasePresenter sets it to null, which is why onResume
     * checks it before use.
     */
    private ScheduleLoader presenter;

    //页面控件尺寸
    private int padLeft, cornerRadius, padRight, padBottom, padTop;
    //页面控件
    private LinearLayout rootLayout;
    private ImageView bgIcon;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private ImageView ivCourseIcon;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvAddress;
    private RelativeLayout rlBegin;
    private TextView tvNum;
    private RecyclerView rvData;
    private LinearLayout llNoData;
    private ImageView ivNoData;
    private TextView tvNoDataOne;
    private TextView tvNoDataTwo;
    private TextView tvNoDataBtn;
    private RelativeLayout rlShangke;

    //传值，数据
    private String startTime;
    private String endTime;
    private String schoolName;
    /**
     * String forms of the bean's numeric ids; classId goes to the teacher class detail page, and
     * the next four are the arguments of loadSchedule, in that order.
     */
    private String classId;
    private String categoryId;
    private String semesterNumber;
    private String current;
    private String coursewareId;
    private String courseName;
    private String category;
    /**
     * Copies of the bean's current and semester numbers, clamped so that negative values become 0.
     */
    private int currentNum;
    private int semesterNum;
    /**
     * Sends the scanned TV payload with the coordinates in onActivityResult; its report callback
     * ends the loading state and shows a toast.
     */
    private UserApiManager tvManager;

    //适配器
    private CourseResourceAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_detail;
    }

    /**
     * Reads the intent extras and converts dp sizes to pixels. This runs before initViews(), which needs
     * classData and the sizes.
     */
    @Override
    public void initParams() {
        // Kept as a field so the click handler, the scan result handler and the helpers can reach
        // this activity as a Context.
        context = this;
        // A weak reference lets ScreenSize reach this activity without keeping it alive after it
        // is destroyed.
        ScreenSize.activityRef = new WeakReference<>(this);

        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("date");
            classData = (LibTodayClassDataBean) intent.getSerializableExtra("listData");
        }
        // DensityUtil converts these dp values to pixels: 3, 20, 15 and 16 dp become the right
        // icon's left, top, right and bottom padding, and 4 dp becomes the corner radius of the
        // cover image.
        padLeft = DensityUtil.dp2px(context, 3f);
        cornerRadius = DensityUtil.dp2px(context, 4f);
        padRight = DensityUtil.dp2px(context, 15f);
        padBottom = DensityUtil.dp2px(context, 16f);
        padTop = DensityUtil.dp2px(context, 20f);

        //设置常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        // Both objects are created here, so initListeners, which sets their callbacks, has to run
        // after initViews.
        presenter = new ScheduleLoader();
        tvManager = new UserApiManager();

        rootLayout = (LinearLayout) findViewById(R.id.activity_schedule_detail);
        bgIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_bg_icon);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);

        ivCourseIcon = (ImageView) findViewById(R.id.iv_course_icon);
        tvName = (TextView) findViewById(com.layout.live.R.id.tv_name);
        tvDesc = (TextView) findViewById(com.layout.mine.R.id.tv_desc);
        tvDate = (TextView) findViewById(com.layout.live.R.id.tv_date);
        tvTime = (TextView) findViewById(com.layout.mine.R.id.tv_time);
        tvAddress = (TextView) findViewById(R.id.tv_adress);
        rlBegin = (RelativeLayout) findViewById(R.id.rl_begain);
        tvNum = (TextView) findViewById(com.layout.mine.R.id.tv_num);
        rvData = (RecyclerView) findViewById(com.layout.mine.R.id.rv_data);

        llNoData = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        ivNoData = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        tvNoDataOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        tvNoDataTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        tvNoDataBtn = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);
        // The empty view starts hidden; onData and onError later toggle it against rvData.
        llNoData.setVisibility(View.GONE);
        rlShangke = (RelativeLayout) findViewById(R.id.rl_shangke);

        statusBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        // Sets a back icon, the title text and a right icon, with no left or right text; the
        // status bar height is taken from ScreenSize.
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.iv_back_n, tvTitle, "课程详情", tvRight, null, ivRight, com.layout.book.R.drawable.qitacaozuo, statusBar, ScreenSize.statusBarHeight);
        // Applies the pixel paddings computed in initParams to the right icon.
        ivRight.setPadding(padLeft, padTop, padRight, padBottom);

        rvData.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseResourceAdapter(this);
        rvData.setAdapter(adapter);

        // Fills the header and the request ids before onResume issues the first loadSchedule.
        fillClassInfo(classData);

        // When location is on, the current coordinates are cached in prefs, with index 0 stored as
        // latitude and index 1 as longitude, so a later scan can fall back on them.
        if (LocationHelper.getInstance(context).isLocationEnabled()) {
            String[] strs = LocationHelper.getInstance(context).requestLocation();
            PrefsUtils.getInstance(context).put("np_nb_latitude_sp", (Object) strs[0]);
            PrefsUtils.getInstance(context).put("np_nb_longitude_sp", (Object) strs[1]);
        }
    }

    /**
     * Copies the bean into fields and views. Empty or null name, category, start time and school
     * name become "", the semester and current strings are used as they come, and a null bean
     * leaves everything untouched.
     */
    private void fillClassInfo(LibTodayClassDataBean data) {
        if (data != null) {
            // String.valueOf turns each number into text, so an id of 0 becomes "0", not an empty
            // string.
            classId = String.valueOf(data.getClass_id());
            categoryId = String.valueOf(data.getCategory_id());
            semesterNumber = String.valueOf(data.getSemester_number());
            current = String.valueOf(data.getCurrent());
            coursewareId = String.valueOf(data.getCourseware_id());

            String name = data.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            courseName = name;
            tvName.setText(name);

            category = data.getCategory();
            if (TextUtils.isEmpty(category)) {
                category = "";
            }

            data.getPeriods();

            currentNum = data.getCurrent();
            if (currentNum <= 0) {
                currentNum = 0;
            }
            semesterNum = data.getSemester_number();
            if (semesterNum <= 0) {
                semesterNum = 0;
            }

            String semester_str = data.getSemester_str();
            String current_str = data.getCurrent_str();
            // For example, category "C", semester "S" and current "K" give the description "C S
            // K".
            tvDesc.setText(category + " " + semester_str + " " + current_str);

            String start_time = data.getStart_time();
            if (TextUtils.isEmpty(start_time)) {
                start_time = "";
            }
            startTime = start_time;
            // With date "D" and start "T" the label reads "D T 开始"; with no date it reads "T 开始".
            if (!TextUtils.isEmpty(date)) {
                date = date + " ";
            } else {
                date = "";
            }
            tvDate.setText(date + start_time + " 开始");

            String end_time = data.getEnd_time();
            endTime = end_time;
            // When end_time is empty, tvTime keeps the text it already has, while endTime still
            // stores the raw value.
            if (!TextUtils.isEmpty(end_time)) {
                tvTime.setText(end_time + "结束");
            }

            String school_name = data.getSchool_name();
            if (TextUtils.isEmpty(school_name)) {
                school_name = "";
            }
            schoolName = school_name;
            tvAddress.setText(school_name);

            String course_cover = data.getCourse_cover();
            // Without a cover URL both image views keep their layout content. The widths are read
            // at this point and are 0 if the views have not been laid out yet.
            if (!TextUtils.isEmpty(course_cover)) {
                ImageLoader.loadRounded(context, ivCourseIcon, course_cover, cornerRadius, RdCTransformation.CornerType.ALL, ivCourseIcon.getWidth(), 0);
                ImageLoader.load(context, bgIcon, course_cover, bgIcon.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
            }
        }
    }

    /**
     * Wires clicks and the two callbacks. Every callback calls dismissLoading() first, on success and on
     * failure alike.
     */
    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        rlBegin.setOnClickListener(this);

        presenter.setCallback(new ScheduleLoader.ScheduleCallback() {
            @Override
            public void onData(LibScheduleData.DataBean data) {
                dismissLoading();
                // A null bean changes nothing and leaves the previous list and counter in place. A
                // non-empty resource list shows the list and its size, so 3 items give "（共3条）".
                if (data != null) {
                    List lists = data.getResource();
                    if (lists != null && lists.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                        rvData.setVisibility(View.VISIBLE);
                        tvNum.setText("（共" + lists.size() + "条）");
                        adapter.setResources(lists);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        rvData.setVisibility(View.GONE);
                        tvNum.setText("（共0条）");
                        adapter.setResources(null);
                    }
                }
            }

            // Handled like an empty result: the empty view is shown, the counter reads 0, the
            // adapter is cleared, and the message is not displayed.
            @Override
            public void onError(String msg) {
                dismissLoading();
                llNoData.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.GONE);
                tvNum.setText("（共0条）");
                adapter.setResources(null);
            }
        });

        tvManager.setReportCallback(new UserApiManager.ReportCallback() {
            @Override
            public void onReported() {
                dismissLoading();
                ToastUtil.show("TV登录成功");
            }

            @Override
            public void onReportError(String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Reloads on every resume, so returning from the scanner or the detail page refreshes the
     * list. After releasePresenter the null check skips the call.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.loadSchedule(categoryId, semesterNumber, current, coursewareId);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action is ignored when isRapidClickA(500) reports a repeated tap within that
        // window.
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    exitPage();
                }
                break;
            case com.layout.book.R.id.iv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Opens the teacher class detail with the source tag "courseDetail" and the
                    // class id as text.
                    IntentLauncher.openTeacherClassDetail(context, "courseDetail", 0, classId + "");
                }
                break;
            case R.id.rl_begain:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Starts the scanner for a result with request code 61680, the same value that
                    // onActivityResult checks.
                    IntentLauncher.openCaptureScan(context, "courseDetail", 61680);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPage so the presenter is released before finish, and the event is
        // consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls cancelCoursewareRequest at most once. Both exitPage and onDestroy call this method, and
     * the cleared field makes the second call do nothing.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.cancelCoursewareRequest();
        }
        presenter = null;
    }

    public void exitPage() {
        // Cancels the request before finishing; the later onDestroy call to releasePresenter then
        // does nothing.
        releasePresenter();
        finish();
    }

    @Override
    protected void onDestroy() {
        releasePresenter();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with this request code and a non-null SCAN_RESULT extra is
        // handled; every other result is ignored.
        if (requestCode == 61680) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String resultJson = data.getStringExtra("SCAN_RESULT");
                    LogUtil.debug("return josn" + resultJson);
                    if (resultJson != null) {
                        try {
                            // A payload that is not valid JSON, or whose "type" is missing or not
                            // "tv", is dropped; parse errors are printed and swallowed by the
                            // catch.
                            JSONObject minfo = new JSONObject(resultJson);
                            if (minfo != null && !minfo.isNull("type")) {
                                if (CommonUtils.isSameString(minfo.getString("type"), "tv")) {
                                    // Refreshes the coordinates when location is on, then reads
                                    // them back from prefs, so values cached earlier are used when
                                    // it is off.
                                    if (LocationHelper.getInstance(context).isLocationEnabled()) {
                                        String[] strs = LocationHelper.getInstance(context).requestLocation();
                                        PrefsUtils.getInstance(context).put("np_nb_latitude_sp", (Object) strs[0]);
                                        PrefsUtils.getInstance(context).put("np_nb_longitude_sp", (Object) strs[1]);
                                    }

                                    String lastLatitude = PrefsUtils.getInstance(context).get("np_nb_latitude_sp", "");
                                    String lastLongitude = PrefsUtils.getInstance(context).get("np_nb_longitude_sp", "");
                                    // The report needs both coordinates, and longitude is passed
                                    // before latitude.
                                    if (!TextUtils.isEmpty(lastLatitude) && !TextUtils.isEmpty(lastLongitude)) {
                                        tvManager.reportLocation(resultJson, lastLongitude, lastLatitude);
                                    } else {
                                        // Without coordinates, a dialog asks the user to turn on
                                        // location; only its texts are set here, not its button
                                        // handlers.
                                        dismissLoading();
                                        final ThreeButtonDialog tdialog = new ThreeButtonDialog(context, "提示");
                                        tdialog.setContent("无法获取位置信息，请确认已开启定位服务后重试！");
                                        tdialog.setCancelText("取消");
                                        tdialog.setSureText("确定");
                                        tdialog.showDialog();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
