/*
 * A panel where the user types a verification code and submits it. A text watcher copies the input
 * into code and turns the submit button on or off. The submit, back and info taps are passed to
 * the one LeaderValidateCodeListener set through setItemEventListener. Every callback is
 * null-checked, so with no listener a tap only runs its local steps: submit still hides the
 * keyboard, and back still clears and hides the panel through clearAndHide.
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

public class LeaderValidateCodeLayout extends RelativeLayout {

    /**
     * Kept so hideKeyboard can look up the input method service.
     */
    private Context context;
    private RelativeLayout rootLayout;

    private EditText codeInput;
    private TextView smsLoginButton;

    private ImageView backButton;
    private TextView jumpButton;
    private TextView titleView;
    private TextView infoView;

    /**
     * Latest text of codeInput, copied by the watcher; it is null until the first edit, and
     * TextUtils.isEmpty treats null as empty.
     */
    String code;

    private LeaderValidateCodeListener listener;

    public LeaderValidateCodeLayout(Context context) {
        super(context);
        initView(context);
    }

    public LeaderValidateCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors route here. With attachToRoot true, inflate returns this view itself,
     * which is why the cast to RelativeLayout holds. The views must be looked up before
     * bindListeners, because it dereferences all of them.
     */
    public void initView(Context context) {
        this.context = context;
        rootLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_leader_validate_code, this, true);
        codeInput = (EditText) rootLayout.findViewById(R.id.et_pass);
        smsLoginButton = (TextView) rootLayout.findViewById(R.id.tv_sms_login);
        backButton = (ImageView) rootLayout.findViewById(R.id.iv_fanhui);
        jumpButton = (TextView) rootLayout.findViewById(R.id.tv_jump);
        // The jump control is always hidden on this panel.
        jumpButton.setVisibility(GONE);
        // The title and info ids come from a different R class than the layout itself.
        titleView = (TextView) rootLayout.findViewById(com.layout.book.R.id.tv_title);
        infoView = (TextView) rootLayout.findViewById(com.layout.book.R.id.tv_info);
        bindListeners();
    }

    private void bindListeners() {
        // An empty click listener makes the panel clickable, so it consumes taps instead of
        // letting them reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInfoClick();
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
                // Runs after the callback, so the listener sees the panel still visible and the
                // input still filled.
                clearAndHide();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    code = s.toString();
                } else {
                    code = "";
                }
                // Re-evaluated on every edit, including the programmatic clear in clearAndHide.
                updateSubmitState();
            }
        });
        smsLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on tap because updateSubmitState only runs after a text change, so
                // before any edit the button keeps whatever enabled state the layout gave it.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                // The keyboard is dismissed before the listener runs, whatever the listener then
                // does.
                hideKeyboard();
                if (listener != null) {
                    listener.onVerifyClick(code);
                }
            }
        });
    }

    /**
     * setEnabled is called only on a real change. Typing "1" then "12" enables the button once;
     * deleting back to "" disables it once.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(code)) {
            if (!smsLoginButton.isEnabled()) {
                smsLoginButton.setEnabled(true);
            }
        } else {
            if (smsLoginButton.isEnabled()) {
                smsLoginButton.setEnabled(false);
            }
        }
    }

    public void clearAndHide() {
        // Setting empty text fires the watcher, so code becomes empty and submit is disabled
        // before the panel goes GONE.
        codeInput.setText("");
        setVisibility(GONE);
    }

    private void hideKeyboard() {
        // The window token comes from codeInput, so this hides the keyboard of the window that
        // holds the input; flags 0 means no special hide conditions.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏键盘
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }


    public void setItemEventListener(LeaderValidateCodeListener listener) {
        this.listener = listener;
    }

    /**
     * One listener carries all three events; setItemEventListener replaces any previous one rather
     * than adding to it.
     */
    public interface LeaderValidateCodeListener {
        void onVerifyClick(String code);
        void onBackClick();
        void onInfoClick();
    }
}
