package com.talletia.zgtclive.config;

import android.text.TextUtils;

/**
 * 直播模块接口 URL 拼接：在接口路径后附加公共参数。
 */
public class UrlBuilder {
    public static String buildApiUrl(String path) {
        String url = "https://api.live.example/" + path;
        if (!TextUtils.isEmpty(url)) {
            // A path already ending in "?" or "&" takes the parameters directly; a path that already
            // has query parameters gets "&" first; any other path gets "?"
            // first, e.g. "a/b" becomes "a/b?app=android&…".
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url + "app=android&version=1.3&mechanism_id=12";
            } else if (url.contains("?")) {
                url = url + "&app=android&version=1.3&mechanism_id=12";
            } else {
                url = url + "?app=android&version=1.3&mechanism_id=12";
            }
        }
        return url;
    }

}
