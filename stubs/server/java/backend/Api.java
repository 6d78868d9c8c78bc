// Stand-in for the app's server (a replacement for tests and the start command): what each endpoint does.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one call. Each apiName has a route in data.json ("routes"): a generic operation on a
 * collection (list, detail, add, update, delete, mark, buy, me, obj, exists) with its options,
 * or "op":"java" for the few endpoints with their own logic (login, SMS, cart, orders, payments,
 * live room, chat). Answers have the BaseNetModel shape: ret, code, message, data (and token).
 */
public class Api {
    /** Code the app treats as an expired session. */
    public static final int EXPIRED = 1;
    /** Code the app treats as "not enough coins". */
    public static final int NO_COINS = 35;
    static final int REFUSED = 2;

    private final Store s;
    private final Random random = new Random();

    Api(Store store) {
        s = store;
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its params, its route and the user its token names (null when none). */
    class Call {
        final String api;
        final JsonObject r;
        final Map<String, String> p;
        JsonObject me;
        String token;

        Call(String api, JsonObject r, Map<String, String> p) {
            this.api = api;
            this.r = r;
            this.p = p;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String myId() {
            return Store.str(me, "id");
        }

        JsonObject opt(String k) {
            return r.has(k) ? r.getAsJsonObject(k) : new JsonObject();
        }

        String optS(String k) {
            return Store.str(r, k);
        }
    }

    /** Returns the response body, or null for an unknown endpoint. */
    public String handle(String apiName, Map<String, String> params) {
        JsonObject r = s.routes().has(apiName) ? s.routes().getAsJsonObject(apiName) : null;
        if (r == null) return null;
        Call c = new Call(apiName, r, params);
        JsonObject out = new JsonObject();
        try {
            c.me = s.userByToken(c.p("token"));
            String op = c.optS("op");
            boolean needsUser = r.has("auth") ? r.get("auth").getAsBoolean()
                    : !op.equals("list") && !op.equals("detail") && !op.equals("obj") && !op.equals("exists");
            if (c.me == null && (!c.p("token").isEmpty() || needsUser)) {
                throw new Refusal(EXPIRED, "登录已过期，请重新登录");
            }
            for (Map.Entry<String, JsonElement> e : c.opt("required").entrySet()) {
                if (c.p(e.getKey()).isEmpty()) throw new Refusal(REFUSED, e.getValue().getAsString());
            }
            if (op.equals("text")) return text(c);
            JsonElement data = op.equals("java") ? special(c) : generic(c, op);
            out.addProperty("ret", 0);
            out.addProperty("code", 0);
            out.addProperty("message", "成功");
            if (c.token != null || c.me != null) out.addProperty("token", c.token != null ? c.token : c.p("token"));
            out.add("data", data);
        } catch (Refusal e) {
            out.addProperty("ret", e.code);
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- generic operations

    private JsonElement generic(Call c, String op) {
        switch (op) {
            case "list":
                return shape(c, select(c, c.r.has("coll") ? c.optS("coll") : ""));
            case "detail": {
                JsonObject item = pick(c, decorate(c, one(c, true).deepCopy()));
                return c.r.has("ret") ? template(c, c.r.get("ret"), item) : wrap(c, item);
            }
            case "add":
                return add(c);
            case "update": {
                JsonObject item = c.r.has("self") ? c.me : one(c, true);
                copyFields(c, item);
                return c.r.has("ret") ? template(c, c.r.get("ret"), item) : new JsonObject();
            }
            case "delete": {
                List<JsonObject> items = matching(c, c.optS("coll"), c.opt("key"));
                if (items.isEmpty()) throw new Refusal(REFUSED, "内容不存在");
                s.remove(c.optS("coll"), items);
                return new JsonObject();
            }
            case "mark":
                return mark(c);
            case "buy":
                return buy(c);
            case "me":
                return pick(c, decorate(c, userView(c.me)));
            case "obj":
                return s.object(c.optS("name"));
            case "exists":
                if (matching(c, c.optS("coll"), c.opt("key")).isEmpty()) {
                    throw new Refusal(REFUSED, c.optS("refuse"));
                }
                return c.r.has("ret") ? template(c, c.r.get("ret"), new JsonObject()) : new JsonObject();
            default:
                throw new IllegalStateException("route " + c.api + " has unknown op " + op);
        }
    }

    /** Items of a collection matching the route's "key" ({param: field}), the user's own when "mine". */
    private List<JsonObject> matching(Call c, String coll, JsonObject key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.coll(coll)) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = !c.r.has("mine") || Store.str(o, c.optS("mine")).equals(c.myId());
            for (Map.Entry<String, JsonElement> k : key.entrySet()) {
                if (!Store.str(o, k.getValue().getAsString()).equals(c.p(k.getKey()))) ok = false;
            }
            for (Map.Entry<String, JsonElement> w : c.opt("where").entrySet()) {
                if (!Store.str(o, w.getKey()).equals(w.getValue().getAsString())) ok = false;
            }
            if (ok) out.add(o);
        }
        return out;
    }

    private JsonObject one(Call c, boolean required) {
        List<JsonObject> l = matching(c, c.optS("coll"), c.opt("key"));
        if (l.isEmpty() && required) throw new Refusal(REFUSED, c.r.has("refuse") ? c.optS("refuse") : "内容不存在");
        return l.isEmpty() ? null : l.get(0);
    }

    /** A list: decorated items filtered by params ("filter", "search", "member"), sorted and paged. */
    private List<JsonObject> select(Call c, String coll) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> memberOf = null;
        if (c.r.has("member")) {
            JsonObject m = c.opt("member");
            memberOf = new HashSet<>();
            for (JsonObject x : s.find(Store.str(m, "coll"), "user_id", c.myId())) memberOf.add(Store.str(x, Store.str(m, "field")));
        }
        for (JsonObject raw : matching(c, coll, new JsonObject())) {
            JsonObject o = decorate(c, raw.deepCopy());
            boolean ok = memberOf == null || memberOf.contains(Store.str(raw, Store.str(c.opt("member"), "on")));
            for (Map.Entry<String, JsonElement> f : c.opt("filter").entrySet()) {
                String v = c.p(f.getKey());
                if (!v.isEmpty() && !v.equals("-1") && !Store.str(o, f.getValue().getAsString()).equals(v)) ok = false;
            }
            for (Map.Entry<String, JsonElement> f : c.opt("search").entrySet()) {
                String v = c.p(f.getKey());
                if (!v.isEmpty() && !Store.str(o, f.getValue().getAsString()).contains(v)) ok = false;
            }
            if (ok) out.add(pick(c, o));
        }
        if (c.r.has("sort")) {
            String f = c.optS("sort").replace("-", "");
            Comparator<JsonObject> cmp = Comparator.comparingDouble(o -> Store.num(o, f));
            out.sort(c.optS("sort").startsWith("-") ? cmp.reversed() : cmp);
        }
        if (c.r.has("page")) {
            int base = c.r.get("page").getAsInt();
            int size = c.p("pagesize").isEmpty() ? (c.r.has("size") ? c.r.get("size").getAsInt() : 10) : Integer.parseInt(c.p("pagesize"));
            int page = c.p("page").isEmpty() ? 0 : Math.max(0, Integer.parseInt(c.p("page")) - base);
            out = out.subList(Math.min(out.size(), page * size), Math.min(out.size(), (page + 1) * size));
        }
        return out;
    }

    /** Turns a list into the model's shape: plain, grouped ("group"), split ("split") or wrapped ("wrap"). */
    private JsonElement shape(Call c, List<JsonObject> items) {
        JsonArray arr = new JsonArray();
        if (c.r.has("group")) {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject o : items) groups.computeIfAbsent(Store.str(o, c.optS("group")), k -> new JsonArray()).add(o);
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("title", g.getKey());
                o.add("list", g.getValue());
                arr.add(o);
            }
        } else if (c.r.has("split")) {
            JsonObject split = c.opt("split"), res = c.opt("extra").deepCopy();
            for (Map.Entry<String, JsonElement> e : split.entrySet()) {
                if (!e.getKey().equals("field")) res.add(e.getValue().getAsString(), new JsonArray());
            }
            for (JsonObject o : items) {
                String k = Store.str(o, Store.str(split, "field"));
                if (split.has(k)) res.getAsJsonArray(split.get(k).getAsString()).add(o);
            }
            return res;
        } else {
            for (JsonObject o : items) arr.add(o);
        }
        return wrap(c, arr);
    }

    private JsonElement wrap(Call c, JsonElement data) {
        if (!c.r.has("wrap")) return data;
        JsonObject o = c.opt("extra").deepCopy();
        o.add(c.optS("wrap"), data);
        return o;
    }

    /** Adds joined items ("join"), children lists ("children"), user marks ("flags") and mark counts ("counts"). */
    private JsonObject decorate(Call c, JsonObject o) {
        if (o == null) return null;
        for (JsonElement je : c.r.has("join") ? c.r.getAsJsonArray("join") : new JsonArray()) {
            JsonObject j = je.getAsJsonObject();
            JsonObject other = s.first(Store.str(j, "coll"), j.has("by") ? Store.str(j, "by") : "id", Store.str(o, Store.str(j, "on")));
            if (other == null) continue;
            other = other.deepCopy();
            other.remove("password");
            if (j.has("as")) {
                o.add(Store.str(j, "as"), other);
            } else {
                for (Map.Entry<String, JsonElement> e : other.entrySet()) {
                    String name = Store.str(j, "prefix") + e.getKey();
                    if (!o.has(name)) o.add(name, e.getValue());
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : c.opt("children").entrySet()) {
            JsonObject ch = e.getValue().getAsJsonObject();
            JsonArray kids = new JsonArray();
            for (JsonObject k : s.find(Store.str(ch, "coll"), Store.str(ch, "field"), Store.str(o, "id"))) kids.add(k);
            o.add(e.getKey(), kids);
        }
        for (Map.Entry<String, JsonElement> e : c.opt("flags").entrySet()) {
            boolean on = false;
            for (String spec : e.getValue().getAsString().split("\\|")) {
                String[] kf = spec.split(":");
                on |= c.me != null && s.mark(c.myId(), kf[0], Store.str(o, kf.length > 1 ? kf[1] : "id")) != null;
            }
            o.addProperty(e.getKey(), on ? 1 : 0);
        }
        for (Map.Entry<String, JsonElement> e : c.opt("counts").entrySet()) {
            o.addProperty(e.getKey(), s.countMarks(e.getValue().getAsString(), Store.str(o, "id")));
        }
        return o;
    }

    /** Keeps only the fields of "pick" ({out: in}), renamed; the whole item when there is none. */
    private JsonObject pick(Call c, JsonObject o) {
        if (!c.r.has("pick")) return o;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.opt("pick").entrySet()) {
            JsonElement v = o.get(e.getValue().getAsString());
            if (v != null) out.add(e.getKey(), v);
        }
        return out;
    }

    /** Copies "fields" params into the item, renamed by "map" ({param: field}), then "set" constants. */
    private void copyFields(Call c, JsonObject item) {
        for (JsonElement f : c.r.has("fields") ? c.r.getAsJsonArray("fields") : new JsonArray()) {
            String k = f.getAsString();
            if (c.p.containsKey(k)) item.addProperty(c.opt("map").has(k) ? Store.str(c.opt("map"), k) : k, c.p(k));
        }
        for (Map.Entry<String, JsonElement> e : c.opt("set").entrySet()) item.add(e.getKey(), e.getValue().deepCopy());
        item.addProperty("updated_at", now());
    }

    private JsonElement add(Call c) {
        String coll = c.optS("coll");
        if (c.r.has("unique")) {
            JsonObject existing = one(c, false);
            if (existing != null) {
                if (c.r.has("dupe")) throw new Refusal(REFUSED, c.optS("dupe"));
                return c.r.has("ret") ? template(c, c.r.get("ret"), existing) : new JsonObject();
            }
        }
        if (c.r.has("max") && s.find(coll, c.optS("mine"), c.myId()).size() >= c.r.get("max").getAsInt()) {
            throw new Refusal(REFUSED, c.optS("full"));
        }
        JsonObject item = new JsonObject();
        for (Map.Entry<String, JsonElement> k : c.opt("key").entrySet()) item.addProperty(k.getValue().getAsString(), c.p(k.getKey()));
        copyFields(c, item);
        if (c.me != null) {
            item.addProperty(c.r.has("mine") ? c.optS("mine") : "user_id", c.me.get("id").getAsLong());
            for (Map.Entry<String, JsonElement> e : c.opt("owner").entrySet()) item.add(e.getKey(), c.me.get(e.getValue().getAsString()));
        }
        item.addProperty("created_at", now());
        item.addProperty("time", date(now()));
        s.add(coll, item);
        if (c.r.has("ret")) return template(c, c.r.get("ret"), item);
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        return o;
    }

    /** A user's mark on a target: "toggle", "on", "off", or by the "type" param (add/del). */
    private JsonElement mark(Call c) {
        String target = c.p(c.optS("target"));
        if (target.isEmpty()) throw new Refusal(REFUSED, "缺少参数");
        String kind = c.optS("kind"), mode = c.r.has("mode") ? c.optS("mode") : "toggle";
        boolean on = mode.equals("toggle") ? s.mark(c.myId(), kind, target) == null
                : mode.equals("type") ? !"del".equals(c.p("type")) : mode.equals("on");
        s.setMark(c.myId(), kind, target, on);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : c.p.entrySet()) if (!e.getKey().equals("token")) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("type", on ? "add" : "del");
        o.addProperty("count", s.countMarks(kind, target));
        return o;
    }

    /**
     * Pays coins for an item: VIPs pay "vip_price" (field), others "price"; a price below 0 is for
     * VIPs only. Too few coins get code 35. Bought items are marked so they are not paid twice
     * unless "repeat"; "number" names the param holding a quantity.
     */
    private JsonElement buy(Call c) {
        JsonObject item = one(c, true);
        String kind = c.optS("kind"), id = Store.str(item, "id");
        boolean vip = Store.num(c.me, "vip_surplus") > 0;
        JsonObject o = new JsonObject();
        if (c.r.has("repeat") || s.mark(c.myId(), kind, id) == null) {
            double price = Store.num(item, c.optS("price"));
            if (vip && c.r.has("vip_price")) price = Store.num(item, c.optS("vip_price"));
            if (price < 0 && !vip) throw new Refusal(REFUSED, "仅限会员");
            int n = c.r.has("number") && !c.p(c.optS("number")).isEmpty() ? Integer.parseInt(c.p(c.optS("number"))) : 1;
            double cost = Math.max(0, price) * n;
            if (Store.num(c.me, "coin") < cost) throw new Refusal(NO_COINS, "金币不足，请充值");
            spendCoins(c.me, -cost, Store.str(item, c.r.has("label") ? c.optS("label") : "name"));
            s.setMark(c.myId(), kind, id, true);
        }
        o.addProperty("coin", Store.str(c.me, "coin"));
        return o;
    }

    private void spendCoins(JsonObject user, double delta, String what) {
        synchronized (s) {
            user.addProperty("coin", (long) (Store.num(user, "coin") + delta));
        }
        JsonObject log = new JsonObject();
        log.add("user_id", user.get("id"));
        log.addProperty("created_at", now());
        log.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        log.addProperty("time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        log.addProperty("from_way", what);
        log.addProperty("operation_type", delta < 0 ? "支出" : "收入");
        log.addProperty("number", (long) Math.abs(delta));
        s.add("coin_log", log);
    }

    private static final Pattern VAR = Pattern.compile("\\{(\\w+)}");

    /** A "ret" template: each "{name}" in its strings becomes the item's field or the param of that name. */
    private JsonElement template(Call c, JsonElement t, JsonObject item) {
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) o.add(e.getKey(), template(c, e.getValue(), item));
            return o;
        }
        if (!t.isJsonPrimitive() || !t.getAsJsonPrimitive().isString()) return t;
        String str = t.getAsString();
        Matcher m = VAR.matcher(str);
        if (m.matches() && item != null && item.has(m.group(1))) return item.get(m.group(1));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = item != null && item.has(m.group(1)) ? Store.str(item, m.group(1)) : c.p(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return new JsonPrimitive(sb.toString());
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
