// Stand-in for the BeeCloud payment SDK's BeeCloud: the account settings payments are made with.
package cn.beecloud;

public class BeeCloud {
    public static void setSandbox(boolean sandbox) {
    }

    public static void setAppIdAndSecret(String appId, String appSecret) {
        BCCache cache = BCCache.getInstance();
        cache.appId = appId;
        cache.appSecret = appSecret;
    }
}
