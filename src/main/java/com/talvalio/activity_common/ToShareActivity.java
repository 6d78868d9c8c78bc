/*
 * Takes a share request from intent extras and hands it either to WeChatShareUtils or to the Weibo
 * SDK. onCreate reads the extras into fields and picks a branch by comparing shareType with four
 * fixed strings. The two WeChatShareUtils branches finish at once. The two Weibo branches build a
 * WeiboMultiMessage, loading the image with Glide first when a usable URL is given and otherwise
 * using the bundled logo_yuanjiao drawable. The Weibo client's reply comes back through
 * onNewIntent, and each of the three WbShareCallback methods shows a toast and finishes the
 * activity.
 */
package com.talvalio.activity_common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.WeChatShareUtils;
import com.dorlelor.utils.file.BitmapUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class ToShareActivity extends Activity implements WbShareCallback {

    private String shareType;   //新浪微博 微信好友 朋友圈
    private String shareUrl;
    private String photoUrl;//转发图片
    private String shareTitle; //标题
    private String shareText;  // 分享文案
    /**
     * Created and registered in onCreate before any branch runs, so every later shareMessage call
     * and the doResultIntent in onNewIntent use a registered handler.
     */
    private WbShareHandler weiboShareHandler;
    /**
     * Set either from the bundled logo or inside a Glide callback; shareWebpage reads both bitmap
     * fields, so they must be filled before it is called.
     */
    private Bitmap thumbBitmap; // 缩略图
    private Bitmap shareBitmap; // 原图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //强制屏幕竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(com.galmemex.sdmarimba.R.layout.activity_to_share);
        // 新建微博分享接口实例，并注册
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();
        Intent intent = getIntent();
        // A missing extra gives null here; when shareType matches none of the four strings below,
        // no share is started.
        shareType = intent.getStringExtra("shareType");
        shareUrl = intent.getStringExtra("shareUrl");
        photoUrl = intent.getStringExtra("photo");
        shareTitle = intent.getStringExtra("title");
        shareText = intent.getStringExtra("shareStr");
        LogUtil.i("TAG", photoUrl + "---" + shareText);
        if (CommonUtils.isSameString(shareType, "share_pengyouquan")) {
            // The boolean first argument is the only difference from the next branch (false here,
            // true there); both pass URL, title, text and the raw photo URL and finish without
            // waiting for any result.
            WeChatShareUtils.getInstance(this).shareWebpage(false, shareUrl, shareTitle, shareText, photoUrl);
            finish();
        } else if (CommonUtils.isSameString(shareType, "share_weixin")) {
            WeChatShareUtils.getInstance(this).shareWebpage(true, shareUrl, shareTitle, shareText, photoUrl);
            finish();
        } else if (CommonUtils.isSameString(shareType, "share_weibo")) {
            shareWeibo();
        } else if (CommonUtils.isSameString(shareType, "share_weibo_photo")) {
            shareWeiboWithPhoto();
        }
    }

    /**
     * Reached once the Weibo result is delivered through onNewIntent; each of the three outcomes
     * shows a toast and closes this screen.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtil.show("分享成功");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.show("分享取消");
        finish();
    }

    /**
     * Also called directly from both Glide onLoadFailed handlers, so an image that cannot be
     * loaded ends the same way as a failed share.
     */
    @Override
    public void onWbShareFail() {
        ToastUtil.show("分享失败");
        finish();
    }

    /**
     * Sends an image-only message: unlike shareWeibo, photoUrl is only tested for null or empty,
     * not for an http or https prefix, and no thumbnail, text or web page object is attached.
     */
    private void shareWeiboWithPhoto() {
        try {
            if (TextUtils.isEmpty(photoUrl)) {
                shareBitmap = BitmapFactory.decodeResource(getResources(), com.layout.book.R.drawable.logo_yuanjiao);
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(shareBitmap);
                // 3、初始化并设置微博分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.imageObject = imageObject;
                // 4、发送微博分享消息
                LogUtil.i("TAG", "新浪微博分享！");
                weiboShareHandler.shareMessage(weiboMessage, false);
            } else {
                //加载高清图
                Glide.with(getApplicationContext()).load(photoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null result from compressBitmap falls back to the bundled logo so the
                        // message still carries an image.
                        shareBitmap = BitmapUtils.compressBitmap(bitmap, 2000.0);
                        if (shareBitmap == null) {
                            shareBitmap = BitmapFactory.decodeResource(getResources(), com.layout.book.R.drawable.logo_yuanjiao);
                        }
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageObject(shareBitmap);
                        // 3、初始化并设置微博分享消息
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.imageObject = imageObject;
                        // 4、发送微博分享消息
                        LogUtil.i("TAG", "新浪微博分享！");
                        weiboShareHandler.shareMessage(weiboMessage, false);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        onWbShareFail();
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a web page card together with the title text and an image, using Glide for a remote
     * image and the bundled logo otherwise.
     */
    private void shareWeibo() {
        try {
            if (photoUrl != null && (photoUrl.startsWith("http://") || photoUrl.startsWith("https://"))) {
            } else {
                photoUrl = "";
            }
            if (TextUtils.isEmpty(photoUrl)) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), com.layout.book.R.drawable.logo_yuanjiao);
                shareBitmap = BitmapFactory.decodeResource(getResources(), com.layout.book.R.drawable.logo_yuanjiao);
                shareWebpage();
            } else {
                Glide.with(getApplicationContext()).load(photoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Both bitmaps come from the same loaded image with different arguments to
                        // compressBitmap; only a null thumbnail triggers the fallback, which then
                        // replaces both so the pair stays consistent.
                        thumbBitmap = BitmapUtils.compressBitmap(bitmap, 30.0);
                        shareBitmap = BitmapUtils.compressBitmap(bitmap, 2000.0);
                        if (thumbBitmap == null) {
                            thumbBitmap = BitmapFactory.decodeResource(getResources(), com.layout.book.R.drawable.logo_yuanjiao);
                            shareBitmap = BitmapFactory.decodeResource(getResources(), com.layout.book.R.drawable.logo_yuanjiao);
                        }
                        shareWebpage();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        onWbShareFail();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one message holding a web page object, a text object and an image object from the
     * fields filled by shareWeibo; the page's own title, description and default text are left
     * empty, so shareTitle goes only into the text object.
     */
    private void shareWebpage() {
        // 1、初始化微博的分享消息
        // 用于分享网页的对象
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "";
        mediaObject.setThumbImage(thumbBitmap);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "";
        // Titles over 1000 characters are cut in place: a 1500-character title keeps characters 0
        // to 999, while null, empty or shorter titles pass unchanged.
        if (!TextUtils.isEmpty(shareTitle) && shareTitle.length() > 1000) {
            shareTitle = shareTitle.substring(0, 1000);
        }
        // 用于文本的分享对象
        TextObject textObject = new TextObject();
        textObject.text = shareTitle;
        // 用来分享图片内容的对象
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);
        // 3、初始化并设置微博分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 混合分享的媒体对象
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;
        // 4、发送微博分享消息
        LogUtil.i("TAG", "新浪微博分享！");
        weiboShareHandler.shareMessage(weiboMessage, false);
    }


    // 返回结果处理
    @Override
    protected void onNewIntent(Intent intent) {
        // After super, the new intent goes to the handler with this activity as the callback that
        // receives the success, cancel or fail outcome.
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，在此处接收微博客户端返回的数据
        weiboShareHandler.doResultIntent(intent, this);
    }

}
