/*
 * Drives the column-article screens against the test server. One test opens an article through the
 * push-type launcher, likes it, shares it and opens its comments. The other posts, likes and
 * replies to comments on the comment screen. Each step signs in, acts on a view, waits with settle
 * for the background request and then checks the record the server holds.
 */
package com.talvalio.column;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.activity_common.ToShareActivity;
import com.talvalio.book.CTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ColumnTest extends CTestBase {

    @Test
    public void articleIsShownLikedAndShared() throws Exception {
        signIn("13800000001");
        // The push type "article" with id "1" is expected to route to ColumnDetailActivity. The
        // signed-in account is user 101 in the server data read below.
        Activity article = open(a -> IntentLauncher.openByPushType(a, "article", "1", ""));
        assertEquals(ColumnDetailActivity.class, article.getClass());
        assertTrue(texts(article).contains("名师专栏"));
        // The pause lets the like request finish before server data is read. A mark for user 101,
        // kind column_like and article 1 must then exist.
        touch(article.findViewById(R.id.ll_zan)); settle(1200);
        assertNotNull(server.data().mark("101", "column_like", "1"));
        tap(article.findViewById(R.id.ll_share));
        tap(dialog().findViewById(R.id.ll_share_weixin));
        assertEquals(ToShareActivity.class, nextActivity().getClass());
        tap(article.findViewById(R.id.ll_comment));
        assertEquals(ColumnCommentActivity.class, nextActivity().getClass());
    }

    @Test
    public void commentsArePostedRepliedAndLikedButNotEmpty() throws Exception {
        signIn("13800000001");
        Activity comments = open(a -> IntentLauncher.openColumnComment(a, "column", 0, "1", "1"));
        assertTrue(texts(comments).containsAll(java.util.Arrays.asList("写得很好", "学到了")));
        EditText input = comments.findViewById(R.id.et_comment);
        // Sending while the field is still empty must be refused on the device with a toast,
        // before anything is posted.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(300);
        assertEquals("评论不能为空！", lastToast());
        android.view.View row = (android.view.View) find(comments.getWindow().getDecorView(), "写得很好").getParent();
        touch(row.findViewById(R.id.iv_zan)); settle(1200);
        assertNotNull(server.data().mark("101", "column_comment_like", "1"));
        // Tapping the reply icon on a row addresses the next comment to that row's author. This is
        // why the stored text carries an @-name prefix before the typed words.
        touch(row.findViewById(R.id.iv_comment)); settle(1200);
        input.setText("同意");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(1500);
        assertNotNull(server.data().first("column_comments", "comment", "@王老师：同意"));
        // Without a reply tap, the second send posts a plain comment, which must then appear in
        // the list.
        input.setText("受益匪浅");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(1500);
        assertTrue(texts(comments).contains("受益匪浅"));
    }
}
