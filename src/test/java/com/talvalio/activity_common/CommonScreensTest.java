package com.talvalio.activity_common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.CTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonScreensTest extends CTestBase {

    @Test
    public void classQrCodeIsShown() throws Exception {
        signIn("13800000002");
        Activity qr = open(a -> IntentLauncher.openQRCode(a, "campus", 0, "马林巴初级一班", "1"));
        assertTrue(texts(qr).contains("马林巴初级一班二维码"));
    }

    @Test
    public void webPageLoadsItsUrl() throws Exception {
        signIn("13800000001");
        String url = server.baseUrl() + "share/column/1";
        Activity web = open(a -> IntentLauncher.openShowWeb(a, "home", 0, "活动", url));
        assertTrue(texts(web).contains("活动"));
        WebView view = findWeb(web.getWindow().getDecorView());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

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
        Activity wechat = nextActivity();
        assertEquals("您还未安装微信客户端", lastToast());
        assertTrue(wechat.isFinishing());

    }

    @Test
    public void videoPreviewConfirmReturnsToTheCaller() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openVideoPreview(host, "homework", 7, "/sdcard/DCIM/take.mp4");
        Activity preview = nextActivity();
        tap(preview, "确定");
        assertEquals(200, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
