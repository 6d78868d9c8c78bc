/*
 * A single shared instance handles callbacks from the live SDK once register has passed it to
 * LiveSdkHelper.setCallback. showShareDialog copies the share bean into instance fields and opens
 * a ShareDialog. When a share channel is picked, its listener builds the title and text from those
 * fields, using shareTitleOther to choose a template, and hands them to
 * IntentLauncher.openToShare. Logout, the mine page and trailer creation are routed to app
 * navigation, while several callbacks do nothing.
 */
package com.talvalio.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.talvalio.BaseApplication;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talvalio.IntentLauncher;
import com.live.sdk.bridge.LiveActionCallback;
import com.live.sdk.bridge.LiveSdkHelper;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.models.ZgTcShareOnLineBean;

public class LiveShareHelper  implements LiveActionCallback {
    private String targetUrl;
    private String shareTitle;
    private String shareSubTitle;
    private String sharePic;
    /**
     * Chooses the share template in onShare; like the other share fields it is overwritten by
     * every showShareDialog call and read only when a channel is tapped.
     */
    private String shareTitleOther;

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static LiveShareHelper instance = new LiveShareHelper();

    public static LiveShareHelper getInstance() {
        return instance;
    }

    /**
     * The SDK can only call back into this object after register has run.
     */
    public void register() {
        LiveSdkHelper.setCallback(this);
    }

    @Override
    public void showShareDialog(View v, final Activity context, ZgTcShareOnLineBean share) {
        if (share != null) {
            shareTitleOther = share.getShare_title_other();
            targetUrl = share.getTargeUrl();
            // Title and subtitle become "" when empty, so the concatenations in onShare never
            // start from null, while the URL, picture and template key are copied as given.
            shareTitle = TextUtils.isEmpty(share.getShare_title()) ? "" : share.getShare_title();
            shareSubTitle = TextUtils.isEmpty(share.getShare_sub_title()) ? "" : share.getShare_sub_title();
            sharePic = share.getShare_pic();
        } else {
            shareTitleOther = "";
            targetUrl = "";
            shareTitle = "";
            shareSubTitle = "";
            sharePic = "";
        }
        LogUtil.log("tag", "shareTitle:" + shareTitle + "  shareStr:" + shareSubTitle);
        ShareDialog dialog = new ShareDialog(context);
        dialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String way) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // Title and text depend on the value of shareTitleOther
                    String tempTitle = shareTitle;
                    String tempStr = shareSubTitle;
                    // For example, with shareTitle "Math" a key of "0" or "1" gives "Math 正在直播", a
                    // key of "2" or "3" gives the same text without the space, and both append the
                    // invitation line to the subtitle.
                    if (CommonUtils.isSameString(shareTitleOther, "0") || CommonUtils.isSameString(shareTitleOther, "1")) {
                        tempStr += ("\n快进入直播间，与同学们一起互动吧!");
                        tempTitle += (" 正在直播");
                    } else if (CommonUtils.isSameString(shareTitleOther, "2") || CommonUtils.isSameString(shareTitleOther, "3")) {
                        tempStr += ("\n快进入直播间，与同学们一起互动吧!");
                        tempTitle += ("正在直播");
                    } else if (CommonUtils.isSameString(shareTitleOther, "推荐课程")) {
                        tempTitle = shareTitle;
                        tempStr = shareSubTitle;
                        if (TextUtils.isEmpty(tempStr)) {
                            tempStr = "暂无介绍";
                        }
                    } else if (CommonUtils.isSameString(shareTitleOther, "预告")) {
                        // The preview key treats the subtitle as a start time and wraps it in a
                        // sentence; any key not listed shares the title and subtitle unchanged.
                        tempStr = "将于" + tempStr + "时开始，快来报名吧！";
                        tempTitle = "速来预约 " + tempTitle;
                    }
                    IntentLauncher.openToShare(context, way, targetUrl, tempTitle, tempStr, sharePic, 0);
                }
            }
        });
        // Sharing is enabled only if LiveConfig.isLandscape is true at the moment the dialog
        // opens.
        dialog.setEnabled(LiveConfig.isLandscape);
        dialog.showSafely();
    }

    @Override
    public void onUserClick(Context context, String userId) {

    }

    @Override
    public void onLogout(Context context) {
        // User prefs and the SDK user info are cleared first, and then the main page is opened
        // with the application context, since the callback's context is not used.
        UserPrefs.getInstance().clearAll();
        LiveSdkHelper.clearUserInfo();
        IntentLauncher.openMainClearTop(BaseApplication.appContext, "ss");
    }

    @Override
    public void onAuthorClick(Context context, String authorId) {
    }

    @Override
    public void openMinePage(Context context) {
        IntentLauncher.openMainShowFrag(context, "live", 0, "MainFragmentFour");
    }

    @Override
    public void onItemClick(Context context, String id) {

    }

    @Override
    public void openLiveTrailer(Context context) {
        // This and openLiveTrailerPage open the same prediction page with the same arguments.
        LiveNavigator.openCreatePrediction(context, 101, true);
    }

    @Override
    public void openLiveTrailerPage(Context context) {
        LiveNavigator.openCreatePrediction(context, 101, true);
    }

    @Override
    public void share(Context context, String way, String targetUrl, String shareTitle, String shareStr, String sharePic) {
        // The context is cast to Activity, so this callback requires an Activity; any other
        // Context throws ClassCastException.
        IntentLauncher.openToShare((Activity) context, way, targetUrl, shareTitle, shareStr, sharePic, 0);
    }


}
