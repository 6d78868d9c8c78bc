/*
 * Lets a tutor review one student's homework video, then submit a star rating with a written
 * comment. initParams reads the homework id from the "homeid" extra and sizes the player from the
 * screen width. initViews binds the views, keeps contentLayout sized to the display and configures
 * the HWPlayer. initData shows a loading state and asks HomeworkRequester for the detail, which
 * fillDetail writes into the student info and the player. Submitting requires a rating and a
 * comment, sends both with the homework id, and closes the page on success.
 */
package com.talvalio.homework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.mvideos.HWPlayer;
import com.dorlelor.views.view_common.KeyboardHeightAdjuster;
import com.dorlelor.views.view_common.RatingBarView;
import com.dorlelor.views.view_dialog.WheelPickerDialog;
import com.talvalio.homework.request.HomeworkRequester;
import com.layout.mall.R;
import com.melvolor.models.LibCompleteHWDetail;

import java.util.ArrayList;

/**
 * <辅导老师给学生打分页面></>
 */

public class TeacherCmtActivity extends BaseNActivity implements View.OnClickListener {
    
    /**
     * The activity itself, used as the Context for sizing helpers, image loading and the picker
     * dialog.
     */
    private Activity activity;
    
    /**
     * Its detail and submit callbacks are set in initListeners. initData calls loadDetail and the
     * submit button calls submitEvaluation, each behind a null check.
     */
    private HomeworkRequester presenter;

    /**
     * Stays null if the launching intent has no "homeid" extra, and is passed on to both requests
     * as it is.
     */
    private String homeId;
    
    
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;

    private LinearLayout titleRootLayout;
    private View statusBarView;
    private TitleLayout titleLayout;

    private ScrollView scrollView;
    private LinearLayout scrollContent;

    private RelativeLayout stuInfoLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;

    private HWPlayer player;
    private TextView descView;

    private TextView gradeView;

    private EditText commentInput;

    private RatingBarView ratingBar;

    private TextView submitView;
    
    /**
     * A new dialog is built on each showGradePicker call; fillGradeOptions hands it items only
     * while it is showing.
     */
    private WheelPickerDialog gradePicker;

    /**
     * Reused for every picker: it is cleared and refilled each time, so it always holds exactly 21
     * entries.
     */
    ArrayList<String> gradeOptions = new ArrayList<>();



    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_teacher_cmt;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the key is absent.
            homeId = intent.getStringExtra("homeid");
        }
        titleBarHeight = DensityUtil.dip2px(activity, 185.f);
        statusBarHeight = DensityUtil.dip2px(activity, 45.f);

        // Feeds playerHeight. For a 1080 px wide screen, 216 * 1080 / 375 = 622 px. Multiplying
        // before dividing keeps the integer division from cutting 216 / 375 down to 0.
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        // 播放器高度按 375:216 的宽高比计算
        playerHeight = 216 * screenWidth / 375;

        // With adjust-resize, opening the keyboard shrinks the window. That changes rootLayout's
        // layout and triggers refreshLayoutSize through the listener below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void initViews() {
        KeyboardHeightAdjuster.attach(this);
        presenter = new HomeworkRequester();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        contentLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_c);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (TitleLayout) findViewById(R.id.tl_title);
        scrollView = (ScrollView) findViewById(com.galmemex.sdmarimba.R.id.sv_root);
        scrollContent = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_sv_c);
        // 学生信息
        stuInfoLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_stu_info);
        avatarView = (ImageView) findViewById(com.layout.mine.R.id.iv_user_icon);
        nameView  = (TextView) findViewById(R.id.tv_user_name);
        timeView = (TextView) findViewById(com.layout.mine.R.id.tv_time);
        // 播放器和描述
        player = (HWPlayer) findViewById(com.galmemex.sdmarimba.R.id.hw_play);
        descView = (TextView) findViewById(com.layout.mine.R.id.tv_desc);
        // 分数选择
        gradeView = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_check_grade);
        // 评语输入
        commentInput = (EditText)findViewById(com.galmemex.sdmarimba.R.id.et_cmt);
        // 评星
        ratingBar = (RatingBarView) findViewById(com.galmemex.sdmarimba.R.id.rbv_star);
        // 提交
        submitView = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_push_cmt);
        // 设置标题
        videoTitle = "作业点评";
        // Back drawable on the left, videoTitle in the middle, empty left and right texts, and 0
        // for the right icon.
        titleLayout.setTitleLayoutContent("", com.layout.book.R.drawable.iv_back_n, videoTitle, "", 0);

        // Called once now to set the first size, and then again from the listener on every layout
        // change of rootLayout.
        refreshLayoutSize();
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                refreshLayoutSize();
            }
        });
        // Runs after the views are bound because the player setup uses player, scrollView,
        // titleRootLayout, stuInfoLayout and submitView.
        setupPlayer();
    }

    /**
     * Resizes contentLayout to the display height only when the height, width or orientation
     * differs from the last call. For example, rotating from 1080x1920 portrait changes all three
     * and resizes once. Layout passes with the same values do nothing, which stops the resize
     * inside the layout listener from repeating endlessly. The last-seen fields start at 0, so the
     * first call resizes unless the display reports 0.
     */
    private void refreshLayoutSize() {
        boolean isRefresh = false;
        int screenHeight = ScreenUtils2.getDisplayHeight(activity);
        int displayWidth = ScreenUtils2.getDisplayWidth(activity);
        int screenOrientation = ScreenUtils2.getOrientation(activity);
        if (lastScreenHeight != screenHeight) {
            lastScreenHeight = screenHeight;
            isRefresh = true;
        }
        if (lastScreenWidth != displayWidth) {
            lastScreenWidth = displayWidth;
            isRefresh = true;
        }
        if (lastScreenOrientation != screenOrientation) {
            lastScreenOrientation = screenOrientation;
            isRefresh = true;
        }
        if (isRefresh) {
            // A failed resize is only printed; the old size stays, and the new values are already
            // recorded.
            try {
                int contentHeight = screenHeight;
                CommonUtils.setRelativeSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void setupPlayer() {
        player.setFullscreenBtnIcon(com.layout.book.R.drawable.nbvplayer_quanping);
        player.setMoveY(playerHeight);
        /**
         * 设置是否自动播放, true播放, false不播放
         */
        player.setAutoPlayStatus(false);
        // Fixes the player's height to playerHeight through its LinearLayout params, at full
        // width.
        CommonUtils.setLinearSize(player, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        // 设置是否监听电池状态
        player.setIsNeedBatteryListen(false);
        // 设置是否监听网络状态
        player.setIsNeedNetChangeListen(false);
        // 设置播放源
        player.setDataSource(videoUrl, videoTitle);
        player.setOnPlayerCreatedListener(new HWPlayer.OnPlayerCreatedListener() {
            @Override
            public void onFullscreenChanged(boolean isFull) {
                // Scrolls back to the top first, so the player sits at the top in both modes.
                scrollView.scrollTo(0, 0);
                if (isFull) {
                    // 全屏
                    scrollContent.requestFocus();
                    titleRootLayout.setVisibility(View.GONE);
                    stuInfoLayout.setVisibility(View.GONE);
                    submitView.setVisibility(View.GONE);
                    player.setFullscreenBtnIcon(com.layout.book.R.drawable.mn_player_ic_fullscreen_exit);
                } else {
                    // 非全屏
                    titleRootLayout.setVisibility(View.VISIBLE);
                    stuInfoLayout.setVisibility(View.VISIBLE);
                    submitView.setVisibility(View.VISIBLE);
                    player.setFullscreenBtnIcon(com.layout.book.R.drawable.nbvplayer_quanping);
                }
            }
            @Override
            public void onPlayerCreated() {

            }
        });
    }
    
    @Override
    public void initListeners() {
        titleLayout.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid-click guard called with 500; closePage then ends in finish, which releases
                // the player.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                closePage();
            }
        });
        // Submit and grade selection share the activity's onClick, which tells them apart by view
        // id.
        submitView.setOnClickListener(this);

        gradeView.setOnClickListener(this);
        // 评星平分
        ratingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int rating) {
                // Keeps the latest star count; it stays 0 until the user rates, and submit treats
                // 0 as no rating.
                if (TeacherCmtActivity.this.rating != rating) {
                    TeacherCmtActivity.this.rating = rating;
                }
            }
        });

        presenter.setDetailListener(new HomeworkRequester.DetailCallback() {
            @Override
            public void onSuccess(LibCompleteHWDetail.DataBean value) {
                // Each callback path calls dismissLoading to clear the loading state started by
                // initData or by submit.
                dismissLoading();
                if (value != null) {
                    fillDetail(value);
                } else {
                    // A null detail only shows a toast; the views keep their layout defaults.
                    ToastUtil.show("获取作业数据失败！");
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                // The error text from the requester is shown as it is, and the page stays open.
                ToastUtil.show(msg);
            }
        });

        presenter.setSubmitListener(new HomeworkRequester.SubmitCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                ToastUtil.show("提交成功");
                // A successful submit closes the page, which also releases the player in finish.
                closePage();
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                // On failure the page stays open with the rating and comment still filled in, so
                // the tutor can submit again.
                ToastUtil.show(msg);
            }
        });
    }

    private int rating;
    

    @Override
    public void initData() {
        // Loads only when the presenter exists, which initViews guarantees once it has run.
        if (presenter != null) {
            showLoading("正在加载数据");
            presenter.loadDetail(homeId);
        }
    }

    /**
     * Copies name, description and time straight into their views. The avatar loads with the
     * avatar view's current pixel width as its size.
     */
    private void fillDetail(LibCompleteHWDetail.DataBean data) {
        String name = data.getNick_name();
        nameView.setText(name);
        String desc = data.getU_content();
        descView.setText(desc);
        String time = data.getU_time();
        timeView.setText(time);

        String url = data.getHead_image();
        ImageLoader.loadHeadImage(activity, avatarView, url, avatarView.getWidth(), 0);

        // Replaces the source set in setupPlayer with the loaded video URL, keeps the same title,
        // and sets the cover image.
        videoUrl = data.getVideo_url();
        player.setDataSource(videoUrl, videoTitle);
        player.setCoverVideo(data.getCover());

    }

    /**
     * 显示分数选择弹窗
     */
    public void showGradePicker(String title, final String type) {
        // The dialog title is the currently shown grade, or "" while the placeholder is still
        // shown.
        gradePicker = new WheelPickerDialog(activity, title);
        gradePicker.showDialog();
        gradePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
            @Override
            public void onItemSelected(String data, int postion) {
                // Only the "xueqi" type writes the chosen item into gradeView; any other type
                // leaves the text unchanged.
                if (CommonUtils.isSameString(type, "xueqi")) {
                    if (gradeView != null) {
                        gradeView.setText(data);
                    }
                }
            }
        });
        if (CommonUtils.isSameString(type, "xueqi")) {
            // Items are filled after showDialog because fillGradeOptions hands them over only
            // while the dialog is showing.
            fillGradeOptions();
        }
    }

    /**
     * 填充 80 到 100 的分数选项
     */
    public void fillGradeOptions() {
        // Clearing first stops repeated calls from stacking duplicates. The loop runs 80..100
        // inclusive, giving the 21 strings "80" to "100".
        gradeOptions.clear();
        for (int i = 80; i <= 100; i++) {
            gradeOptions.add("" + i);
        }
        if (gradePicker != null  && gradePicker.isShowing()) {
            gradePicker.setItems(gradeOptions);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A view with the iv_left id, if routed here, finishes the page directly after the
        // rapid-click guard.
        if (id == com.layout.book.R.id.iv_left) {
            // 返回
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            finish();
        } else if (id == com.galmemex.sdmarimba.R.id.tv_check_grade) {
            // 选择分数
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            // Opens the picker titled with the current selection.
            showGradePicker(getSelectedGrade(), "xueqi");

        } else if (id == com.galmemex.sdmarimba.R.id.tv_push_cmt) {
            // 发表评论
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            // The rating becomes a string only when positive: 4 gives "4", and 0 leaves "" so the
            // empty check below stops the submit with a toast.
            String strRating = "";
            if (this.rating > 0) {
                strRating = this.rating + "";
            }
            if (TextUtils.isEmpty(strRating)) {
                ToastUtil.show("还没有评星呢！");
                return;
            }
            // Only an empty comment is rejected; text made of spaces passes this check.
            String comment = commentInput.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.show("还没有写评语呢！");
                return;
            }
            if (presenter != null) {
                showLoading("正在提交点评");
                // Sends the homework id, the comment and the rating string; the result arrives in
                // the SubmitCallback set in initListeners.
                presenter.submitEvaluation(homeId, comment, strRating);
            }
            
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses playback whenever the page leaves the foreground.
            player.pause();
        }
    }

    private void closePage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 全屏
            if (player != null) {
                player.setProtrait();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (player != null) {
            // The player is released both here and in onDestroy, so it is freed whether the page
            // closes through finish or is destroyed some other way.
            player.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Returns the grade shown in gradeView, treating the placeholder "选择分数" as no choice. For
     * example, "92" returns "92", while the placeholder or a missing view returns "".
     */
    public String getSelectedGrade() {
        if (gradeView != null) {
            String selectedGrade = gradeView.getText().toString();
            if (CommonUtils.isSameString("选择分数", selectedGrade)) {
                return "";
            } else {
                return selectedGrade;
            }
        } else {
            return "";
        }
    }
    
    /**
     * Last display height, width and orientation seen by refreshLayoutSize; all start at 0.
     */
    private int lastScreenHeight, lastScreenWidth, lastScreenOrientation;
    private int screenWidth;
    private int titleBarHeight;
    private int statusBarHeight;
    private int playerHeight;
    
    /**
     * Starts unset, is given to the player in setupPlayer, and is replaced by fillDetail once the
     * detail arrives. videoTitle is set in initViews and used for the page title and both
     * setDataSource calls.
     */
    private String videoUrl;
    private String videoTitle;
    
}
