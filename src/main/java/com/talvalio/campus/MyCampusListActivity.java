/*
 * Shows the signed-in user's campuses in a list and lets them add a campus or open one. initViews
 * builds the presenter, adapter, scan helper and title bar. initListeners connects the presenter's
 * list callback to the adapter and the adapter's tap callbacks to navigation. initData asks the
 * presenter for the list, and onActivityResult asks again whenever a screen started with request
 * code 201 returns. What adding a campus does depends on the stored user type: "校区负责人" opens
 * registration, while "校区教师" scans a QR code whose JSON, if its type is "school", opens teacher
 * certification.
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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.IntentLauncher;
import com.talvalio.campus.adapter.MyCampusAdapter;
import com.talvalio.campus.presenter.CampusPresenter;
import com.talvalio.manager_common.ImageUploader;
import com.talvalio.manager_common.UserLiveManager;
import com.google.gson.Gson;
import com.layout.mine.R;
import com.melvolor.models.LibJoinSchoolQRCode;
import com.melvolor.models.LibMyCampusList;

import java.util.List;

public class MyCampusListActivity extends BaseNActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleRelativeLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private RecyclerView dataRecyclerView;

    private Context context;
    private CampusPresenter presenter;
    private MyCampusAdapter campusAdapter;
    private UserLiveManager userLiveManager;
    /**
     * One Gson instance is kept for parsing the JSON text of every scan result.
     */
    private Gson gson = new Gson();
    private ImageUploader scanHelper; // 扫码助手

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public void initViews() {
        // initListeners calls setListener on scanHelper and the set methods on presenter and
        // campusAdapter without null checks, so these objects must exist before it runs.
        scanHelper = new ImageUploader();
        presenter = new CampusPresenter();
        userLiveManager = new UserLiveManager();
        rootLayout = (LinearLayout) findViewById(R.id.activity_my_campus);
        // 顶部标题栏
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleRelativeLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        dataRecyclerView = (RecyclerView) findViewById(R.id.rv_data);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "我的校区", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        // RecyclerView
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        campusAdapter = new MyCampusAdapter(this);
        dataRecyclerView.setAdapter(campusAdapter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);

        presenter.setMyCampusView(new CampusPresenter.MyCampusView() {
            @Override
            public void onSuccess(List<LibMyCampusList.DataBean> list) {
                // A null list and an empty list are both passed to the adapter as null, so the
                // adapter handles only one form of "no campuses".
                if (list != null && list.size() > 0) {
                    campusAdapter.setCampusList(list);
                } else {
                    // 显示没有数据
                    campusAdapter.setCampusList(null);
                }
            }

            @Override
            public void onError(String failMsg) {
                ToastUtil.show(failMsg);
            }
        });

        campusAdapter.setOnCampusClickListener(new MyCampusAdapter.OnCampusClickListener() {
            @Override
            public void onAddCampusClick() {
                // A user type other than the two checked below makes the add tap do nothing.
                String userType = UserPrefs.getInstance().getUserType();
                if (CommonUtils.isSameString("校区负责人", userType)) {
                    // 201 is the request code that onActivityResult treats as "reload the list",
                    // so returning from registration refreshes it.
                    IntentLauncher.openRegisterCampus(context, "MyCampusList", 201, true);
                } else if (CommonUtils.isSameString("校区教师", userType)) {
                    if (scanHelper != null) {
                        // The scan's request code (10113) is not 201, so its result goes to
                        // scanHelper in onActivityResult rather than reloading the list.
                        IntentLauncher.openCaptureScan(context, "school", scanHelper.requestCodeScan);
                    }
                }
            }

            @Override
            public void onCampusClick(LibMyCampusList.DataBean beanData) {
                // A null row or a name that does not match ignores the tap and gives no feedback.
                if (beanData != null) {
                    String userName = UserPrefs.getInstance().getName();
                    String liabilityName = beanData.getLiability_name();
                    // A match on display name, not on an id, decides who may open the campus
                    // list. Two users with the same name both pass.
                    if (CommonUtils.isSameString(userName, liabilityName)) {
                        // school_id is a string and goes through parseIntegerSafe. Request code 0
                        // is not 201, so returning from the detail screen does not reload the
                        // list.
                        IntentLauncher.openCampusDetail(context, "MyCampusList", 0, CommonUtils.parseIntegerSafe(beanData.getSchool_id()));
                    }
                }
            }
        });

        scanHelper.setListener(new ImageUploader.UploadListener() {
            @Override
            public void onUploadStart() {
            }

            @Override
            public void onUploadSuccess(String url) {
            }

            @Override
            public void onUploadFailure() {
            }

            @Override
            public void onScanResult(String result) {
                // 扫码成功的结果
                if (result != null) {
                    try {
                        // Text that is not valid JSON for LibJoinSchoolQRCode throws, and the
                        // catch below only prints the stack trace, so the scan is silently
                        // dropped.
                        LibJoinSchoolQRCode qrCode = gson.fromJson(result, LibJoinSchoolQRCode.class);
                        if (qrCode != null) {
                            // Only a code whose type is "school" goes on. The raw scanned string
                            // is forwarded, not the parsed object.
                            if (CommonUtils.isSameString(qrCode.getType(), "school")) {
                                // This also uses request code 201, so finishing certification
                                // reloads the campus list.
                                IntentLauncher.openCertificationToTeacher(context, "MyCampusList", 201, result);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        presenter.requestMyCampusList();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The list request started in initData is cancelled before the base class tears the
            // activity down.
            presenter.cancelMySchoolList();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_campus;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.layout.book.R.id.iv_left) { // 返回键
            // Taps that isRapidClickA(500) flags are dropped, so a double tap cannot call finish
            // twice.
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration and certification both return with 201. Each other request code, the scan's
        // included, goes to scanHelper, which reports back through onScanResult.
        if (requestCode == 201) {
            initData();
        } else if (scanHelper != null) {
            scanHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
