/*
 * Lets the user edit nickname, gender, birthday and personal signature, starting from the values
 * stored in UserPrefs. Gender and birthday are picked in one GenderBirthDialog, switched by
 * setGenderMode before each show; a pick updates both the label and genderCode or birthDate.
 * Tapping the right title text sends the whole profile to UserInfoPresenter.updateUserInfo,
 * including the image fields read unchanged from UserPrefs. Only the success callback writes the
 * new values back to UserPrefs and returns RESULT_OK, so a failed save leaves the stored profile
 * untouched. initData does nothing.
 */
package com.talvalio.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.galmemex.sdmarimba.R;
import com.talvalio.login.GenderBirthDialog;
import com.talvalio.mine.presenter.UserInfoPresenter;

/**
 * 编辑个人资料：昵称、性别、生日、个人签名
 */
public class EditPersonalDataActivity extends BaseNActivity implements View.OnClickListener {

    private UserInfoPresenter presenter;
    private GenderBirthDialog genderBirthPicker;
    /**
     * 0 男, 1 女, as sent at registration.
     */
    private String genderCode;
    /**
     * The birthday text as shown in tvBirthday; the same string is preset in the dialog and sent
     * to the server.
     */
    private String birthDate;

    private View statusBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private EditText etNickname;
    private TextView tvGender;
    private TextView tvBirthday;
    private EditText etDescription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_personal_data;
    }

    @Override
    public void initParams() {
        // Taken raw from prefs; below, only "1" counts as female, so null or any other value shows
        // 男.
        genderCode = UserPrefs.getInstance().getGender();
        birthDate = UserPrefs.getInstance().getBirthday();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        presenter = new UserInfoPresenter();
        genderBirthPicker = new GenderBirthDialog(this);

        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        etDescription = (EditText) findViewById(R.id.et_description);

        // The right title text "保存" submits the profile.
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.fanhuijiantou, tvTitle, "编辑资料", tvRight, "保存", ivRight, 0, statusBar, ScreenSize.statusBarHeight);

        etNickname.setText(UserPrefs.getInstance().getNickName());
        // For example, genderCode "0" or null shows 男 and "1" shows 女.
        tvGender.setText(CommonUtils.isSameString("1", genderCode) ? "女" : "男");
        tvBirthday.setText(birthDate);
        etDescription.setText(UserPrefs.getInstance().getDescription());
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvGender.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);

        genderBirthPicker.setListener(new GenderBirthDialog.GenderBirthListener() {
            @Override
            public void onGenderSelected(String gender) {
                tvGender.setText(gender);
                // Maps the label back to the code: "女" gives "1" and any other label gives "0".
                genderCode = CommonUtils.isSameString("女", gender) ? "1" : "0";
            }

            @Override
            public void onBirthSelected(String birth) {
                tvBirthday.setText(birth);
                // Kept in a field because the submit reads birthDate rather than the label.
                birthDate = birth;
            }
        });

        presenter.setCallback(new UserInfoPresenter.UpdateUserInfoCallback() {
            @Override
            public void onUpdateSuccess() {
                dismissLoading();
                // Values are read from the fields when the reply arrives and saved locally only
                // after the server has accepted the update.
                UserPrefs.getInstance().setNickName(etNickname.getText().toString());
                UserPrefs.getInstance().setGender(genderCode);
                UserPrefs.getInstance().setBirthday(birthDate);
                UserPrefs.getInstance().setDescription(etDescription.getText().toString());
                ToastUtil.show("保存成功");
                // Tells a caller that started this screen for a result that the profile changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onUpdateError(String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        } else if (id == com.layout.book.R.id.tv_right) {
            if (!CommonUtils.isRapidClickA(500)) {
                showLoading("保存中...");
                // The argument order is gender code, nickname, birthday, then the birthday
                // display, background image and head image taken unchanged from prefs, then the
                // signature.
                presenter.updateUserInfo(genderCode, etNickname.getText().toString(), birthDate,
                        UserPrefs.getInstance().getBirthdayDisplay(), UserPrefs.getInstance().getBgImg(),
                        UserPrefs.getInstance().getHeadImg(), etDescription.getText().toString());
            }
        } else if (id == R.id.tv_gender) {
            // One dialog serves both fields, so its mode and current value are set again before
            // every show.
            genderBirthPicker.setGenderMode(true);
            genderBirthPicker.setGender(tvGender.getText().toString());
            genderBirthPicker.showDialog();
        } else if (id == R.id.tv_birthday) {
            genderBirthPicker.setGenderMode(false);
            genderBirthPicker.setBirthday(birthDate);
            genderBirthPicker.showDialog();
        }
    }
}
