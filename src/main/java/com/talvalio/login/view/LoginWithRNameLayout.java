/*
 * Collects a nickname in a registration step that reuses the layout_login_r_pass layout, switching
 * its field to plain text and hiding the skip button. A text watcher copies the field into
 * nickname and enables the next button only while it is non-empty. Pressing next checks the value
 * again, hides the keyboard and hands the name to NameInputListener. Back notifies the listener
 * first, then reset clears the field and hides the view.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ToastUtil;
import com.layout.login.R;

public class LoginWithRNameLayout extends RelativeLayout {
    /**
     * Kept in step with the field by the watcher; it is null before the first edit, and the empty
     * checks treat null like empty.
     */
    String nickname;
    private Context context;
    private RelativeLayout container;
    private EditText nameInput; // 昵称输入
    private TextView confirmView; // 下一步按钮
    private ImageView backButton; // 返回按钮
    private TextView jumpView; // 跳过按钮
    private TextView titleView; // 标题
    private TextView infoView; // 信息文本

    private NameInputListener itemEventListener;

    public LoginWithRNameLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_pass, this, true);
        nameInput = container.findViewById(R.id.et_pass);
        // Sets plain text input on the reused field, replacing whatever input type the layout gave
        // it.
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setHint("昵称");
        confirmView = container.findViewById(R.id.tv_sms_login);
        backButton = container.findViewById(R.id.iv_fanhui);
        jumpView = container.findViewById(R.id.tv_jump);
        jumpView.setVisibility(GONE);
        titleView = container.findViewById(com.layout.book.R.id.tv_title);
        titleView.setText("请输入昵称");
        infoView = container.findViewById(com.layout.book.R.id.tv_info);
        infoView.setText("使用真实姓名可以方便好友更快找到你");
        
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
                // reset clears the field, which fires the watcher and disables next, so the step
                // starts empty when it is shown again.
                reset();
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
                    nickname = s.toString();
                } else {
                    nickname = "";
                }
                updateConfirmEnabled();
            }
        });

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's enabled state changes only after the first text change, so this
                // check covers a tap made before any typing.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show("昵称不能为空");
                    return;
                }
                // 隐藏键盘
                hideKeyboard();
                // The keyboard is hidden before the callback, so it is already closing when the
                // host moves on to the next step.
                if (itemEventListener != null) {
                    itemEventListener.onNameConfirmed(nickname);
                }
            }
        });
    }

    private void updateConfirmEnabled() {
        // Toggles only when the state differs; typing a second letter, for example, leaves an
        // already enabled button untouched.
        boolean hasInput = !TextUtils.isEmpty(nickname);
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
        nameInput.setText("");
        setVisibility(GONE);
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    public void setItemEventListener(NameInputListener listener) {
        this.itemEventListener = listener;
    }

    public interface NameInputListener {
        void onBackClick();

        void onNameConfirmed(String nickname);
    }
}
