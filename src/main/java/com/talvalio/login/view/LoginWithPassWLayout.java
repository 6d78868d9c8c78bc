/*
 * A phone-and-password login form. Two text watchers copy each field into phone and password and
 * then call updateLoginState, which enables the login button only when both are non-empty. A login
 * tap hands both strings to the LoginWithPassWListener set through setItemEventListener. The
 * button starts disabled, so it can't be pressed until both fields have been edited to non-empty
 * text.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layout.login.R;

public class LoginWithPassWLayout extends LinearLayout {
    private Context context;

    private LinearLayout rootLayout;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;

    /**
     * Both are null until their field is first edited.
     */
    String phone;
    String password;

    private LoginWithPassWListener listener;

    public LoginWithPassWLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithPassWLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_login_pass, this, true);
        phoneInput = (EditText) rootLayout.findViewById(R.id.et_p_phone);
        passwordInput = (EditText) rootLayout.findViewById(R.id.et_p_passdword);
        loginButton = (TextView) rootLayout.findViewById(R.id.tv_p_login);
        // Starts disabled; only the watchers can enable it.
        loginButton.setEnabled(false);
        bindListeners();
    }

    private void bindListeners() {
        // Makes the form consume taps so they don't fall through to views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    phone = s.toString();
                } else {
                    phone = "";
                }
                // Each watcher re-checks both fields, so editing either one can flip the button.
                updateLoginState();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    password = s.toString();
                } else {
                    password = "";
                }
                updateLoginState();
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // There is no emptiness check here; the disabled state is the only guard, so
                    // both strings are non-empty whenever the enabled button is tapped.
                    listener.onLoginClick(phone, password);
                }
            }
        });
    }

    /**
     * Example: phone "138" with an empty password stays disabled; typing "a" into the password
     * enables it; clearing the phone disables it again.
     */
    private void updateLoginState() {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            if (!loginButton.isEnabled()) {
                loginButton.setEnabled(true);
            }
        } else {
            if (loginButton.isEnabled()) {
                loginButton.setEnabled(false);
            }
        }
    }

    public void setItemEventListener(LoginWithPassWListener listener) {
        this.listener = listener;
    }

    public interface LoginWithPassWListener {
        void onLoginClick(String phone, String password);
    }

}
