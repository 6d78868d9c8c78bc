/*
 * Opens a local video with MediaMetadataRetriever and reads its duration and size. It reports them
 * through Callback.onSize and works out a default thumbnail size that fits half the screen.
 * loadThumbnail takes the nearest sync frame at a millisecond time, scales it and stores it in the
 * shared CacheManager cache under path plus time, then signals onFrame. A key already in the cache
 * skips decoding. After release, or when the file is missing (a toast is shown then), no retriever
 * exists and loadThumbnail reports an error.
 */
package com.dorlelor.dialog;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.CacheManager;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;

/**
 * 视频文件帧图片抽取
 */
public class VideoFrameExtractor {
    private MediaMetadataRetriever retriever = null;
    /**
     * Used when loadThumbnail gets no positive size. It stays 200x200 unless scaleDimensions finds
     * the screen and video sizes positive and the video larger than half the screen.
     */
    int thumbWidth = 200, thumbHeight = 200;
    /**
     * Raw metadata strings from the retriever, parsed to ints only in scaleDimensions.
     */
    private String duration, width, height;

    public interface Callback {
        public void onSize(final int width, final int height, final int duration);

        public void onError(String msg);

        public void onFrame(String path, long time);

    }

    /**
     * @param path     视频文件的本地路径
     * @param callback 获取帧时的回调
     */
    public VideoFrameExtractor(String path, VideoFrameExtractor.Callback callback) {
        if (FileCheck.exists(path)) {
            retriever = new MediaMetadataRetriever();
            // On failure the retriever is released and the exception rethrown, so the constructor
            // fails and no open retriever is left behind.
            try {
                retriever.setDataSource(path);// 设置数据源
            } catch (RuntimeException e) {
                release();
                throw e;
            }
            //文件长度
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            scaleDimensions(callback);
        } else {
            ToastUtil.show("\u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728");
        }
    }

    //等比例缩放
    private void scaleDimensions(VideoFrameExtractor.Callback callback) {
        // Targets half the screen in each direction; an unmeasured screen (0) skips scaling and
        // keeps 200x200.
        int sw = ScreenSize.screenWidth / 2;
        int sh = ScreenSize.screenHeight / 2;
        int fileWidth = CommonUtils.parseIntegerSafe(width);
        int fileHeight = CommonUtils.parseIntegerSafe(height);
        int fileLength = CommonUtils.parseIntegerSafe(duration);

        if (sw > 0 && sh > 0 && fileWidth > 0 && fileHeight > 0) {
            final float aspectRatio = (float) fileWidth / fileHeight;
            // Width is used only when the scaled height still fits sh: 600x2000 gives
            // 288x960.
            if (fileWidth > sw && sw / aspectRatio <= sh) {
                // With sw 540 and sh 960, a 1920x1080 video has ratio about 1.78, so 540/1.78 =
                // 303.75 becomes 540x303.
                thumbWidth = sw;
                thumbHeight = (int) (sw / aspectRatio);
            } else if (fileHeight > sh) {
                thumbHeight = sh;
                thumbWidth = (int) (sh * aspectRatio);
            }
        }

        LogUtil.debug("MediaDecoder", "fileLength : " + duration + "fileWidth"
                + width + "fileHeiht" + height + "sw" + thumbWidth + "sh" + thumbHeight);
        // onSize gets the video's own size and duration, not the thumbnail size.
        if (callback != null) {
            callback.onSize(fileWidth, fileHeight, fileLength);
        }
    }

    /**
     * @param path
     * @param timeMs   帧所在的时间（毫秒）
     * @param width    指定缩略图的宽度
     * @param height   指定缩略图的高度
     * @param callback
     * @return
     */
    public boolean loadThumbnail(String path, long timeMs,
                                 int width, int height, Callback callback) {
        // Null after release or when the constructor found no file.
        if (null == retriever) {
            if (callback != null) {
                callback.onError("\u5bb9\u5668\u672a\u521d\u59cb\u5316");
            }
            return false;
        }
        // path is used only for the cache key and callback; the frame always comes from the video
        // opened in the constructor. Path /a.mp4 at 1500 ms gives the key /a.mp41500.
        if (CacheManager.getInstance().getCache().contains(path + timeMs)) {
            if (callback != null) {
                callback.onFrame(path, timeMs);
            }
            return true;
        }
        //获取视频某一帧
        Bitmap map = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (null == map) {
            if (callback != null) {
                callback.onError("\u56fe\u50cf\u83b7\u53d6\u5931\u8d25");
            }
            return false;
        }
        Bitmap bitmap = null;
        // A positive caller size overrides the computed default; OPTIONS_RECYCLE_INPUT lets
        // ThumbnailUtils recycle the full frame, so map is not used after this.
        if (width > 0 && height > 0) {
            //缩略图
            bitmap = ThumbnailUtils.extractThumbnail(map, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } else {
            bitmap = ThumbnailUtils.extractThumbnail(map, thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        if (bitmap == null) {
            if (callback != null) {
                callback.onError("\u56fe\u50cf\u7f29\u653e\u5931\u8d25");
            }
            return false;
        }
        // The bitmap is put in the cache only when a callback is given; with none the method still
        // returns true.
        if (callback != null) {
            CacheManager.getInstance().getCache().putBitmap(path + timeMs, bitmap);
            callback.onFrame(path, timeMs);
        }
        return true;
    }

    /**
     * 释放资源
     */
    public void release() {
        // retriever is set to null, so calling release again does nothing.
        try {
            if (null != retriever) {
                retriever.release();
            }
            retriever = null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
