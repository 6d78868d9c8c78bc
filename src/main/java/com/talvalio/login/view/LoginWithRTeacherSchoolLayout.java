/*
 * Collects a school's address, name, date, area and street address, and submits them through
 * ItemEventListener.onSubmit. The user does not type into the address and date fields. Tapping
 * them calls onAddressClick or onSchoolDateClick, and the host writes the chosen value back
 * through setAddress or setSchoolDate. Each field has a text watcher that copies its text into a
 * matching string and re-evaluates the submit button, so typed values and host-written values
 * follow the same path. Only address, school name and date are required. The back icon reports
 * onBack, then clearInputs empties every field and hides the layout.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ToastUtil;
import com.layout.login.R;

public class LoginWithRTeacherSchoolLayout extends RelativeLayout {

    private Context mContext;
    private ItemEventListener itemEventListener;
    private RelativeLayout rootView;
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView jumpView;
    private TextView titleView;
    private EditText addressInput;
    private TextView addressInfoView;
    private TextView schoolNameTitleView;
    private EditText schoolNameInput;
    private TextView schoolNameInfoView;
    private TextView schoolAddressTitleView;
    private EditText schoolAddressInput;
    private TextView schoolAddressInfoView;
    private TextView schoolDateTitleView;
    private EditText schoolDateInput;
    private TextView schoolDateInfoView;
    private TextView schoolAreaTitleView;
    private EditText schoolAreaInput;
    private TextView schoolAreaInfoView;
    private TextView loginButton;

    /**
     * Only the text watchers write these copies of the inputs. Each stays null until its field
     * first changes, and clearInputs turns all of them into empty text through those watchers.
     */
    String schoolName;
    String address;
    String schoolDate;
    String schoolArea;
    String schoolAddress;
    public LoginWithRTeacherSchoolLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRTeacherSchoolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // With attachToRoot set to true, inflate returns this view, so rootView is this layout
        // itself.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_school, this, true);
        titleLayout = rootView.findViewById(R.id.rl_title);
        backIcon =  rootView.findViewById(R.id.iv_fanhui);
        jumpView = rootView.findViewById(R.id.tv_jump);
        jumpView.setVisibility(INVISIBLE);

        // These lookups use ids from com.layout.book.R. If the inflated layout has no view with
        // that id, the field is null.
        titleView =  rootView.findViewById(com.layout.book.R.id.tv_title);
        addressInput = rootView.findViewById(R.id.et_address);
        // TYPE_NULL stops the soft keyboard from editing the address. The value arrives through
        // setAddress after onAddressClick.
        addressInput.setInputType(InputType.TYPE_NULL);
        addressInfoView =  rootView.findViewById(com.layout.book.R.id.tv_info);
        schoolNameTitleView =  rootView.findViewById(R.id.tv_title_school);
        schoolNameInput = rootView.findViewById(R.id.et_school);
        schoolNameInfoView = rootView.findViewById(R.id.tv_info_school);
        schoolAddressTitleView =  rootView.findViewById(R.id.tv_title_school_adress);
        schoolAddressInput = rootView.findViewById(R.id.et_school_adress);
        schoolAddressInfoView = rootView.findViewById(R.id.tv_info_school_adress);
        schoolDateTitleView =  rootView.findViewById(R.id.tv_title_school_date);
        schoolDateInput = rootView.findViewById(R.id.et_school_date);
        // The date gets the same treatment and arrives through setSchoolDate.
        schoolDateInput.setInputType(InputType.TYPE_NULL);
        schoolDateInfoView = rootView.findViewById(R.id.tv_info_school_date);
        schoolAreaTitleView =  rootView.findViewById(R.id.tv_title_school_area);
        schoolAreaInput = rootView.findViewById(R.id.et_school_area);
        schoolAreaInfoView =  rootView.findViewById(R.id.tv_info_school_area);
        loginButton =  rootView.findViewById(R.id.tv_sms_login);
        bindListeners();
    }

    private void bindListeners() {
        // 拦截点击，防止穿透到背后的视图
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onBack();
                }
                // This runs after onBack, so the listener is notified while the fields still hold
                // their text. Clearing then fires every watcher, which leaves all the strings
                // empty and the button disabled, and finally hides the view.
                clearInputs();
            }
        });

        // setAddress uses setText, which fires this watcher just as typing does. So the string and
        // the button state follow host-written values too.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    address = s.toString();
                } else {
                    address = "";
                }
                updateLoginButton();
            }
        });


        // Area and street address are optional. Their watchers keep the strings current for
        // onSubmit, but updateLoginButton does not look at them.
        schoolAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    schoolAddress = s.toString();
                } else {
                    schoolAddress = "";
                }
                updateLoginButton();
            }
        });


        schoolNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    schoolName = s.toString();

                } else {
                    schoolName = "";
                }
                updateLoginButton();
            }
        });

        schoolDateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    schoolDate = s.toString();
                } else {
                    schoolDate = "";
                }
                updateLoginButton();
            }
        });

        schoolAreaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    schoolArea = s.toString();
                } else {
                    schoolArea = "";
                }
                updateLoginButton();
            }
        });

        // This only notifies the host. The field itself changes when the host calls setSchoolDate.
        schoolDateInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    // Passes the current date so a picker can start from it. The value is null
                    // before the first setSchoolDate.
                    itemEventListener.onSchoolDateClick(schoolDate);
                }
            }
        });

        // Hands the current address to the host, which answers through setAddress. The address is
        // null before any address is set and empty after clearInputs.
        addressInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onAddressClick(address);
                }
            }
        });
        // 提交学校信息
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run address, then school name, then date, so only the first missing
                // value is toasted. For example, with all three empty, only the address message
                // shows. Area and street address are not checked; if never edited, they reach
                // onSubmit as null.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.show("地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(schoolName)) {
                    ToastUtil.show("校区名称不能为空");
                    return;
                }

                if (TextUtils.isEmpty(schoolDate)) {
                    ToastUtil.show("建校日期不能为空");
                    return;
                }
                if (itemEventListener != null) {
                    itemEventListener.onSubmit(address, schoolName, schoolDate, schoolArea, schoolAddress);
                }
            }
        });
    }

    /**
     * Enables the button only when address, school name and date are all non-empty. Only the
     * watchers call this, so before any edit the button keeps the layout's initial state.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(schoolDate)) {
            if (!loginButton.isEnabled()) {
                loginButton.setEnabled(true);
            }
        } else {
            if (loginButton.isEnabled()) {
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * setText fires the address watcher, which updates the address string and re-evaluates the
     * button.
     */
    public void setAddress(String address) {
        if (addressInput != null) {
            addressInput.setText(address);
        }
    }

    /**
     * Like setAddress, this goes through setText, so the date watcher updates the date string and
     * the button.
     */
    public void setSchoolDate(String date) {
        if (schoolDateInput != null) {
            schoolDateInput.setText(date);
        }
    }

    /**
     * Each setText fires its watcher, so every string is "" and the button is disabled before the
     * view is set to GONE.
     */
    public void clearInputs() {
        addressInput.setText("");
        schoolNameInput.setText("");
        schoolDateInput.setText("");
        schoolAreaInput.setText("");
        schoolAddressInput.setText("");
        setVisibility(GONE);
    }

    /**
     * Replaces any earlier listener. With null, the taps on address and date do nothing, and
     * submit only runs its checks.
     */
    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    /**
     * onAddressClick and onSchoolDateClick receive the current string, which can be null, and the
     * host replies through setAddress or setSchoolDate.
     */
    public interface ItemEventListener {
        void onBack();

        void onAddressClick(String address);

        void onSchoolDateClick(String schoolDate);

        void onSubmit(String address, String schoolName, String schoolDate, String schoolArea, String schoolAddress);
    }
}
