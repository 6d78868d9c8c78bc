/*
 * Lists a teacher's classes, overriding the BaseNActivity hooks for params, views, listeners, data
 * and layout. initViews creates the presenter and the adapters that initListeners and initData
 * use, so it must run before them. initData shows loading and asks the presenter for the classes.
 * The ClassListCallback then either fills the left list or shows the empty-state view, dismissing
 * the loading indicator in both cases. Tapping a class opens its detail screen, and onDestroy
 * cancels the pending request.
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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.adapter.TeacherClassAdapter;
import com.talvalio.classinfo.presenter.TeacherClassPresenter;
import com.layout.mine.R;
import com.melvolor.models.LibTeacherClassList;

import java.util.List;

/**
 * 老师班级列表
 */
public class TeacherClassListActivity extends BaseNActivity implements View.OnClickListener {
    private Context context;
    /**
     * Created in initViews; the list request starts in initData and is cancelled in onDestroy.
     */
    private TeacherClassPresenter presenter;

    private LinearLayout rootLayout;
    //toolbar
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private LinearLayout twoTabLayout;
    private RelativeLayout leftTabLayout;
    private TextView leftTabText;
    private CircleNumBgNTextView leftNumTag;
    private View leftTabLine;
    private RelativeLayout rightTabLayout;
    private TextView rightTabText;
    private CircleNumBgNTextView rightNumTag;
    private View rightTabLine;

    private RecyclerView rightRecycler;
    /**
     * The left list holds the classes returned by the presenter callback, and its adapter's item
     * clicks open the class detail.
     */
    private RecyclerView leftRecycler;
    private TeacherClassAdapter rightAdapter;
    private TeacherClassAdapter leftAdapter;

    /**
     * Empty-state views, hidden at start and shown when the load returns no classes or fails.
     */
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView noDataButton;

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public void initViews() {
        // Created before any listener is set, since initListeners registers its callback on this
        // presenter.
        presenter = new TeacherClassPresenter();
        rootLayout = (LinearLayout) findViewById(R.id.activity_my_class);
        //toolbar
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        //two tabs
        twoTabLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_twotab_root);
        leftTabLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_left_tab);
        leftTabText = (TextView) findViewById(com.layout.book.R.id.tv_left_tab);
        leftNumTag = (CircleNumBgNTextView) findViewById(com.layout.book.R.id.left_num_tag);
        leftTabLine = findViewById(com.layout.book.R.id.v_left_tab);
        rightTabLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_right_tab);
        rightTabText = (TextView) findViewById(com.layout.book.R.id.tv_right_tab);
        rightNumTag = (CircleNumBgNTextView) findViewById(com.layout.book.R.id.right_num_tag);
        rightTabLine = findViewById(com.layout.book.R.id.v_right_tab);
        //中间容器
        rightRecycler = (RecyclerView) findViewById(R.id.rv_right);
        leftRecycler = (RecyclerView) findViewById(R.id.rv_left);
        //空页面
        noDataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataText1 = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataText2 = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);

        //ui
        noDataLayout.setVisibility(View.GONE);
        noDataText1.setText("还没有班级");
        noDataIcon.setImageResource(com.layout.book.R.drawable.kong_banji);
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "我的班级", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
        UserRoleHelper.setTabs(leftTabText, "在学班级", leftNumTag, null,
                rightTabText, "结课班级", rightNumTag, null);
        // Selects the left tab, showing the left list, and then hides the whole tab strip, so the
        // left list is what the user sees.
        setTabSelected(true);
        twoTabLayout.setVisibility(View.GONE);
        //init adapters
        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        leftAdapter = new TeacherClassAdapter(this);
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightAdapter = new TeacherClassAdapter(this);
        rightRecycler.setAdapter(rightAdapter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);
        leftAdapter.setListener(new TeacherClassAdapter.TeacherClassClickListener() {
            @Override
            public void onItemClick(int classId) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // The int class id is turned into a string for the detail launch.
                    IntentLauncher.openTeacherClassDetail(context, "class", 0, "" + classId);
                }
            }
        });
        presenter.setListCallback(new TeacherClassPresenter.ClassListCallback() {
            @Override
            public void onSuccess(List<LibTeacherClassList.DataBean> list) {
                dismissLoading();
                // A null or empty list clears the adapter and shows the empty state. leftText
                // becomes INVISIBLE, which keeps its layout space, and becomes VISIBLE again once
                // data arrives.
                if (null != list && list.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    leftText.setVisibility(View.VISIBLE);
                    leftAdapter.setData(list);
                } else {
                    leftAdapter.setData(null);
                    noDataLayout.setVisibility(View.VISIBLE);
                    leftText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure shows the server message and then the same empty state as an empty
                // list.
                dismissLoading();
                ToastUtil.show(message);
                leftAdapter.setData(null);
                noDataLayout.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        // Loading is shown before the request; both callbacks call dismissLoading. The null check
        // skips the request if initViews has not created the presenter.
        showLoading("数据加载中...");
        if (presenter != null) {
            presenter.loadTeacherClasses();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == com.layout.book.R.id.iv_left) {
            // A tap that isRapidClickA(500) reports as a rapid repeat is ignored instead of
            // closing the screen.
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            finish();
        } else if (viewId == com.layout.book.R.id.rl_left_tab) {
            setTabSelected(true);
        } else if (viewId == com.layout.book.R.id.rl_right_tab) {
            setTabSelected(false);
        }
    }

    /**
     * Sets the selected state on one tab's text and underline and clears it on the other. The
     * hidden list uses INVISIBLE, so it keeps its layout space.
     */
    private void setTabSelected(boolean isLearning) {
        if (isLearning) {
            leftTabText.setSelected(true);
            leftTabLine.setSelected(true);
            leftRecycler.setVisibility(View.VISIBLE);
            rightTabText.setSelected(false);
            rightTabLine.setSelected(false);
            rightRecycler.setVisibility(View.INVISIBLE);
        } else {
            leftTabText.setSelected(false);
            leftTabLine.setSelected(false);
            leftRecycler.setVisibility(View.INVISIBLE);
            rightTabText.setSelected(true);
            rightTabLine.setSelected(true);
            rightRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Cancels the outstanding class-list request before the base class tears the activity
            // down.
            presenter.cancelTeacherClasses();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_class_t;
    }

    @Override
    public View createContentView() {
        return null;
    }
}
