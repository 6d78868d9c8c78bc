/*
 * Manages the user's tutor (assistant) list, which has a cap of three. The presenter loads the
 * list, and the screen shows either the rows or an empty state with an add button. Adding goes
 * from AddTutorDialog to inviteAssistant, and deleting goes from the adapter's swipe delete to
 * removeAssistant. A successful assist or user callback reloads the list through onLoadStart. Each
 * request shows the shared loading dialog, and a presenter callback dismisses it. When the screen
 * is opened with the isOutEnterInto extra, the add dialog pops up by itself, once, after the first
 * result shows fewer than three tutors.
 */
package com.talletia.zgtclive.wdm_live_start.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.MyTutorList;
import com.talletia.zgtclive.views.AddTutorDialog;
import com.talletia.zgtclive.wdm_live_start.adapter.MyTutorAdapter;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

import java.util.List;

/**
 * @Description 我的助教列表
 */

public class MyTutorListActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView addTutorButton;
    private RecyclerView recyclerView;
    private LiveStartPresenter presenter;
    private AddTutorDialog addTutorDialog;
    private MyTutorAdapter adapter;

    /**
     * Size of the last loaded list, not capped at 3; it is reset to 0 on null, empty or failed
     * loads.
     */
    private int tutorCount;
    //是否从外部进入，如果是则进入页面弹出添加对话框
    private boolean isOutEnterInto;

    private ProgressHelper loadingDialog;


    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        this.context = this;
        Intent intent = getIntent();
        if (intent != null) {
            isOutEnterInto = intent.getBooleanExtra("isOutEnterInto",false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_tutor_list;
    }

    @Override
    public void initViews() {
        // The dialog, presenter and loading helper must exist before initListeners, which
        // registers callbacks on all three.
        addTutorDialog = new AddTutorDialog(context);
        presenter = new LiveStartPresenter();
        loadingDialog = new ProgressHelper(context);

        titleRoot = findViewById(R.id.ll_title_root);
        statusBarView = findViewById(R.id.v_statusbar);
        titleLayout = findViewById(R.id.rl_title_root);
        leftIcon = findViewById(R.id.iv_left);
        leftText = findViewById(R.id.tv_left);
        rightIcon = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.iv_title);

        noDataLayout = findViewById(R.id.ll_no_data_new);
        noDataIcon = findViewById(R.id.iv_no_data_new);
        noDataText1 = findViewById(R.id.tv_no_data_one);
        noDataText2 = findViewById(R.id.tv_no_data_two);
        addTutorButton = findViewById(R.id.tv_no_data_btn);

        // The empty state is prepared here but kept GONE until a load returns no tutors.
        noDataText1.setText("还没有助教");
        addTutorButton.setText("添加助教");
        addTutorButton.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.rv_list);

        // The right icon is the add button; updateTitle hides it once the cap of three is reached.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n,
                titleText, "", rightText, null, rightIcon, R.drawable.tianjia,
                statusBarView, ScreenSize.statusBarHeight);

        // The flag is cleared around this placeholder "(0/3)" title so the empty call cannot
        // trigger the auto-open before real data arrives; restoring it lets the first loaded
        // result decide.
        boolean outEnterInto = isOutEnterInto;
        isOutEnterInto = false;
        updateTitle(null);
        isOutEnterInto = outEnterInto;

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyTutorAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 1,0));
    }

    /**
     * Computes the count title and add-icon visibility from the list. For example, 2 items gives
     * "我的助教 (2/3)" with the icon shown, 4 items gives "(3/3)" with the icon hidden, and null gives
     * "(0/3)".
     */
    private void updateTitle(List<MyTutorList.DataBean> list) {
        String title;
        if (list != null && list.size() > 0) {
            tutorCount = list.size();
            if (list.size() >= 3) {
                title = "我的助教 (3/3)";
                rightIcon.setVisibility(View.INVISIBLE);
            } else {
                title = "我的助教 ("+list.size()+"/3)";
                rightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            tutorCount = 0;
            title = "我的助教 (0/3)";
            rightIcon.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);

        //当助教数量小于3并且是从外部进入的则延迟弹出添加框
        if (tutorCount < 3 && isOutEnterInto) {
            isOutEnterInto = false;
            // The Handler is bound to the calling thread's looper, here the UI thread. After 900
            // ms it shows the dialog only if the dialog is not already open, so a dialog the user
            // has already opened is not shown again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (addTutorDialog != null && !addTutorDialog.isShowing()) {
                        addTutorDialog.showSized();
                    }
                }
            },900);
        }
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // The empty-state button and the title's right icon both open the same add dialog.
        addTutorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addTutorDialog != null) {
                    addTutorDialog.showSized();
                }
            }
        });
        addTutorDialog.setOnAddTutorListener(new AddTutorDialog.OnAddTutorListener() {
            @Override
            public void onAddTutor(String account) {
                if (presenter != null) {
                    // The loading dialog stays up until a callback dismisses it: on error through
                    // the assist or user callback, or on success through the reload's tutor list
                    // callback.
                    loadingDialog.show("添加中...");
                    presenter.inviteAssistant(account,null,null);
                }
            }
        });
        // Every load outcome ends here. The title is updated before the rows so the add icon
        // reflects the new count, and a null or empty list clears the adapter so no stale rows
        // remain behind the empty state.
        presenter.setTutorListCallback(new LiveStartPresenter.TutorListCallback() {
            @Override
            public void onLoaded(List<MyTutorList.DataBean> list) {
                loadingDialog.dismiss();
                updateTitle(list);
                if (list != null && list.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setTutorList(list);
                } else {
                    adapter.setTutorList(null);
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(String error) {
                // A failed load is shown exactly like an empty list, including resetting the count
                // to 0 and showing the add icon.
                loadingDialog.dismiss();
                adapter.setTutorList(null);
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                updateTitle(null);
            }
        });

        adapter.setOnDeleteListener(new MyTutorAdapter.OnDeleteListener() {
            @Override
            public void onDelete(MyTutorList.DataBean bean) {
                if (presenter != null) {
                    loadingDialog.show("删除中...");
                    // The tutor's numeric id is sent as a string. The swipe row is closed by the
                    // adapter right after this callback.
                    presenter.removeAssistant(String.valueOf(bean.getId()),false);
                }
            }
        });

        presenter.setAssistCallback(new LiveStartPresenter.AssistCallback() {
            @Override
            public void onSuccess() {
                if (addTutorDialog != null) {
                    // Closes the add dialog before reloading so the refreshed list and title are
                    // visible.
                    addTutorDialog.dismissAndClear();
                }
                onLoadStart();
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });

        // Also reloads on success, so whichever callback the presenter uses for a change, the list
        // is refreshed.
        presenter.setUserCallback(new LiveStartPresenter.UserCallback() {
            @Override
            public void onSuccess() {
                onLoadStart();
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void initData() {
        //请求我的助教列表接口
        onLoadStart();
    }

    /**
     * Every load shows "数据获取中..." first, and the tutor list callback dismisses it on both success
     * and error.
     */
    private void onLoadStart() {
        if (presenter != null) {
            loadingDialog.show("数据获取中...");
            presenter.loadMyTutorList();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps for which isRapidClickA(500) reports true are ignored. The right icon is invisible
        // at three or more tutors, so it cannot open the dialog then.
        if (!CommonUtils.isRapidClickA(500)) {
            int viewId = v.getId();
            if (viewId == R.id.iv_left) {
                this.finish();
            } else if (viewId == R.id.iv_right) {
                if (addTutorDialog != null) {
                    addTutorDialog.showSized();
                }
            }
        }
    }
}
