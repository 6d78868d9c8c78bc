/*
 * Lets the user choose a segment of a local video, preview it, and save it as a new mp4 whose path
 * is returned to the calling screen. The video path, an origin tag and the allowed length in
 * seconds come from the intent. A frame extractor reports the video's duration. One second later
 * that duration sizes the thumbnail strip and starts a background thread that requests one
 * thumbnail per strip slot, in order. The strip's cut listener keeps cutStart, cutEnd and
 * cutDuration current and passes the range to the player. The title's right button checks those
 * fields and runs saveClip, which cuts on a worker thread and posts its outcome back through the
 * shared handler.
 */
package com.talvalio.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.VideoFrameExtractor;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.media.VideoCutter;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.mvideos.VideoCutProgressLayout;
import com.dorlelor.views.view_common.MCutViderPlayer;
import com.layout.mall.R;

import java.util.List;

public class MatchVideoCupAcitivity extends BaseNActivity {
    /**
     * from is only compared with "JoinMatch". That value turns on the length hint, the true flag
     * for initThumbnails and the min/max length check before saving.
     */
    private String videoPath,from;
    private RelativeLayout contentLayout;
    private TitleLayout titleLayout;
    private VideoCutProgressLayout cutProgressLayout;
    private RelativeLayout timeLayout;
    private TextView timeText,actionText;
    private MCutViderPlayer videoPlayer;
    private VideoFrameExtractor frameLoader;
    /**
     * Bounds in seconds, defaulting to 60 and 360 when the intent omits them.
     */
    private int minSecond,maxSecond;
    /**
     * Set while a thumbnail thread runs, so a repeated loadFrames call returns at once instead of
     * starting a second thread.
     */
    private boolean loadingFrames;
    /**
     * Position in the strip's slot id list. It is advanced from extractor callbacks and polled by
     * the loader thread.
     */
    private int frameIndex;
    private Context context;
    /**
     * Created with the activity, so its posted runnables run on the main thread. Every view update
     * from worker threads and callbacks goes through it.
     */
    private final Handler handler = new Handler();
    private int durationMs;
    /**
     * When non-empty, playVideo plays this path instead of videoPath. A looping completion clears
     * it.
     */
    private String adVideoPath="";
    /**
     * All three are milliseconds reported by the strip. cutDuration stays 0 until the strip first
     * reports a range, which the finish button treats as not loaded yet.
     */
    private int cutStart, cutEnd, cutDuration;
    /**
     * Blocks a second save while one cut is in progress. Every outcome of saveClip resets it.
     */
    private boolean processing;
    @Override
    public int getLayoutId() {
        return com.layout.match.R.layout.activity_videocup_match;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context=this;
        // initParams must run before initViews, because setupPlayer and the extractor read
        // videoPath and the bounds set here.
        videoPath=getIntent().getStringExtra("path");
        from=getIntent().getStringExtra("from");
        minSecond=getIntent().getIntExtra("minS",60);
        maxSecond=getIntent().getIntExtra("maxS",360);
    }

    @Override
    public void initViews() {
        titleLayout= findViewById(R.id.tl_title);
        contentLayout= findViewById(com.layout.book.R.id.rl_content);
        cutProgressLayout=findViewById(com.layout.match.R.id.vcpl);
        // The strip takes milliseconds, so the default 60 becomes 60000.
        cutProgressLayout.setMinSecond(minSecond*1000);
        timeLayout=findViewById(com.layout.match.R.id.rl_time);
        timeText=findViewById(com.layout.mine.R.id.tv_time);
        videoPlayer=findViewById(com.layout.match.R.id.mn_videoplayer);
        actionText=findViewById(com.layout.match.R.id.tv_action);

        if(CommonUtils.isSameString(from,"JoinMatch")){
            // With the defaults this reads 60-360, matching the bounds checked on save.
            actionText.setText("视频时长请控制在"+minSecond+"-"+maxSecond+"秒内");
        }
        titleLayout.setTitleLayoutContent("",com.layout.book.R.drawable.fanhuijiantou,"剪辑","完成",0);
        titleLayout.rightText.setTextColor(Color.parseColor("#DA6666"));
        setupPlayer();
        // 初始化帧加载器
        frameLoader = new VideoFrameExtractor(videoPath, new VideoFrameExtractor.Callback() {
            @Override
            public void onSize(int width, int height, final  int duration) {
                MatchVideoCupAcitivity.this.durationMs=duration;
                // Thumbnails are built one second after the duration is reported, on the handler's
                // thread. durationMs holds it in milliseconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument to initThumbnails is true only for the JoinMatch
                        // origin.
                        if(CommonUtils.isSameString(from, "JoinMatch")){
                            cutProgressLayout.initThumbnails( durationMs,true);
                        }else{
                            cutProgressLayout.initThumbnails( durationMs,false);
                        }
                        // Called after initThumbnails because loadFrames reads the slot ids the
                        // strip has just created.
                        loadFrames();
                    }
                },1000);
            }
            @Override public void onFrame(String path, long tsUs) { /* 不需要处理 */ }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void initData() {
        LogUtil.log("msgmsg","initLoad");
    }

    private void loadFrames() {
        if (loadingFrames) return;
        loadingFrames=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The id list is read once. Its order decides the order in which thumbnails
                    // are requested.
                    List<Integer> ids = cutProgressLayout.getIds();
                    frameIndex=0;
                    // Remembers the slot already requested. The loop then sends one request per
                    // slot and only idles until frameIndex moves on.
                    int lastSlotId=-1;
                    // 序号只在回调中递增，这里轮询等待
                    while (frameIndex< ids.size() && frameLoader != null) {
                        final  int slotId = ids.get(frameIndex);
                        LogUtil.log("msgmsg","ids"+slotId+"count"+frameIndex+"curIds"+lastSlotId);
                        // Example with ids [a,b,c]: the first pass requests a and sets lastSlotId
                        // to a. Later passes only sleep until a's callback raises frameIndex to 1,
                        // and then b is requested.
                        if(lastSlotId!=slotId){
                            frameLoader.loadThumbnail(videoPath + "", slotId, 0 , 0, new VideoFrameExtractor.Callback() {
                                @Override
                                public void onSize(int w, int h, int durMs) {}

                                @Override
                                public void onFrame(final String path,final long tsUs) {
                                    // 回到主线程赋值
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 取下一个序号（保证按顺序赋值）
                                            frameIndex++;
                                            // 赋值到 View
                                            if (cutProgressLayout != null) {
                                                // The strip receives the frame path with the
                                                // timestamp appended as its image string.
                                                cutProgressLayout.setImageToView(slotId,path+tsUs);
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onError(final  String msg) {
                                    // An error also advances the index, so the loop moves to the
                                    // next slot instead of waiting on this one.
                                    frameIndex++;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(msg);
                                        }
                                    });
                                }

                            });
                            lastSlotId=slotId;
                        }
                        // Polling interval; an interruption here lands in the catch, which also
                        // clears loadingFrames.
                        Thread.sleep(300);
                    }
                    // Reset so a later call can start a fresh run.
                    loadingFrames=false;
                }catch (Exception e){
                    loadingFrames=false;
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void initListeners() {
        titleLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchVideoCupAcitivity.this.finish();
            }
        });
        titleLayout.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save logic runs only when isRapidClickA(500) returns false.
                if (!CommonUtils.isRapidClickA(500)) {
                    // A range must have been reported and must be non-empty before cutting.
                    if (cutDuration == 0) {
                        ToastUtil.show("请稍等视频加载后再次尝试下一步");
                        return;
                    }
                    if (cutEnd <= cutStart) {
                        ToastUtil.show("请选取裁剪片段");
                        return;
                    }
                    if(CommonUtils.isSameString(from, "JoinMatch")){
                        // Integer division truncates. 59999 ms gives 59 s and is rejected against
                        // a minimum of 60, while 360999 ms gives 360 s and passes a maximum of
                        // 360.
                        if ((cutDuration/1000)>maxSecond|| (cutDuration/1000)<minSecond) {
                            ToastUtil.show("视频时长请控制在"+minSecond+"-"+maxSecond+"秒内");
                            return;
                        }
                    }
                    // Playback is paused before the cut starts.
                    if (videoPlayer != null && !videoPlayer.isPaused()) {
                        videoPlayer.pause();
                    }
                    saveClip();  // 开始裁剪保存
                }

            }
        });
        cutProgressLayout.setVideoCutProgressLayoutListener(new VideoCutProgressLayout.CutListener() {
            @Override
            public void onCutTimesChanged(int startMs, int endMs, int durationMs) {
                // The fields are stored at once so a save sees the latest range. The text and
                // player updates are posted to the main thread.
                cutStart = startMs;
                cutEnd = endMs;
                cutDuration = durationMs;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timeText != null) {
                            timeText.setText((cutDuration / 1000) + "秒");
                            if (videoPlayer != null)
                                videoPlayer.setRepeateTime(cutStart, cutEnd);
                        }
                    }
                });
            }

            @Override
            public void onCutChanged() {
                LogUtil.log("pause" + videoPlayer.isPaused());
                // Moving a handle pauses playback if it is playing.
                if (videoPlayer != null && !videoPlayer.isPaused())
                    videoPlayer.pause();
            }
        });
        videoPlayer.setSeekBackListener(new MCutViderPlayer.SeekBackListener() {
            @Override
            public void onMinWidth(final int minWidth) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The player's reported minimum width is handed to the strip's setDuration
                        // on the main thread.
                        cutProgressLayout.setDuration(minWidth);
                    }
                });
            }

            @Override
            public void onCurTimeMid(final  int curTime, final int mid) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cutProgressLayout != null) {
                            // Keeps the strip's position marker in step with playback.
                            cutProgressLayout.setCurTimeMid(curTime, mid);
                        }
                    }
                });
            }
        });
    }
    private void setupPlayer() {
        // Battery and network-change listening are both turned off for this player.
        videoPlayer.setIsNeedBatteryListen(false);
        videoPlayer.setIsNeedNetChangeListen(false);
        videoPlayer.setDataSource(videoPath,"标题2");
        videoPlayer.setOnCompletionListener(new MCutViderPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp, boolean isLoop) {
                LogUtil.logInfo("msgmsg", "播放完成----");
                // Only a looping completion replays. Clearing adVideoPath makes playVideo choose
                // the main video.
                if(isLoop){
                    adVideoPath="";
                    playVideo();
                }
            }
        });
        ScreenSize.isFullScreen = false;

        videoPlayer.setOnPlayerCreatedListener(new MCutViderPlayer.OnPlayerCreatedListener() {
            @Override
            public void onPlayStart() {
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
    private void playVideo() {
        try {
            // The ad path takes priority. With neither path set, the user gets a toast and nothing
            // plays.
            if (!TextUtils.isEmpty(adVideoPath)) {
                videoPlayer.setFirstVedioImg(adVideoPath);
                videoPlayer.play(adVideoPath, "广告", true);
            } else {
                if (!TextUtils.isEmpty(videoPath)) {
                    videoPlayer.setFirstVedioImg(videoPath);
                    videoPlayer.play(videoPath, "主视频", false);
                } else {
                    ToastUtil.show("无视频可加载");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveClip() {
        if (processing) return;
        processing = true;
        // The loading dialog stays up until a success, failure or exception handler dismisses it.
        showLoading("视频正在处理中...",false);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The output directory comes from the config's video directory, created
                    // through FileCheck if needed.
                    final String outputDir = FileCheck.createDir(ConfigManager.getInstance().getConfig().getVideoDir()).getAbsolutePath();
                    // Unique per save through the current time in milliseconds, giving
                    // rec_<millis>.mp4.
                    final String fileName = "rec_" + System.currentTimeMillis() + ".mp4";
                    final String outputPath = outputDir + "/" + fileName;
                    VideoCutter cutter = new VideoCutter();
                    cutter.setInputPath(videoPath);
                    cutter.setOutputDir(outputDir);
                    // Start and end are the strip's millisecond values captured when the button
                    // was pressed.
                    cutter.setStartTime(cutStart);
                    cutter.setEndTime(cutEnd);
                    cutter.setOutputName(fileName);
                    cutter.cut(new VideoCutter.Callback() {
                        @Override
                        public void onSuccess() {
                            // Reset before the UI work is posted, so a failure to finish still
                            // allows another attempt.
                            processing = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // 回传给上一个页面
                                    Intent data = new Intent();
                                    data.putExtra("path", outputPath);
                                    // The caller gets result code 222 with the new file's path
                                    // under "path". The screen then closes.
                                    setResult(222, data); // resultCode 222
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String errorMessage) {
                            // The dialog is dismissed and the cutter's message is shown, leaving
                            // the user on this screen to retry.
                            processing = false;
                            handler.post(new Runnable() {
                                @Override public void run() {
                                    dismissLoading();
                                    ToastUtil.show(errorMessage);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    processing = false;
                    // Setup or cutter exceptions also dismiss the dialog and show a generic
                    // failure.
                    handler.post(new Runnable() { @Override public void run() { dismissLoading(); ToastUtil.show("保存视频失败"); } });
                }
            }
        }).start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback.
        if(videoPlayer!=null)
            videoPlayer.pause();
    }
    public void releaseResources(){
        if(videoPlayer!=null)
            videoPlayer.release();
        if (frameLoader != null) frameLoader.release();
        // Setting the field to null also stops the thumbnail loop at its next check.
        frameLoader = null;
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Resources are released before the base class's onDestroy runs.
        releaseResources();
        super.onDestroy();
    }
}
