// Stand-in for ExoPlayer r1's MediaFormat: the format of one track (mime type, duration).
package com.google.android.exoplayer;

public final class MediaFormat {
    /** Duration of a track whose length is not known. */
    public static final long UNKNOWN_DURATION = -1;

    public final String mimeType;
    public final long durationUs;
    private final android.media.MediaFormat frameworkFormat;

    MediaFormat(android.media.MediaFormat format) {
        frameworkFormat = format;
        mimeType = format.getString(android.media.MediaFormat.KEY_MIME);
        durationUs = format.containsKey(android.media.MediaFormat.KEY_DURATION)
                ? format.getLong(android.media.MediaFormat.KEY_DURATION) : UNKNOWN_DURATION;
    }

    android.media.MediaFormat getFrameworkMediaFormat() {
        return frameworkFormat;
    }
}
