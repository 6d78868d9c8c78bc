/*
 * Drives ApiUrls and RequestManager against the per-test backend and sends both success and error
 * callbacks into one list. answer() and error append whatever they receive, and next() waits for
 * the oldest entry and removes it. Each call is therefore matched to the first answer that
 * arrives, and casting that answer to a model or to VolleyError shows which listener was chosen.
 * One test checks that posted params filter and page the goods list. The other checks how a
 * refusal, an unknown endpoint and a stopped server are delivered.
 */
package com.dorlelor.utils.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galmemex.sdmarimba.AppTestBase;
import com.google.gson.JsonObject;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibLoginModel;
import com.melvolor.models.MallHomeListModel;
import com.talvalio.ApiUrls;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class RequestManagerTest extends AppTestBase {
    private final List<Object> answers = new ArrayList<>();

    private <T> Response.Listener<T> answer() {
        // Generic, so one method reference serves a listener of any model type.
        return answers::add;
    }

    private final Response.ErrorListener error = answers::add;

    /**
     * First in, first out; waitUntil fails the test after 10 s with no answer.
     */
    private Object next() throws Exception {
        waitUntil("answer", () -> !answers.isEmpty(), 10000);
        return answers.remove(0);
    }

    /**
     * Takes alternating key and value; an odd count throws ArrayIndexOutOfBoundsException at kv[i
     * + 1], and no arguments give an empty map.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    /**
     * An error answer here ends in a ClassCastException rather than an empty list.
     */
    private List<Integer> goodsIds(String category, String page) throws Exception {
        ApiUrls.getGoodsList(params("category_id", category, "page", page), answer(), error);
        List<Integer> ids = new ArrayList<>();
        for (MallHomeListModel.DataBean g : ((MallHomeListModel) next()).getData()) ids.add(g.getId());
        return ids;
    }

    /** The posted params choose what the server lists (filter and page); its answer reaches the listener parsed. */
    @Test
    public void paramsFilterAndPageTheListTheListenerGets() throws Exception {
        assertEquals(List.of(3, 4), goodsIds("2", "0"));
        // Category 2 then holds 2 seed goods plus 9 added, 11 in all. Page "0" returns 10 of them
        // (3, 4 and 100 to 107), and page "1" returns only 108, so pages hold 10 items.
        for (int i = 0; i < 9; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("id", 100 + i);
            g.addProperty("name", "鼓槌" + i);
            g.addProperty("category_id", 2);
            server.data().add("goods", g);
        }
        assertEquals(10, goodsIds("2", "0").size());
        assertEquals(List.of(108), goodsIds("2", "1"));
        assertEquals(List.of(1, 2), goodsIds("1", "0"));
    }

    /** A refusal comes to the listener with the server's code and message; an HTTP failure to the error listener. */
    @Test
    public void refusalsAndHttpErrorsTakeTheirPaths() throws Exception {
        // A refused token still reaches the success listener as a LibLoginModel, with code 1 and
        // no data.
        ApiUrls.validateUser(params("token", "no-such-token"), answer(), error);
        LibLoginModel expired = (LibLoginModel) next();
        assertEquals(1, expired.getCode());
        assertEquals("登录已过期，请重新登录", expired.getMessage());
        assertNull(expired.getData());

        ApiUrls.login(params("phone", "13800000001", "password", "654321", "type", "password"), answer(), error);
        assertEquals("账号或密码错误", ((LibLoginModel) next()).getMessage());

        // Bypasses ApiUrls to call a name the backend lacks; its 404 reaches the error listener
        // with the HTTP response attached.
        RequestManager.getInstance().addRequest("app_no_such_call", params(), ApiUrls.buildApiUrl("app_no_such_call"),
                BaseNetModel.class, answer(), error);
        VolleyError notFound = (VolleyError) next();
        assertNotNull(notFound.networkResponse);
        assertEquals(404, notFound.networkResponse.statusCode);

        // With the server down no HTTP response exists at all, so the VolleyError carries none.
        server.stop();
        ApiUrls.login(params("phone", "13800000001", "password", "123456", "type", "password"), answer(), error);
        assertNull(((VolleyError) next()).networkResponse);
    }
}
