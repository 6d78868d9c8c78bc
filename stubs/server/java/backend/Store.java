// Stand-in for the app's server (a replacement for tests and the start command): the in-memory store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collections of JSON objects, seeded from backend/data.json. Besides the collections the seed
 * holds "routes" (what each apiName does), "objects" (single settings the server hands out) and
 * "files" (static files served by GET). Uploaded objects are kept in {@link #files}.
 */
public class Store {
    public final JsonObject root;
    public final String baseUrl;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private long nextId = 1000;

    /** Reads the seed; "{base}" in it becomes the server's own base URL. */
    public Store(String baseUrl) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            this.baseUrl = baseUrl;
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            root = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend/data.json missing or broken", e);
        }
    }

    public synchronized JsonArray coll(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    public JsonObject routes() {
        return root.getAsJsonObject("routes");
    }

    public JsonObject object(String name) {
        return root.getAsJsonObject("objects").getAsJsonObject(name);
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Items of a collection whose fields equal the given values (compared as text). */
    public synchronized List<JsonObject> find(String coll, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : coll(coll)) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = true;
            for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                if (!str(o, fieldValues[i]).equals(fieldValues[i + 1])) ok = false;
            }
            if (ok) out.add(o);
        }
        return out;
    }

    public JsonObject first(String coll, String... fieldValues) {
        List<JsonObject> l = find(coll, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JsonObject add(String coll, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", newId());
        coll(coll).add(o);
        return o;
    }

    public synchronized int remove(String coll, List<JsonObject> items) {
        int n = 0;
        for (JsonObject o : items) if (coll(coll).remove(o)) n++;
        return n;
    }

    public JsonObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : first("users", "token", token);
    }

    /** A user's mark (like, follow, purchase, unlock, sign-up, read...) on a target. */
    public JsonObject mark(String userId, String kind, String target) {
        return first("marks", "user_id", userId, "kind", kind, "target_id", target);
    }

    public void setMark(String userId, String kind, String target, boolean on) {
        JsonObject m = mark(userId, kind, target);
        if (on && m == null) {
            m = new JsonObject();
            m.addProperty("user_id", userId);
            m.addProperty("kind", kind);
            m.addProperty("target_id", target);
            m.addProperty("created_at", System.currentTimeMillis() / 1000);
            add("marks", m);
        } else if (!on && m != null) {
            List<JsonObject> l = new ArrayList<>();
            l.add(m);
            remove("marks", l);
        }
    }

    public int countMarks(String kind, String target) {
        return find("marks", "kind", kind, "target_id", target).size();
    }
}
