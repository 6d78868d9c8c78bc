// Stand-in for ExoPlayer r1's MediaCodecSelector: picks the platform decoder for a mime type.
package com.google.android.exoplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public interface MediaCodecSelector {
    /** The first platform decoder that handles the type. */
    MediaCodecSelector DEFAULT = mimeType -> {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info.getName();
                }
            }
        }
        return null;
    };

    /** The decoder's name, or null when none handles the type. */
    String getDecoderName(String mimeType);
}
