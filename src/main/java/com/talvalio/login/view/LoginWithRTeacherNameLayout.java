/*
 * Shows a two-field form for a name and an ID number, and hands both to a listener when the user
 * submits. Two text watchers copy each field's text into the name and idNumber strings and
 * re-evaluate the submit button after every edit. The submit click checks the same two strings,
 * hides the soft keyboard and calls ItemEventListener.onLogin. The back icon only reports onBack
 * and leaves the inputs as they are. The listener is registered through setItemEventListener;
 * until then, clicks do their local work but notify nobody.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ToastUtil;
import com.layout.login.R;

public class LoginWithRTeacherNameLayout extends RelativeLayout {

    private Context mContext;
    private ItemEventListener itemEventListener;
    private RelativeLayout rootView;
    private TextView nameTitleView;
    private EditText nameInput;
    private TextView nameInfoView;
    private TextView idTitleView;
    private EditText idInput;
    private TextView idInfoView;
    private TextView loginButton;
    private ImageView backIcon;
    private TextView jumpView;
    /**
     * These copies of the two inputs are null until their field is first edited, and
     * TextUtils.isEmpty treats null the same as empty text.
     */
    String name;
    String idNumber;
    public LoginWithRTeacherNameLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRTeacherNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * With attachToRoot set to true, inflate returns this view itself, so rootView is this layout
     * and the lookups below search the inflated children. Both constructors call this method.
     */
    public void initView(Context context) {
        mContext = context;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_personid, this, true);

        nameTitleView = rootView.findViewById(R.id.tv_title_name);
        nameInput =  rootView.findViewById(R.id.et_pass_name);
        nameInfoView = rootView.findViewById(R.id.tv_info_name);
        idTitleView = rootView.findViewById(R.id.tv_title_pid);
        idInput = rootView.findViewById(R.id.et_pass_pid);
        idInfoView = rootView.findViewById(R.id.tv_info_pid);
        loginButton =  rootView.findViewById(R.id.tv_sms_login);
        backIcon =  rootView.findViewById(R.id.iv_fanhui);
        jumpView = rootView.findViewById(R.id.tv_jump);
        // INVISIBLE hides the jump link but keeps its space in the layout.
        jumpView.setVisibility(INVISIBLE);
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
                // This runs after every edit. For example, name "Li" with an empty ID leaves the
                // button disabled, and typing one ID digit enables it.
                updateLoginButton();
            }
        });

        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    idNumber = s.toString();

                } else {
                    idNumber = "";
                }
                updateLoginButton();
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before ID, so only the first missing value is toasted. These
                // checks repeat the rule in updateLoginButton, so a click while both strings are
                // still null is refused as well.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("姓名不能为空");
                    return;
                }

                if (TextUtils.isEmpty(idNumber)) {
                    ToastUtil.show("身份证号不能为空");
                    return;
                }
                //隐藏键盘
                hideKeyboard();
                if (itemEventListener != null) {
                    itemEventListener.onLogin(name, idNumber);
                }
            }
        });
    }

    /**
     * Enables the button only when both strings hold non-empty text, and the isEnabled checks skip
     * redundant setEnabled calls. Only the text watchers call this, so before any edit the button
     * keeps whatever enabled state the layout gave it.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNumber)) {
            if (!loginButton.isEnabled()) {
                loginButton.setEnabled(true);
            }
        } else {
            if (loginButton.isEnabled()) {
                loginButton.setEnabled(false);
            }
        }
    }

    //隐藏键盘
    private void hideKeyboard() {
        ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameInput.getWindowToken(),0);
    }

    /**
     * Replaces any earlier listener. Passing null stops the back and login callbacks.
     */
    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    public interface ItemEventListener {
        void onBack();

        void onLogin(String name, String idNumber);

    }
}
