/*
 * Shows one teacher's profile in one of two modes set by the "dataType" extra. With 0, the views
 * are filled from the signed-in user's UserPrefs. Any other value makes
 * UserLiveManager.loadUserInfo fetch the user named in "mUserid", and the LoginListener callback
 * then fills the views. The manager is created in initViews and its listener is set in
 * initListeners, and initData relies on both to choose and run the mode. The title text also
 * follows the mode.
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
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.manager_common.UserLiveManager;
import com.layout.mine.R;
import com.melvolor.models.LibLoginModel;

public class CampusTeacherManagerActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    private UserLiveManager presenter;

    /**
     * Null when the extra is missing; it is read only in list mode.
     */
    private String userId;
    private int dataType;// 0 显示本地用户信息  1 来自教师列表

    private LinearLayout rootLayout;
    private LinearLayout titleRootInner;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private TextView teacherNameText;
    private TextView teacherStatusText;
    private TextView teacherTimeText;
    private TextView userTypeText;
    private TextView certNumText;
    private TextView userSchoolText;
    private TextView joinTimeText;
    private TextView deleteTeacherText;
    private TextView reAuthenticationText;
    private TextView deleteCueText;
    private TextView authCueText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_campus_teacher_manager;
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
            userId = mIntent.getStringExtra("mUserid");
            dataType = mIntent.getIntExtra("dataType", 0);
        }
    }

    @Override
    public void initViews() {
        presenter = new UserLiveManager();

        rootLayout = (LinearLayout) findViewById(R.id.activity_campus_teacher_manager);
        titleRootInner = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        teacherNameText = (TextView) findViewById(R.id.tv_teacher_name);
        teacherStatusText = (TextView) findViewById(R.id.tv_teacher_status);
        teacherTimeText = (TextView) findViewById(R.id.tv_teacher_time);
        userTypeText = (TextView) findViewById(R.id.tv_user_type);
        certNumText = (TextView) findViewById(R.id.tv_cert_num);
        userSchoolText = (TextView) findViewById(R.id.tv_user_school);
        joinTimeText = (TextView) findViewById(R.id.tv_join_time);
        deleteTeacherText = (TextView) findViewById(R.id.tv_del_teacher);
        reAuthenticationText = (TextView) findViewById(R.id.tv_re_authentication);
        deleteCueText = (TextView) findViewById(R.id.tv_del_cue);
        authCueText = (TextView) findViewById(R.id.tv_auth_cue);

        // Mode 0 shows the certification-details title, and any other value shows the
        // teacher-management title.
        String title =dataType == 0?"认证详情":"教师管理";
        //设置标题栏
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, title, rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        deleteTeacherText.setOnClickListener(this);
        reAuthenticationText.setOnClickListener(this);

        //教师信息
        presenter.setLoginListener(new UserLiveManager.LoginListener() {
            @Override
            public void onSuccess(LibLoginModel model) {
                // Runs only in list mode, after presenter.loadUserInfo(userId) answers.
                setTeacherInfo(model);
            }

            @Override
            public void onFailure(String message) {
                // On failure only a toast appears, and the views keep their layout text.
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 显示教师信息
     */
    private void setTeacherInfo(LibLoginModel model) {
        // The model is read without a null check, so the callback must deliver a non-null model. A
        // null data bean leaves every view unchanged.
        LibLoginModel.DataBean data = model.getData();
        if (data!=null){
            //教师名称
            String name = data.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            teacherNameText.setText(name);
            //用户类型（1-教师，2-负责人）
            int user_type_id = data.getUser_type_id();
            String userType = "";
            // Type 1 maps to the campus-teacher label and 2 to the campus-head label; any other id
            // shows an empty string.
            if (user_type_id==1){
                userType = "校区教师";
            }else if (user_type_id==2){
                userType = "校区负责人";
            }
            userTypeText.setText(userType);

            //身份证
            String cert_number = data.getCert_number();
            if (TextUtils.isEmpty(cert_number)) {
                cert_number = "";
            }
            certNumText.setText(cert_number);
            //毕业院校
            String graduated = data.getGraduated();
            if (TextUtils.isEmpty(graduated)) {
                graduated = "";
            }
            userSchoolText.setText(graduated);
            // 加入时间
            String join_date = data.getJoin_date();
            if (TextUtils.isEmpty(join_date)) {
                join_date = "";
            }
            joinTimeText.setText(join_date);
        }
    }

    @Override
    public void initData() {
        // Every value other than 0 takes the network path, not just 1.
        if (dataType == 0){
            //显示本地用户信息
            showLocalUserInfo();
        }else {
            //来自教师列表
            presenter.loadUserInfo(userId);
        }
    }

    /**
     * Reads the same fields from the UserPrefs singleton. The user type is already text here and
     * is set as returned, without the empty-string fallback the other fields get.
     */
    private void showLocalUserInfo(){
        //获取本地存储的用户信息
        UserPrefs userPrefs = UserPrefs.getInstance();
        //教师名称
        String name = userPrefs.getName();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        teacherNameText.setText(name);
        //用户类型
        String userType = userPrefs.getUserType();
        userTypeText.setText(userType);

        //身份证
        String cert_number = userPrefs.getCertNumber();
        if (TextUtils.isEmpty(cert_number)) {
            cert_number = "";
        }
        certNumText.setText(cert_number);
        //毕业院校
        String graduated = userPrefs.getGraduated();
        if (TextUtils.isEmpty(graduated)) {
            graduated = "";
        }
        userSchoolText.setText(graduated);
        // 加入时间
        String join_date = userPrefs.getJoinDate();
        if (TextUtils.isEmpty(join_date)) {
            join_date = "";
        }
        joinTimeText.setText(join_date);

        // The join date appears twice: bare in joinTimeText, and with a suffix in the header line.
        // An empty date shows only the suffix.
        teacherTimeText.setText(join_date + "加入");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon's id leads to an action here.
        int i = v.getId();
        if (i == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }
}
