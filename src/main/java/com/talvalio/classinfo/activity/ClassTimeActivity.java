/*
 * Lists a class's weekly course times, taken entirely from the serializable "courseList" extra
 * with no network call. initParams reads the list, initViews builds a vertical RecyclerView with a
 * CourseTimeAdapter, and initData hands the list to the adapter, so these must run in that order.
 */
package com.talvalio.classinfo.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeacherClassDetail;
import com.talvalio.classinfo.adapter.CourseTimeAdapter;

import java.util.List;

/**
 * 上课时间：班级每周的上课时间列表
 */
public class ClassTimeActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Null if the intent or the extra is missing; it is passed to the adapter as is.
     */
    private List<LibTeacherClassDetail.DataBean.CourseBean> courseList;
    private CourseTimeAdapter adapter;

    private View statusBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private RecyclerView rvContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_time;
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The generic cast is unchecked: an extra that is not a List fails here, while a list
            // holding other element types fails only when an element is used.
            courseList = (List<LibTeacherClassDetail.DataBean.CourseBean>) intent.getSerializableExtra("courseList");
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);
        rvContent = (RecyclerView) findViewById(R.id.rv_content);

        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.fanhuijiantou, tvTitle, "上课时间", tvRight, null, ivRight, 0, statusBar, ScreenSize.statusBarHeight);

        // LinearLayoutManager defaults to vertical, so the times stack one per row.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseTimeAdapter(this);
        rvContent.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Needs the adapter created in initViews.
        adapter.setCourses(courseList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }
}
