/*
 * Shows the last screen of the registration flow: a fixed layout whose info text welcomes the user
 * by the app's name, and an SMS-login link whose taps go to a CompleteListener. The view inflates
 * and wires itself in its constructors, so a listener can be set at any time afterwards, and taps
 * made before that are dropped.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.layout.login.R;

public class LoginWithRCompleteLayout extends RelativeLayout {
    private Context context;
    private RelativeLayout container;
    private ImageView completeIcon; // 图标
    private TextView smsLoginView; // 短信登录链接
    private TextView titleView; // 标题
    private TextView infoView; // 信息文本

    private CompleteListener itemEventListener;

    public LoginWithRCompleteLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRCompleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns the root passed in, so container is this view
        // itself and the cast to RelativeLayout holds.
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_complete, this, true);
        completeIcon = container.findViewById(R.id.iv_complete);
        smsLoginView = container.findViewById(R.id.tv_sms_login);
        titleView = container.findViewById(com.layout.book.R.id.tv_title);


        infoView = container.findViewById(com.layout.book.R.id.tv_info);
        // 设置定制化的欢迎信息
        String welcomeText = "欢迎成为 " + context.getResources().getString(com.layout.book.R.string.app_name) + " 的一员\n 开启你的音乐之旅吧";
        // The app name is read from resources, so the greeting follows the build's app_name
        // string, and the line break splits it over two lines.
        infoView.setText(welcomeText);
        
        // 设置点击事件
        bindClickListeners();
    }

    private void bindClickListeners() {
        // An empty listener still makes the root clickable, so taps on blank areas are used up
        // here and do not reach views behind this layout.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        smsLoginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onSmsLoginClick();
                }
            }
        });
    }

    public void setItemEventListener(CompleteListener listener) {
        this.itemEventListener = listener;
    }

    public interface CompleteListener {
        void onSmsLoginClick();
    }
}
