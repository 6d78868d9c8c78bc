/*
 * Shows the details of one unfinished homework assignment, identified by the "msgId" intent extra.
 * initParams reads the extra, and initViews creates the presenter, the media picker and two lists
 * that do not scroll. initListeners wires the callbacks, and initData starts the load. The
 * presenter's success callback passes the data to showHomework, which toggles sections by homework
 * type and VIP status and fills both adapters. Tapping a textbook item or a video opens practice
 * or playback, and the upload button opens the picker. A picked mp4 is forwarded with request code
 * 502, and a successful result for that code finishes this screen with RESULT_OK.
 */
package com.talvalio.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.talvalio.IntentLauncher;
import com.talvalio.homework.adapter.TextbookAdapter;
import com.talvalio.homework.adapter.VideoAdapter;
import com.talvalio.homework.request.HomeworkSubmitter;
import com.talvalio.homework.upload_homework.uploader.MediaPicker;
import com.layout.book.R;
import com.melvolor.models.LibDoingHomeWork;

import java.util.List;

/**
 * 用于查看“未完成的作业”详情
 */

public class DoingHomeWorkActivity extends BaseNActivity implements View.OnClickListener {
    private LinearLayout llTitleRoot;
    private View vStatusbar;
    private RelativeLayout rlTitleRoot;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private ImageView ivTitle;
    private LinearLayout llTopImprove;
    private ImageView ivTeacherIcon;
    private TextView tvTeacherName;
    private ImageView ivHwTag;
    private TextView tvHwContent;
    private TextView tvHwTime;
    private LinearLayout llHwStatus;
    private TextView tvHwStatus;
    private ImageView ivHwStatus;
    private RecyclerView rvVideo;
    private RecyclerView rvHw;
    private LinearLayout rlExpandToImprove;
    private TextView tvBecomeVip;
    private LinearLayout llUploadHw;

    /**
     * Holds this activity so the anonymous listeners below can pass it as the Context, since
     * `this` inside them refers to the listener object.
     */
    private Activity activity;

    private int screenWidth;
    private int screenHeight;
    private int imageHeight;
    /**
     * Stays null when the intent or its extra is missing, and is passed unchanged to loadDoingWork
     * and openVideoCup.
     */
    private String msgId;
    private TextbookAdapter textbookAdapter;
    private VideoAdapter urlAdapter;

    private HomeworkSubmitter presenter;
    private MediaPicker uploadHelper;

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_doing_home_work;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        activity = this;

        screenWidth = ScreenUtils2.getScreenWidth(activity);
        screenHeight = ScreenUtils2.getScreenHeight(activity);
        // Integer arithmetic scales the width by 211/375, so a 1080 px wide screen gives
        // 1080*211/375 = 607.
        imageHeight = screenWidth * 211 / 375;

        Intent data = getIntent();
        if (data != null) {
            msgId = data.getStringExtra("msgId");
        }
    }

    @Override
    public void initViews() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        presenter = new HomeworkSubmitter();
        uploadHelper = new MediaPicker();

        llTitleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        vStatusbar = (View) findViewById(R.id.v_statusbar);
        rlTitleRoot = (RelativeLayout) findViewById(R.id.rl_title_root);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        llTopImprove = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_top_improve);
        ivTeacherIcon = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_teacher_icon);
        tvTeacherName = (TextView) findViewById(com.layout.mine.R.id.tv_teacher_name);
        ivHwTag = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_hw_tag);
        tvHwContent = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_hw_content);
        tvHwTime = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_hw_time);
        llHwStatus = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_hw_status);
        tvHwStatus = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_hw_status);
        ivHwStatus = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_hw_status);
        rvVideo = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_video);
        rvHw = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_hw);
        rlExpandToImprove = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_expand_to_improve);
        tvBecomeVip = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_become_vip);
        llUploadHw = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_upload_hw);

        // Only a back icon is set here, and the title starts empty until showHomework fills it
        // with the class name.
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, R.drawable.iv_back_n, tvTitle, "", tvRight, null, ivRight, 0, vStatusbar, ScreenSize.statusBarHeight);

        // Returning false from canScrollVertically stops the list from scrolling vertically on its
        // own; the same setup is repeated for the textbook list.
        rvVideo.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() { //禁止竖向滑动
                return false;
            }
        });
        urlAdapter = new VideoAdapter(activity);
        rvVideo.setAdapter(urlAdapter);
        rvVideo.addItemDecoration(new ColorDividerDecoration(activity, 0.5f, 0xffecf0f3));

        rvHw.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() { //禁止竖向滑动
                return false;
            }
        });
        textbookAdapter = new TextbookAdapter(activity);
        rvHw.setAdapter(textbookAdapter);
        rvHw.addItemDecoration(new ColorDividerDecoration(activity, 0.5f, 0xffecf0f3));

        // Both sections start hidden; showHomework decides their final state from the homework
        // type once data arrives.
        rvVideo.setVisibility(View.GONE);
        rlExpandToImprove.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
        tvBecomeVip.setOnClickListener(this);
        llUploadHw.setOnClickListener(this);

        // Both outcomes dismiss the dialog opened in onLoadStart first, so it closes whether the
        // request succeeds or fails.
        presenter.setWorkListener(new HomeworkSubmitter.DoingWorkCallback() {
            @Override
            public void onSuccess(LibDoingHomeWork.DataBean dataBean) {
                dismissLoading();

                showHomework(dataBean);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();

                ToastUtil.show(msg);
            }
        });

        textbookAdapter.setOnTrainClickListener(new TextbookAdapter.OnTrainClickListener() {
            @Override
            public void onTrainClick(LibDoingHomeWork.DataBean.TextbookResourceBean textbook) {
                IntentLauncher.openFollowTimePractiseX(activity, DoingHomeWorkActivity.class.getSimpleName(), String.valueOf(textbook.getTrain_id()), 0);
            }
        });
        urlAdapter.setOnVideoClickListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(LibDoingHomeWork.DataBean.UrlsBean video) {
                // Taps for which CommonUtils.isRapidClickA(500) reports a rapid repeat are
                // ignored, so one tap opens playback once.
                if (!CommonUtils.isRapidClickA(500)) {
                    String videoUrl = video.getUrl();
                    // A null or empty URL shows a toast instead of opening the player.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        IntentLauncher.openHWVideoPlay(activity, "doingHomeWork", 0, videoUrl, video.getName());
                    } else {
                        ToastUtil.show("播放地址为空！");
                    }
                }
            }
        });

        // The camera and album callbacks apply the same rule. Only paths ending in ".mp4"
        // (case-sensitive, so "a.MP4" is rejected) are forwarded to openVideoCup. They go out with
        // request code 502, which onActivityResult checks for.
        uploadHelper.setListener(new MediaPicker.PickCallback() {
            @Override
            public void onCameraVideo(String videoPath) {
                if (videoPath.endsWith(".mp4")) {
                    IntentLauncher.openVideoCup(activity, "doingHW", videoPath, msgId, 502);
                } else {
                    ToastUtil.show("本系统只支持mp4视频");
                }
            }

            @Override
            public void onAlbumVideo(String videoPath) {
                if (videoPath.endsWith(".mp4")) {
                    IntentLauncher.openVideoCup(activity, "doingHW", videoPath, msgId, 502);
                } else {
                    ToastUtil.show("本系统只支持mp4视频");
                }
            }
        });
    }

    /**
     * A null homework changes nothing on screen. Type "vipwork" shows the top section and the
     * video list and hides the upsell. Any other type hides both, and shows the upsell only when
     * UserRoleHelper.isVip() is false.
     */
    private void showHomework(LibDoingHomeWork.DataBean homework) {
        if (homework != null) {
            String type = homework.getType();

            if (CommonUtils.isSameString("vipwork", type)) {
                llTopImprove.setVisibility(View.VISIBLE);
                rlExpandToImprove.setVisibility(View.GONE);
                rvVideo.setVisibility(View.VISIBLE);
            } else {
                llTopImprove.setVisibility(View.GONE);
                rvVideo.setVisibility(View.GONE);
                if (UserRoleHelper.isVip()) {
                    rlExpandToImprove.setVisibility(View.GONE);
                } else {
                    rlExpandToImprove.setVisibility(View.VISIBLE);
                }
            }

            String className = homework.getClass_name();
            // Null or empty text fields are shown as blank rather than left with earlier content.
            if (TextUtils.isEmpty(className)) {
                className = "";
            }
            tvTitle.setText(className);

            String headImg = homework.getTeacher_headimg();
            // The avatar is loaded only when a URL is present; otherwise the view keeps whatever
            // image it already had.
            if (!TextUtils.isEmpty(headImg)) {
                ImageLoader.load(activity, ivTeacherIcon, headImg, ivTeacherIcon.getWidth(), R.drawable.zhanwei_yuan);
            }

            String teacherName = homework.getTeacher_name();
            if (TextUtils.isEmpty(teacherName)) {
                teacherName = "";
            }
            tvTeacherName.setText(teacherName);

            String content = homework.getContent();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            tvHwContent.setText(content);

            // The created_at value is turned into a string before being formatted for display.
            String formatTime = CommonUtils.formatTimestamp(String.valueOf(homework.getCreated_at()));
            tvHwTime.setText(formatTime);

            List<LibDoingHomeWork.DataBean.TextbookResourceBean> textbooks = homework.getTextbook_resource();
            // An empty or null list hides the textbook section and clears the adapter, so a reload
            // cannot leave items from an earlier response.
            if (textbooks != null && textbooks.size() > 0) {
                rvHw.setVisibility(View.VISIBLE);
                textbookAdapter.setTextbooks(textbooks);
            } else {
                rvHw.setVisibility(View.GONE);
                textbookAdapter.setTextbooks(null);
            }

            // The video adapter is filled or cleared here, but the list's visibility was already
            // decided by the homework type above, not by how many videos there are.
            List<LibDoingHomeWork.DataBean.UrlsBean> videos = homework.getUrls();
            if (videos != null && videos.size() > 0) {
                urlAdapter.setVideos(videos);
            } else {
                urlAdapter.setVideos(null);
            }
        }
    }

    @Override
    public void initData() {
        onLoadStart();
    }

    /**
     * Runs from initData and again after the member center returns RESULT_OK for request 201. On
     * that second run, the VIP-dependent sections are redrawn from fresh data.
     */
    private void onLoadStart() {
        showLoading("数据加载中...");
        presenter.loadDoingWork(msgId);
    }

    @Override
    public void onClick(View v) {
        // Each case is guarded by the same 500 ms rapid-click check, so a double tap triggers its
        // action only once.
        switch (v.getId()) {
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Passing 0 finishes without setting RESULT_OK, so the caller sees no change.
                    finishWithResult(0);
                }
                break;
            case com.galmemex.sdmarimba.R.id.tv_become_vip:
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMemberCenter(activity, "doingHW", 201, true, "");
                }
                break;
            case com.galmemex.sdmarimba.R.id.ll_upload_hw:
                if (!CommonUtils.isRapidClickA(500)) {
                    uploadHelper.showPickDialog(activity);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 502 with RESULT_OK means the upload flow completed, so this screen closes and
        // reports a change. Request 201 with RESULT_OK triggers a reload. Every other result,
        // including non-OK results for these two codes, is handed to the picker so it can handle
        // its own camera or album requests.
        if (requestCode == 502 && resultCode == RESULT_OK) {
            finishWithResult(1);
            return;
        }
        if (requestCode == 201 && resultCode == RESULT_OK) {
            onLoadStart();
            return;
        }

        if (uploadHelper != null) {
            uploadHelper.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Any value above 0 sets RESULT_OK. Otherwise no result is set, so the caller receives
     * Android's default RESULT_CANCELED.
     */
    private void finishWithResult(int changed) {
        if (changed > 0) {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        releaseUploader();

        super.onDestroy();
    }

    /**
     * Clears the picker's callback so it no longer holds the anonymous listener that references
     * this activity.
     */
    private void releaseUploader() {
        if (uploadHelper != null) {
            uploadHelper.setListener(null);
        }
    }
}
