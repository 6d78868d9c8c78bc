/*
 * Shows the student's classes from StudentClassPresenter and opens a class's message page when a
 * row is tapped. initViews creates the presenter and adapter, initListeners wires the row click
 * and the list callback, and initData shows a loading indicator and starts the one load. The
 * callback then fills the adapter or shows the "还没有班级" empty view. Page time is tracked between
 * onResume and onPause under "myclass_page", and the request is cancelled in onDestroy.
 */
package com.talvalio.classinfo.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.PageTracker;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.adapter.StudentClassAdapter;
import com.talvalio.classinfo.presenter.StudentClassPresenter;
import com.layout.mine.R;
import com.melvolor.models.LibStuClassList;

import java.util.List;

/**
 * 学生我的班级列表
 */
public class StuClassListActivity extends BaseNActivity implements View.OnClickListener{
    private Context context;
    private StudentClassPresenter presenter;
    private StudentClassAdapter adapter;

    //页面控件
    private LinearLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private RecyclerView rvList;
    private LinearLayout llNoData;
    private ImageView ivNoData;
    private TextView tvNoDataOne;
    private TextView tvNoDataTwo;
    private TextView tvNoDataBtn;

    @Override
    public int getLayoutId() {
        // This layout id and rv_left come from com.layout.mine.R, which is imported as R here
        // instead of the app's own R.
        return R.layout.activity_my_class;
    }

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        // Created here so that initListeners can set its callback and initData can start the load.
        presenter = new StudentClassPresenter();

        rootLayout = (LinearLayout) findViewById(R.id.activity_my_class);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);

        rvList = (RecyclerView) findViewById(R.id.rv_left);
        llNoData = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        ivNoData = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        tvNoDataOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        tvNoDataTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        tvNoDataBtn = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);

        // The empty view starts hidden but is preset with its first text line and its image, so
        // the callbacks only need to show it.
        llNoData.setVisibility(View.GONE);
        tvNoDataOne.setText("还没有班级");
        ivNoData.setImageResource(com.layout.book.R.drawable.kong_banji);

        // Sets a back icon and the title "我的班级", with no right text and no right icon (0).
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.fanhuijiantou, tvTitle, "我的班级", tvRight, null, ivRight, 0, statusBar, ScreenSize.statusBarHeight);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StudentClassAdapter(this);
        rvList.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);

        adapter.setListener(new StudentClassAdapter.ClassClickListener() {
            @Override
            public void onClassClick(String id, String name) {
                // Passes the class name and id, the source tag "myClass", 0 and a final true flag
                // to the message page.
                IntentLauncher.openStuClassMsg(context, "myClass", 0, name, id, true);
            }
        });

        // Both callbacks call dismissLoading() first. A null list, an empty list and a failure all clear the
        // adapter and show the empty view. The list becomes INVISIBLE rather than GONE, so it
        // keeps its layout space.
        presenter.setListCallback(new StudentClassPresenter.StudentClassListCallback() {
            @Override
            public void onSuccess(List<LibStuClassList.DataBean> lists) {
                dismissLoading();
                if(lists != null && lists.size() > 0){
                    llNoData.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                    adapter.setData(lists);
                }else{
                    adapter.setData(null);
                    llNoData.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                adapter.setData(null);
                llNoData.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.INVISIBLE);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Loads once per creation, not on resume. It calls showLoading with the loading text before
     * the request starts.
     */
    @Override
    public void initData() {
        showLoading("数据加载中...");
        if(presenter != null){
            presenter.loadMyClassList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with onPageEnd in onPause, this brackets the time the page is in the
        // foreground.
        PageTracker.onPageStart("myclass_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd("myclass_page");
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending list request before the activity is destroyed.
        if(presenter != null){
            presenter.cancelMyClassList();
        }
        super.onDestroy();
    }
}
