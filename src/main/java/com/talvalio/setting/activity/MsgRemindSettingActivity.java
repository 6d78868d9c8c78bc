/*
 * Builds the message-reminder settings screen: initViews finds the title bar, a push-tag label and
 * six switch ImageViews, then sets up the title bar with a back arrow and title text.
 * initListeners registers this activity as the click listener for the back icon and every switch,
 * so it must run after initViews or it would dereference null fields. onClick dispatches on the
 * view id: the back icon closes the screen and the system-message switch flips its selected state.
 */
package com.talvalio.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.galmemex.sdmarimba.R;

/**
 * <pre>
 *     desc   : 消息提醒设置
 * </pre>
 */
public class MsgRemindSettingActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * All view fields stay null until initViews fills them from activity_msg_remind_setting.
     */
    private LinearLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    /**
     * Switch state is carried by each ImageView's selected flag rather than by a dedicated switch
     * widget.
     */
    private TextView pushTagText;
    private ImageView sysMsgSwitch;
    private ImageView commentSwitch;
    private ImageView fansSwitch;
    private ImageView zanSwitch;
    private ImageView hwMsgSwitch;
    private ImageView liveLessonSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_remind_setting;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_msg_remind);
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        pushTagText = (TextView) findViewById(R.id.tv_push_tag);
        sysMsgSwitch = (ImageView) findViewById(R.id.switch_sys_msg);
        commentSwitch = (ImageView) findViewById(R.id.switch_cmt);
        fansSwitch = (ImageView) findViewById(R.id.switch_fans);
        zanSwitch = (ImageView) findViewById(R.id.switch_zan);
        hwMsgSwitch = (ImageView) findViewById(R.id.switch_hw_msg);
        liveLessonSwitch = (ImageView) findViewById(R.id.switch_live_lesson);

        // Right-side text and icon are passed null and 0, and the status bar view receives
        // ScreenSize.statusBarHeight.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou, titleText, "消息提醒", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        sysMsgSwitch.setOnClickListener(this);
        commentSwitch.setOnClickListener(this);
        fansSwitch.setOnClickListener(this);
        zanSwitch.setOnClickListener(this);
        hwMsgSwitch.setOnClickListener(this);
        liveLessonSwitch.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Every switch sends its clicks here because initListeners passes this activity to each
        // one; the view id picks the branch.
        switch (view.getId()) {
            case R.id.iv_left:
                // Gated on CommonUtils.isRapidClickA(500) returning false, so a click it flags as
                // rapid leaves the screen open.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            case R.id.switch_sys_msg:
                // Each click inverts the current flag, so two clicks return to the starting state;
                // the value is held only by the view.
                sysMsgSwitch.setSelected(!sysMsgSwitch.isSelected());
                break;
            case R.id.switch_zan:

                break;
        }
    }
}
