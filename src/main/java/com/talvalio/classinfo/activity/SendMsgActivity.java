/*
 * Lets the user type a message for the class whose id arrives in the "classId" extra and send it
 * through ClassMessagePresenter. The "发送" text on the right of the title bar sends it, and an
 * empty field only shows a toast. On success the page finishes with RESULT_OK, while the back icon
 * finishes without setting a result, so the caller can tell whether a message was sent.
 */
package com.talvalio.classinfo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.classinfo.presenter.ClassMessagePresenter;
import com.galmemex.sdmarimba.R;

/**
 * 发送消息
 */
public class SendMsgActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Null when the extra is missing; it is passed unchanged to sendNotice.
     */
    private String classId;
    private ClassMessagePresenter presenter;

    //页面控件
    private LinearLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private EditText etContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_msg;
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            classId = intent.getStringExtra("classId");
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        // Created here so that initListeners can register its send callback.
        presenter = new ClassMessagePresenter();

        rootLayout = (LinearLayout) findViewById(R.id.activity_send_msg);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);

        etContent = (EditText) findViewById(R.id.et_content);

        // The right side shows the text "发送" and no icon (0), which is why tvRight, not ivRight,
        // gets the click listener.
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.fanhuijiantou, tvTitle, "发送消息", tvRight, "发送", ivRight, 0, statusBar, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        presenter.setSendCallback(new ClassMessagePresenter.SendCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("发送成功！");
                // A value of 1 makes finishWithResult set RESULT_OK before closing.
                finishWithResult(1);
            }

            // On failure the page stays open with the text kept, so the user can send again.
            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Any type above 0 sets RESULT_OK; 0 leaves the default RESULT_CANCELED before finishing.
     */
    private void finishWithResult(int type){
        if(type > 0){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finishWithResult(0);
                }
                break;
            case com.layout.book.R.id.tv_right:
                // Only an empty string is rejected; text made only of spaces is still sent.
                String content = etContent.getText().toString();
                if(!TextUtils.isEmpty(content)){
                    presenter.sendNotice(classId, content);
                }else{
                    ToastUtil.show("发送的消息不能为空！");
                }
                break;
        }
    }
}
