/*
 * Lists a campus's teachers. The id from the "schoolIdList" extra is sent to CampusPresenter, and
 * its TeacherListView callback hands the rows to CampusTeacherAdapter, which the RecyclerView
 * shows as a vertical list. Tapping a teacher opens the teacher manager screen for that user id.
 * The pending list request is cancelled when the activity is destroyed.
 */
package com.talvalio.campus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talvalio.campus.adapter.CampusTeacherAdapter;
import com.talvalio.campus.presenter.CampusPresenter;
import com.layout.mine.R;
import com.melvolor.models.LibCampusTeacherList;

import java.util.List;

public class CampusTeacherListActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    //校区id
    private int schoolId;

    private CampusPresenter presenter;
    private CampusTeacherAdapter adapter;

    private LinearLayout rootLayout;
    private LinearLayout titleRootInner;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private RecyclerView teacherList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_campus_teacher_list;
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
            schoolId = mIntent.getIntExtra("schoolIdList", 0);
        }
    }

    @Override
    public void initViews() {
        presenter = new CampusPresenter();

        rootLayout = (LinearLayout) findViewById(R.id.activity_campus_teacher_list);
        titleRootInner = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        teacherList = (RecyclerView) findViewById(R.id.rv_data);

        //设置标题栏
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, "校区教师", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        // RecyclerView lays out no rows without a layout manager, so one is set before the adapter
        // is attached.
        teacherList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CampusTeacherAdapter(context);
        teacherList.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);

        //校区教师列表
        presenter.setTeacherListView(new CampusPresenter.TeacherListView() {
            @Override
            public void onSuccess(List<LibCampusTeacherList.DataBean> data) {
                // A null or empty result and an error (below) both pass null to the adapter, so it
                // is told to clear rather than keep rows from an earlier load.
                if (data!=null&&data.size()>0){
                    adapter.setTeachers(data);
                }else {
                    adapter.setTeachers(null);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                adapter.setTeachers(null);
            }
        });

        adapter.setOnTeacherClickListener(new CampusTeacherAdapter.OnTeacherClickListener() {
            @Override
            public void onTeacherClick(String userID) {
                if (!CommonUtils.isRapidClickA(500)){
                    // The last argument, 1, puts the manager screen in list mode, where it loads
                    // this user id from the server instead of showing the signed-in user.
                    IntentLauncher.openCampusTeacherManager(context,"campusTeacherList",0, userID, 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The id is sent as a string, which is "0" when the extra was missing.
        presenter.requestTeacherList(String.valueOf(schoolId));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back icon is registered with this listener, so only its id is checked.
        if (i == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null if the activity is destroyed before initViews ran. The cancel call
        // is made before super.onDestroy().
        if (presenter!=null){
            presenter.cancelSchoolTeacherList();
        }
        super.onDestroy();
    }
}
