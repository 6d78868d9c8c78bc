/*
 * Robolectric tests for shared screens: the QR code screen, the web page screen, the share screen
 * for two share targets, the picture cropper and the video preview. Each test starts its screen
 * from a plain host activity. Some use the inherited open helper, which waits 1.5 s for loading.
 * Others call IntentLauncher themselves and take the next started activity. The checks cover
 * texts, toasts, result codes and whether the screen is finishing. Signed-in accounts and the test
 * server's URLs and data come from the base classes.
 */
package com.talvalio.activity_common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.CTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonScreensTest extends CTestBase {

    @Test
    public void classQrCodeIsShown() throws Exception {
        signIn("13800000002");
        Activity qr = open(a -> IntentLauncher.openQRCode(a, "classSetting", 0, "班级", "1"));
        assertTrue(texts(qr).contains("班级二维码"));
        ImageView picture = qr.findViewById(R.id.iv_qrcode);
        // The QR image arrives asynchronously, so this polls for up to 10 s. It checks that a
        // drawable exists and renders it at 84×84. A dark pixel is expected at (2,2), with red
        // below 80, and a light one at (6,6), with red above 180. An image of one uniform colour
        // fails one of the two thresholds.
        waitUntil("QR picture", () -> {
            if (picture.getDrawable() == null) return false;
            Bitmap shot = Bitmap.createBitmap(84, 84, Bitmap.Config.ARGB_8888);
            // A drawable with empty bounds draws nothing, so the bounds must be set before it is
            // drawn onto the bitmap.
            picture.getDrawable().setBounds(0, 0, 84, 84);
            picture.getDrawable().draw(new Canvas(shot));
            return Color.red(shot.getPixel(2, 2)) < 80 && Color.red(shot.getPixel(6, 6)) > 180;
        }, 10000);
    }

    @Test
    public void webPageLoadsItsUrl() throws Exception {
        signIn("13800000001");
        String url = server.baseUrl() + "share/column/1";
        Activity web = open(a -> IntentLauncher.openShowWeb(a, "home", 0, "活动", url));
        assertTrue(texts(web).contains("活动"));
        // No view id is used here, so the WebView is located by walking the window's view tree.
        WebView view = findWeb(web.getWindow().getDecorView());
        // Robolectric's WebView shadow records the URL passed to loadUrl. Equality means the
        // screen loaded exactly the URL it was handed.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void shareToWechatWithoutItsApp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openToShare(host, "share_weixin", server.baseUrl() + "share/album/1", "马林巴名曲精选", "古典 王芳", "", 0);
        // The host only asks for the share screen, so nextActivity supplies the started screen.
        // With no WeChat client in Robolectric's package manager, the screen shows a toast and
        // finishes itself.
        Activity wechat = nextActivity();
        assertEquals("您还未安装微信客户端", lastToast());
        assertTrue(wechat.isFinishing());
    }

    @Test
    public void weiboAnswerWithoutItsAppIsAFailure() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The album screen hands on the album's cover, which the share loads before it goes out.
        IntentLauncher.openToShare(host, "share_weibo", server.baseUrl() + "share/album/1", "马林巴名曲精选", "古典 王芳", server.baseUrl() + "static/img/al1c.png", 0);
        // Robolectric does not launch started activities by itself, so the share screen is built
        // from the intent the host started. getNextStartedActivity also removes that intent from
        // the queue, so the later peek only sees what the share screen starts.
        ActivityController<ToShareActivity> share = Robolectric.buildActivity(ToShareActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Polls up to 5 s for the share screen to start its outgoing request, because that happens
        // only after an asynchronous step.
        waitUntil("weibo's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        // Weibo's answer comes back to the open share screen as a new intent.
        share.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Gives the new-intent handling time to post its toast and finish before the assertions.
        settle(300);
        assertEquals("分享失败", lastToast());
        assertTrue(share.get().isFinishing());
    }

    @Test
    public void pictureIsCroppedSquareAndReturned() throws Exception {
        // A 400×300 solid blue PNG in the cache directory gives the crop screen a real, non-square
        // file to open.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openZgTcPicEdit(host, "EMIA", photo.getPath(), 7, true);
        Activity crop = nextActivity();
        touch(crop.findViewById(R.id.zgtc_pea_ok));
        // Cropping runs asynchronously after the OK press, so the test waits up to 5 s for the
        // screen to finish.
        waitUntil("crop", crop::isFinishing, 5000);
        // The screen reports success with 200, not Activity.RESULT_OK (-1).
        assertEquals(200, shadowOf(crop).getResultCode());
        // The picUrl extra carries a file path. Decoding it and comparing sides shows a 400×300
        // input came back square.
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("picUrl"));
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void videoPreviewConfirmReturnsToTheCaller() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openVideoPreview(host, "homework", 7, "/sdcard/DCIM/take.mp4");
        Activity preview = nextActivity();
        // tap climbs from the text to its nearest clickable parent, clicks it, then settles 1.2 s.
        tap(preview, "确定");
        assertEquals(200, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
