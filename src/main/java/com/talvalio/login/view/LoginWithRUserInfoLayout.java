/*
 * Collects a nickname, gender and birth date, and submits them through ItemEventListener.onSubmit
 * with the gender turned into a code. The user types only the name. The gender and birth fields
 * take no keyboard input, so tapping them calls onFieldClick, and the host writes the choice back
 * with setSexToView or setTimeToView. Text watchers on all three fields copy their text into
 * matching strings and re-evaluate the submit button, which is enabled only when all three are
 * non-empty. The back icon reports onBack, then clearInputs empties the fields and hides the
 * layout.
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

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.layout.login.R;

public class LoginWithRUserInfoLayout extends RelativeLayout {

    private Context mContext;
    private ItemEventListener itemEventListener;
    private RelativeLayout rootView;
    private TextView titleView;
    private EditText nameInput;
    private EditText genderInput;
    private EditText birthInput;
    private TextView infoView;
    private TextView loginButton;
    private ImageView backIcon;
    /**
     * These copies of the three inputs are null until their field first changes.
     */
    String name;
    String gender;
    String birthDate;

    public LoginWithRUserInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // With attachToRoot set to true, inflate returns this view, so rootView is this layout
        // itself.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_userinfo, this, true);

        titleView =  rootView.findViewById(com.layout.book.R.id.tv_title);
        nameInput =  rootView.findViewById(com.layout.mine.R.id.et_name);
        genderInput =  rootView.findViewById(R.id.et_gender);
        birthInput = rootView.findViewById(com.layout.mine.R.id.tv_birth);
        infoView = rootView.findViewById(com.layout.book.R.id.tv_info);
        loginButton =  rootView.findViewById(R.id.tv_sms_login);
        backIcon = rootView.findViewById(R.id.iv_fanhui);
        // TYPE_NULL together with setFocusable(false) means a tap neither focuses the field nor
        // opens the keyboard, so the tap goes straight to the click listeners set below.
        genderInput.setInputType(InputType.TYPE_NULL);
        genderInput.setFocusable(false);
        birthInput.setInputType(InputType.TYPE_NULL);
        birthInput.setFocusable(false);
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
                // This runs after onBack. Clearing fires every watcher, which leaves the strings
                // empty and the button disabled before the view is hidden.
                clearInputs();
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    name = s.toString();
                } else {
                    name = "";
                }
                updateLoginButton();
            }
        });


        // setSexToView uses setText, which fires this watcher just as typing does, so host-written
        // values update the gender string.
        genderInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    gender = s.toString();
                } else {
                    gender = "";
                }
                updateLoginButton();
            }
        });

        birthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    birthDate = s.toString();

                } else {
                    birthDate = "";
                }
                updateLoginButton();
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run name, then gender, then birth date, so only the first missing
                // value is toasted. These checks also refuse a click while the strings are still
                // null.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("昵称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(gender)) {
                    ToastUtil.show("性别不能为空");
                    return;
                }
                if (TextUtils.isEmpty(birthDate)) {
                    ToastUtil.show("出生日期不能为空");
                    return;                }
                // 性别文字转换为提交用的代码，不覆盖输入框对应的值
                String genderCode;
                // Only the exact text "男" gives "0". Any other non-empty text, for example "女",
                // gives "1".
                if (CommonUtils.isSameString("男",gender)) {
                    genderCode = "0";
                } else {
                    genderCode = "1";
                }
                if (itemEventListener != null) {
                    itemEventListener.onSubmit(name, genderCode, birthDate);
                }
            }
        });


        genderInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    // Passes the field's current text, which is "" rather than null when nothing
                    // is set, and true to mark the gender field. The birth field below passes
                    // false.
                    itemEventListener.onFieldClick(genderInput.getText().toString(), true);
                }
            }
        });

        birthInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onFieldClick(birthInput.getText().toString(), false);
                }
            }
        });
    }

    /**
     * Enables the button only when name, gender and birth date are all non-empty. Only the
     * watchers call this, so before any edit the button keeps the layout's initial state.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(birthDate)) {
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
     * The watcher copies this text into gender and updates the button. On submit, this text is
     * compared with "男" to pick the code.
     */
    public void setSexToView(String sex) {
        if (genderInput != null) {
            genderInput.setText(sex);
        }

    }

    /**
     * The birth text is sent to onSubmit exactly as given here. No format is checked.
     */
    public void setTimeToView(String time) {
        if (birthInput != null) {
            birthInput.setText(time);
        }

    }

    /**
     * Each setText fires its watcher, so the strings become "" and the button is disabled before
     * the view is set to GONE.
     */
    public void clearInputs() {
        nameInput.setText("");
        genderInput.setText("");
        birthInput.setText("");
        setVisibility(GONE);
    }

    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    /**
     * onSubmit receives the gender as "0" or "1", not the shown text. isGender in onFieldClick
     * tells the host which of the two fields was tapped, and so which setter to answer with.
     */
    public interface ItemEventListener {
        void onBack();

        void onSubmit(String name, String gender, String birthDate);

        void onFieldClick(String content, boolean isGender);
    }
}
