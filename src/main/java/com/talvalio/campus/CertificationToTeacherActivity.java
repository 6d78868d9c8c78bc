/*
 * Lets a user become a teacher of the campus described by a QR-code JSON payload. The JSON from
 * the "qrCodeJson" extra is parsed with Gson into the school id, name and timestamp.
 * TextBookManager loads the teaching categories into a three-column CategoryAdapter grid. The
 * submit button checks the selected categories, name and ID number before
 * UserLiveManager.joinCampusAsTeacher sends them. A successful join shows a welcome toast and
 * finishes, and the back icon and hardware back key also finish, each with RESULT_OK.
 */
package com.talvalio.campus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.login.category.CategoryAdapter;
import com.talvalio.manager_common.TextBookManager;
import com.talvalio.manager_common.UserLiveManager;
import com.google.gson.Gson;
import com.layout.book.R;
import com.melvolor.models.LibJoinSchoolQRCode;
import com.melvolor.models.LibTeachCategoryList;

import java.util.List;

public class CertificationToTeacherActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;

    private CategoryAdapter categoryAdapter;
    private TextBookManager categoryPresenter;
    private UserLiveManager joinPresenter;

    private Gson gson = new Gson();
    //二维码json
    private String qrCodeJson;
    /**
     * Null when there is no payload, in which case schoolId, schoolName and qrTime keep their
     * defaults of null, null and 0.
     */
    private LibJoinSchoolQRCode qrCode;
    private String schoolId;
    private String schoolName;
    /**
     * Timestamp from the payload, sent as a decimal string on submit; it is 0 without a payload.
     */
    private long qrTime;

    private LinearLayout rootLayout;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private RecyclerView categoryList;
    private TextView titleNameText;
    private EditText passNameEdit;
    private TextView infoNameText;
    private TextView titlePidText;
    private EditText passPidEdit;
    private TextView infoPidText;
    private TextView certificationButton;

    @Override
    public int getLayoutId() {
        return com.layout.login.R.layout.activity_certification_to_teacher;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        Intent mIntent = getIntent();
        if (mIntent != null) {
            qrCodeJson = mIntent.getStringExtra("qrCodeJson");
        }
        // TextUtils.isEmpty treats a missing extra the same as an empty one, so Gson only ever
        // sees a non-empty string.
        if (!TextUtils.isEmpty(qrCodeJson)) {
            qrCode = gson.fromJson(qrCodeJson, LibJoinSchoolQRCode.class);
            if (qrCode != null) {
                qrTime = qrCode.getTime();
                schoolId = qrCode.getSchool_id();
                schoolName = qrCode.getSchool_name();
            }
        }
    }

    @Override
    public void initViews() {
        joinPresenter = new UserLiveManager();
        categoryPresenter = new TextBookManager();

        // The title views come from the book module's R class, and the form views come from the
        // login module's R.
        rootLayout = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = (View) findViewById(R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);
        categoryList = (RecyclerView) findViewById(com.layout.login.R.id.rv_teach_category);
        titleNameText  = (TextView) findViewById(com.layout.login.R.id.tv_title_name);
        passNameEdit = (EditText) findViewById(com.layout.login.R.id.et_pass_name);
        infoNameText = (TextView) findViewById(com.layout.login.R.id.tv_info_name);
        titlePidText  = (TextView) findViewById(com.layout.login.R.id.tv_title_pid);
        passPidEdit = (EditText) findViewById(com.layout.login.R.id.et_pass_pid);
        infoPidText = (TextView) findViewById(com.layout.login.R.id.tv_info_pid);
        certificationButton = (TextView) findViewById(com.layout.login.R.id.tv_certification);

        //设置标题栏
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n, titleText, "教师认证", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        //教学分类
        categoryList.setLayoutManager(new GridLayoutManager(context, 3){
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is turned off, so the category grid never scrolls by itself.
                return false;
            }
        });
        categoryAdapter = new CategoryAdapter(context);
        categoryList.setAdapter(categoryAdapter);

        LogUtil.log("tag", "获取教师教学分类");
        categoryPresenter.loadCategories();
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        //提交认证
        certificationButton.setOnClickListener(this);

        //教学分类
        categoryPresenter.setCategoryListener(new TextBookManager.CategoryListener() {
            @Override
            public void onSuccess(List<LibTeachCategoryList.DataBean> data) {
                // The list is handed over as received, including a null or empty one.
                categoryAdapter.setItems(data);
            }

            @Override
            public void onFailure(String message) {
                // A failure empties the grid.
                categoryAdapter.setItems(null);
            }
        });
        //教学分类点击
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int id) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // Each tap flips one category into or out of the adapter's selection, which
                    // getSelectedIds reads on submit.
                    categoryAdapter.toggleSelection(id);
                }
            }
        });
        //加入校区
        joinPresenter.setProfileListener(new UserLiveManager.ProfileListener() {
            @Override
            public void onSuccess(String schoolName) {
                // The toast uses the school name the callback supplies.
                ToastUtil.show("欢迎加入《"+schoolName+"》");
                // The caller gets RESULT_OK here, exactly as on back, so the result code alone
                // does not distinguish a join from leaving the screen.
                finishWithResultOk();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finishWithResultOk();
            }
        } else if (i == com.layout.login.R.id.tv_certification) {
            if (!CommonUtils.isRapidClickA(500)) {
                //教学分类
                List<String> categoryIdList = categoryAdapter.getSelectedIds();
                String categoryId = "";
                if (categoryIdList!=null&&categoryIdList.size()>0){
                    categoryId = categoryIdList.toString();
                    categoryId =  categoryId.substring(1,categoryId.length()-1);
                }
                LogUtil.log("tag","选择的课程类型 categoryIda："+categoryId+"  "+categoryIdList.toString());
                if (TextUtils.isEmpty(categoryId)){
                    ToastUtil.show("请选择课程类型");
                    return;
                }
                //姓名
                String name = passNameEdit.getText().toString();
                if (TextUtils.isEmpty(name)){
                    ToastUtil.show("姓名不能为空！");
                    return;
                }
                //证件证号
                String cer_number = passPidEdit.getText().toString();
                if (TextUtils.isEmpty(cer_number)){
                    ToastUtil.show("身份证号不能为空！");
                    return;
                }
                //提交认证信息
                if (joinPresenter != null) {
                    // Without a payload, schoolId and schoolName are null and the time is sent as
                    // "0".
                    joinPresenter.joinCampusAsTeacher(String.valueOf(qrTime), name, cer_number, schoolId, categoryId, schoolName);
                }
            }
        }
    }

    @Override//监听手机虚拟键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling never runs and
        // the screen ends the same way as with the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResultOk();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * RESULT_OK is set before finish so that it reaches the launching activity.
     */
    private void finishWithResultOk(){
        setResult(RESULT_OK);
        finish();
    }
}
