/*
 * Shows a teacher's settings for one class: the class name, a grid of members that can be added by
 * QR code or removed, and a row that opens the weekly class times. The classId from the intent
 * drives every request. TeacherClassPresenter does the loading and removal, and reports back
 * through the two callbacks set in initListeners. The detail callback fills the views and keeps
 * the result in classDetail for the class-time row. initViews creates the presenter and adapter,
 * so initListeners and initData only work after it has run.
 */
package com.talvalio.classinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeacherClassDetail;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.adapter.MemberAdapter;
import com.talvalio.classinfo.presenter.TeacherClassPresenter;

/**
 * 班级设置：班级成员（添加、移除）和上课时间
 */
public class ClassSettingActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    private String classId;
    private TeacherClassPresenter presenter;
    private MemberAdapter memberAdapter;
    /**
     * Null until a detail load succeeds with a non-null result; onClick checks it, so the
     * class-time row does nothing before then.
     */
    private LibTeacherClassDetail.DataBean classDetail;

    private View statusBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private TextView tvClassName;
    private GridView gvMember;
    private RelativeLayout rlClassTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_setting;
    }

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the extra is missing; it is then passed as is to the detail load, the
            // QR screen and removeStudent.
            classId = intent.getStringExtra("classId");
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        presenter = new TeacherClassPresenter();

        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        gvMember = (GridView) findViewById(R.id.gv_member);
        rlClassTime = (RelativeLayout) findViewById(R.id.rl_class_time);

        // Only the left slot gets an icon (the back arrow); the right slot gets null text and icon
        // 0, and the status bar view is sized to ScreenSize.statusBarHeight.
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.fanhuijiantou, tvTitle, "班级设置", tvRight, null, ivRight, 0, statusBar, ScreenSize.statusBarHeight);

        memberAdapter = new MemberAdapter(this);
        gvMember.setAdapter(memberAdapter);
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
        rlClassTime.setOnClickListener(this);

        memberAdapter.setOnMemberActionListener(new MemberAdapter.OnMemberActionListener() {
            @Override
            public void onAddClick() {
                // 学生扫班级二维码加入班级
                IntentLauncher.openQRCode(context, "classSetting", 0, "班级", classId);
            }

            @Override
            public void onUserClick(String userId) {
            }

            @Override
            public void onDeleteClick(int position, String userId) {
                // The grid position travels with the request so that the remove callback can drop
                // that same entry without reloading the class.
                presenter.removeStudent(classId, userId, position);
            }

            @Override
            public void onDelTagToggle(boolean isShowDelTag) {
                // The adapter reports the current delete-tag state and every member is set to the
                // opposite, so each tap flips the whole grid between showing and hiding the delete
                // marks.
                memberAdapter.setAllShowDelTag(!isShowDelTag);
            }
        });

        presenter.setDetailCallback(new TeacherClassPresenter.ClassDetailCallback() {
            @Override
            public void onSuccess(LibTeacherClassDetail.DataBean result) {
                dismissLoading();
                // Assigned even when result is null, which keeps the class-time row inert after an
                // empty reply.
                classDetail = result;
                if (result != null) {
                    tvClassName.setText(result.getName());
                    memberAdapter.setUsers(result.getUser());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                ToastUtil.show(error);
            }
        });

        presenter.setRemoveCallback(new TeacherClassPresenter.StudentRemoveCallback() {
            @Override
            public void onSuccess(int position) {
                // Removes by the index given to removeStudent, so the adapter's list must not have
                // been reordered or reloaded while the request was pending.
                memberAdapter.removeUser(position);
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void initData() {
        // Either detail callback dismisses this loading indicator, so success and failure both
        // clear it.
        showLoading("数据加载中...");
        presenter.loadClassDetail(classId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        } else if (id == R.id.rl_class_time) {
            // Opening the class times needs the course list from a loaded detail, so taps before
            // the load finishes are ignored.
            if (!CommonUtils.isRapidClickA(500) && classDetail != null) {
                IntentLauncher.openClassTime(context, "classSetting", 0, classDetail.getCourse());
            }
        }
    }
}
