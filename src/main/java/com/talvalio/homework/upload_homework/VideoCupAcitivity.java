/*
 * Lets the user pick a range of a local video and cut it before moving on to the
 * describe-and-publish screen. The path and homework id arrive as intent extras, and the player
 * plays the file. Once the frame extractor reports the duration, a thumbnail strip is filled one
 * frame at a time on a worker thread. The range control reports start, end and total times; the
 * next button checks them and cutVideo hands them to a VideoCutter on another thread. On success
 * the edit screen is started with request code 503, and its OK result makes this screen finish
 * with RESULT_OK too.
 */
package com.talvalio.homework.upload_homework;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.VideoFrameExtractor;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.video.VideoCutter;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.mvideos.VideoCutProgressLayout;
import com.dorlelor.views.view_common.MCutViderPlayer;
import com.layout.mall.R;

import java.util.List;

public class VideoCupAcitivity extends BaseNActivity implements View.OnClickListener {

    private Context    context;
    private TitleLayout      titleLayout;//标题
    private RelativeLayout contentLayout;

    private VideoCutProgressLayout cutProgressLayout;
    private RelativeLayout timeLayout;
    private TextView       timeText;
    private TextView       privateButton;
    private TextView       publicButton;
    private LinearLayout   infoLayout;
    private TextView       infoText;

    private MCutViderPlayer videoPlayer;
    private String          videoPath;
    /**
     * Holds the duration reported by the frame extractor's onSize.
     */
    private int videoDuration;
    /**
     * Forwarded unchanged to the edit screen as the "hwid" extra.
     */
    private String homeworkId;
    private VideoFrameExtractor thumbnailLoader;
    /**
     * Guards loadThumbnails so a second call while the strip is loading starts no second thread;
     * it is reset when the loop ends or throws.
     */
    private boolean isLoadingThumbs;
    /**
     * Index into the thumbnail id list; the worker thread reads it, and each frame or error
     * callback bumps it to move the loop on.
     */
    private int thumbIndex;
    /**
     * Selected range as last reported by onCutTimesChanged; both stay 0 until then.
     */
    private int cutStart, cutEnd;
    /**
     * Total in milliseconds from the range control; the time label divides it by 1000.
     */
    private int totalDuration;
    /**
     * Created with the activity on the main thread, so posts from worker or callback threads run
     * their UI work there.
     */
    private final Handler handler = new Handler();
    /**
     * Set while a cut runs so repeat taps on next do not start a second cutter.
     */
    private boolean isProcessing;
    /**
     * 0 for public and 1 for private, as set by selectVisibility.
     */
    private int visibility;


    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_videocup;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        // Source video path; playback, thumbnails and the cutter all read it.
        videoPath = getIntent().getStringExtra("path");
        homeworkId = getIntent().getStringExtra("hwid");
    }

    @Override
    public void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.tl_title);
        contentLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_content);

        cutProgressLayout = (VideoCutProgressLayout) findViewById(com.layout.match.R.id.vcpl);
        timeLayout = (RelativeLayout) findViewById(com.layout.match.R.id.rl_time);
        timeText = (TextView) findViewById(com.layout.mine.R.id.tv_time);
        privateButton = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_private_btn);
        publicButton = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_public_btn);
        infoLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_info);
        infoText = (TextView) findViewById(com.layout.book.R.id.tv_info);

        videoPlayer = (MCutViderPlayer) findViewById(com.layout.match.R.id.mn_videoplayer);

        titleLayout.setTitleLayoutContent("", com.layout.book.R.drawable.fanhuijiantou,
                "剪辑", "下一步", 0);
        titleLayout.nextButton.setTextColor(0xffda6666);
        initPlayer();
        // Here the extractor is only used to report the video's size and duration; onFrame and
        // onError are ignored, and strip frames are requested later through loadThumbnail with
        // their own callback.
        thumbnailLoader = new VideoFrameExtractor(videoPath, new VideoFrameExtractor.Callback() {
            @Override
            public void onFrame(String path, long time) {

            }

            @Override
            public void onSize(int width, int hight,int duration) {
                // Kept both for laying out the strip and for the bounds check on the next button.
                videoDuration = duration;
                // After a one-second delay on the main thread, the strip is laid out for the whole
                // duration, and only then does loadThumbnails read its ids.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cutProgressLayout.initThumbnails(videoDuration, false);
                        loadThumbnails();
                    }
                },1000);

            }

            @Override
            public void onError(String error) {

            }
        });
        // The visibility buttons and info row start hidden; onClick still handles the two buttons.
        privateButton.setVisibility(View.GONE);
        publicButton.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
    }
    private String adPath = "";
    @Override
    public void initData() {

        LogUtil.debug("msgmsg","initLoad");
    }

    /**
     * Requests one frame per strip id in order, waiting for each frame before asking for the next.
     * Example with ids [a, b]: a is requested and stored in lastRequestedId. Every 300 ms the loop
     * sees a again and skips it, until the frame callback raises thumbIndex to 1. Then b is
     * requested, and when thumbIndex reaches 2 the loop ends.
     */
    private void loadThumbnails() {
        if(!isLoadingThumbs) {
            isLoadingThumbs = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty id list ends the loop at once.
                        final List<Integer> ids = cutProgressLayout.getIds();
                        int lastRequestedId = -1;
                        thumbIndex = 0;
                        // thumbIndex advances only when a frame callback arrives
                        while (thumbIndex < ids.size() && thumbnailLoader != null) {
                            final int id = ids.get(thumbIndex);
                            LogUtil.debug("msgmsg","ids"+id+"count"+thumbIndex+"curIds"+lastRequestedId);
                            // Prevents re-requesting the same frame on every 300 ms pass while its
                            // callback is pending.
                            if (lastRequestedId != id) {
                                thumbnailLoader.loadThumbnail("" + videoPath, id, 0, 0, new VideoFrameExtractor.Callback() {
                                    @Override
                                    public void onSize(int width, int hight,int duration) {
                                    }

                                    @Override
                                    public void onFrame(final String path, final long time) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Advanced on the main thread after the frame
                                                // arrives, which lets the worker move to the next
                                                // id.
                                                thumbIndex ++;
                                                if(cutProgressLayout != null) {
                                                    // The strip gets the frame's path and time joined
                                                    // into one string, the same form the edit screen
                                                    // uses as a bitmap cache key.
                                                    cutProgressLayout.setImageToView(id, "" + path+time);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String error) {
                                        // An error still advances the index so one bad frame does
                                        // not stall the loop; the toast is posted to the main
                                        // thread.
                                        thumbIndex ++;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(error);
                                            }
                                        });
                                    }
                                });
                                lastRequestedId = id;
                            }
                            // Polling interval, which also limits requests to one per 300 ms.
                            Thread.sleep(300);
                        }
                        // Cleared so a later call can reload the strip.
                        isLoadingThumbs = false;
                    }catch (Exception e){
                        isLoadingThumbs = false;
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void initListeners() {

        privateButton.setOnClickListener(this);
        publicButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        // Back finishes with code 0, so no result is set and the caller sees RESULT_CANCELED.
        titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(0);
            }
        });
        titleLayout.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClickA(500))return;
                // totalDuration stays 0 until the first onCutTimesChanged, so cutting is refused
                // before the range control has reported.
                if(totalDuration == 0){
                    ToastUtil.show("请稍等视频加载后再次尝试下一步");
                    return;
                }
                // An empty or inverted range is refused, e.g. start 4000 and end 4000.
                if(cutEnd <= cutStart){
                    ToastUtil.show("请选取裁剪片段");
                    return;
                }
                // Only warns: execution falls through, so the player is paused and the cut still
                // starts.
                if(cutEnd > videoDuration){
                    ToastUtil.show("裁剪片段越界,请检查");
                }
                if(videoPlayer != null && !videoPlayer.isPaused()){
                    videoPlayer.pause();
                }
                cutVideo();
            }
        });
        cutProgressLayout.setVideoCutProgressLayoutListener(new VideoCutProgressLayout.CutListener() {
            @Override
            public void onCutChanged() {
                LogUtil.debugMsg("pause"+videoPlayer.isPaused());
                // Any move of the range handles pauses playback; a player that is already paused
                // is left alone.
                if(videoPlayer != null && !videoPlayer.isPaused() ){
                    videoPlayer.pause();
                }
            }

            @Override
            public void onCutTimesChanged(int startTime, int endTime, int totalmillis) {
                cutStart = startTime;
                cutEnd = endTime;
                totalDuration = totalmillis;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(timeText != null){
                            timeText.setText(totalDuration/1000+"秒");
                            if(videoPlayer != null){
                                // Keeps playback repeating within the selected start and end.
                                videoPlayer.setRepeateTime(cutStart,cutEnd);
                            }
                        }
                    }
                });
            }
        });
        // Player feedback flows back into the strip: minW goes to setDuration, and the current and
        // mid times go to setCurTimeMid, each posted to the main thread.
        videoPlayer.setSeekBackListener(new MCutViderPlayer.SeekBackListener() {
            @Override
            public void onMinWidth(final int minW) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cutProgressLayout.setDuration(minW);
                    }
                });
            }

            @Override
            public void onCurTimeChanged(final int cur,final int mid) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(cutProgressLayout != null){
                            cutProgressLayout.setCurTimeMid(cur,mid);
                        }
                    }
                });
            }
        });
    }

    private void initPlayer() {
        videoPlayer.setIsNeedBatteryListen(false);//是否监听电量
        videoPlayer.setIsNeedNetChangeListen(false);//是否监听网络变化
        videoPlayer.setDataSource(videoPath, "标题2");
        // When the main video completes, adPath is cleared and playVideo starts the main video
        // again, so playback loops; completion of any other video is ignored.
        videoPlayer.setOnCompletionListener(new MCutViderPlayer.CompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player, boolean isMainVideo) {
                LogUtil.info("msgmsg", "播放完成----");
                if (isMainVideo) {
                    adPath = "";
                    playVideo();
                }
            }
        });
        // adaptEnabled is a static flag, so it stays false after this screen until other code sets
        // it again.
        ScreenSize.adaptEnabled = false;
        videoPlayer.setOnPlayerCreatedListener(new MCutViderPlayer.PlayerCreatedListener() {
            @Override
            public void onPlayStart() {
                // The return value is discarded; the call is made on every start and stop.
                CommonUtils.isRapidClickA(500);
            }

            @Override
            public void onPlayStop() {
                CommonUtils.isRapidClickA(500);
            }

            @Override
            public void onPlayChanged(boolean isHorizontal) {

            }
        });
    }

    /**
     * Plays adPath when it is set, otherwise the main video; with neither, a toast says there is
     * nothing to load. Exceptions from the player are printed and swallowed.
     */
    private void playVideo() {
        try {
            if (!TextUtils.isEmpty(adPath)) {
                videoPlayer.setFirstVedioImg(adPath);
                videoPlayer.playWithTag(adPath, "广告", true);
            }
            else if (!TextUtils.isEmpty(videoPath)) {
                videoPlayer.setFirstVedioImg(videoPath);
                videoPlayer.playWithTag(videoPath, "主视频", false);
            }else{
                ToastUtil.show("无视频可加载");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the range from cutStart to cutEnd of the source into a new mp4 in the app folder on a
     * worker thread, behind a loading dialog.
     */
    private void cutVideo(){
        // Ignores further calls until a callback or the exception handler clears the flag.
        if(isProcessing)return;
        isProcessing = true;
        showLoading("视频正在处理中...",false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dirPath = FileCheck.getOrCreateDir(ConfigManager.getInstance().getConfig().getAppFolder()).getAbsolutePath();
                   // The name is rec_ plus the current time in milliseconds, so each cut gets its
                   // own file unless two start in the same millisecond.
                   final String name = "rec_"+System.currentTimeMillis()+".mp4";
                    final String outputPath = dirPath+"/"+name;
                    VideoCutter cutter = new VideoCutter();
                    cutter.setSourcePath(videoPath);
                    cutter.setOutputDir(dirPath );
                    // The range fields are read on this thread at this point; later handle moves
                    // do not change this cut.
                    cutter.setStartTime(cutStart);
                    cutter.setEndTime(cutEnd);
                    cutter.setFileName(name);
                    cutter.setCallback(new VideoCutter.CutCallback() {
                        @Override
                        public void onSuccess() {
                            isProcessing = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // The cut file and homework id go to the edit screen; 503 is
                                    // matched in onActivityResult.
                                    Intent intent = new Intent(context, VideoEditInfoActivity.class);
                                    intent.putExtra("path",outputPath);
                                    intent.putExtra("hwid",homeworkId);
                                    startActivityForResult(intent,503);
                                }
                            });
                        }

                        @Override
                        public void onError(final String msg) {
                            isProcessing = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    ToastUtil.show(msg);
                                }
                            });
                        }
                    });
                }catch (Exception e){
                    // Setup failures, such as the folder lookup throwing, reset the flag and show
                    // a generic save-failure toast.
                    e.printStackTrace();
                    isProcessing = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtil.show("保存视频失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops playback while the screen is not in front.
        if(videoPlayer != null){
            videoPlayer.pause();
        }
    }

    /**
     * Only a positive code sets RESULT_OK; otherwise the result stays at Android's default,
     * RESULT_CANCELED.
     */
    private void finishWithResult(int code){
        if(code > 0){
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Releases the player and extractor and removes every pending handler post, so delayed
     * runnables such as the one-second strip setup do not run after destroy.
     */
    public void releaseResources() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
        // With the loader set to null, a still-running thumbnail thread stops at its next loop
        // check.
        thumbnailLoader = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Marks exactly one of the two buttons selected and records the choice.
     */
    private void selectVisibility(boolean isPublic) {
        publicButton.setSelected(isPublic);
        privateButton.setSelected(!isPublic);
        if (isPublic)
            visibility = 0;
        else
            visibility = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.galmemex.sdmarimba.R.id.tv_public_btn:
                selectVisibility(true);
                break;
            case com.galmemex.sdmarimba.R.id.tv_private_btn:
                selectVisibility(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen closes this one; a cancel returns the user to
        // cutting.
        if(requestCode == 503 && resultCode == RESULT_OK){
            finishWithResult(1);
        }
    }
}
