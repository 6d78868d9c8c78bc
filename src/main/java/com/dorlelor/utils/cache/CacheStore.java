/*
 * Keeps bitmaps in a memory LRU cache sized in kilobytes. When the cache is full, the least
 * recently used entries are evicted. Null keys and null bitmaps are filtered out before the cache
 * sees them.
 */
package com.dorlelor.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache (an eighth of the heap), keyed by string.
 */
public class CacheStore {

    private final LruCache<String, Bitmap> bitmaps;

    public CacheStore(Context context) {
        // The limit is in KB, so it matches sizeOf. For example, a 256 MB maximum heap gives
        // 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        bitmaps = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, which counts as 3906 KB. A
                // bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmap(String key) {
        // Android's LruCache rejects null keys, so a null key returns null here instead of
        // throwing.
        return key == null ? null : bitmaps.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public boolean contains(String key) {
        // This goes through get, so checking a key also marks it as recently used.
        return getBitmap(key) != null;
    }
}
