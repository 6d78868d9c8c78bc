/*
 * Lets the user pick a segment of a local video and cut it into a new file. initParams reads the
 * intent extras and derives sizes from the screen. createContentView builds a root layout that
 * re-anchors the control panel whenever its size changes, and initViews stacks the player, title
 * bar and control panel before wiring listeners. Player callbacks drive the play/pause button and
 * progress, and the frame extractor's size callback sets up thumbnail segments and starts a
 * background thread that fills them one id at a time. The control view reports the chosen range
 * into shared fields; confirming cuts that range on a worker thread and opens the edit-info
 * screen, whose RESULT_OK finishes this screen with RESULT_OK too.
 */
package com.talvalio.activity_common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.VideoFrameExtractor;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.video.VideoCutter;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.mvideos.CommonVideoPlayer;
import com.dorlelor.views.mvideos.VideoPlayerListener;
import com.dorlelor.views.view_dialog.CommonPostDialog;
import com.talvalio.homework.upload_homework.VideoEditInfoActivity;
import com.layout.book.R;
import com.talletia.zgtclive.manager.MainThreadHandler;

import java.util.List;

public class CommonVideoCupActivity extends BaseNActivity {
    private RelativeLayout rootLayout;
    private TitleLayout titleLayout;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Title bar height; together with the status bar height it is also the player's top margin.
     */
    int titleHeight;
    private int descHeight;
    /**
     * Thumbnail size passed to setupSegments for the cut progress strip.
     */
    int thumbWidth;
    int thumbHeight;
    private String from;
    private String path;
    private String homeworkId;
    private CommonVideoPlayer player;
    private CommonVideoCupCotrolView controlView;
    /**
     * True while a cut is running. It makes saveCutVideo return early until success, failure or an
     * exception clears it.
     */
    private boolean saving;
    private CommonPostDialog loadingDialog;
    private VideoFrameExtractor frameLoader;
    /**
     * True while the thumbnail thread runs, so a second onSize cannot start another one.
     */
    private boolean extracting;
    /**
     * Index into the thumbnail id list. It is shared between the extraction thread, which polls
     * it, and the callbacks that advance it.
     */
    private volatile int frameCount;
    private final String tag = "CommonVideoCupActivity";
    /**
     * The cut range and its length as last reported by onCutProgressChanged. cutDuration stays 0
     * until the first report, which onConfirmClick treats as "not loaded yet".
     */
    private long startTime;
    private long endTime;
    private long cutDuration;
    /**
     * Set from player.getDuration() in onPrepared and again from the extractor's onSize. Whichever
     * arrives last wins.
     */
    private long videoDuration;


    @Override
    public int getLayoutId() {
        // Returns 0 because the content view is built in code by createContentView.
        return 0;
    }

    @Override
    public void initParams() {
        context = this;
        // Reads the extras "from", "path" and "hwid". A "from" of "JoinMatch" changes how
        // setupSegments is called.
        from = getIntent().getStringExtra("from");
        path = getIntent().getStringExtra("path");
        homeworkId = getIntent().getStringExtra("hwid");
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        // Bar and panel heights are derived from screenHeight on a 1334 base, and thumbnail width
        // from screenWidth on a 750 base, through ScreenSize.scale.
        titleHeight = (int) ScreenSize.scale(88f, 1334f, screenHeight);
        descHeight = (int) ScreenSize.scale(470f, 1334f, screenHeight);
        thumbWidth = (int) ScreenSize.scale(90f, 750f, screenWidth);
        thumbHeight = (int) ScreenSize.scale(120f, 1334f, screenHeight);
    }

    @Override
    public View createContentView() {
        // Remembers the last laid-out size in rootWidth and rootHeight. It calls updateLayout only
        // when the width or height actually changes, so repeated layout passes at the same size do
        // nothing.
        rootLayout = new RelativeLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                int height = getHeight();
                int width = getWidth();
                if (width != rootWidth || height != rootHeight) {
                    rootWidth = width;
                    rootHeight = height;
                    // Posting defers the layout-params change until after the current layout pass
                    // has finished, instead of changing params in the middle of it.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            updateLayout();
                        }
                    });
                }
            }
        };
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black_282630));
        return rootLayout;
    }

    @Override
    public void initViews() {
        // The player is a square screenWidth on each side, placed just below the title bar and the
        // status bar.
        player = new CommonVideoPlayer(context, true, false);
        player.setVideoPath(path);
        layoutView(player, screenWidth, screenWidth, titleHeight + ScreenSize.statusBarHeight);
        rootLayout.addView(player);
        titleLayout = new TitleLayout(context);
        // The title bar is added after the player, so it is drawn on top of it in the
        // RelativeLayout.
        layoutView(titleLayout, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        rootLayout.addView(titleLayout);
        titleLayout.setRlTitleRootH(titleHeight);
        titleLayout.setTitleLayoutContent("", R.drawable.iv_back_n, "编辑视频", "", 0);
        controlView = new CommonVideoCupCotrolView(context);
        // This initial top margin uses the screen height. updateLayout later replaces it with the
        // measured root height.
        layoutView(controlView, screenWidth, descHeight, screenHeight - descHeight);
        rootLayout.addView(controlView);
        titleLayout.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
            }
        });
        setListeners();
    }

    private void setListeners() {
        titleLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 500 ms of the previous one are ignored. Passing 0 finishes without
                // setting a result.
                if (!CommonUtils.isRapidClickA(500)) {
                    finishWithResult(0);
                }
            }
        });
        player.setCommonVideoPlayerBaseListener(new VideoPlayerListener() {
            @Override
            public void onPathReady(String path) {
                if (controlView != null) {
                    controlView.showPauseButton();
                }
            }

            @Override
            public void onPrepared(String path) {
                // The duration is read here on the player's callback, but the control view is
                // updated only through a main-thread post, and only once its cut progress layout
                // exists.
                videoDuration = player.getDuration();
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (controlView != null && controlView.getCutProgressLayout() != null) {
                            controlView.setDuration(videoDuration);
                        }
                    }
                });
            }

            @Override
            public void onBufferProgress(int bufferedPosition) {

            }

            @Override
            public void onPlayStarted(String path) {
                if (controlView != null) {
                    controlView.showPauseButton();
                }
            }

            @Override
            public void onPaused(String path) {
                if (controlView != null) {
                    controlView.showPlayButton();
                }
            }

            @Override
            public void onCompleted(String path) {
                if (controlView != null) {
                    controlView.showPlayButton();
                }
            }

            @Override
            public void onEvent(String path, int eventCode, String message, Bundle bundle) {
                // Event codes of 4000 and above switch the control back to the play button. Every
                // event is logged, whatever its code.
                if (eventCode >= 4000) {
                    if (controlView != null) {
                        controlView.showPlayButton();
                    }
                }
                LogUtil.debug(tag, "onEvent code=" + eventCode + " msg=" + message + " path=" + path);
            }

            @Override
            public void onProgress(final long position, final long duration) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The ratio starts at 0 for a negative position or a non-positive duration
                        // and is capped at 1. For example, position 3000 with duration 12000 gives
                        // 0.25, and 13000 with duration 12000 gives 1.0.
                        float per = 0.0f;
                        if (position >= 0 && duration > 0) {
                            per = (float) position / duration;
                        }
                        if (per > 1.0f) {
                            per = 1.0f;
                        }
                        if (controlView != null && controlView.getCutProgressLayout() != null) {
                            // The control view receives both the ratio and the raw position and
                            // duration.
                            controlView.setProgress(per);
                            controlView.setProgress(position, duration);
                        }
                    }
                });
            }
        });
        // The extractor's onSize is where the thumbnail work begins. The frame and error callbacks
        // at this level do nothing.
        frameLoader = new VideoFrameExtractor(path, new VideoFrameExtractor.Callback() {
            @Override
            public void onSize(int width, int height, int duration) {
                videoDuration = duration;
                // Runs on the main thread 1000 ms after the size arrives. setupSegments is called
                // before startFrameExtraction, which then reads its ids from getCutProgressLayout().
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a "from" of "JoinMatch" passes true to setupSegments. Any other
                        // value, including null, passes false.
                        if (CommonUtils.isSameString(from, "JoinMatch")) {
                            controlView.getCutProgressLayout().setupSegments((int) videoDuration, true, thumbWidth, thumbHeight);
                        } else {
                            controlView.getCutProgressLayout().setupSegments((int) videoDuration, false, thumbWidth, thumbHeight);
                        }
                        startFrameExtraction();
                    }
                }, 1000);
            }

            @Override
            public void onFrame(String path, long timeUs) {

            }

            @Override
            public void onError(String error) {

            }
        });
        controlView.setViewListener(new CommonVideoCupCotrolView.CutControlListener() {
            @Override
            public void onCutReset() {
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public void onCutProgressChanged(long startTime, long endTime, final long newDuration) {
                CommonVideoCupActivity.this.startTime = startTime;
                CommonVideoCupActivity.this.endTime = endTime;
                cutDuration = newDuration;
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (controlView != null) {
                            // Integer division truncates, so a cutDuration of 15500 shows as 15.
                            controlView.setCutTotalTime(cutDuration / 1000L);
                            if (player != null) {
                                // The player loops over the newly chosen range.
                                player.setRepeateTime(CommonVideoCupActivity.this.startTime,
                                        CommonVideoCupActivity.this.endTime);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPlayClick() {
                if (player != null) {
                    player.play();
                }
            }

            @Override
            public void onPauseClick() {
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                LogUtil.info(tag, "startTime=" + startTime + "endTime=" + endTime + "newDuration" + cutDuration);
                // The checks run in order: a zero cutDuration means no range has been reported
                // yet, and an end at or before the start means an empty selection. Either one
                // shows a toast and stops.
                if (cutDuration == 0) {
                    ToastUtil.show("请稍等视频加载后再次尝试下一步");
                    return;
                }
                if (endTime <= startTime) {
                    ToastUtil.show("请选取裁剪片段");
                    return;
                }
                if (endTime > videoDuration) {
                    ToastUtil.show("裁剪片段越界,请检查" + cutDuration);
                }
                if (player != null) {
                    player.pause();
                }
                // The player is paused before the cut so it does not keep running over the range
                // being saved.
                saveCutVideo();
            }
        });
    }

    /**
     * Requests one thumbnail per segment id on a background thread, in list order. A new request
     * is sent only after the previous one's callback has advanced frameCount.
     */
    private void startFrameExtraction() {
        if (extracting) {
            return;
        }
        extracting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ids come from the segments that setupSegments created, so this must run
                    // after it.
                    List<Integer> ids = controlView.getCutProgressLayout().getIds();
                    // Reset so every run starts from the first id.
                    frameCount = 0;
                    int curIds = -1;
                    int count = ids.size();
                    // The index only advances when a thumbnail request reports back.
                    while (frameCount < count && count > 0) {
                        final int id = ids.get(frameCount);
                        LogUtil.debug("msgmsg", "ids" + id + "count" + frameCount + "curIds" + curIds);
                        // curIds remembers the id already requested, so the 100 ms poll does not
                        // send the same request again while its callback is pending.
                        if (curIds != id) {
                            frameLoader.loadThumbnail("" + path, id, 0, 0,
                                    new VideoFrameExtractor.Callback() {
                                        @Override
                                        public void onSize(int width, int height, int duration) {

                                        }

                                        @Override
                                        public void onFrame(final String path, final long timeUs) {
                                            MainThreadHandler.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The counter is advanced inside the main-thread
                                                    // post, after the frame has been queued for display,
                                                    // and the image is set only if the progress layout
                                                    // still exists.
                                                    frameCount++;
                                                    if (controlView.getCutProgressLayout() != null) {
                                                        controlView.getCutProgressLayout().setImageToView(id, path + timeUs);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(final String error) {
                                            // Errors also advance the counter, so one failed frame
                                            // moves on to the next id instead of stopping the
                                            // loop.
                                            frameCount++;
                                            MainThreadHandler.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(error);
                                                }
                                            });
                                        }
                                    });
                            curIds = id;
                        }
                        // This is the polling interval between checks of frameCount.
                        Thread.sleep(100);
                    }
                    // Cleared on normal completion and in the catch, so a later onSize can start
                    // extraction again.
                    extracting = false;
                } catch (Exception e) {
                    extracting = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private int rootWidth;
    private int rootHeight;

    // Keeps the control panel anchored to the bottom of the measured root layout.
    private void updateLayout() {
        LogUtil.info(tag, "lastH=" + (rootHeight - titleHeight - screenWidth - ScreenSize.statusBarHeight) + "titleH=" + titleHeight + "pw=" + screenWidth + "ph=" + screenHeight + "desLastH=" + descHeight + "dpi=" + ScreenSize.dpi + "llRootH=" + rootHeight + "llRootW" + rootWidth + "StatusH=" + ScreenSize.statusBarHeight);
        // The panel's top margin is the measured root height minus descHeight; for example,
        // rootHeight 1800 and descHeight 620 put its top at 1180.
        layoutView(controlView, ViewGroup.LayoutParams.MATCH_PARENT, descHeight, rootHeight - descHeight);
    }

    /**
     * Views are placed only by top margin inside the RelativeLayout, with an explicit width and
     * height.
     */
    private void layoutView(View view, int width, int height, int marginTop) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.topMargin = marginTop;
        view.setLayoutParams(param);
    }

    /**
     * Any existing dialog is dismissed and dropped before a new one is created, so this field only
     * ever refers to the latest dialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        loadingDialog = new CommonPostDialog(context);
        loadingDialog.showSafely();
    }

    /**
     * The reference is kept after dismissing. The next showLoadingDialog replaces it.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void saveCutVideo() {
        if (saving) {
            return;
        }
        saving = true;
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The output goes to the configured video directory, which is created if
                    // needed, under a name like rec_<current millis>.mp4. outputPath is the value
                    // handed to the next screen.
                    final String dirPath = FileCheck.createDir(ConfigManager.getInstance().getConfig().getVideoDir()).getAbsolutePath();
                    final String fileName = "rec_" + System.currentTimeMillis() + ".mp4";
                    final String outputPath = dirPath + "/" + fileName;
                    VideoCutter cutter = new VideoCutter();
                    cutter.setSourcePath(path);
                    cutter.setOutputDir(dirPath);
                    cutter.setStartTime(startTime);
                    cutter.setEndTime(endTime);
                    cutter.setOutputName(fileName);
                    // The cut listener's work is posted to the main thread, because the dialog,
                    // toast and activity launch are UI operations.
                    cutter.cut(new VideoCutter.CutListener() {
                        @Override
                        public void onSuccess() {
                            // The flag is cleared before posting, so a new save is allowed even
                            // before the dialog closes.
                            saving = false;
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    Intent intent = new Intent(context, VideoEditInfoActivity.class);
                                    intent.putExtra("path", outputPath);
                                    intent.putExtra("hwid", homeworkId);
                                    // Request code 503 is the one onActivityResult checks.
                                    CommonVideoCupActivity.this.startActivityForResult(intent, 503);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String msg) {
                            saving = false;
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    ToastUtil.show(msg);
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // An exception while preparing or starting the cut clears the flag and shows a
                    // generic failure toast.
                    saving = false;
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            ToastUtil.show("保存视频失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback when the screen leaves the foreground.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The player is released before super.onDestroy.
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Only a positive result sets RESULT_OK. Otherwise no result is set, so the caller receives
     * Android's default canceled result.
     */
    private void finishWithResult(int result) {
        if (result > 0) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes without a result and consumes the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the edit-info screen finishes this one with RESULT_OK as well. Any
        // other result keeps the user here.
        if (requestCode == 503) {
            if (resultCode == RESULT_OK) {
                finishWithResult(1);
            }
        }
    }

}
