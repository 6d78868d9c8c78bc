/*
 * Collects the user's gender in a registration step built on the layout_login_r_pass layout. The
 * text field is read-only and is filled from outside through setSexToView, usually after the host
 * reacts to onSexInputClick. A text watcher copies the field into sex, and both the skip and next
 * buttons turn that value into a code for onSexSelected. Back notifies the listener first, then
 * reset clears the field and hides the view.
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

import com.layout.login.R;

public class LoginWithRGrenderLayout extends RelativeLayout {
    /**
     * Copy of the field's text, kept by the watcher; it is null until the first text change, and
     * TextUtils.isEmpty treats null like empty.
     */
    String sex;
    private Context context;
    private RelativeLayout container;
    private EditText sexInput; // 性别输入
    private TextView confirmView; // 下一步按钮
    private ImageView backButton; // 返回按钮
    private TextView jumpView; // 跳过按钮
    private TextView titleView; // 标题
    private TextView infoView; // 信息文本

    private SexSelectListener itemEventListener;

    public LoginWithRGrenderLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRGrenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_pass, this, true);
        sexInput = container.findViewById(R.id.et_pass);
        // TYPE_NULL with focus turned off keeps the soft keyboard closed, so a tap reaches the
        // click listener instead of starting an edit.
        sexInput.setInputType(InputType.TYPE_NULL);
        sexInput.setFocusable(false);
        sexInput.setHint("选择性别");
        confirmView = container.findViewById(R.id.tv_sms_login);
        backButton = container.findViewById(R.id.iv_fanhui);
        jumpView = container.findViewById(R.id.tv_jump);
        titleView = container.findViewById(com.layout.book.R.id.tv_title);
        titleView.setText("请选择性别");
        infoView = container.findViewById(com.layout.book.R.id.tv_info);
        infoView.setText("你可以稍后在个人主页中更改");
        
       
        // 设置点击事件
        bindClickListeners();
    }

    private void bindClickListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        jumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String code;
                // Maps the text to a code: empty or "男" gives "0", and any other text gives "1",
                // so "女" gives "1". Skipping therefore still reports a code, which is "0" when
                // nothing was chosen.
                if (TextUtils.isEmpty(sex)) {
                    code = "0";
                } else if (TextUtils.equals(sex, "男")) {
                    code = "0";
                } else {
                    code = "1";
                }
                if (itemEventListener != null) {
                    itemEventListener.onSexSelected(code);
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onBackClick();
                }
                // reset runs after the callback, so the listener still sees this view visible; its
                // setText("") also fires the watcher, which leaves sex empty for the next visit.
                reset();
            }
        });

        sexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Runs on every change, including the ones made in code by setSexToView and
                    // reset.
                    sex = s.toString();
                } else {
                    sex = "";
                }
                onSexChanged();
            }
        });

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String code;
                // Uses the same mapping as the skip button, so next and skip send the same code
                // for the same text.
                if (TextUtils.isEmpty(sex)) {
                    code = "0";
                } else if (TextUtils.equals(sex, "男")) {
                    code = "0";
                } else {
                    code = "1";
                }
                if (itemEventListener != null) {
                    itemEventListener.onSexSelected(code);
                }
            }
        });

        sexInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    // Passes the current text, which is empty when nothing has been chosen yet, so
                    // the host can act on it, for example by offering a choice and then calling
                    // setSexToView.
                    itemEventListener.onSexInputClick(sexInput.getText().toString());
                }
            }
        });
    }

    public void setSexToView(String str) {
        // Skips the update if the field was not found.
        if (sexInput != null) {
            sexInput.setText(str);
        }
    }

    public void reset() {
        sexInput.setText("");
        setVisibility(GONE);
    }

    private void onSexChanged() {

    }

    public void setItemEventListener(SexSelectListener listener) {
        this.itemEventListener = listener;
    }

    public interface SexSelectListener {
        void onBackClick();

        void onSexSelected(String sex);

        void onSexInputClick(String sex);
    }
}
