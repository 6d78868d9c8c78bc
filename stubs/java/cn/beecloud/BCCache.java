// Stand-in for the BeeCloud payment SDK's BCCache: the settings shared by payments.
package cn.beecloud;

public class BCCache {
    private static BCCache instance;
    String appId;
    String appSecret;
    /** The WeChat app id used for WeChat payments (set by reflection by the app). */
    private String wxAppId;

    public static synchronized BCCache getInstance() {
        if (instance == null) {
            instance = new BCCache();
        }
        return instance;
    }

    String getWxAppId() {
        return wxAppId;
    }
}
