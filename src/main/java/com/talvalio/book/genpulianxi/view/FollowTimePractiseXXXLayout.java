/*
 * Hosts a score view and a control overlay above it, and keeps up to three audio tracks plus an
 * optional count-in clip in step with the score. startPractise drives setup in a fixed order:
 * loadAudio creates the players, the control panel receives their volumes, setupListeners wires
 * every callback, and the view loads its pages. Control events (volume, speed, play, repeat, part
 * change) fan out to the tracks and the view. View events (start, stop, finish, seek, progress)
 * are posted onto handler and applied to every loaded track. Each track reports readiness through
 * shouldPlayChunk, and the three ready flags together decide whether any track may play its next
 * chunk.
 */
package com.talvalio.book.genpulianxi.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlelor.models.PrepareLessonsModel;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.book.genpulianxi.MusicPlayer;
import com.talvalio.book.genpulianxi.PlayerControl;
import com.talvalio.book.genpulianxi.PractiseView;
import com.talvalio.book.genpulianxi.followtime.AudioTrackManager;

import java.util.ArrayList;
import java.util.List;

public class FollowTimePractiseXXXLayout extends RelativeLayout {
    private Context context;

    /**
     * Overlay with sliders, play button, repeat toggle and progress bar; it is public, and it is
     * added after practiseView so it is drawn on top of it.
     */
    public FollowTimePractiseXControl practiseControl;
    private FollowTimePractiseXXXView practiseView;

    /**
     * Any of the three tracks may be null when its path was empty; of main, second and third, the
     * first one loaded becomes the view's main player (see loadAudio).
     */
    private AudioTrackManager mainPlayer;
    private AudioTrackManager secondPlayer;
    private AudioTrackManager thirdPlayer;

    /**
     * Count-in clip played before the score; it stays null when no count-in path was given.
     */
    private MusicPlayer preparePlayer;
    private final String tag = this.getClass().getSimpleName();

    /**
     * True while the count-in is armed: initPrepare and onPlayFinished set it, and the count-in's
     * onStopped clears it. onPlayClick checks it to choose between resuming the count-in and
     * toggling the score.
     */
    private boolean prepared;
    /**
     *  准备状态
     */
    private  boolean mainReady = false;
    /**
     * Each flag holds the last shouldPlay value that its track passed to shouldPlayChunk, and that
     * track's onStateChanged clears it; flags of tracks that were never loaded stay false.
     */
    private  boolean secondReady = false;
    private boolean thirdReady = false;
    /**
     * Built without a Looper argument, so it is bound to the thread that constructs this layout;
     * view callbacks are re-posted through it so control and player changes run on that thread.
     */
    private final Handler handler = new Handler();
    private List<String> paths = new ArrayList<>();

    /**
     * Receives part changes forwarded from the control panel; it may stay null.
     */
    private FollowTimeListener listener;

    public FollowTimePractiseXXXLayout(Context context) {
        super(context);
        initViews(context);
    }

    public FollowTimePractiseXXXLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both children fill the whole layout; the control is added second so it is drawn over the
     * score view.
     */
    private void initViews(Context context) {
        this.context = context;
        this.practiseView = new FollowTimePractiseXXXView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        practiseView.setLayoutParams(params);
        addView(practiseView);

        this.practiseControl = new FollowTimePractiseXControl(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        practiseControl.setLayoutParams(params1);
        addView(practiseControl);

        // The controls stay locked until the view reports its data is loaded, the control panel
        // reports a closed settings panel, or the count-in finishes.
        this.practiseControl.lockControls();
    }

    /**
     * Passes the part list and the selected index straight to the control panel.
     */
    public void setDataToftpcList(List<PrepareLessonsModel.DataBean.ItemsBean> items, int index) {
        if (practiseControl != null) {
            practiseControl.setDataToList(items, index);
        }
    }

    /**
     * Tells a track whether it may play its next chunk: every loaded track must be ready at the
     * same time, so no track runs ahead of the others. The cases go from all three loaded down to
     * each pair; with main and third loaded, mainReady true and thirdReady false gives false. With
     * a single loaded track, the final OR reduces to that track's own flag, because unloaded
     * tracks never set theirs. With no track loaded it shows a toast and returns false.
     */
    private synchronized boolean isAllReady() {
        if (mainPlayer != null && secondPlayer != null && thirdPlayer != null) {
            return mainReady && secondReady && thirdReady;
        }
        if (mainPlayer != null && secondPlayer != null) {
            return mainReady && secondReady;
        }
        if (secondPlayer != null && thirdPlayer != null) {
            return secondReady && thirdReady;
        }
        if (mainPlayer != null && thirdPlayer != null) {
            return mainReady && thirdReady;
        }
        if (mainPlayer == null && thirdPlayer == null && secondPlayer == null) {
            showToast("三轨音频都没,怎么玩????");
            return false;
        }
        return mainReady || secondReady || thirdReady;
    }

    /**
     * Must run after loadAudio: the track and count-in listeners are attached only to players that
     * already exist, so a player created later would get no listener. startPractise calls the two
     * in this order.
     */
    public void setupListeners() {
        practiseControl.setFollowTimePractiseControlListener(new PractiseView() {
            // The control's sliders map to tracks as follows: onJiepaiVolume sets the third
            // track's volume, onBanzouVolume the main track's, and onYueqiVolume the second track's.
            @Override
            public void onJiepaiVolume(float p) {
                ToastUtil.debug("jp" + p);
                if (thirdPlayer != null) {
                    thirdPlayer.setVolume(p, true);
                }
            }

            @Override
            public void onBanzouVolume(float p) {
                ToastUtil.debug("bz" + p);
                if (mainPlayer != null) {
                    mainPlayer.setVolume(p, true);
                }
            }

            @Override
            public void onYueqiVolume(float p) {
                ToastUtil.debug("yq" + p);
                if (secondPlayer != null) {
                    secondPlayer.setVolume(p, true);
                }
            }

            @Override
            public void onSpeed(float p) {
                // Speeds outside 0.3 to 1.8 are dropped with only a debug toast, leaving the view
                // and tracks unchanged. The bounds themselves pass, so 1.8 is applied and 1.81 is
                // not. An accepted value goes to the view first, then to each loaded track.
                ToastUtil.debug("sudu" + p);
                if (p > 1.8) {
                    ToastUtil.debug("最快1.8");
                    return;
                }
                if (p < 0.3) {
                    ToastUtil.debug("最慢0.3");
                    return;
                }
                if (practiseView != null) {
                    practiseView.setSpeed(p);
                }

                if (mainPlayer != null) {
                    mainPlayer.setSpeed(p);
                }

                if (secondPlayer != null) {
                    secondPlayer.setSpeed(p);
                }

                if (thirdPlayer != null) {
                    thirdPlayer.setSpeed(p);
                }
            }

            @Override
            public void onPlayClick() {
                // While the count-in is armed, a click resumes it and locks the controls until its
                // onStopped unlocks them and starts the score. Otherwise the click only toggles
                // the score's pause state.
                LogUtil.info("startPlay cccc");
                if (FollowTimePractiseXXXLayout.this.prepared && FollowTimePractiseXXXLayout.this.preparePlayer != null) {
                    LogUtil.info("startPlay cccc1");
                    FollowTimePractiseXXXLayout.this.preparePlayer.resume();
                    if (FollowTimePractiseXXXLayout.this.practiseControl != null) {
                        FollowTimePractiseXXXLayout.this.practiseControl.lockControls();
                    }
                } else if (practiseView != null) {
                    practiseView.togglePause();
                }

                // Every click closes the tip popup; an exception while dismissing is printed and
                // swallowed, so the play handling above is unaffected.
                try {
                    if (practiseControl != null&& practiseControl.tipPopup != null) {
                        practiseControl.tipPopup.dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPanelOpened() {
                // Opening the settings panel stops the score; onPanelClosed later unlocks the
                // controls.
                if (practiseView != null) {
                    practiseView.stopIfPlaying();
                }
            }

            @Override
            public void onRepeatClick() {
                // Flips the view's repeat flag and sets the control's repeat icon to the same new
                // value, so the two never disagree.
                if (practiseView != null) {
                    if (practiseView.isOutRepeat()) {
                        practiseView.setOutRepeatStatus(false);
                        practiseControl.setIvRepeatStatus(false);
                    } else {
                        practiseView.setOutRepeatStatus(true);
                        practiseControl.setIvRepeatStatus(true);
                    }
                }
            }

            @Override
            public void onFinish() {
                ((Activity) context).finish();
            }

            @Override
            public void onPartChanged(int pos, List<PrepareLessonsModel.DataBean.ItemsBean> items) {
                // The change is forwarded only when a listener has been set; otherwise it is
                // dropped.
                if (listener != null) {
                    listener.onItemsChanged(pos, items);
                }
            }

            @Override
            public void onPanelClosed(String message) {
                // The message is ignored; closing the panel only unlocks the controls.
                practiseControl.unlockControls();
            }
        });


        practiseView.setClipViewListener(new PlayerControl() {
            @Override
            public void onPlayFinished() {
                // The end of the piece rewinds every track and re-arms the count-in, so the next
                // onPlayClick plays the count-in again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (practiseControl != null) {
                            // Shows the bar as full and puts the control in the same stopped
                            // status (true) that onPlayStop sets.
                            practiseControl.setMpbProgress(1.0F);
                            practiseControl.setPlayStatus(true);
                        }
                        if (mainPlayer != null) {
                            mainPlayer.reset();
                        }
                        if (secondPlayer != null) {
                            secondPlayer.reset();
                        }
                        if (thirdPlayer != null) {
                            thirdPlayer.reset();
                        }
                       prepared = true;
                    }
                });
            }

            @Override
            public void onPlayStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resumes each loaded track, then switches the control to its playing
                        // status (false), the opposite of onPlayStop.
                        if (mainPlayer != null) {
                            mainPlayer.resumePlayback();
                        }
                        if (secondPlayer != null) {
                            secondPlayer.resumePlayback();
                        }
                        if (thirdPlayer != null) {
                            thirdPlayer.resumePlayback();
                        }
                        if (practiseControl != null) {
                            practiseControl.setPlayStatus(false);
                        }
                    }
                });
            }

            @Override
            public void onPlayStop() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pauses each loaded track and sets the control back to its stopped status
                        // (true).
                        if (mainPlayer != null) {
                            mainPlayer.pause();
                        }
                        if (secondPlayer != null) {
                            secondPlayer.pause();
                        }
                        if (thirdPlayer != null) {
                            thirdPlayer.pause();
                        }
                        if (practiseControl != null) {
                            practiseControl.setPlayStatus(true);
                        }
                    }
                });
            }

            @Override
            public void onPageChanged(final int position) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The scroll is deferred to the handler thread instead of running inside
                        // the callback.
                        practiseView.scrollToPage(position, 0);
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress goes unchanged to the control's bar on the handler thread.
                        if (practiseControl != null) {
                            practiseControl.setMpbProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onLoadSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful page load unlocks the controls; onLoadFailed shows a
                        // toast and leaves them locked.
                        ToastUtil.show("初始化数据完成");
                        practiseControl.unlockControls();
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("初始化数据失败");
                    }
                });
            }

            @Override
            public boolean isTouchDisabled() {
                // Touches on the score are never disabled from here.
                return false;
            }


            @Override
            public boolean isPlaying() {
                // The playing state comes from the control panel, called with null; it is false
                // when there is no view.
                return practiseView != null && practiseControl.isPlaying(null);
            }

            @Override
            public void onRepeatJump(final float progress, final long position) {
                // Stop the score first. The seek is posted again so it runs after the stop has
                // been handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (practiseView != null) {
                            practiseView.stopIfPlaying();
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Negative positions are clamped, so -120 becomes 0.
                                long destPos = position;
                                if (destPos < 0) {
                                    destPos = 0;
                                }

                                // The nested branches seek every loaded track to the same
                                // position. They move the bar only when at least one track exists;
                                // with no tracks nothing is seeked.
                                if (mainPlayer != null) {
                                    mainPlayer.seekTo(destPos);

                                    if (secondPlayer != null) {
                                        secondPlayer.seekTo(destPos);
                                    }

                                    if (thirdPlayer != null) {
                                        thirdPlayer.seekTo(destPos);
                                    }

                                    practiseControl.setMpbProgress(progress);
                                } else {
                                    if (secondPlayer != null) {
                                        secondPlayer.seekTo(destPos);

                                        if (thirdPlayer != null) {
                                            thirdPlayer.seekTo(destPos);
                                        }

                                        practiseControl.setMpbProgress(progress);
                                    } else {
                                        if (thirdPlayer != null) {
                                            thirdPlayer.seekTo(destPos);
                                            practiseControl.setMpbProgress(progress);
                                        }

                                    }
                                }


                                // togglePause runs 30 ms after the seeks, pairing with the
                                // stopIfPlaying call made in the outer post.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (practiseView != null) {
                                            practiseView.togglePause();
                                        }
                                    }
                                }, 30L);
                            }
                        });

                    }
                });
            }

            @Override
            public void onSeekTo(final float scale, final long position) {
                // Duration comes from the first loaded track in main, second, third order; with
                // none loaded it stays 0.
                long duration = 0;
                if (mainPlayer != null) {
                    duration = mainPlayer.getDuration();
                } else if (secondPlayer != null) {
                    duration = secondPlayer.getDuration();
                } else if (thirdPlayer != null) {
                    duration = thirdPlayer.getDuration();
                }

                // The scaled value only feeds the debug log below; for example, duration 200000
                // and scale 0.25 log 50000. The tracks are moved to position.
                final long seekTo = (long) (duration * scale);
                LogUtil.debug(tag, "seekTo" + seekTo + "durtation" + duration + "scale" + scale + "curMusicTime" + position);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same clamping and seek cascade as onRepeatJump, but the score is not
                        // stopped or toggled, and the bar is set to scale.
                        long destPos = position;
                        if (destPos < 0) {
                            destPos = 0;
                        }

                        if (mainPlayer != null) {
                            mainPlayer.seekTo(destPos);

                            if (secondPlayer != null) {
                                secondPlayer.seekTo(destPos);
                            }

                            if (thirdPlayer != null) {
                                thirdPlayer.seekTo(destPos);
                            }

                            practiseControl.setMpbProgress(scale);
                        } else {
                            if (secondPlayer != null) {
                                secondPlayer.seekTo(destPos);
                                if (thirdPlayer != null) {
                                    thirdPlayer.seekTo(destPos);
                                }
                                practiseControl.setMpbProgress(scale);
                            } else {
                                if (thirdPlayer != null) {
                                    thirdPlayer.seekTo(destPos);
                                    practiseControl.setMpbProgress(scale);
                                }
                            }
                        }
                    }
                });
            }
        });

        if (mainPlayer != null) {
            // The three track listeners are identical except for the ready flag they write.
            mainPlayer.setListener(new AudioTrackManager.PlaybackListener() {
                @Override
                public void onStateChanged(String identifier, int state, boolean synchronizeWith) {
                    // Any state change marks this track not ready until its next shouldPlayChunk.
                    // While it is not ready, isAllReady answers false to every track.
                    mainReady = false;
                    // Callbacks reach the view only when synchronizeWith is set; otherwise this
                    // listener only updates readiness.
                    if (synchronizeWith) {
                        practiseView.onPlayStateChanged(state);
                    }
                }

                @Override
                public void onChunkWritten(String identifier, long timeUs, int passCount, boolean synchronizeWith) {
                    if (synchronizeWith) {
                        practiseView.updatePosition(timeUs, passCount);
                    }
                }

                @Override
                public void onChunkPlayed(String identifier, long played, long total, boolean synchronizeWith) {
                    if (synchronizeWith) {
                        practiseView.setMusicDuration(played, total);
                    }
                }

                @Override
                public boolean shouldPlayChunk(String identifier, boolean shouldPlay, boolean primary) {
                    // Records this track's readiness, then answers for all tracks. For example,
                    // main ready but second not yields false for main too, so main waits for
                    // second.
                    mainReady = shouldPlay;
                    return isAllReady();
                }

                @Override
                public void onPlayStateChanged(String identifier, boolean state, boolean synchronizeWith) {
                }
            });
        }

        if (secondPlayer != null) {
            // Same wiring as the main track's listener, writing secondReady.
            secondPlayer.setListener(new AudioTrackManager.PlaybackListener() {
                @Override
                public void onStateChanged(String identifier, int state, boolean synchronizeWith) {
                    secondReady = false;
                    if (synchronizeWith) {
                        practiseView.onPlayStateChanged(state);
                    }
                }

                @Override
                public void onChunkWritten(String identifier, long timeUs, int passCount, boolean synchronizeWith) {
                    if (synchronizeWith) {
                        practiseView.updatePosition(timeUs, passCount);
                    }
                }

                @Override
                public void onChunkPlayed(String identifier, long played, long total, boolean synchronizeWith) {
                    if (synchronizeWith) {
                        practiseView.setMusicDuration(played, total);
                    }
                }

                @Override
                public boolean shouldPlayChunk(String identifier, boolean shouldPlay, boolean primary) {
                    secondReady = shouldPlay;
                    return isAllReady();
                }

                @Override
                public void onPlayStateChanged(String identifier, boolean state, boolean synchronizeWith) {
                }
            });
        }

        if (thirdPlayer != null) {
            // Same wiring as the main track's listener, writing thirdReady.
            thirdPlayer.setListener(new AudioTrackManager.PlaybackListener() {
                @Override
                public void onStateChanged(String identifier, int state, boolean synchronizeWith) {
                    thirdReady = false;
                    if (synchronizeWith) {
                        practiseView.onPlayStateChanged(state);
                    }
                }

                @Override
                public void onChunkWritten(String identifier, long timeUs, int passCount, boolean synchronizeWith) {
                    if (synchronizeWith) {
                        practiseView.updatePosition(timeUs, passCount);
                    }
                }

                @Override
                public void onChunkPlayed(String identifier, long played, long total, boolean synchronizeWith) {
                    if (synchronizeWith) {
                        practiseView.setMusicDuration(played, total);
                    }
                }

                @Override
                public boolean shouldPlayChunk(String identifier, boolean shouldPlay, boolean primary) {
                    thirdReady = shouldPlay;
                    return isAllReady();
                }

                @Override
                public void onPlayStateChanged(String identifier, boolean state, boolean synchronizeWith) {
                }
            });
        }

        if (mainPlayer == null && secondPlayer == null && thirdPlayer == null) {
            // Only a toast: setup carries on, and startPractise still loads the pages.
            ToastUtil.show("没有音频,要怎么玩(- -)!???");
        }


        if (preparePlayer != null) {
            preparePlayer.setListener(new MusicPlayer.PlaybackListener() {

                @Override
                public void onPrepared() {

                }

                @Override
                public void onStopped() {
                    LogUtil.info("complete 预备拍结束");
                    // Clearing prepared means the next play click toggles the score instead of
                    // resuming the count-in.
                    prepared = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the count-in ends, the controls locked by onPlayClick are freed
                            // and the score is started by toggling its pause.
                            if (practiseControl != null) {
                                practiseControl.unlockControls();
                            }
                            if (practiseView != null) {
                                practiseView.togglePause();
                            }

                        }
                    });
                }

                @Override
                public void onPlayStateChanged(boolean playing) {

                }
            });
        }
    }

    private void showToast(final String message) {
        // Posting lets this be called from track callbacks on any thread; isAllReady uses it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    public void loadAudio(String main, String second,String third, String prepare) {
        LogUtil.info("ceshipath" + prepare);
        // The count-in is set up first, then the tracks in main, second, third order.
        initPrepare(prepare);

        // 每个播放器只在前面的轨道都没有加载时才作为主播放器
        boolean mainLoaded = initMainPlayer(main);
        // initSecondPlayer is the left operand, so it always runs; with mainLoaded on the left, ||
        // would skip loading the second track. For example, with main empty and second and third
        // set, mainLoaded is false, second becomes the view's main player and returns true, so
        // third does not.
        initThirdPlayer(third, initSecondPlayer(second, mainLoaded) || mainLoaded);
    }

    /**
     * Returns whether a count-in was loaded. An empty or null path leaves preparePlayer unset
     * and prepared unchanged.
     */
    private boolean initPrepare(String prepare) {
        // play() is called at once, at full volume and normal speed, and prepared is set so the
        // first play click resumes this clip.
        if (!TextUtils.isEmpty(prepare)) {
            preparePlayer = new MusicPlayer(context);
            preparePlayer.setSourceUrl(prepare);
            preparePlayer.setVolume(1.0f);
            preparePlayer.setSpeed(1.0f);
            preparePlayer.play();
            prepared = true;
            return true;
        }
        return false;
    }

    private boolean initMainPlayer(String main) {
        if (!TextUtils.isEmpty(main)) {
            mainPlayer = new AudioTrackManager(context);
            mainPlayer.setDataSource(main);
            mainPlayer.setVolume(1f, true);
            mainPlayer.setSpeed(1f);
            // The track starts before any listener exists; setupListeners attaches them
            // afterwards.
            mainPlayer.start();

            if (practiseView != null) {
                // Being first in line, a loaded main track always becomes the view's main player
                // and loops.
                mainPlayer.setLooping(true);
                practiseView.setMainPlayer(mainPlayer);
            }
            return true;

        }
        return false;
    }

    private boolean initSecondPlayer(String second, boolean mainLoaded) {
        if (!TextUtils.isEmpty(second)) {
            secondPlayer = new AudioTrackManager(context);
            secondPlayer.setDataSource(second);
            secondPlayer.setVolume(1f, true);
            secondPlayer.setSpeed(1);
            secondPlayer.start();

            // Becomes the view's main player only when no main track loaded. The return value
            // reports whether this track loaded, whatever its role.
            if (practiseView != null && !mainLoaded) {
                secondPlayer.setLooping(true);
                practiseView.setMainPlayer(secondPlayer);
            }
            return true;
        }
        return false;
    }

    private void initThirdPlayer(String third, boolean secondLoaded) {
        if (!TextUtils.isEmpty(third)) {
            thirdPlayer = new AudioTrackManager(context);
            thirdPlayer.setDataSource(third);
            thirdPlayer.setVolume(1f, true);
            thirdPlayer.setSpeed(1);
            thirdPlayer.start();

            // secondLoaded is true when either earlier track loaded, so the third track takes over
            // only when it is the only one.
            if (practiseView != null && !secondLoaded) {
                thirdPlayer.setLooping(true);
                practiseView.setMainPlayer(thirdPlayer);
            }
        }
    }

    /**
     * 开始打谱
     * @param imgUrls 图片链接
     * @param paramUrl map参数
     * @param whRatio 宽高比例
     * @param third 第三轨
     */
    public void startPractise(List<String> imgUrls, String paramUrl, float whRatio, String main, String second, String third, String prepare) {
        // A null list aborts before anything else. An empty paramUrl keeps the play-status change
        // but loads no audio, wires no listeners and loads no pages.
        if (imgUrls == null) return;

        this.paths = imgUrls;

        if (practiseControl != null) {
            practiseControl.setPlayStatus(true);
        }

        if (practiseView != null && !TextUtils.isEmpty(paramUrl)) {
            // Audio must load before setupListeners, which attaches listeners only to players that
            // exist.
            loadAudio(main, second, third, prepare);
            // 设置音量控制
            float volume1 = mainPlayer != null ? mainPlayer.getVolume() : 0f;
            float volume2 = secondPlayer != null ? secondPlayer.getVolume() : 0f;
            float volume3 = thirdPlayer != null ? thirdPlayer.getVolume() : 0f;

            // Arguments go in third, main, second order, the same order as the jiepai, banzou and
            // yueqi slider callbacks; a missing track reports 0.
            practiseControl.setVolume(volume3, volume1, volume2);
            setupListeners();
            practiseView.loadPages(imgUrls, paramUrl, whRatio);
        }


    }

    public void pause() {
        if (practiseView != null) {
            // Stops the score view and puts the control panel into its paused state.
            practiseView.stopPlaying();
        }
        if (practiseControl != null) {
            practiseControl.pausePlay();
        }
    }

    public void setFollowTimePractiseListener(FollowTimeListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (practiseView != null) {
            practiseView.resume();
            practiseView.release();
        }
        if (handler != null) {
            // Pending posts are dropped before the players are released, so no queued runnable
            // reaches a released track.
            handler.removeCallbacksAndMessages(null);
        }

        if (mainPlayer != null) {
            mainPlayer.releaseAll();
        }

        if (secondPlayer != null) {
            secondPlayer.releaseAll();
        }

        if (thirdPlayer != null) {
            thirdPlayer.releaseAll();
        }

        if (practiseControl != null) {
            practiseControl.release();
        }
    }

    /**
     * Implemented by the host to hear about part changes made in the control panel.
     */
    public interface FollowTimeListener {
        void onItemsChanged(int pos, List<PrepareLessonsModel.DataBean.ItemsBean> items);
    }
}
