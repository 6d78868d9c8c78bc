/*
 * Shows a question-detail screen with a back icon, a solved / not-solved choice and an entry to
 * the feedback form. initViews looks up the title bar and option views and fills the title bar.
 * initListeners then attaches this activity as click listener to views found there, so initViews
 * has to run first or those calls hit null fields. onClick handles every tap: after a rapid-click
 * check it closes the screen, toggles the choice through setSolveSelected, or opens the feedback
 * form. The choice is held only in the selected state of the four option views.
 */
package com.talvalio.suggestion;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.talvalio.IntentLauncher;
import com.layout.book.R;

/**
 * 文件描述：问题是否解决界面
 */
public class SolveQuestionActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * The activity itself, set in initParams and passed to IntentLauncher when the feedback form
     * is opened.
     */
    private Context context;

    //标题相关
    private TextView leftText;// 左侧文字
    private TextView titleText;// 标题的文字
    private TextView rightText;// 右侧文字
    private ImageView leftIcon;// 主导航左侧的图标
    private ImageView titleIcon;// 标题的图标
    private ImageView rightIcon;// 右侧的图标
    private View statusBar;// 状态栏
    private RelativeLayout titleLayout;// 主导航栏
    private LinearLayout titleRoot; // 主导航根布局

    private TextView questionText;
    private TextView questionResultText;

    private LinearLayout solveLayout;
    private ImageView solveIcon;
    private TextView solveText;

    private LinearLayout noSolveLayout;
    private ImageView noSolveIcon;
    private TextView noSolveText;

    private LinearLayout feedbackLayout;// 意见反馈

    @Override
    public int getLayoutId() {
        // The layout comes from the com.galmemex.sdmarimba resources, but the title-bar ids looked
        // up in initViews are com.layout.book ids, so this layout must contain views with those
        // ids for the lookups to succeed.
        return com.galmemex.sdmarimba.R.layout.activity_solve_question;
    }

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        //标题相关
        titleRoot = findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = findViewById(R.id.iv_left);
        leftText = findViewById(R.id.tv_left);
        rightIcon = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.iv_title);

        questionText = findViewById(R.id.tv_question);
        questionResultText = findViewById(com.galmemex.sdmarimba.R.id.tv_question_result);
        solveLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_question_solve);
        solveIcon = findViewById(com.galmemex.sdmarimba.R.id.iv_question_solve);
        solveText = findViewById(com.galmemex.sdmarimba.R.id.tv_question_solve);
        noSolveLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_question_no_solve);
        noSolveIcon = findViewById(com.galmemex.sdmarimba.R.id.iv_question_no_solve);
        noSolveText = findViewById(com.galmemex.sdmarimba.R.id.tv_question_no_solve);
        feedbackLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_to_feedback);

        // 绑定数据
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n, titleText, "问题详情",
                rightText, null, rightIcon, 0,
                statusBar, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        // Only the back icon of the title bar gets a click listener; the title text and the
        // right-side views have none.
        leftIcon.setOnClickListener(this);

        solveLayout.setOnClickListener(this);
        noSolveLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // 当用户快速点击时，不会响应第二次的点击事件
        if (CommonUtils.isRapidClickA(500))
            return;

        switch (view.getId()) {
            // 关闭界面
            case R.id.iv_left:
                finish();
                break;
            // 选中已解决
            case com.galmemex.sdmarimba.R.id.ll_question_solve:
                setSolveSelected(true);
                break;
            // 未解决
            case com.galmemex.sdmarimba.R.id.ll_question_no_solve:
                setSolveSelected(false);
                break;
            // 进入反馈页面
            case com.galmemex.sdmarimba.R.id.ll_to_feedback:
                // Passes the tag "SolveQuestion" and 0 unchanged to
                // IntentLauncher.openSubmitFeedback.
                IntentLauncher.openSubmitFeedback(context, "SolveQuestion", 0);
                break;
        }
    }

    /**
     * 描述：切换已解决 / 未解决的选中状态，另一项取消选中
     *
     * @param isSolved : 是否解决
     */
    private void setSolveSelected(boolean isSolved) {
        // The tapped side toggles from its own state and the other side is always cleared.
        // Example: both start unselected and the user taps solved, so the solve views become true
        // && !false = true and the no-solve views become false. Tapping solved again gives true &&
        // !true = false, so both sides end up unselected. Tapping not-solved instead clears the
        // solve views and selects the no-solve views. Text and icon are toggled separately, so
        // they stay in step only while they start in step.
        solveText.setSelected(isSolved && !solveText.isSelected());
        solveIcon.setSelected(isSolved && !solveIcon.isSelected());

        noSolveText.setSelected(!isSolved && !noSolveText.isSelected());
        noSolveIcon.setSelected(!isSolved && !noSolveIcon.isSelected());
    }
}
