/*
 * Shows a screen from activity_ke_fu with a white title bar whose text comes from the launching
 * intent's "title" extra. initData must run before initViews, because the title bar is filled from
 * the title field that initData sets. The back icon and the system back key share one rule: pop a
 * fragment from the support back stack if one is there, otherwise close the activity.
 */
package com.talvalio.qiyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.UserRoleHelper;
import com.galmemex.sdmarimba.R;

public class KeFuActivity extends FragmentActivity {
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;
    private ImageView titleIcon;
    private Activity activity;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ke_fu);
        initData();
        initViews();
    }

    /**
     * Leaves title null when there is no intent or no "title" extra; initViews then passes an
     * empty string instead.
     */
    private void initData() {
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            intent.hasExtra("kefuSource");
            title = intent.getStringExtra("title");
        }
    }

    /**
     * The view ids come from the com.layout.book resources, so activity_ke_fu must contain every
     * one of them or the casts and later calls will fail.
     */
    private void initViews() {
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleView = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);

        titleBar.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.BLACK);
        // The left icon is set to the ftp_fanhui drawable, and a null title becomes "" so the
        // helper always gets a non-null string.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.ftp_fanhui, titleView, title != null ? title : "", rightText, null, rightIcon, 0, statusBar, 0);
        // The back icon goes through onBackPressed so it follows the same stack-first rule as the
        // hardware back key.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleView is only set once initViews has run, so a call before that changes only the
        // window title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // With entries on the support back stack, the default handler pops one; with none, finish
        // closes the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
