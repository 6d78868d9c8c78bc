/*
 * Runs campus-head registration as up to three panels stacked in one layout: enter an organization
 * code, fill in campus details, then confirm and submit. showFirstPanel picks the starting panel
 * from the "isAddInfo" intent extra. A successful bindCampus slides from the code panel to the
 * details panel. The details "next" button validates the form, builds the confirmation list and
 * slides to it, and submit passes the stored fields to CampusPresenter.createCampus, which closes
 * the screen on success. isOnInitialPage and isOnAddInfoPage track the visible panel, so back
 * either slides from confirmation to details or closes the activity. Picker dialogs fill in school
 * type, address and founding date.
 */
package com.talvalio.campus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_dialog.PickerDialogHelper;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.campus.adapter.VerityInfoAdapter;
import com.talvalio.campus.presenter.CampusPresenter;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibCampusVerityInfo;
import com.melvolor.models.LibJoinSchoolNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 校区注册页面
 */
public class RegisterCampusActivity extends BaseNActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private View statusBarView;
    private RelativeLayout titleRelativeLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;

    // 信息验证布局
    private RelativeLayout verifyInfoLayout;
    private RecyclerView schoolInfoRecyclerView;
    private TextView submitVerifyButton;

    // 新增校区信息的布局
    private RelativeLayout addCampusInfoLayout;
    private EditText schoolNameInput;
    private EditText principalNameInput;
    private EditText principalIdInput;
    private TextView schoolTypeText;
    private TextView schoolAddressText;
    private EditText schoolAddressDetailInput;
    private TextView createDateText;
    private EditText schoolAreaInput;
    private EditText remarkInput;
    private TextView addInfoNextButton;

    // 验证码填写布局
    private LinearLayout verifyOrganizationCodeLayout;
    private EditText fillInCodeInput;
    private TextView howGetCodeText;
    private TextView verifyCodeNextText;

    private Context context;
    private CampusPresenter presenter;

    private VerityInfoAdapter campusInfoAdapter;
    /**
     * The order matters: the position picked here plus one becomes schoolTypeIndex, which is the
     * type value sent to the server.
     */
    private String[] schoolTypeOptions = new String[]{"直营", "加盟"};

    /**
     * Only the address picker sets these three fields, and it sets schoolAddress at the same time.
     * The details check requires schoolAddress, so once the confirmation panel shows, these hold
     * the picked parts rather than the initial empty strings.
     */
    private String provinceName = ""; // 省
    private String cityName = ""; // 市
    private String districtName = ""; // 区

    /**
     * Read from the "isAddInfo" intent extra and false if absent. When true, the code step is
     * skipped and the screen starts on the details panel.
     */
    private boolean isAddInfo; // 是否只是添加信息
    private int screenWidth; // 屏幕宽度
    private PickerDialogHelper pickerDialog;

    private boolean isOnInitialPage; // 在填写校区信息页面，返回时关闭页面
    private boolean isOnAddInfoPage; // 在信息确认页面
    private String noticeMessage; // 获取验证码规则

    // 创建校区的字段
    private String schoolName; // 校区名称
    private String principalName; // 负责人姓名
    private String principalIdNumber; // 负责人身份证号
    private String contactWay; // 负责人联系方式
    private String schoolType; // 校区类型
    private String schoolAddress; // 校区地址
    private String schoolAddressDetail; // 校区详细地址
    private String createDate; // 校区创立日期
    private String schoolArea; // 校区面积

    private String remark; // 备注信息
    /**
     * Holds optionPosition + 1, so the first option gives 1 and the second gives 2. It stays 0
     * until a type is picked, but validation blocks submission before that.
     */
    private int schoolTypeIndex; // 校区类型角标

    /**
     * Rebuilt from scratch on each tap of the details "next" button, so going back and editing
     * replaces the old rows.
     */
    private List<LibCampusVerityInfo> verityInfoList; // 信息验证的列表


    @Override
    public void initParams() {
        context = this;
        // The screen width is the distance each panel slides in slideOutAndIn and slideBack.
        screenWidth = ScreenUtils2.getScreenWidth(context);
        Intent intent = getIntent();
        if (intent != null) {
            isAddInfo = intent.getBooleanExtra("isAddInfo", false);
        }
    }

    @Override
    public void initViews() {
        presenter = new CampusPresenter();
        pickerDialog = new PickerDialogHelper(this);

        rootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleRelativeLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);

        verifyInfoLayout = (RelativeLayout) findViewById(R.id.rl_verify_info);
        schoolInfoRecyclerView = (RecyclerView) findViewById(R.id.rv_school_info);
        submitVerifyButton = (TextView) findViewById(R.id.tv_submit_verify);

        // 校区信息
        addCampusInfoLayout = (RelativeLayout) findViewById(R.id.rl_add_campus_info);
        schoolNameInput = (EditText) findViewById(R.id.et_school_name);
        principalNameInput = (EditText) findViewById(R.id.et_principal_name);
        principalIdInput = (EditText) findViewById(R.id.et_principal_id_number);
        schoolTypeText = (TextView) findViewById(R.id.tv_school_type);
        schoolAddressText = (TextView) findViewById(R.id.tv_school_address);
        schoolAddressDetailInput = (EditText) findViewById(R.id.et_school_address_detail);
        createDateText = (TextView) findViewById(R.id.tv_school_create_date);
        schoolAreaInput = (EditText) findViewById(com.layout.login.R.id.et_school_area);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        addInfoNextButton = (TextView) findViewById(R.id.tv_add_info_next);

        // 验证码填写
        verifyOrganizationCodeLayout = (LinearLayout) findViewById(R.id.ll_verify_organization_code);
        fillInCodeInput = (EditText) findViewById(R.id.et_fill_in_code);
        howGetCodeText = (TextView) findViewById(R.id.tv_how_get_code);
        verifyCodeNextText = (TextView) findViewById(R.id.tv_verify_code_next);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText, "校区负责人认证", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        // 判断现在是处于那个阶段。
        showFirstPanel();

        schoolInfoRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        campusInfoAdapter = new VerityInfoAdapter(context);
        schoolInfoRecyclerView.setAdapter(campusInfoAdapter);
        schoolInfoRecyclerView.addItemDecoration(new ColorDividerDecoration(context, 5, 0));

    }

    /**
     * On the details panel, isOnInitialPage becomes true, so back closes the screen. On the code
     * panel, both flags are false, and handleBack's final branch also closes the screen.
     */
    private void showFirstPanel() {
        isOnInitialPage = isAddInfo;
        if (isAddInfo) {// 如果不要填写验证码
            verifyOrganizationCodeLayout.setVisibility(View.GONE);
            addCampusInfoLayout.setVisibility(View.VISIBLE);
            // The hidden panels are INVISIBLE or GONE, and neither state takes touches, so their
            // buttons cannot fire until a slide makes them visible.
            verifyInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            verifyOrganizationCodeLayout.setVisibility(View.VISIBLE);
            addCampusInfoLayout.setVisibility(View.INVISIBLE);
            verifyInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        verifyCodeNextText.setOnClickListener(this);
        addInfoNextButton.setOnClickListener(this);
        submitVerifyButton.setOnClickListener(this);
        howGetCodeText.setOnClickListener(this);
        schoolTypeText.setOnClickListener(this);
        schoolAddressText.setOnClickListener(this);
        createDateText.setOnClickListener(this);

        pickerDialog.setAddressListener(new PickerDialogHelper.DateListener() {
            @Override
            public void onAddressSelected(String province, String city, String districtName) {
                RegisterCampusActivity.this.provinceName = province; // 省
                RegisterCampusActivity.this.cityName = city; // 市
                RegisterCampusActivity.this.districtName = districtName; // 区

                // Parts are joined with single spaces: picking "A", "B", "C" shows and stores "A B
                // C". This display string is only used for validation and the confirmation list.
                // createCampus receives the three parts separately.
                schoolAddress = province + " " + city + " " + districtName;
                schoolAddressText.setText(schoolAddress);
            }
        });

        pickerDialog.setYmdListener(new PickerDialogHelper.YmdListener() {
            @Override
            public void onYmdSelected(String year, String month, String day) {
                // The date is joined as year-month-day with "-", the same shape that the date
                // click handler splits with splitThreeParts to reopen the picker at that value.
                createDate = year + "-" + month + "-" + day;
                createDateText.setText(createDate);
            }
        });

        pickerDialog.setItemListener(new PickerDialogHelper.ItemListener() {
            @Override
            public void onItemSelected(int optionPosition) {
                LogUtil.log("tag", "校区类型选择 optionPosition：" + optionPosition);
                // optionPosition indexes schoolTypeOptions directly, so the picker must report a
                // position within the two listed options.
                schoolType = schoolTypeOptions[optionPosition];
                schoolTypeText.setText(schoolType);
                schoolTypeIndex = optionPosition + 1;
            }
        });

        presenter.setJoinNoticeView(new CampusPresenter.JoinNoticeView() {
            @Override
            public void onSuccess(LibJoinSchoolNotice.DataBean dataBean) {
                if (dataBean != null) {
                    // The stored text is shown later by showHowToGetCodeDialog. A null data bean
                    // falls back to the same default message that the dialog uses.
                    noticeMessage = dataBean.getNote_message();
                } else {
                    noticeMessage = "请联系机构负责人";
                }
            }

            @Override
            public void onError(String failMsg) {
                LogUtil.log("tag", "获取机构验证码  failMsg");
            }
        });

        presenter.setBindCampusView(new CampusPresenter.BindCampusView() {
            @Override
            public void onSuccess() {
                // After a successful bind the details panel is showing and isOnInitialPage is
                // true, so back now closes the screen instead of returning to the code panel.
                slideOutAndIn(verifyOrganizationCodeLayout, addCampusInfoLayout);
                isOnInitialPage = true;
                isOnAddInfoPage = false;
            }

            @Override
            public void onError(String failMsg) {
                ToastUtil.show(failMsg);
            }
        });

        presenter.setCreateCampusView(new CampusPresenter.CreateCampusView() {
            @Override
            public void onSuccess() {
                ToastUtil.show("提交成功！");
                // The activity closes only on success. On error the confirmation panel stays open
                // so the user can submit again.
                finish();
            }

            @Override
            public void onError(String failMsg) {
                ToastUtil.show(failMsg);
            }
        });

    }


    @Override
    public void initData() {
        // Only the code-help notice is fetched at start. Everything else waits for user action.
        presenter.requestJoinNotices();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_campus;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.layout.book.R.id.iv_left) {
            handleBack();
        } else if (id == R.id.tv_verify_code_next) {
            if (CommonUtils.isRapidClickA(500)) return;
            String inputCode = fillInCodeInput.getText().toString();
            if (TextUtils.isEmpty(inputCode)) {
                ToastUtil.show("验证码不能为空！");
                return;
            }
            // The code is sent exactly as typed. The only local check is that it is not empty.
            presenter.bindCampus(inputCode);
        } else if (id == R.id.tv_add_info_next) { // 进入提交信息界面
            if (!CommonUtils.isRapidClickA(500)) {
                String schoolNameText = schoolNameInput.getText().toString();
                // Every text field is copied into its member before any check runs. createCampus
                // later sends whatever these members held at the last successful "next".
                schoolName = TextUtils.isEmpty(schoolNameText) ? "" : schoolNameText;
                String principalNameText = principalNameInput.getText().toString();
                principalName = TextUtils.isEmpty(principalNameText) ? "" : principalNameText;
                String principalIdText = principalIdInput.getText().toString();
                principalIdNumber = TextUtils.isEmpty(principalIdText) ? "" : principalIdText;
                String addressDetailText = schoolAddressDetailInput.getText().toString();
                schoolAddressDetail = TextUtils.isEmpty(addressDetailText) ? "" : addressDetailText;
                String areaText = schoolAreaInput.getText().toString();
                areaText = TextUtils.isEmpty(areaText) ? "" : areaText;
                schoolArea = areaText;
                String remarkText = remarkInput.getText().toString();
                remarkText = TextUtils.isEmpty(remarkText) ? "" : remarkText;
                remark = remarkText;

                // Checks run in display order, and the first empty field shows a toast and stops.
                // Area and remark are optional. Type, address and date come only from pickers,
                // stay null until picked, and TextUtils.isEmpty counts null as empty.
                if (TextUtils.isEmpty(schoolName)) {
                    ToastUtil.show("校区名称不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(principalName)) {
                    ToastUtil.show("负责人姓名不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(principalIdNumber)) {
                    ToastUtil.show("负责人身份证号不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(schoolType)) {
                    ToastUtil.show("校区类型不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(schoolAddress)) {
                    ToastUtil.show("校区地址不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(schoolAddressDetail)) {
                    ToastUtil.show("校区详细地址不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(createDate)) {
                    ToastUtil.show("建校日期不能为空！");
                    return;
                }

                // The contact number is never typed into the form. It comes from the stored user
                // phone and is shown as a read-only row.
                contactWay = UserPrefs.getInstance().getPhone();
                // 将字段展示到信息验证的列表上。
                verityInfoList = new ArrayList<>();
                verityInfoList.add(new LibCampusVerityInfo("注册身份", "校区负责人"));
                verityInfoList.add(new LibCampusVerityInfo("校区名称", schoolName));
                verityInfoList.add(new LibCampusVerityInfo("负责人姓名", principalName));
                verityInfoList.add(new LibCampusVerityInfo("负责人身份证号", principalIdNumber));
                verityInfoList.add(new LibCampusVerityInfo("负责人联系方式", contactWay));

                verityInfoList.add(new LibCampusVerityInfo("校区类型", schoolType));
                verityInfoList.add(new LibCampusVerityInfo("校区地址", schoolAddress));
                verityInfoList.add(new LibCampusVerityInfo("校区详细地址", schoolAddressDetail));
                verityInfoList.add(new LibCampusVerityInfo("建校日期", createDate));
                // Area is shown as typed, even when empty, while an empty remark is shown as "无".
                // createCampus still receives the empty remark, not "无".
                verityInfoList.add(new LibCampusVerityInfo("校区面积", areaText));
                if (TextUtils.isEmpty(remarkText)) {
                    verityInfoList.add(new LibCampusVerityInfo("备注信息", "无"));
                } else {
                    verityInfoList.add(new LibCampusVerityInfo("备注信息", remarkText));
                }

                campusInfoAdapter.setVerityInfos(verityInfoList);

                // 显示信息验证的界面。
                slideOutAndIn(addCampusInfoLayout, verifyInfoLayout);
                // From here, back slides to the details panel instead of closing the screen.
                isOnInitialPage = false;
                isOnAddInfoPage = true;

            }
        } else if (id == R.id.tv_submit_verify) { // 提交信息验证
            if (!CommonUtils.isRapidClickA(500)) {
                // The type goes out as the string form of schoolTypeIndex, for example "2" for the
                // second option. The address goes out as its three picked parts plus the detail
                // text.
                presenter.createCampus(schoolName, String.valueOf(schoolTypeIndex), principalName,
                        contactWay, principalIdNumber, schoolAddressDetail, createDate, schoolArea, remark, provinceName, cityName, districtName);
            }
        } else if (id == R.id.tv_school_type) { // 校区类型选择
            if (!CommonUtils.isRapidClickA(500)) {
                CharSequence schoolTypeText1 = schoolTypeText.getText();
                // A null or empty label becomes "", so the list dialog gets a non-null current
                // selection before any type has been chosen.
                String selectSchoolType = TextUtils.isEmpty(schoolTypeText1) ? "" : schoolTypeText1.toString();
                pickerDialog.showListDialog(schoolTypeOptions, selectSchoolType);
            }
        } else if (id == R.id.tv_school_address) { // 校区地址选择
            if (!CommonUtils.isRapidClickA(500)) {
                pickerDialog.showAddressPicker();
            }
        } else if (id == R.id.tv_school_create_date) {
            // yyyy-mm-dd
            if (!CommonUtils.isRapidClickA(500)) {
                CharSequence createDateText1 = createDateText.getText();
                // With no date picked yet, or text that splitThreeParts cannot split, all three
                // values stay 0 when the picker opens.
                int year = 0, month = 0, day = 0;
                if (!TextUtils.isEmpty(createDateText1)) {
                    String[] splitThreeParts = CommonUtils.splitThreeParts(createDateText1.toString(), "-");
                    if (splitThreeParts != null) {
                        // Each part goes through parseIntegerSafe, so a non-numeric part does not
                        // stop the picker from opening.
                        year = CommonUtils.parseIntegerSafe(splitThreeParts[0]);
                        month = CommonUtils.parseIntegerSafe(splitThreeParts[1]);
                        day = CommonUtils.parseIntegerSafe(splitThreeParts[2]);
                    }
                }
                pickerDialog.showYmdPicker(year, month, day);
            }
        } else if (id == R.id.tv_how_get_code) {
            if (!CommonUtils.isRapidClickA(500)) {
                showHowToGetCodeDialog();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to handleBack and consumed, so the system never closes the screen
        // directly. This keeps the confirmation panel's slide-back working.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // A repeat within isRapidClickA's 500 window is ignored, so a fast double back cannot both
        // slide and finish.
        if (!CommonUtils.isRapidClickA(500)) {
            if (isOnInitialPage) { // 填写信息页面，需要关闭界面。
                // 关闭页面
                finish();
            } else if (isOnAddInfoPage) { // 在信息确认界面，需要往右滑回
                // Slides the details panel back in from the left and pushes the confirmation panel
                // off to the right.
                slideBack(addCampusInfoLayout, verifyInfoLayout);
                isOnInitialPage = true;
                isOnAddInfoPage = false;
            } else {
                // 关闭页面
                finish();
            }
        }
    }

    // 水平滑动两个视图
    private void slideOutAndIn(final View leftView, final View rightView) {
        // leftView moves from 0 to -screenWidth while rightView moves from screenWidth to 0,
        // together over 300 ms. On a 1080-pixel screen the incoming panel starts 1080 pixels to
        // the right.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(leftView, "translationX", 0f, -screenWidth);
        ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(rightView, "translationX", screenWidth, 0f);
        animatorSet.play(leftAnimator).with(rightAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both panels end VISIBLE, but leftView keeps translationX of -screenWidth, so it
                // sits out of sight. slideBack starts its animation from that same offset.
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // leftView is GONE for the whole slide, so only the incoming panel is seen moving.
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.VISIBLE);
            }
        });

        animatorSet.start();
    }

    // 水平滑回两个视图 从左到右
    private void slideBack(final View leftView, final View rightView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The reverse of slideOutAndIn: leftView returns from -screenWidth to 0, and rightView
        // leaves from 0 to screenWidth.
        ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(leftView, "translationX", -screenWidth, 0f);
        ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(rightView, "translationX", 0f, screenWidth);
        animatorSet.play(leftAnimator).with(rightAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                leftView.setVisibility(View.VISIBLE);
                // The outgoing right panel is GONE during the slide and is made VISIBLE again at
                // +screenWidth once the slide ends. That is the offset slideOutAndIn starts from
                // next time.
                rightView.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    private void showHowToGetCodeDialog() {
        // The notice may still be loading, or its request may have failed. In that case the
        // default message is stored and shown instead.
        if (TextUtils.isEmpty(noticeMessage)) {
            noticeMessage = "请联系机构负责人";
        }
        // The dialog gets only a cancel label, so it acts as a one-button notice that the user
        // dismisses.
        ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(context);
        threeButtonDialog.setTitle("如何获取验证码");
        threeButtonDialog.setContent(noticeMessage);
        threeButtonDialog.setCancelText("好的");
        threeButtonDialog.showDialog();
    }
}
