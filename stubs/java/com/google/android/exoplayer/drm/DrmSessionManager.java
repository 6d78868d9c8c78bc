// Stand-in for ExoPlayer r1's DrmSessionManager: protected content is not played here, so it has no members (pass null).
package com.google.android.exoplayer.drm;

public interface DrmSessionManager {
}
