/*
 * Shows the detail page for one completed homework: the student's video and description, the like
 * count, the teacher's review and a list of user comments. The "homeid" extra read in initParams
 * is the key for every request made through the HomeworkRequester, and that requester is created
 * in initViews. initListeners routes each requester callback to the views it updates. initData
 * loads the detail behind a loading dialog, and onStart reloads the comments each time the page
 * becomes visible. The like count lives in supportCount, which is set by fillDetail and then moved
 * by praise results; the player is released both in finish and in onDestroy.
 */
package com.talvalio.homework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.HWPlayer;
import com.talvalio.IntentLauncher;
import com.talvalio.homework.adapter.CommentAdapter;
import com.talvalio.homework.request.HomeworkRequester;
import com.layout.book.R;
import com.melvolor.models.LibCompleteHWDetail;
import com.melvolor.models.LibHWCommentPraiseOrNo;
import com.melvolor.models.LibHWPraiseOrNo;
import com.melvolor.models.LibHomeWorkComment;

import java.util.List;

/**
 * 描述：作业详情
 */
public class HomeWorkDoneActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    private int titleHeight;
    private int screenWidth;
    private int playerHeight;
    private HomeworkRequester presenter;
    /**
     * Read from the "homeid" extra and stays null when the activity was started without an intent;
     * it is sent with the detail, comment, praise and comment-page calls.
     */
    private String homeId; // 作业id

    private LinearLayout titleRoot; // 标题栏根布局
    private View statusBarView; // 顶部状态栏高度占位
    private RelativeLayout titleBarLayout; // 标题栏根布局
    private ImageView leftIcon; // 左侧图标
    private TextView leftText; // 左侧文字
    private ImageView rightIcon; // 右侧图标
    private TextView rightText; // 右侧文字
    private TextView titleText; // 标题文字
    private ImageView titleIcon; // 标题图标

    private ScrollView rootScrollView; // 根部滚动布局
    private RelativeLayout studentInfoLayout; // 学生信息

    private ImageView userIcon; // 用户头像
    private TextView userNameText; // 用户姓名
    private TextView timeText; // 时间
    private HWPlayer player; // 播放器
    private ImageView zanIcon; // 赞图标
    private TextView zanNumText; // 赞数
    private ImageView shareIcon; // 分享图标
    private ImageView commentIcon; // 评论图标
    private ImageView collectionIcon; // 收藏图标
    private TextView finishHwText; // 完成作业
    private TextView descText; // 描述
    private TextView teacherCommentText; // 老师评论文字
    private LinearLayout teacherCommentLayout; // 老师评论数据区域
    private ImageView teacherIcon; // 老师头像
    private TextView teacherNameText; // 老师姓名
    private TextView teacherCommentTimeText; // 老师评论时间
    private TextView teacherCommentLikeText; // 老师评论点赞数
    private TextView teacherCommentContentText; // 老师点评
    private TextView userCommentText; // 网友评论文字
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    /**
     * Set in initViews and reused as the player's data-source title, so the player's title is the
     * same as the page title.
     */
    private String pageTitle;
    /**
     * Null when initPlayer first hands it to the player; fillDetail later stores the real URL here
     * and passes it to the player again.
     */
    private String videoUrl;
    /**
     * Local copy of the server's like count so the count can be changed after a praise result
     * without reloading the detail.
     */
    private int supportCount;

    @Override
    public View createContentView() {
        // Returns null, so no content view is built in code here; the screen comes from the layout
        // resource returned by getLayoutId.
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_home_work_done;
    }

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            homeId = intent.getStringExtra("homeid");
        }
        // Screen width drives the player height below, so the player keeps one aspect ratio on
        // every device.
        screenWidth = ScreenUtils2.getScreenWidth(context);
        titleHeight = DensityUtil.dp2px(context, 54f);
        // Scales a 216-high box on a 375-wide reference; with integer math a 1080 px screen gives
        // 216*1080/375 = 233280/375 = 622 px.
        playerHeight = 216 * screenWidth / 375;
    }

    @Override
    public void initViews() {
        // Created before the listeners and data calls; initData and requestComments check it for
        // null and skip their request if it is not yet set.
        presenter = new HomeworkRequester();

        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root); // 标题栏根布局
        statusBarView = findViewById(R.id.v_statusbar); // 顶部状态栏高度占位
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_root); // 标题栏根布局
        leftIcon = (ImageView) findViewById(R.id.iv_left); // 左侧图标
        leftText = (TextView) findViewById(R.id.tv_left); // 左侧文字
        rightIcon = (ImageView) findViewById(R.id.iv_right); // 右侧图标
        rightText = (TextView) findViewById(R.id.tv_right); // 右侧文字
        titleText = (TextView) findViewById(R.id.tv_title); // 标题文字
        titleIcon = (ImageView) findViewById(R.id.iv_title); // 标题图标

        rootScrollView = (ScrollView) findViewById(com.galmemex.sdmarimba.R.id.sv_root); // 根部滚动布局
        studentInfoLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_stu_info); // 学生信息

        userIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_user_icon); // 用户头像
        userNameText = (TextView) findViewById(com.layout.mall.R.id.tv_user_name); // 用户姓名
        timeText = (TextView) findViewById(com.layout.mine.R.id.tv_time); // 时间
        player = (HWPlayer) findViewById(com.galmemex.sdmarimba.R.id.mp_play); // 播放器
        zanIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_zan); // 赞图标
        zanNumText = (TextView) findViewById(com.layout.mine.R.id.tv_zan_num); // 赞数
        shareIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_share); // 分享图标
        commentIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_comment); // 评论图标
        collectionIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_collection); // 收藏图标
        finishHwText = (TextView) findViewById(com.layout.mine.R.id.tv_finish_hw); // 完成作业
        descText = (TextView) findViewById(com.layout.mine.R.id.tv_desc); // 描述
        teacherCommentText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_teach_cmt); // 老师评论文字
        teacherCommentLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_teacher_cmt_data); // 老师评论数据区域
        teacherIcon = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_teacher_icon); // 老师头像
        teacherNameText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_teach_name); // 老师姓名
        teacherCommentTimeText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_t_cmt_time); // 老师评论时间
        teacherCommentLikeText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_t_cmt_zan_num); // 老师评论点赞数
        teacherCommentContentText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_t_cmt_c); // 老师点评
        userCommentText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_user_cmt); // 网友评论文字
        commentList = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_cmt_data);

        pageTitle = "作业详情";
        // Sets up the title bar with only a back icon on the left and the page title, using the
        // status-bar height for the top spacer.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n,
                titleText, pageTitle, rightText, null, rightIcon, 0,
                statusBarView, ScreenSize.statusBarHeight);
        // The list cannot scroll vertically on its own, so the enclosing ScrollView scrolls the
        // comments together with the rest of the page.
        commentList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        commentAdapter = new CommentAdapter(context);
        commentList.setAdapter(commentAdapter);
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        player.setFullscreenBtnIcon(R.drawable.nbvplayer_quanping);
        // Passes the derived player height to the player's move logic so it matches the size set
        // two lines below.
        player.setMoveY(playerHeight);
        player.setAutoPlayStatus(false);
        // Gives the player a width of -1 and a height of playerHeight, so its height follows the
        // same ratio as the value derived in initParams.
        CommonUtils.setRelativeSize(player, -1, playerHeight);

        player.setIsNeedBatteryListen(false);
        player.setIsNeedNetChangeListen(false);
        // At this point videoUrl has not been loaded yet; fillDetail sets the source again once
        // the detail arrives.
        player.setDataSource(videoUrl, pageTitle);
        player.setOnPlayerCreatedListener(new HWPlayer.OnPlayerCreatedListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // Scrolls the page back to the top before the title bar and student info are
                // hidden or shown, so the player is not left partly off screen.
                rootScrollView.scrollTo(0, 0);
                // In fullscreen the title bar and student info are hidden and the exit icon is
                // shown; leaving fullscreen restores both views and the enter icon.
                if (isFullscreen) {
                    titleRoot.setVisibility(View.GONE);
                    studentInfoLayout.setVisibility(View.GONE);
                    player.setFullscreenBtnIcon(R.drawable.mn_player_ic_fullscreen_exit);
                } else {
                    titleRoot.setVisibility(View.VISIBLE);
                    studentInfoLayout.setVisibility(View.VISIBLE);
                    player.setFullscreenBtnIcon(R.drawable.nbvplayer_quanping);
                }
            }

            @Override
            public void onCreated() {

            }
        });
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        // Detail results fill the page; a failure shows a toast with the server text on a new line
        // when there is text, or the bare message when there is none.
        presenter.setDetailListener(new HomeworkRequester.DetailCallback() {
            @Override
            public void onSuccess(LibCompleteHWDetail.DataBean bean) {
                // The loading dialog shown in initData is hidden on both success and failure.
                dismissLoading();
                fillDetail(bean);
            }

            @Override
            public void onError(String text) {
                dismissLoading();
                ToastUtil.show(!TextUtils.isEmpty(text) ? "获取作业详情失败" + "\n" + text : "获取作业详情失败");
            }
        });
        // A successful comment load replaces the adapter's list; a failure only shows a toast, so
        // the comments already shown stay on screen.
        presenter.setCommentsListener(new HomeworkRequester.CommentsCallback() {
            @Override
            public void onSuccess(List<LibHomeWorkComment.DataBean> dataList) {
                commentAdapter.setComments(dataList);
            }

            @Override
            public void onError(String text) {
                ToastUtil.show(!TextUtils.isEmpty(text) ? "获取作业评论失败" + "\n" + text : "获取作业评论失败");
            }
        });
        commentAdapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onLikeClick(LibHomeWorkComment.DataBean bean) {
                // Returns early when CommonUtils.isRapidClickA(500) reports a repeated click, so a
                // quick double tap sends one request rather than two.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                int isSupport = bean.getIs_support();
                int id = bean.getId();
                // Sends the comment id with its current is_support value; the result comes back
                // through the CommentPraiseCallback, which hands it to the adapter's updatePraise.
                presenter.praiseComment(String.valueOf(id), isSupport);
            }

            @Override
            public void onMoreClick() {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Opens the full comment page for this homework; onStart reloads the comments when
                // the user returns.
                IntentLauncher.openShowCmt(context, "HWDone", 0, homeId, 0);
            }
        });
        presenter.setCommentPraiseListener(new HomeworkRequester.CommentPraiseCallback() {
            @Override
            public void onSuccess(LibHWCommentPraiseOrNo.DataBean bean) {
                commentAdapter.updatePraise(bean);
            }

            @Override
            public void onError(String text) {
                // An error is shown only when the server text is non-empty, so a failure with no
                // text leaves the screen silent.
                if (!TextUtils.isEmpty(text)) {
                    ToastUtil.show(text);
                }
            }
        });
        presenter.setPraiseListener(new HomeworkRequester.PraiseWorkCallback() {
            @Override
            public void onSuccess(LibHWPraiseOrNo.DataBean bean) {
                // Only the types "add" and "del" change the count; any other type leaves the icon
                // and the number as they were. For example, a count of 5 becomes 6 with a selected
                // icon on "add", and goes back to 5 with an unselected icon on "del".
                String type = bean.getType();
                if (CommonUtils.isSameString("add", type)) {
                    supportCount = supportCount + 1;
                    zanIcon.setSelected(true);
                    zanNumText.setText(String.valueOf(supportCount));
                } else if (CommonUtils.isSameString("del", type)) {
                    supportCount = supportCount - 1;
                    zanIcon.setSelected(false);
                    zanNumText.setText(String.valueOf(supportCount));
                }
            }

            @Override
            public void onError(String text) {
                if (!TextUtils.isEmpty(text)) {
                    ToastUtil.show(text);
                }
            }
        });
        // The comment icon opens the same comment page as the adapter's "more" action, with the
        // same rapid-click guard.
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                IntentLauncher.openShowCmt(context, "HWDone", 0, homeId, 0);
            }
        });
    }

    /**
     * Does nothing for a null bean. Empty or null text fields are shown as empty strings instead
     * of being passed on as they are.
     */
    private void fillDetail(LibCompleteHWDetail.DataBean bean) {
        if (bean == null) {
            return;
        }
        String head_image = bean.getHead_image();
        ImageLoader.loadCircleImage(context, userIcon, head_image, userIcon.getWidth(), R.drawable.zhanwei_yuan);
        String nick_name = bean.getNick_name();
        nick_name = TextUtils.isEmpty(nick_name) ? "" : nick_name;
        userNameText.setText(nick_name);
        String u_time = bean.getU_time();
        u_time = TextUtils.isEmpty(u_time) ? "" : u_time;
        timeText.setText(u_time);
        String video_url = bean.getVideo_url();
        String cover = bean.getCover();
        // Keeps the URL in the field so that it holds the current source once the detail is
        // loaded.
        this.videoUrl = video_url;
        player.setCoverVideo(cover);
        player.setDataSource(video_url, pageTitle);
        String u_content = bean.getU_content();
        u_content = TextUtils.isEmpty(u_content) ? "" : u_content;
        descText.setText(u_content);
        String category = bean.getCategory();
        String semester_number = bean.getSemester_number();
        String lesson_number = bean.getLesson_number();
        // Joins whichever of category, semester and lesson are non-empty, in that order. For
        // example, "A", "2" and an empty lesson give "完成作业：A2"; if all three are empty the text
        // falls back to "已完成作业".
        String content = "";
        if (!TextUtils.isEmpty(category)) {
            content += category;
        }
        if (!TextUtils.isEmpty(semester_number)) {
            content += semester_number;
        }
        if (!TextUtils.isEmpty(lesson_number)) {
            content += lesson_number;
        }
        content = !TextUtils.isEmpty(content) ? "完成作业：" + content : "已完成作业";
        finishHwText.setText(content);
        String teacher_name = bean.getTeacher_name();
        teacher_name = TextUtils.isEmpty(teacher_name) ? "" : teacher_name;
        teacherNameText.setText(teacher_name);
        String teacher_headimg = bean.getTeacher_headimg();
        ImageLoader.loadCircleImage(context, teacherIcon, teacher_headimg, teacherIcon.getWidth(), R.drawable.zhanwei_yuan);
        String t_time = bean.getT_time();
        t_time = TextUtils.isEmpty(t_time) ? "" : t_time;
        teacherCommentTimeText.setText(t_time);
        String t_content = bean.getT_content();
        t_content = TextUtils.isEmpty(t_content) ? "" : t_content;
        teacherCommentContentText.setText(t_content);
        bean.getScore();
        // Seeds the local count that the praise callback later adds to or subtracts from.
        supportCount = bean.getSupport_number();
        zanNumText.setText(String.valueOf(supportCount));
        int is_support = bean.getIs_support();
        // Only an is_support value of 1 shows the liked state; any other value leaves the icon
        // unselected, and that state is what onClick sends back with the next praise request.
        zanIcon.setSelected(is_support == 1);
    }

    @Override
    public void initData() {
        if (presenter != null) {
            // The loading dialog shown here is dismissed in both the success and the error branch
            // of the detail callback.
            showLoading("数据加载中...");
            presenter.loadDetail(homeId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, so comments added on the comment
        // page show up when the user comes back here.
        requestComments();
    }

    private void requestComments() {
        if (presenter != null) {
            presenter.loadComments(homeId);
        }
    }

    @Override
    public void onClick(View v) {
        // One rapid-click guard covers both the back icon and the like icon.
        if (CommonUtils.isRapidClickA(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_left) {
            exitPage();
        } else if (id == com.layout.mine.R.id.iv_zan) {
            // Sends the icon's selected state as the current liked flag; the reply arrives in the
            // PraiseWorkCallback, which flips the icon and changes the count.
            presenter.praiseWork(homeId, zanIcon.isSelected());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null){
            // Pauses playback whenever the page leaves the foreground, including when the comment
            // page is opened.
            player.pause();
        }
    }

    /**
     * 返回键退出页面
     */
    private void exitPage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key returns the player to portrait and is consumed by returning
        // true; only a later press, in portrait, reaches the default handling.
        if ((KeyEvent.KEYCODE_BACK == keyCode)
                && (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                && player != null) {
            player.setProtrait();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Releases the player on every finish path, including the back icon through exitPage.
        if (player != null) {
            player.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also releases the player here, because the activity can be destroyed without finish
        // having been called.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
