package com.talvalio.book;

import android.app.Activity;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class SmokeCTest extends AppTestBase {
    interface Opener { void open(Activity a) throws Exception; }

    private void show(String name, Opener o) {
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            o.open(host);
            Activity a = nextActivity();
            settle(2500);
            System.out.println("SMOKE " + name + " -> " + (a == null ? null : a.getClass().getSimpleName()) + " " + (a == null ? "" : texts(a)) + " toast=" + lastToast());
            if (a != null) screenshot(a, "/tmp/testC-" + name + ".png");
        } catch (Throwable t) {
            System.out.println("SMOKE " + name + " FAILED " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void smoke() throws Exception {
        signIn("13800000001");
        show("allbooks", a -> IntentLauncher.openAllBooks(a, "t", 0));
        show("sublist", a -> IntentLauncher.openSubBookList(a, "t", "马林巴入门系列", "111", 0));
        show("bookdetail", a -> IntentLauncher.openBookDetail(a, "t", 0, "马林巴入门 第一册", 1));
        show("bookdetail2", a -> IntentLauncher.openBookDetail(a, "t", 0, "马林巴入门 第二册", 2));
        show("baplayer", a -> IntentLauncher.openBAPlayer(a, "t", "1", "1", 0, false));
        show("follow2", a -> IntentLauncher.openFollowTimePractise(a, "t", "1", 0));
        show("follow3", a -> IntentLauncher.openFollowTimePractiseX(a, "t", "1", 0));
        show("music", a -> IntentLauncher.openNineBeatsMusic(a, "t", 0));
        show("nbmdetail", a -> IntentLauncher.openNBMDetail(a, "t", 0, "1"));
        show("nbmplayer", a -> IntentLauncher.openNBMPlayer(a, "t", 0, "1", "1", 20, 10, new ArrayList<>(Arrays.asList(1, 2)), false, "古典", "王芳"));
        show("vclist", a -> IntentLauncher.openVideoCourseList(a, "t", 0));
        show("masters", a -> IntentLauncher.openMasterChannel(a, "t", 0));
        show("masterprod", a -> IntentLauncher.openMasterProduction(a, "t", 0, "王芳", 1, "马林巴"));
        show("vcdetail", a -> IntentLauncher.openVideoCourseDetail(a, "t", 0, 1));
        show("vcplay", a -> IntentLauncher.openVideoCoursePlay(a, "t", 0, "1", "0"));
        show("column", a -> IntentLauncher.openColumnDetail(a, "t", 0, "1"));
        show("comments", a -> IntentLauncher.openColumnComment(a, "t", 0, "1", "1"));
        show("qrcode", a -> IntentLauncher.openQRCode(a, "t", 0, "马林巴初级一班", "1"));
        show("web", a -> IntentLauncher.openShowWeb(a, "t", 0, "网页", server.baseUrl() + "share/column/1"));
        show("share", a -> IntentLauncher.openToShare(a, "wx", server.baseUrl() + "share/column/1", "标题", "内容", "", 0));
        show("preview", a -> IntentLauncher.openVideoPreview(a, "t", 0, "/tmp/x.mp4"));
        show("picedit", a -> IntentLauncher.openZgTcPicEdit(a, "t", "/tmp/x.png", 0, true));
    }
}
