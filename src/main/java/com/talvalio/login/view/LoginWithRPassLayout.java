/*
 * Collects a password in a registration step with the skip button hidden. A watcher copies the
 * field into password and enables next only while it is non-empty. Pressing next rejects an empty
 * value, or a length outside 6 to 20, with a toast, and otherwise passes the text to
 * PasswordInputListener. Back notifies the listener first, then reset clears the field and hides
 * the view.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ToastUtil;
import com.layout.login.R;

public class LoginWithRPassLayout extends RelativeLayout {
    /**
     * Held as plain text and handed to the listener as it is; it is null until the first edit.
     */
    String password;
    private Context context;
    private RelativeLayout container;
    private EditText passwordInput; // 密码输入
    private TextView confirmView; // 下一步按钮
    private ImageView backButton; // 返回按钮
    private TextView jumpView; // 跳过按钮
    private TextView titleView; // 标题

    private PasswordInputListener itemEventListener;

    public LoginWithRPassLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRPassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_pass, this, true);
        passwordInput = container.findViewById(R.id.et_pass);
        confirmView = container.findViewById(R.id.tv_sms_login);
        backButton = container.findViewById(R.id.iv_fanhui);
        jumpView = container.findViewById(R.id.tv_jump);
        // This step offers no skip, so the layout's skip button is hidden.
        jumpView.setVisibility(GONE);
        titleView = container.findViewById(com.layout.book.R.id.tv_title);
        
        // 设置点击事件
        bindClickListeners();
    }

    private void bindClickListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onBackClick();
                }
                // Clearing the field fires the watcher, which empties password and disables next
                // for the next visit.
                reset();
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
                updateConfirmEnabled();
            }
        });

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers a tap made before any typing, while password is still null and the
                // watcher has not yet updated the button.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("密码不能为空");
                    return;
                }
                // Both bounds are inclusive: 6 and 20 characters pass, while 5 or 21 bring up the
                // length toast. length() counts UTF-16 units, so a character outside the basic
                // plane counts as two.
                if (password.length() < 6 || password.length() > 20) {
                    ToastUtil.show("密码长度不正确，请重新输入！");
                    return;
                }
                if (itemEventListener != null) {
                    itemEventListener.onPasswordConfirmed(password);
                }
            }
        });
    }

    private void updateConfirmEnabled() {
        // Only non-emptiness is checked here; the length rule is applied on click, so a
        // 3-character password still enables next.
        boolean hasInput = !TextUtils.isEmpty(password);
        if (hasInput) {
            if (!confirmView.isEnabled()) {
                confirmView.setEnabled(true);
            }
        } else {
            if (confirmView.isEnabled()) {
                confirmView.setEnabled(false);
            }
        }
    }

    public void reset() {
        passwordInput.setText("");
        setVisibility(GONE);
    }

    public void setItemEventListener(PasswordInputListener listener) {
        this.itemEventListener = listener;
    }

    public interface PasswordInputListener {
        void onBackClick();

        void onPasswordConfirmed(String password);
    }
}
