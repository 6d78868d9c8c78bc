/*
 * Sends WeChat login requests and webpage or image shares to the WeChat app through the open SDK,
 * using one lazily created instance that registers the configured app id once. Webpage sharing
 * first picks a thumbnail: the bundled logo when no http(s) image URL is given, otherwise an image
 * loaded asynchronously by Glide and shrunk until its PNG form is at most 30 KB, with the logo as
 * the fallback. sendWebpage then builds and sends the message. The thumbnail lives in an instance
 * field shared by these paths, so it must be set before sendWebpage or the photo request reads it.
 */
package com.dorlelor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorlelor.R;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.BitmapBytesUtils;
import com.dorlelor.utils.file.BitmapUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 用法
 * WeChatShareUtils.getInstance(context).loginWeChat(String transaction)
 * WeChatShareUtils.getInstance(context).shareWebpage(boolean isShareFriend, String webpageUrl, String shareTitle, String shareContent, String shareImaUrl)
 * WeChatShareUtils.getInstance(context).sharePhoto(String shareImagPath, boolean isShareFriend)
 */
public class WeChatShareUtils {

    /**
     * Only the application context of the context passed to the first getInstance call is kept; it is held for the life of
     * the singleton.
     */
    private Context context;

    /**
     * Created by the first getInstance call; later contexts are ignored.
     */
    private static WeChatShareUtils instance;

    /**
     * Created and registered once in the constructor, then used by every request method.
     */
    private IWXAPI api;

    private WeChatShareUtils(Context context) {
        this.context = context.getApplicationContext();
        registerWeChat();
    }

    public static WeChatShareUtils getInstance(Context context) {
        // Later calls reuse the first instance whatever context they pass.
        if (instance == null) {
            instance = new WeChatShareUtils(context);
        }
        return instance;
    }

    private void registerWeChat() {
        //微信登录注册
        api = WXAPIFactory.createWXAPI(context, ConfigManager.getInstance().getConfig().getWeChatAppId(), true);
        // Registers the same configured id that was passed to createWXAPI; the id is read from the
        // config again for each call.
        api.registerApp(ConfigManager.getInstance().getConfig().getWeChatAppId());
        LogUtil.debug("msgWeixinUtils","registerApp");
    }

    /**
     * 微信登录
     */
    public void loginWeChat(String transaction) {
        LogUtil.debug("tag","微信登录");
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for user-info scope; state is a fixed string that the SDK returns unchanged in
            // the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "SampleApp_WeChat_Login";
            // The caller's transaction is attached so the caller can match the login response to
            // this request.
            req.transaction = transaction;
            api.sendReq(req);
        } else {
            ToastUtil.show("您还没有安装微信客户端");
        }
    }


    /**
     * 分享Webpage网页
     *
     * @param isShareFriend  是否分享给好友
     * @param webpageUrl     分享的网页链接
     * @param shareTitle     分享标题
     * @param shareContent   分享内容
     * @param shareImaUrl    分享图片
     */
    public void shareWebpage(boolean isShareFriend, String webpageUrl, String shareTitle, String shareContent, String shareImaUrl) {
        try {
            // Nothing is sent when the client is missing; only a short toast is shown.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            LogUtil.info("TAG", "微信分享！share2Wx(Context context, boolean isShareFriend)：" + isShareFriend);
            // A null or empty URL becomes "", so the webpage object never gets null.
            if (TextUtils.isEmpty(webpageUrl)) {
                webpageUrl = "";
            }
            // A final copy is needed because the anonymous Glide target captures it, and
            // webpageUrl itself was reassigned above.
            final String finalWebpageUrl = webpageUrl;
            LogUtil.info("TAG", "微信分享图片地址：" + shareImaUrl);
            LogUtil.info("TAG", "微信分享  webpageUrl：" + webpageUrl);
            // Only absolute http or https URLs survive; anything else, such as a local path like
            // /sdcard/a.png, becomes "" and selects the logo path below.
            if (shareImaUrl != null && (shareImaUrl.startsWith("http://") || shareImaUrl.startsWith("https://"))) {
                //如果要分享图片 http://开头
            } else {
                shareImaUrl = "";
            }


            // Logo path: the message is sent right away, on the calling thread.
            if (TextUtils.isEmpty(shareImaUrl)) {
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_yuanjiao);
                sendWebpage(webpageUrl, isShareFriend, shareTitle, shareContent);
            } else {
                // The URL goes through ConfigManager.rewriteUrl before loading. The callbacks run
                // later, so shareWebpage returns before anything is sent, and the surrounding
                // try/catch does not cover exceptions thrown inside them.
                Glide.with(context.getApplicationContext()).load(ConfigManager.rewriteUrl(shareImaUrl)).asBitmap()
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                onBitmapLoaded((Bitmap) resource, glideAnimation);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // If the image cannot be loaded, the share still goes out, using
                                // the bundled logo as the thumbnail.
                                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_yuanjiao);
                                sendWebpage(finalWebpageUrl, isShareFriend, shareTitle, shareContent);
                            }

                            // Not an override: a helper that onResourceReady calls with the result
                            // cast to Bitmap.
                            public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    // Shrinks the image until its PNG encoding is at most 30 KB; a
                                    // null result falls back to the logo below.
                                    thumbnail = BitmapUtils.compressBitmap(resource, 30);
                                }
                                if (thumbnail == null) {
                                    thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_yuanjiao);
                                }
                                sendWebpage(finalWebpageUrl, isShareFriend, shareTitle, shareContent);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("TAG", "微信分享  Exception：" + e.getMessage());
        }

    }

    private void sendWebpage(String webpageUrl, boolean isShareFriend, String shareTitle, String shareContent) {
        // The title is capped at 500 characters and the content at 1000, so, for example, a
        // 1200-character content keeps only its first 1000 characters.
        if (!TextUtils.isEmpty(shareTitle) && shareTitle.length() > 500) {
            shareTitle = shareTitle.substring(0, 500);
        }
        if (!TextUtils.isEmpty(shareContent) && shareContent.length() > 1000) {
            shareContent = shareContent.substring(0, 1000);
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (isShareFriend) {
            msg.title = shareTitle;
            msg.description = shareContent; //朋友圈字段集成到title上 好友才有desc
        } else {
            msg.title = shareTitle;
        }

        // Reads the thumbnail field; every path in shareWebpage assigns it just before calling
        // here.
        msg.thumbData = BitmapBytesUtils.toByteArray(thumbnail, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id for this share request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Friend chat goes to the session scene, and every other choice goes to the timeline.
        req.scene = isShareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        LogUtil.info("TAG", "微信分享：" + shareContent + webpageUrl);
    }


    // 只分享图片到微信、朋友圈
    public void sharePhoto(String shareImagPath, boolean isShareFriend) {
        try {
            LogUtil.info("TAG", "拍照分享 share2WxPhoto");
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            // decodeFile gives null for an unreadable path, and compressBitmap passes null
            // through, so a bad path ends with the logo as the thumbnail.
            Bitmap imgBm = BitmapFactory.decodeFile(shareImagPath);
            imgBm = BitmapUtils.compressBitmap(imgBm, 30);
            thumbnail = imgBm;
            if (thumbnail == null) {
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_yuanjiao);
            }

            WXImageObject imageObject = new WXImageObject();
            // The full image is shared by its file path, and only the thumbnail is sent as bytes.
            imageObject.setImagePath(shareImagPath);
            LogUtil.info("TAG", shareImagPath);
            WXMediaMessage msg = new WXMediaMessage(imageObject);
            msg.thumbData = BitmapBytesUtils.toByteArray(thumbnail, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The "img" prefix keeps these transaction ids apart from the plain timestamps used
            // for webpage shares.
            req.transaction = "img" + String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = isShareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by shareWebpage, its Glide callbacks and sharePhoto, and read when each message is
     * built; it keeps its last bitmap between shares.
     */
    private Bitmap thumbnail;

}
