/*
 * Runs the help and feedback hub, whose content area switches between four pages: the main page
 * with suggested questions and a feedback entry, a search-start list, search results and a
 * not-found view. showPage picks the page, while setSearchMode separately handles focus, the
 * keyboard, clearing the input and the cancel button, which is why onClick calls them in pairs.
 * Focus changes on the search field also drive setSearchMode, and its IME search action chooses
 * between the results and not-found pages. Item taps in each of the three lists open the
 * question-detail screen, and the feedback entry opens the feedback form. initListeners attaches
 * to adapters created in initViews, so initViews has to run first.
 */
package com.talvalio.suggestion;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.KeyboardUtils;
import com.dorlelor.views.view_common.ClearEditText;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.IntentLauncher;
import com.talvalio.suggestion.adapter.GuessResultAdapter;
import com.talvalio.suggestion.adapter.SearchResultAdapter;
import com.talvalio.suggestion.adapter.SearchStartAdapter;
import com.layout.book.R;

/**
 * 文件描述：反馈与建议
 */
public class SuggestionFeedbackActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * The activity itself, set in initParams and used for the adapters, the keyboard calls and
     * launching other screens.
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

    private RelativeLayout searchLayout;
    private LinearLayout searchBar;
    private LinearLayout searchQuestionLayout;
    private ClearEditText searchInput;
    private TextView cancelButton;// 取消按钮

    private LinearLayout noDataLayout;  // 缺省图
    private ImageView noDataIcon;
    private TextView noDataText;
    private TextView noDataSubText;
    private TextView noDataButton;

    private LinearLayout resultLayout;
    private RecyclerView searchResultList;// 搜索结果 列表
    private SearchResultAdapter searchAdapter;

    private LinearLayout startLayout;
    private RecyclerView startList;
    private SearchStartAdapter startAdapter;

    private LinearLayout mainLayout;
    private LinearLayout guessAskLayout;// 猜你想问
    private RecyclerView guessResultList;
    private LinearLayout feedbackLayout;// 意见反馈
    private GuessResultAdapter guessAdapter;

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_suggestion_feedback;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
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

        searchLayout = findViewById(com.galmemex.sdmarimba.R.id.rl_to_search);
        searchBar = findViewById(com.galmemex.sdmarimba.R.id.ll_to_search);
        searchQuestionLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_search_question);
        searchInput = findViewById(com.galmemex.sdmarimba.R.id.et_search_question);
        cancelButton = findViewById(com.galmemex.sdmarimba.R.id.btn_cancel);
        // The cancel button starts hidden; only setSearchMode(true) shows it.
        cancelButton.setVisibility(View.GONE);

        // 找不到相关内容
        noDataLayout = findViewById(R.id.ll_no_data_new);
        noDataIcon = findViewById(R.id.iv_no_data_new);
        noDataText = findViewById(R.id.tv_no_data_one);
        noDataSubText = findViewById(R.id.tv_no_data_two);
        noDataButton = findViewById(R.id.tv_no_data_btn);
        // 设置内容
        noDataIcon.setImageResource(R.drawable.kong_sousuo);
        noDataText.setText("未找到相关内容");
        noDataSubText.setText("请尝试使用其他关键词搜索");
        noDataButton.setVisibility(View.GONE);
        // A clickable view with no listener still consumes touches, so taps on the not-found view
        // don't reach views laid out beneath it.
        noDataLayout.setClickable(true);

        // 搜索结果
        resultLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_result);
        searchResultList = findViewById(com.galmemex.sdmarimba.R.id.rv_search_result);
        // 搜索开始
        startLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_start);
        startList = findViewById(com.galmemex.sdmarimba.R.id.rv_search_start);
        // 主页面
        mainLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_main);
        guessAskLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_guess_ask);
        guessResultList = findViewById(com.galmemex.sdmarimba.R.id.rv_guess_result);
        feedbackLayout = findViewById(com.galmemex.sdmarimba.R.id.ll_to_feedback);

        // 默认显示 帮助与反馈界面
        showPage(0);
        // 默认非搜索模式
        setSearchMode(false);

        // 绑定数据
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n, titleText, "帮助与反馈",
                rightText, null, rightIcon, 0,
                statusBar, ScreenSize.statusBarHeight);
        // 初始化 搜索结果 列表
        searchResultList.setLayoutManager(new LinearLayoutManager(context));
        searchAdapter = new SearchResultAdapter(context);
        // All three lists use a vertical LinearLayoutManager with the same SpaceItemDecoration
        // arguments, so changing the divider look means changing all three calls.
        searchResultList.setAdapter(searchAdapter);
        // 设置 搜索结果 间距
        searchResultList.addItemDecoration(new SpaceItemDecoration(context, 0.5f, -2565928));
        // 初始化 搜索开始 列表
        startList.setLayoutManager(new LinearLayoutManager(context));
        startAdapter = new SearchStartAdapter(context);
        startList.setAdapter(startAdapter);
        // 设置 搜索开始 间距
        startList.addItemDecoration(new SpaceItemDecoration(context, 0.5f, -2565928));
        // 初始化 猜你想问 列表
        guessResultList.setLayoutManager(new LinearLayoutManager(context));
        guessAdapter = new GuessResultAdapter(context);
        guessResultList.setAdapter(guessAdapter);
        // 设置 猜你想问 间距
        guessResultList.addItemDecoration(new SpaceItemDecoration(context, 0.5f, -2565928));
    }

    /**
     * 描述：显示分页
     * 0: 主页面
     * 1: 搜索开始
     * 2: 搜索结果
     * 3: 无数据
     *
     * @param page 页面序号
     */
    private void showPage(int page) {
        // Only page 0 shows the search bar entry; any other value, including ones outside 0 to 3,
        // shows the search input row instead. The content layouts are exclusive: page 2, for
        // example, shows resultLayout and hides the main, start and not-found layouts, and a value
        // such as 4 shows the search row with no content layout at all.
        searchBar.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        searchQuestionLayout.setVisibility(page == 0 ? View.GONE : View.VISIBLE);
        mainLayout.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        startLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        noDataLayout.setVisibility(page == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否为搜索模式
     */
    private void setSearchMode(boolean isSearchMode) {
        // Turning search mode off always clears the typed text, so every path that ends search
        // mode, including the field losing focus, discards the current keyword.
        if (isSearchMode) {
            //获取焦点
            searchInput.requestFocus();
            // 打开软键盘
            KeyboardUtils.showKeyboard(searchInput, context);
            // 显示取消按钮
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // 清空输入 内容
            searchInput.getText().clear();
            // 隐藏键盘
            KeyboardUtils.hideKeyboard(searchInput, context);
            // 隐藏取消按钮
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        // 控制搜索框的状态
        searchInput.setFocusChangeListener(new ClearEditText.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // Gaining focus enters search mode and losing it leaves search mode and clears the
                // input; this runs on top of the explicit setSearchMode calls in onClick.
                setSearchMode(hasFocus);
            }
        });

        // 搜索框软键盘 的监听事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is handled, and it returns true to consume the action;
                // any other action returns false so the field's default editor-action handling
                // runs. For a search, an empty keyword shows the not-found page, while a keyword
                // such as "login" is passed to searchAdapter.setKeyword and the results page is
                // shown, so the not-found page is chosen here only for empty input.
                switch (actionId) {
                    // 搜索
                    case EditorInfo.IME_ACTION_SEARCH:
                        // 隐藏键盘
                        KeyboardUtils.hideKeyboard(searchInput, context);
                        // 获取 输入的内容
                        String keyword = searchInput.getText().toString();
                        // 如果是空
                        if (TextUtils.isEmpty(keyword)) {
                            // 显示无数据
                            showPage(3);
                        } else {
                            // 传入 搜索关键字 并显示
                            searchAdapter.setKeyword(keyword);
                            // 显示搜索结果
                            showPage(2);
                        }
                        return true;
                }
                return false;
            }
        });

        // 猜你想问 点击事件
        guessAdapter.setListener(new GuessResultAdapter.OnGuessClickListener() {
            // None of the three list callbacks receives the tapped item, so every tap makes the
            // same question-detail launch with the tag "SuggestionFeedback" and 0.
            @Override
            public void onSelected() {
                // 进入问题详情界面
                IntentLauncher.openSolveQuestion(context, "SuggestionFeedback", 0);
            }
        });

        // 搜索开始 点击事件
        startAdapter.setListener(new SearchStartAdapter.SearchStartListener() {
            @Override
            public void onSelected() {
                // 进入问题详情界面
                IntentLauncher.openSolveQuestion(context, "SuggestionFeedback", 0);
            }
        });

        // 搜索结果 点击事件
        searchAdapter.setListener(new SearchResultAdapter.SearchResultListener() {
            @Override
            public void onSelected() {
                // 进入问题详情界面
                IntentLauncher.openSolveQuestion(context, "SuggestionFeedback", 0);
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
            // 进入搜索页面
            case com.galmemex.sdmarimba.R.id.rl_to_search:
                // 显示搜索开始
                showPage(1);
                // showPage(1) runs first so the search input row is visible before setSearchMode
                // asks it for focus, since a view under a GONE parent cannot take focus.
                setSearchMode(true);
                break;
            // 取消搜索
            case com.galmemex.sdmarimba.R.id.btn_cancel:
                // 清空输入框并显示 帮助与反馈页面
                showPage(0);
                // Cancel returns to page 0, and setSearchMode(false) then clears the input and
                // hides the keyboard and the cancel button.
                setSearchMode(false);
                break;
            // 进入 意见反馈 页面
            case com.galmemex.sdmarimba.R.id.ll_to_feedback:
                // Opens the feedback form with the tag "SuggestionFeedback" and 0, the same
                // arguments as the question-detail launches.
                IntentLauncher.openSubmitFeedback(context, "SuggestionFeedback", 0);
                break;
        }
    }
}
