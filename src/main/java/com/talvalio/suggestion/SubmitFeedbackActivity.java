/*
 * Shows the feedback form: a three-column grid of four fixed feedback types, a content box with a
 * live character counter, a contact box and a submit action in the title bar. initParams measures
 * the screen width and converts 10 dp and 15 dp to pixels, and initViews uses those values for the
 * grid padding, so initParams has to run first. initListeners then wires the back icon, the right
 * title text and a TextWatcher on the content box, all of them views found in initViews.
 * Submitting goes through onClick to showSuccessToast, which shows a full-screen custom toast.
 */
package com.talvalio.suggestion;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.views.view_common.GridSpacingDecoration;
import com.dorlelor.views.view_common.KeyboardHeightAdjuster;
import com.talvalio.suggestion.adapter.FeedbackTypeAdapter;
import com.layout.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：提交反馈界面
 */
public class SubmitFeedbackActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * The activity itself, set in initParams and used for measuring, creating the adapter and
     * inflating the toast layout.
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

    private RecyclerView feedbackTypeList;// 反馈类型 集合
    private EditText contentInput;// 内容输入框
    private TextView contentCountText;// 内容字数统计
    private EditText contactInput;// 联系方式

    // 屏幕宽度
    private int screenWidth;
    // 间距较小
    private int paddingSmall;
    // 间距较大
    private int paddingLarge;
    // 反馈类型适配器
    private FeedbackTypeAdapter feedbackTypeAdapter;

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_submit_feedback;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        // 屏幕宽度
        screenWidth = ScreenUtils2.getScreenWidth(context);
        // At a density of 2, paddingSmall becomes 20 px and paddingLarge 30 px; both are read only
        // by initViews.
        paddingSmall = DensityUtil.dp2px(context, 10.0F);
        // The grid gets paddingSmall on the left, paddingLarge on top and bottom, and screenWidth
        // - 34 * paddingSmall on the right; on a 1080 px wide screen at density 2 that right
        // padding is 1080 - 34 * 20 = 400 px.
        paddingLarge = DensityUtil.dp2px(context, 15.0F);
    }

    @Override
    public void initViews() {
        // 窗口遮挡的处理
        KeyboardHeightAdjuster.attach(this);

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

        feedbackTypeList = findViewById(com.galmemex.sdmarimba.R.id.rv_feedback_type);
        contentInput = findViewById(com.galmemex.sdmarimba.R.id.et_feedback_content);
        contentCountText = findViewById(com.galmemex.sdmarimba.R.id.tv_content_num);
        contactInput = findViewById(com.galmemex.sdmarimba.R.id.et_contact_way);

        // 反馈类型 上下 间距15dp
        feedbackTypeList.setPadding(
                paddingSmall,
                paddingLarge,
                screenWidth - paddingSmall * 34,
                paddingLarge
        );

        // 绑定数据
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n, titleText, "意见反馈",
                rightText, "提交", rightIcon, 0,
                statusBar, ScreenSize.statusBarHeight);
        // 初始化 反馈类型 列表布局管理器
        feedbackTypeList.setLayoutManager(new GridLayoutManager(context, 3));
        // 初始化 反馈类型 适配器
        feedbackTypeAdapter = new FeedbackTypeAdapter(context);
        // The adapter is attached while still empty; its items arrive through setItems after the
        // spacing decoration is added. With a span count of 3, the four types fill one full row
        // and put one item on a second row.
        feedbackTypeList.setAdapter(feedbackTypeAdapter);
        // 设置 反馈类型 间距 15dp
        feedbackTypeList.addItemDecoration(new GridSpacingDecoration(context, 15.0F, 0));
        // 初始化 反馈类型 内容
        feedbackTypeAdapter.setItems(getFeedbackTypes());
    }

    /**
     * 描述：获取反馈类型 数据
     */
    private List<String> getFeedbackTypes() {
        // Builds a new list on each call, holding the four fixed labels in this order.
        List<String> items = new ArrayList<>();
        items.add("产品建议");
        items.add("教学意见");
        items.add("应用问题");
        items.add("其他");
        return items;
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        // rightText is the title-bar text labelled "提交" in initViews, so it serves as the submit
        // button.
        rightText.setOnClickListener(this);

        // 反馈内容 的输入框
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over 200, for example "57/200" after 57
                // characters, and goes back to the "200字以内" hint once the box is emptied.
                if (editable != null) {
                    if (editable.length() > 0) {
                        contentCountText.setText(editable.length() + "/200");
                    } else {
                        contentCountText.setText("200字以内");
                    }
                }
            }
        });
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
            // 提交反馈
            case R.id.tv_right:
                showSuccessToast();
                break;
        }
    }

    /**
     * 描述：意见反馈 成功 的提示框
     */
    private void showSuccessToast() {
        // Any exception while inflating or showing the custom toast is caught and printed, so a
        // failure only loses the message rather than crashing the click handler.
        try {
            Toast toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(com.galmemex.sdmarimba.R.layout.toast_feedback_submit_success, null);
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets the toast view lay out as if the status bar
            // were absent, so its content can reach the top edge.
            toastView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Both sides start as MATCH_PARENT. Width and height are then replaced with the exact
            // screen size in pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // On a 1080 × 1920 screen, for example, the toast view is laid out at exactly 1080 by
            // 1920 pixels.
            params.width = ScreenUtils2.getScreenWidth(context);
            params.height = ScreenUtils2.getScreenHeight(context);
            params.setMargins(0, 0, 0, 0);
            toastView.setLayoutParams(params);
            toast.setMargin(0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Gravity.FILL with zero offsets, together with the zero margins set above, stretches
            // the toast across the whole screen to match the view's size.
            toast.setGravity(Gravity.FILL, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
