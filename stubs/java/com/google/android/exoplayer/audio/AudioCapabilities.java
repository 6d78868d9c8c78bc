// Stand-in for ExoPlayer r1's AudioCapabilities: the renderer only outputs PCM, so it needs none (pass null).
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
