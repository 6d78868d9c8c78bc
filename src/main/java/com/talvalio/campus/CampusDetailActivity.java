/*
 * Shows one campus's details. The id from the "mSchoolId" extra goes to CampusPresenter, and its
 * CampusDetailView callback fills the text views and records the campus id. The presenter is
 * created in initViews, its callback is registered in initListeners and the request is sent in
 * initData, so both later steps depend on initViews having run first. Taps on the add-teacher and
 * teacher-count rows pass the stored campus id on through IntentLauncher. Each click handler is
 * skipped when CommonUtils.isRapidClickA(500) reports a rapid repeat.
 */
package com.talvalio.campus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.IntentLauncher;
import com.talvalio.campus.presenter.CampusPresenter;
import com.layout.mine.R;
import com.melvolor.models.LibCampusDetail;

public class CampusDetailActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;

    private CampusPresenter presenter;
    /**
     * Set from the loaded details and 0 until a successful response arrives, so a row tap before
     * then passes 0 on.
     */
    private int campusId;
    /**
     * Read from the "mSchoolId" extra, 0 when absent; it is the only input to the detail request.
     */
    private int schoolId;

    private LinearLayout rootLayout;
    private LinearLayout titleRootLayoutInner;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private TextView campusNameText;
    private TextView campusStatusText;
    private TextView campusTimeText;
    private TextView operationAnomalyText;
    private LinearLayout teacherInfoLayout;
    private RelativeLayout addTeacherLayout;
    private RelativeLayout teacherNumLayout;
    private TextView teacherNumText;
    private TextView contactPersonText;
    private TextView idNumberText;
    private TextView areaText;
    private TextView createCampusTimeText;
    private TextView acreageText;
    private TextView addressText;
    private TextView resetText;
    private TextView resetTipText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_campus_detail;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        Intent mIntent = this.getIntent();
        if (mIntent != null) {
            schoolId = mIntent.getIntExtra("mSchoolId", 0);
        }
    }

    @Override
    public void initViews() {
        presenter = new CampusPresenter();
        rootLayout = (LinearLayout) findViewById(R.id.activity_campus_detail);
        titleRootLayoutInner = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        campusNameText = (TextView) findViewById(R.id.tv_campus_name);
        campusStatusText = (TextView) findViewById(R.id.tv_campus_status);
        campusTimeText = (TextView) findViewById(R.id.tv_campus_time);
        operationAnomalyText = (TextView) findViewById(R.id.tv_operation_anomaly);
        teacherInfoLayout = (LinearLayout) findViewById(R.id.ll_teacher_info);
        addTeacherLayout = (RelativeLayout) findViewById(R.id.rl_add_teacher);
        teacherNumLayout = (RelativeLayout) findViewById(R.id.rl_teacher_num);
        teacherNumText = (TextView) findViewById(R.id.tv_teacher_num);
        contactPersonText = (TextView) findViewById(R.id.tv_contact_person);
        idNumberText = (TextView) findViewById(R.id.tv_id_number);
        areaText = (TextView) findViewById(R.id.tv_area);
        createCampusTimeText = (TextView) findViewById(R.id.tv_create_campus_time);
        acreageText = (TextView) findViewById(R.id.tv_acreage);
        addressText = (TextView) findViewById(R.id.tv_address);
        resetText = (TextView) findViewById(R.id.tv_reset);
        resetTipText = (TextView) findViewById(R.id.tv_reset_tip);

        //没有异常情况
        operationAnomalyText.setVisibility(View.GONE);
        resetTipText.setVisibility(View.GONE);

        //设置标题栏
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, "校区详情", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        onLoadStart();
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        addTeacherLayout.setOnClickListener(this);
        teacherNumLayout.setOnClickListener(this);
        resetText.setOnClickListener(this);

        //校区详情
        presenter.setCampusDetailView(new CampusPresenter.CampusDetailView() {
            @Override
            public void onSuccess(LibCampusDetail.DataBean dataBean) {
                // A null bean is dropped without a message, leaving the views as the layout
                // defines them.
                if (dataBean != null) {
                    setCampusInfo(dataBean);
                }
            }

            @Override
            public void onError(String message) {
                // Only a toast is shown; the fields keep whatever they already held.
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Copies each response field into its view. Null or empty strings are swapped for "" first, so
     * setText never receives null.
     */
    private void setCampusInfo(LibCampusDetail.DataBean dataBean) {
        if (dataBean != null) {
            //校区id
            campusId = dataBean.getId();
            //校区名
            String name = dataBean.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            campusNameText.setText(name);
            int status_id = dataBean.getStatus_id();
            String status = "状态：";
            // Ids 0, 1 and 2 append the pending, approved and rejected texts. Any other id leaves
            // only the prefix; for example, status_id 3 shows the bare label.
            switch (status_id) {
                case 0:
                    status = status + "审核中";
                    break;
                case 1:
                    status = status + "已通过审核";
                    break;
                case 2:
                    status = status + "未通过审核";
                    break;
            }
            //校区状态
            campusStatusText.setText(status);
            // 校区创建时间
            String create_date = dataBean.getCreate_date();
            if (TextUtils.isEmpty(create_date)) {
                create_date = "";
            }
            // The date appears here with a suffix and again, bare, in createCampusTimeText below.
            // An empty date shows only the suffix.
            campusTimeText.setText(create_date + "创建");
            //校区教师数量
            int teacher_num = dataBean.getTeacher_num();
            // Negative counts are clamped, so -3 is shown as 0 followed by the unit.
            if (teacher_num < 0) {
                teacher_num = 0;
            }
            //校区教师数量
            teacherNumText.setText(teacher_num + "名");

            //责任人姓名
            String liability_name = dataBean.getLiability_name();
            if (TextUtils.isEmpty(liability_name)) {
                liability_name = "";
            }
            contactPersonText.setText(liability_name);
            //责任人身份证
            String liability_id = dataBean.getLiability_id();
            if (TextUtils.isEmpty(liability_id)) {
                liability_id = "";
            }
            idNumberText.setText(liability_id);
            //校区地址
            String province = dataBean.getProvince();
            String city = dataBean.getCity();
            String region = dataBean.getRegion();
            // Province and city each get a trailing space only when present. For example, province
            // "A", city "B" and an empty region give "A B ", while only region "C" gives "C".
            if (TextUtils.isEmpty(province)) {
                province = "";
            } else {
                province = province + " ";
            }
            if (TextUtils.isEmpty(city)) {
                city = "";
            } else {
                city = city + " ";
            }
            if (TextUtils.isEmpty(region)) {
                region = "";
            }
            areaText.setText(province + city + region);
            createCampusTimeText.setText(create_date);
            //校区 面积
            String area = String.valueOf(dataBean.getArea());
            if (TextUtils.isEmpty(area)) {
                area = "0";
            }
            acreageText.setText(area + " ㎡");
            //校区详细地址
            String address = dataBean.getAddress();
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            addressText.setText(address);
        }

    }

    @Override
    public void initData() {
        // The id is sent as a string, which is "0" when the extra was missing.
        presenter.requestCampusDetail(String.valueOf(schoolId));
    }

    @Override
    public void onClick(View v) {
        // Back-icon ids come from the book module's R class, and the row ids come from this
        // module's R.
        int i = v.getId();
        if (i == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        } else if (i == R.id.rl_add_teacher) {
            if (!CommonUtils.isRapidClickA(500)) {
                // The QR screen gets the campus id as a string, along with the caller tag
                // "campusDetail" and a label text.
                IntentLauncher.openQRCode(context,"campusDetail", 0, "校区", campusId + "");
            }
        } else if (i == R.id.rl_teacher_num) {
            if (!CommonUtils.isRapidClickA(500)) {
                // The teacher list gets the same campus id as an int, with the same caller tag.
                IntentLauncher.openCampusTeacherList(context,"campusDetail", 0, campusId);
            }
        }
    }

    private void onLoadStart() {

    }

}
