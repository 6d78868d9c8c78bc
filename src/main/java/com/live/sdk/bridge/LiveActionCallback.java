/*
 * Declares the calls the live module makes into the host app: user, author and item clicks, the
 * mine and trailer pages, a logout, a share dialog and a direct share.
 */
package com.live.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talletia.zgtclive.models.ZgTcShareOnLineBean;

/**
 * What the live module asks of the app; the app registers one through LiveSdkHelper.setCallback.
 */
public interface LiveActionCallback {
    /**
     * LiveSdkHelper.showShare passes a null view here and its context cast to Activity.
     */
    void showShareDialog(View v, Activity context, ZgTcShareOnLineBean share);

    void onUserClick(Context context, String userId);

    void onLogout(Context context);

    void onAuthorClick(Context context, String authorId);

    void openMinePage(Context context);

    void onItemClick(Context context, String id);

    void openLiveTrailer(Context context);

    void openLiveTrailerPage(Context context);

    void share(Context context, String way, String targetUrl, String shareTitle, String shareStr, String sharePic);
}
