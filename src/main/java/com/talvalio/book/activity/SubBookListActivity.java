/*
 * Lists the textbooks of the category given by the "id" extra and offers a scan button whose
 * result can do several different things. A pull-to-refresh calls
 * TextBookManager.loadTextBookList, and the list callback switches between the RecyclerView and an
 * empty view. A tapped book opens the detail page with its id and name. The scan result is parsed
 * as JSON and its "type" field selects one of five actions: join a class, certify for a school,
 * log in a TV, unlock a textbook, or register a campus. scrollOffset is shared between the scroll
 * listener and refreshIfAtTop, so refreshes only start while the list is near the top.
 * initListeners uses objects created in initViews, so initViews has to run first.
 */
package com.talvalio.book.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.models.QCSchoolModel;
import com.dorlelor.models.QCTvModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LocationHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.book.adapter.BookListAdapter;
import com.talvalio.classinfo.presenter.TeacherClassPresenter;
import com.talvalio.manager_common.TextBookManager;
import com.talvalio.manager_common.UserApiManager;
import com.google.gson.Gson;
import com.layout.book.R;
import com.melvolor.models.LibJoinClassQRCode;
import com.melvolor.models.LibTeachTextBookList;

import java.util.List;

import org.json.JSONObject;

/**
 * 教材列表(某一分类下的)
 */
public class SubBookListActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;

    /**
     * Read from the "id" extra. It is resent with every refresh as the category to load.
     */
    private String typeId;
    private String tabName;
    private String fromSource;

    /**
     * The running sum of every dy the RecyclerView reports, starting at 0. Scrolling down adds and
     * scrolling up subtracts, so it tracks distance from the top.
     */
    private int scrollOffset;

    //headView
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleLayout;
    private ImageView leftImage;
    private TextView leftText;
    private ImageView rightImage;
    private TextView rightText;
    private TextView titleText;

    //content
    private RefreshRootLayout refreshLayout;
    private RecyclerView bookRecycler;

    //no_data
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView noDataButton;

    private BookListAdapter bookAdapter;

    private TextBookManager bookListLoader;
    private UserApiManager qrPresenter;
    private TeacherClassPresenter joinClassPresenter;

    /**
     * Used by onActivityResult to map the scanned JSON onto model classes after the type check.
     */
    private Gson gson = new Gson();
    private ProgressHelper loadingDialog;

    /**
     * Reads all three extras straight from getIntent() with no null check on the intent.
     */
    @Override
    public void initParams() {
        context = this;
        fromSource = getIntent().getStringExtra("from");
        tabName = getIntent().getStringExtra("tabName");
        typeId = getIntent().getStringExtra("id");
    }

    @Override
    public void initViews() {
        // The loaders and presenters are created here, before initListeners attaches callbacks to
        // them.
        loadingDialog = new ProgressHelper(this);
        bookListLoader = new TextBookManager();
        qrPresenter = new UserApiManager();
        joinClassPresenter = new TeacherClassPresenter();

        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);

        // Unlike the detail page, the right slot gets the scan icon, and clicks on it reach
        // onClick as iv_right.
        UserRoleHelper.setTitleBar(leftText, null, leftImage, R.drawable.fanhuijiantou,
                titleText, "" + tabName, rightText, null, rightImage, R.drawable.saoma,
                statusBar, ScreenSize.statusBarHeight);

        refreshLayout = (RefreshRootLayout) findViewById(R.id.rrl_type_books);
        bookRecycler = (RecyclerView) findViewById(R.id.rv_type_books);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_new);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data_new);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data_one);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(R.id.tv_no_data_btn);
        // The empty view stays hidden until a load ends with no books or fails.
        noDataLayout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        bookRecycler.setLayoutManager(layoutManager);
        bookAdapter = new BookListAdapter(context);
        bookRecycler.setAdapter(bookAdapter);
    }

    @Override
    public void initListeners() {
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        // Each refresh requests the whole list for typeId again. onLoadMore is empty, and
        // pull-to-load is turned off further down.
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                if (bookListLoader != null) {
                    bookListLoader.loadTextBookList(typeId);
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        bookAdapter.setOnBookClickListener(new BookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(Boolean needUnlock, int id, String bookName, String bookDesc, String logoUrl) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // Only bookName and id are forwarded; the other arguments are ignored here.
                    IntentLauncher.openBookDetail(context, "typebooks", 0, bookName, id);
                }
            }
        });

        bookRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, scrolling down 120 and then up 119 leaves 1, which still counts as
                // the top for refreshIfAtTop.
                scrollOffset = scrollOffset + dy;
            }
        });

        // Both outcomes end the refresh animation. An empty list, a null list and a failure all
        // clear the adapter and show the empty view, and a failure also shows the message as a
        // toast.
        bookListLoader.setTextBookListListener(new TextBookManager.TextBookListListener() {
            @Override
            public void onSuccess(List<LibTeachTextBookList.DataBean> books) {
                refreshLayout.finishRefresh();
                if (books != null && books.size() > 0) {
                    setEmptyState(false);
                    bookAdapter.setBooks(books);
                } else {
                    bookAdapter.setBooks(null);
                    setEmptyState(true);
                }
            }

            @Override
            public void onFailure(String message) {
                refreshLayout.finishRefresh();
                bookAdapter.setBooks(null);
                setEmptyState(true);
                ToastUtil.show(message);
            }
        });

        refreshLayout.setPullLoadEnable(false);

        // After a successful textbook unlock the list is reloaded, but only when it is scrolled
        // near the top.
        qrPresenter.setVerifyCallback(new UserApiManager.VerifyCallback() {
            @Override
            public void onVerified() {
                CommonUtils.showTitleToast(context, R.drawable.duigou, "解锁成功！", null, 14);
                refreshIfAtTop();
            }

            @Override
            public void onVerifyError(String errorInfo) {
                CommonUtils.showTitleToast(context, R.drawable.jiesuoshibai, errorInfo, null, 14);
            }
        });
        joinClassPresenter.setJoinCallback(new TeacherClassPresenter.ResultCallback() {
            @Override
            public void onSuccess(String name) {
                CommonUtils.showTitleToast(context, 0,
                        "欢迎加入《" + name + "》", null, 14);
            }

            @Override
            public void onFailure(String errorInfo) {
                CommonUtils.showTitleToast(context, R.drawable.jiesuoshibai, errorInfo, null, 14);
            }
        });
        // Both results dismiss the dialog that the tv branch of onActivityResult showed before
        // calling reportLocation.
        qrPresenter.setReportCallback(new UserApiManager.ReportCallback() {
            @Override
            public void onReported() {
                loadingDialog.dismiss();
                CommonUtils.showTitleToast(context, R.drawable.duigou, "TV登录成功", null, 14);
            }

            @Override
            public void onReportError(String errorInfo) {
                loadingDialog.dismiss();
                CommonUtils.showTitleToast(context, R.drawable.jiesuoshibai, errorInfo, null, 14);
            }
        });
    }

    /**
     * When location is enabled, index 0 is stored as latitude and index 1 as longitude, under the
     * same preference keys the tv branch reads later. The first list load then goes through
     * refreshIfAtTop, which passes because scrollOffset is still 0.
     */
    @Override
    public void initData() {
        if (LocationHelper.getInstance(context).isLocationEnabled()) {
            String[] locationArray = LocationHelper.getInstance(context).requestLocation();
            PrefsUtils.getInstance(context).put("np_nb_latitude_sp", (Object) locationArray[0]);
            PrefsUtils.getInstance(context).put("np_nb_longitude_sp", (Object) locationArray[1]);
        }
        refreshIfAtTop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500))
                    finish();
                break;
            case R.id.iv_right:
                // This button uses isRapidClickB rather than isRapidClickA. Request code 61680 is
                // matched in onActivityResult.
                if (!CommonUtils.isRapidClickB(500))
                    IntentLauncher.openCaptureScan(this, "allBooks",
                            61680);
                break;
        }
    }

    /**
     * Refreshes only when the accumulated offset is below 3, so 0, 1 or 2 pass and 3 or more skip.
     * When the list is scrolled down, a successful unlock leaves it unchanged.
     */
    public void refreshIfAtTop() {
        if (scrollOffset < 3 && refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            bookRecycler.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            bookRecycler.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 61680 with RESULT_OK, data and a non-empty SCAN_RESULT is handled. Any
        // exception from parsing or from the branches is caught and printed, so malformed text
        // ends silently.
        switch (requestCode) {
            case 61680:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String result = data.getStringExtra("SCAN_RESULT");
                        LogUtil.print("return josn" + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jb = new JSONObject(result);
                                // A missing or JSON-null "type" ends handling, and a type matching
                                // none of the five branches is ignored.
                                if (jb != null && !jb.isNull("type")) {
                                    String type = jb.getString("type");
                                    // Class codes are parsed again into LibJoinClassQRCode and the
                                    // type is rechecked. Only students may join, and only when
                                    // both the class id and the school id are non-empty; the time
                                    // is passed as text.
                                    if (CommonUtils.isSameString(type, "class")) {
                                        LibJoinClassQRCode content = gson.fromJson(result, LibJoinClassQRCode.class);
                                        LogUtil.printWithTag("tag", "加入班级返回的json：" + result);
                                        if (content != null && CommonUtils.isSameString(content.getType(), "class")) {
                                            if (UserRoleHelper.isStudent()) {
                                                String classId = content.getClass_id();
                                                String schoolId = content.getSchool_id();
                                                if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(schoolId) && joinClassPresenter != null) {
                                                    joinClassPresenter.joinClass(classId, schoolId, String.valueOf(content.getTime()), content.getClass_name());
                                                }
                                            } else {
                                                CommonUtils.showTitleToast(context, 0,
                                                        "只有学生才能加入班级哦！", null, 14);
                                            }
                                        }
                                    } else if (CommonUtils.isSameString(type, "school")) {
                                        QCSchoolModel schoolModel = gson.fromJson(result, QCSchoolModel.class);
                                        LogUtil.print("school" + schoolModel);
                                        if (schoolModel != null &&
                                                CommonUtils.isSameString(schoolModel.getType(), "school")) {
                                            IntentLauncher.openCertificationToTeacher(context, "main", 103, result);
                                        }
                                    } else if (CommonUtils.isSameString(type, "tv")) {
                                        // The loading dialog is shown first. Fresh coordinates are
                                        // saved if location is enabled, then read back from
                                        // preferences, so values stored earlier by initData can
                                        // also be used.
                                        QCTvModel tvModel = gson.fromJson(result, QCTvModel.class);
                                        LogUtil.print("tvModel" + tvModel);
                                        if (tvModel != null && CommonUtils.isSameString(tvModel.getType(), "tv") && qrPresenter != null) {
                                            loadingDialog.show("验证身份中请稍等...");
                                            if (LocationHelper.getInstance(context).isLocationEnabled()) {
                                                String[] locationArray = LocationHelper.getInstance(context).requestLocation();
                                                PrefsUtils.getInstance(context).put("np_nb_latitude_sp", (Object) locationArray[0]);
                                                PrefsUtils.getInstance(context).put("np_nb_longitude_sp", (Object) locationArray[1]);
                                            }
                                            String lat = PrefsUtils.getInstance(context).getString("np_nb_latitude_sp", "");
                                            String lon = PrefsUtils.getInstance(context).getString("np_nb_longitude_sp", "");
                                            LogUtil.printWithTag("tag", "定位数据  经度:" + lon + "  纬度:" + lat);
                                            // Without both coordinates the dialog is dismissed and
                                            // a prompt is shown instead, and reportLocation is not
                                            // called.
                                            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                                                loadingDialog.dismiss();
                                                ThreeButtonDialog singleDailog = new ThreeButtonDialog(context, "提示");
                                                singleDailog.setContent("无法获取位置信息，请确认已开启定位服务后重试！");
                                                singleDailog.setCancelText("取消");
                                                singleDailog.setSureText("确定");
                                                singleDailog.showDialog();
                                            } else {
                                                qrPresenter.reportLocation(result, lon, lat);
                                            }
                                        }
                                    } else if (CommonUtils.isSameString(type, "textbook")) {
                                        if (qrPresenter != null) {
                                            qrPresenter.verifyCode(result);
                                        }
                                    } else if (CommonUtils.isSameString(type, "mechanism_code")) {
                                        //跳转信息填写页面
                                        IntentLauncher.openRegisterCampus(context, "main", 0, true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_sub_book_list;
    }

    @Override
    public View createContentView() {
        return null;
    }
}
