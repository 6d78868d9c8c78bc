/*
 * A registration confirmation panel. It inflates a layout with a title, a scrolling
 * LoginCheckInfoLaout, a confirm button, back and jump controls, and a bottom info text that it
 * makes visible. Of these controls, only the confirm button gets a listener in this class: it
 * passes checkInfo to the LoginWithRCheckInfoListener set through setItemEventListener.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.layout.login.R;

public class LoginWithRCheckInfoLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout rootLayout;

    private TextView titleView;
    private ScrollView scrollView;
    private LoginCheckInfoLaout checkInfoLayout;
    private TextView loginButton;

    private ImageView backButton;
    private TextView jumpButton;
    private TextView bottomInfoView;

    private String checkInfo;

    private LoginWithRCheckInfoListener listener;

    public LoginWithRCheckInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRCheckInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view, which is why the RelativeLayout cast
        // holds.
        rootLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_login_r_techer_check, this, true);
        titleView = (TextView) rootLayout.findViewById(com.layout.book.R.id.tv_title);
        scrollView = (ScrollView) rootLayout.findViewById(R.id.sv_check);
        // The view with this id must be a LoginCheckInfoLaout, or the cast throws
        // ClassCastException.
        checkInfoLayout = (LoginCheckInfoLaout) rootLayout.findViewById(R.id.lcif_check);
        loginButton = (TextView) rootLayout.findViewById(R.id.tv_sms_login);
        backButton = (ImageView) rootLayout.findViewById(R.id.iv_fanhui);
        jumpButton = (TextView) rootLayout.findViewById(R.id.tv_jump);
        bottomInfoView = (TextView) rootLayout.findViewById(R.id.btm_info);
        // Forced visible here, whatever visibility the layout gives it.
        bottomInfoView.setVisibility(VISIBLE);
        bindListeners();
    }

    private void bindListeners() {
        // Makes the panel consume taps so they don't reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a confirm tap does nothing.
                if (listener != null) {
                    listener.onConfirmClick(checkInfo);
                }
            }
        });
    }

    public void setItemEventListener(LoginWithRCheckInfoListener listener) {
        this.listener = listener;
    }

    public interface LoginWithRCheckInfoListener {
        void onConfirmClick(String checkInfo);
    }

}
