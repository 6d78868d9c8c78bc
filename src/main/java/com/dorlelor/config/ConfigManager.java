package com.dorlelor.config;

import android.text.TextUtils;

/**
 * The app's settings. Every server host the app talks to (API, live API, image/file host, OSS
 * endpoint) can be pointed at one other server: set the system property "sdmarimba.server" or
 * call setServer, e.g. "http://127.0.0.1:8080". Unset, the code's own URLs are used.
 */
public class ConfigManager {

    public static final String SERVER_PROPERTY = "sdmarimba.server";

    private static ConfigManager instance;
    private static String server;
    private final ConfigValues config = new ConfigValues();

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public ConfigValues getConfig() {
        return config;
    }

    public String getAppId() {
        return config.getAppId();
    }

    public String getWxAppId() {
        return config.getWxAppId();
    }

    /** Base ("scheme://host:port") that replaces every server host; null restores the defaults. */
    public static void setServer(String base) {
        server = base;
    }

    public static String getServer() {
        String base = server != null ? server : System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base)) return null;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * The URL with its scheme and host replaced by the server setting, path and query kept; any
     * URL when no server is set, or one that is not http(s), is returned as it is.
     */
    public static String rewriteUrl(String url) {
        String base = getServer();
        if (base == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        int queryStart = url.indexOf('?', hostStart);
        if (queryStart >= 0 && (pathStart < 0 || queryStart < pathStart)) {
            return base + "/" + url.substring(queryStart);
        }
        return base + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private static String host(String defaultHost) {
        String base = getServer();
        return base == null ? defaultHost : base + "/";
    }

    public static class ConfigValues {

        private static final String FOLDER = "SdMarimba";

        // Ids and keys
        public String getAppId() { return "wx5d3f1a2b6c7e8f90"; }

        public String getWxAppId() { return getAppId(); }

        public String getWeChatAppId() { return getAppId(); }

        public String getAppName() { return "sdmarimba"; }

        public String getQqAppId() { return "1106223344"; }

        public String getUmengAppKey() { return "5b1f2c3d4e5f6a7b8c9d0e1f"; }

        public String getWeiboScope() { return "email,direct_messages_read,direct_messages_write,friendships_groups_read"; }

        public String getRedirectUrl() { return "https://api.weibo.com/oauth2/default.html"; }

        // Server and OSS; the hosts follow ConfigManager's server setting
        public String getBaseUrl() { return host("http://cdn.media.example/"); }

        public String getImageHost() { return host("http://cdn.media.example/"); }

        public String getFileUrlPrefix() { return host("http://cdn.media.example/"); }

        public String getEndpoint() {
            String base = getServer();
            return base == null ? "http://oss-cn-hangzhou.aliyuncs.com" : base;
        }

        public String getBucketName() { return "sdmarimba"; }

        public String getAccessKeyId() { return "sdmarimba-upload"; }

        public String getAccessKeySecret() { return "sdmarimba-upload-secret"; }

        // Folders, relative to the storage root
        public String getAppFolder() { return FOLDER; }

        public String getConfigDirName() { return FOLDER + "/config"; }

        public String getCacheDir() { return FOLDER + "/cache"; }

        public String getCacheFolder() { return getCacheDir(); }

        public String getCachePath() { return getCacheDir(); }

        public String getTempFolder() { return FOLDER + "/temp"; }

        public String getCompressDir() { return FOLDER + "/compress"; }

        public String getDownloadDir() { return FOLDER + "/download"; }

        public String getImageDir() { return FOLDER + "/image/"; }

        public String getPicFolder() { return FOLDER + "/pic"; }

        public String getMusicFolder() { return FOLDER + "/music"; }

        public String getVideoDir() { return FOLDER + "/video"; }

        public String getVideoCacheDir() { return FOLDER + "/video/cache"; }

        public String getApkFileName() { return "sdmarimba.apk"; }

        // Broadcast actions; the update dialog listens for the progress the update service sends
        public String getUpdateAction() { return "com.galmemex.sdmarimba.UPDATE_PROGRESS"; }

        public String getProgressAction() { return getUpdateAction(); }

        public String getStopUpdateAction() { return "com.galmemex.sdmarimba.STOP_UPDATE"; }

        public String getNbmLoadAction() { return "com.galmemex.sdmarimba.NBM_LOAD"; }

        public String getLocalMusicAction() { return "com.galmemex.sdmarimba.LOCAL_MUSIC_LOAD"; }

        public String getPicSaveAction() { return "com.galmemex.sdmarimba.PIC_SAVE"; }

        // Database tables
        public String getTableName() { return "local_textbook_audio"; }

        public String getMusicTableName() { return "local_music"; }

        public String getClipLabel() { return "sdmarimba"; }
    }
}
