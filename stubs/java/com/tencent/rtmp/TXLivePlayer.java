// Stand-in for Tencent LiteAV TXLivePlayer: a player that decodes and draws nothing but reports the play events.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

/**
 * startPlay checks the URL against the stream type and then reports connect (2001) and begin
 * (2004). A recorded stream (VOD or local file) then reports its progress once a second, in
 * seconds, and 2006 at its end; its length is read from the media itself. A live stream has no end.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;
    private boolean paused;
    private boolean recorded;
    private int progress;
    private int duration;
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /** 0 when playing starts, -1 for a URL that does not fit the type (or a missing local file). */
    public int startPlay(final String url, int type) {
        if (!accepts(url, type)) {
            return -1;
        }
        stopPlay(true);
        playing = true;
        paused = false;
        recorded = type == PLAY_TYPE_VOD_FLV || type == PLAY_TYPE_VOD_HLS || type == PLAY_TYPE_VOD_MP4
                || type == PLAY_TYPE_LOCAL_VIDEO;
        progress = 0;
        duration = 0;
        final int current = ++session;
        if (!recorded) {
            handler.post(() -> begin(current));
            return 0;
        }
        // The length is read off the main thread, as reading a remote file's header takes a request.
        new Thread(() -> {
            int seconds = readDurationSeconds(url);
            handler.post(() -> {
                duration = seconds;
                begin(current);
                handler.postDelayed(() -> tick(current), 1000);
            });
        }).start();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        handler.removeCallbacksAndMessages(null);
        playing = false;
        paused = false;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /** Moves a recorded stream to the given second (bounded by its length). */
    public int seek(int second) {
        if (!recorded) {
            return -1;
        }
        progress = Math.max(0, duration > 0 ? Math.min(second, duration) : second);
        return 0;
    }

    private void begin(int current) {
        if (current != session) {
            return;
        }
        event(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "connected", null);
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
    }

    private void tick(int current) {
        if (current != session) {
            return;
        }
        if (!paused) {
            progress++;
        }
        if (duration > 0 && progress >= duration) {
            progress = duration;
            event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", progressBundle());
            playing = false;
            event(TXLiveConstants.PLAY_EVT_PLAY_END, "play end", null);
            return;
        }
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", progressBundle());
        handler.postDelayed(() -> tick(current), 1000);
    }

    private Bundle progressBundle() {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, progress);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
        return b;
    }

    private void event(int code, String msg, Bundle extra) {
        Bundle b = extra != null ? extra : new Bundle();
        b.putString(TXLiveConstants.EVT_MSG, msg);
        if (listener != null) {
            listener.onPlayEvent(code, b);
        }
    }

    private static boolean accepts(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        switch (type) {
            case PLAY_TYPE_LIVE_RTMP:
            case PLAY_TYPE_LIVE_RTMP_ACC:
                return url.startsWith("rtmp://");
            case PLAY_TYPE_LIVE_FLV:
            case PLAY_TYPE_VOD_FLV:
            case PLAY_TYPE_VOD_HLS:
            case PLAY_TYPE_VOD_MP4:
                return url.startsWith("http://") || url.startsWith("https://");
            case PLAY_TYPE_LOCAL_VIDEO:
                return new File(url).isFile();
            default:
                return false;
        }
    }

    /** The media's length in seconds, or 0 when it cannot be read (the stream then plays on until stopped). */
    private static int readDurationSeconds(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("/")) {
                retriever.setDataSource(url);
            } else {
                retriever.setDataSource(url, new java.util.HashMap<String, String>());
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
