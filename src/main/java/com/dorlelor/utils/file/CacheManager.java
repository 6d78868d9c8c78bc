/*
 * Lazily creates one shared CacheStore from BaseConfig.context and hands it out through a single
 * CacheManager instance. That context is read at the first getInstance call, so it should already
 * be set by then.
 */
package com.dorlelor.utils.file;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.utils.cache.CacheStore;

public class CacheManager {

    private static CacheManager instance;
    private CacheStore cache;

    private CacheManager() {
        if (cache == null) {
            cache = new CacheStore(BaseConfig.context);
        }
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }


    public CacheStore getCache() {
        return cache;
    }
}
