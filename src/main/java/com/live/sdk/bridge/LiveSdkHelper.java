/*
 * Static bridge from the live module to the app. Page openers call IntentLauncher directly, each
 * with the tag "live" and 0. User clicks, forced logout and sharing go through the one static
 * LiveActionCallback, so those calls do nothing until setCallback has run. User data lives in
 * LiveUserPrefs: setUserInfo writes it, and clearUserInfo wipes it and logs out of IM.
 */
package com.live.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.talletia.zgtclive.manager.ImManager;
import com.talletia.zgtclive.models.ZgTcShareOnLineBean;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talvalio.IntentLauncher;

/**
 * The live module's way to the app: app pages, sharing through the registered callback, and the
 * live user's data.
 */
public class LiveSdkHelper {
    /**
     * Shared by all callers; it is null until setCallback runs, and a later call replaces it.
     */
    private static LiveActionCallback callback;

    public static void setCallback(LiveActionCallback actionCallback) {
        callback = actionCallback;
    }

    public static void setUserInfo(String userId, String token) {
        LiveUserPrefs.setIsJpliveId(true);
        LiveUserPrefs.setStoredUserId(userId);
        LiveUserPrefs.setTokenZgtc(token);
    }

    //清空直播用户并退出IM
    public static void clearUserInfo() {
        // Prefs are wiped first, then the IM session is logged out with an empty string argument.
        LiveUserPrefs.clearAll();
        ImManager.getInstance().logout("");
    }

    //被挤下线
    public static void logout(Context context) {
        if (callback != null) {
            callback.onLogout(context);
        }
    }

    public static void login(Context context) {
        IntentLauncher.openLogin(context, "live", 0);
    }

    public static void openVip(Context context) {
        IntentLauncher.openMemberCenter(context, "live", 0, true, "");
    }

    public static void openRecharge(Context context) {
        IntentLauncher.openCoinPurse(context, "live", 0, true);
    }

    public static void openLink(Context context, String url) {
        IntentLauncher.openShowWeb(context, "live", 0, "", url);
    }

    public static void openMyLive(Context context) {
        IntentLauncher.openMineLive(context, "live", 0);
    }

    public static void openUserPage(Context context, String userId) {
        if (callback != null) {
            callback.onUserClick(context, userId);
        }
    }

    //按渠道直接分享
    public static void share(Context context, String way, String url, String title, String text, String pic) {
        if (callback != null) {
            callback.share(context, way, url, title, text, pic);
        }
    }

    //打开分享面板，tag决定标题和文案
    public static void showShare(Context context, String pic, String title, String summary, String url, String tag) {
        // The bean is built even when no callback is registered; tag goes into share_title_other,
        // not into the title.
        ZgTcShareOnLineBean bean = new ZgTcShareOnLineBean();
        bean.setShare_pic(pic);
        bean.setShare_title(title);
        bean.setShare_sub_title(summary);
        bean.setTargeUrl(url);
        bean.setShare_title_other(tag);
        if (callback != null) {
            // context must be an Activity or this cast throws ClassCastException; the view
            // argument is always null.
            callback.showShareDialog(null, (Activity) context, bean);
        }
    }
}
