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
        /** ret of an answer that carries data with it. */
        int ret;

        Call(String api, JsonObject r, Map<String, String> p) {
            this.api = api;
            this.r = r;
            this.p = p;
            p.put("_now", date(now()));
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
            if (c.me != null) c.me.addProperty("seen_at", now());
            String op = c.optS("op");
            boolean needsUser = r.has("auth") ? r.get("auth").getAsBoolean()
                    : !op.equals("list") && !op.equals("detail") && !op.equals("obj") && !op.equals("exists");
            if (c.me == null && (!c.p("token").isEmpty() || needsUser)) {
                throw new Refusal(EXPIRED, "登录已过期，请重新登录");
            }
            for (Map.Entry<String, JsonElement> e : c.opt("required").entrySet()) {
                if (c.p(e.getKey()).isEmpty()) throw new Refusal(REFUSED, e.getValue().getAsString());
            }
            if (r.has("guard")) {
                JsonObject g = c.opt("guard");
                Call gc = new Call(apiName, g, params);
                gc.me = c.me;
                if (matching(gc, Store.str(g, "coll"), g.getAsJsonObject("key")).isEmpty()) throw new Refusal(REFUSED, Store.str(g, "refuse"));
            }
            if (op.equals("text")) return text(c);
            JsonElement data = op.equals("java") ? special(c) : generic(c, op);
            out.addProperty("ret", c.ret);
            out.addProperty("code", c.ret);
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
                JsonObject found = one(c, !c.r.has("optional"));
                if (found == null) return com.google.gson.JsonNull.INSTANCE;
                JsonObject item = pick(c, decorate(c, found.deepCopy()));
                for (JsonElement f : c.r.has("encode") ? c.r.getAsJsonArray("encode") : new JsonArray()) item.add(f.getAsString(), encodeTwice(item.get(f.getAsString())));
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
        if (c.r.has("sort")) l.sort(Comparator.comparingDouble(o -> -Store.num(o, c.optS("sort").replace("-", ""))));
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
            boolean ok = memberOf == null || memberOf.contains(Store.str(raw, Store.str(c.opt("member"), "on")))
                    || Store.str(raw, Store.str(c.opt("member"), "also")).equals(c.myId());
            for (Map.Entry<String, JsonElement> f : c.opt("filter").entrySet()) {
                String v = c.p(f.getKey());
                if (!v.isEmpty() && !v.equals("-1") && !v.equals(c.optS("any")) && !Store.str(o, f.getValue().getAsString()).equals(v)) ok = false;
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
        for (JsonElement f : c.r.has("lift") ? c.r.getAsJsonArray("lift") : new JsonArray()) {
            o.add(f.getAsString(), data.getAsJsonObject().remove(f.getAsString()));
        }
        return o;
    }

    /** Adds joined items ("join"), children lists ("children"), user marks ("flags"), mark counts ("counts"), class members not done ("pending"), a live's audience ("audience") and dates ("dates"). */
    private JsonObject decorate(Call c, JsonObject o) {
        if (o == null) return null;
        for (JsonElement je : c.r.has("join") ? c.r.getAsJsonArray("join") : new JsonArray()) {
            JsonObject j = je.getAsJsonObject();
            JsonObject other = s.first(Store.str(j, "coll"), j.has("by") ? Store.str(j, "by") : "id", Store.str(o, Store.str(j, "on")));
            if (other == null) continue;
            other = other.deepCopy();
            other.remove("password");
            other.remove("token");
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
            boolean on = false, not = e.getValue().getAsString().startsWith("!");
            for (String spec : e.getValue().getAsString().replace("!", "").split("\\|")) {
                String[] kf = spec.split(":");
                on |= c.me != null && s.mark(c.myId(), kf[0], Store.str(o, kf.length > 1 ? kf[1] : "id")) != null;
            }
            o.addProperty(e.getKey(), on != not ? 1 : 0);
        }
        for (Map.Entry<String, JsonElement> e : c.opt("counts").entrySet()) {
            String[] kf = e.getValue().getAsString().split(":");
            o.addProperty(e.getKey(), s.countMarks(kf[0], Store.str(o, kf.length > 1 ? kf[1] : "id")));
        }
        if (c.r.has("pending")) {
            int n = 0;
            for (JsonObject m : s.find("class_members", "class_id", Store.str(o, "class_id"))) if (!done(o, Store.str(m, "user_id"))) n++;
            o.addProperty(c.optS("pending"), n);
        }
        if (c.r.has("audience")) {
            // A trailer counts its sign-ups, a live or playback its viewers: the marks the room counts.
            o.addProperty(c.optS("audience"), s.countMarks(Store.str(o, "status_id").equals("0") ? "live_appointment" : "live_viewer", Store.str(o, "id")));
        }
        // Times the app shows as they come ("dates"): epoch seconds become a date.
        for (JsonElement f : c.r.has("dates") ? c.r.getAsJsonArray("dates") : new JsonArray()) o.addProperty(f.getAsString(), date((long) Store.num(o, f.getAsString())));
        return o;
    }

    /** Whether a class member has read the notice or handed in the homework of a class message. */
    private boolean done(JsonObject msg, String uid) {
        return Store.str(msg, "type").equals("notice") ? s.mark(uid, "msg_read", Store.str(msg, "msg_id")) != null
                : s.first("works", "msg_id", Store.str(msg, "msg_id"), "user_id", uid) != null;
    }

    /** Media URLs the app decodes twice ("encode"): each string of the field, Base64-encoded twice. */
    private static JsonElement encodeTwice(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), encodeTwice(x.getValue()));
            return o;
        }
        java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
        byte[] once = b64.encode(e.getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new JsonPrimitive(new String(b64.encode(once), java.nio.charset.StandardCharsets.UTF_8));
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
        for (Map.Entry<String, JsonElement> e : c.opt("set").entrySet()) item.add(e.getKey(), template(c, e.getValue(), null));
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
        if (c.r.has("copy")) {
            JsonObject cp = c.opt("copy"), from = s.first(Store.str(cp, "coll"), Store.str(cp, "by"), c.p(Store.str(cp, "param")));
            if (from == null) throw new Refusal(REFUSED, "缺少参数");
            for (Map.Entry<String, JsonElement> e : cp.getAsJsonObject("fields").entrySet()) item.add(e.getKey(), from.get(e.getValue().getAsString()));
        }
        if (c.me != null) {
            item.addProperty(c.r.has("mine") ? c.optS("mine") : "user_id", c.me.get("id").getAsLong());
            for (Map.Entry<String, JsonElement> e : c.opt("owner").entrySet()) item.add(e.getKey(), c.me.get(e.getValue().getAsString()));
        }
        item.addProperty("created_at", now());
        item.addProperty("time", date(now()));
        s.add(coll, item);
        if (c.r.has("copy_id")) item.addProperty(c.optS("copy_id"), Store.str(item, "id"));
        // Fields made from the new item's own id ("derive" templates), e.g. a live's stream.
        for (Map.Entry<String, JsonElement> e : c.opt("derive").entrySet()) item.add(e.getKey(), template(c, e.getValue(), item));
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
        for (Map.Entry<String, String> e : c.p.entrySet()) if (!e.getKey().equals("token") && !e.getKey().startsWith("_")) o.addProperty(e.getKey(), e.getValue());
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
            double discount = c.r.has("discount") ? Store.num(item, c.optS("discount")) : 1;
            if (discount > 0 && discount < 1) price = Math.ceil(price * discount);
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
        log.addProperty("time", String.valueOf(now()));
        log.addProperty("from_way", what);
        log.addProperty("operation_type", delta < 0 ? "减少" : "增加");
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
        m.reset();
        while (m.find()) {
            String v = item != null && item.has(m.group(1)) ? Store.str(item, m.group(1)) : c.p(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return new JsonPrimitive(sb.toString());
    }

    // ---------------------------------------------------------------- endpoints with their own logic

    private String text(Call c) {
        if (c.api.equals("get-sig.php")) {
            JsonObject u = s.first("users", "id", c.p("userid"));
            return u == null ? "" : "sig_" + Store.str(u, "id") + "_" + Long.toHexString(Math.abs(random.nextLong()));
        }
        JsonObject live = s.first("lives", "id", c.p("liveid"));
        return live == null ? "fail" : "ok";
    }

    static JsonObject userView(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    private JsonElement special(Call c) {
        JsonObject me = c.me, o = new JsonObject();
        switch (c.api) {
            case "app_sms_send": {
                boolean known = s.first("users", "phone", c.p("phone")) != null;
                boolean login = c.p("type").equals("1");
                if (c.p("phone").length() < 11) throw new Refusal(REFUSED, "手机号格式不正确");
                if (login && !known) throw new Refusal(REFUSED, "该手机号未注册");
                if (!login && known && me == null) throw new Refusal(REFUSED, "该手机号已注册");
                JsonObject sms = s.first("sms", "phone", c.p("phone"));
                if (sms != null && now() - Store.num(sms, "created_at") < 60) {
                    throw new Refusal(7001, "验证码已发送，请稍后再试");
                }
                if (sms == null) sms = s.add("sms", new JsonObject());
                sms.addProperty("phone", c.p("phone"));
                sms.addProperty("code", String.format("%04d", random.nextInt(10000)));
                sms.addProperty("verified", 0);
                sms.addProperty("created_at", now());
                // The code is only printed to standard output here, while the real endpoint texts
                // it to the phone.
                System.out.println("backend: SMS to " + c.p("phone") + ": " + Store.str(sms, "code"));
                throw new Refusal(login ? 2100 : 2000, "验证码已发送");
            }
            case "app_sms_verify": {
                JsonObject sms = s.first("sms", "phone", c.p("phone"), "code", c.p("verify"));
                if (sms == null) throw new Refusal(REFUSED, "验证码错误");
                sms.addProperty("verified", 1);
                return o;
            }
            case "app_login": {
                JsonObject u = s.first("users", "phone", c.p("phone"));
                if (c.p("type").equals("code")) {
                    if (u == null || s.first("sms", "phone", c.p("phone"), "verified", "1") == null) {
                        throw new Refusal(REFUSED, "请先验证手机号");
                    }
                    s.remove("sms", s.find("sms", "phone", c.p("phone")));
                } else if (u == null || !Store.str(u, "password").equals(c.p("password")) || c.p("password").isEmpty()) {
                    throw new Refusal(REFUSED, "账号或密码错误");
                }
                return login(c, u);
            }
            case "app_register": {
                if (s.first("users", "phone", c.p("phone")) != null) throw new Refusal(REFUSED, "该手机号已注册");
                if (s.first("sms", "phone", c.p("phone"), "verified", "1") == null) throw new Refusal(REFUSED, "请先验证手机号");
                if (c.p("password").length() < 6) throw new Refusal(REFUSED, "请输入6-20位密码");
                JsonObject u = new JsonObject();
                for (String k : new String[]{"phone", "password", "nick_name", "birthday", "openid", "head_image"}) u.addProperty(k, c.p(k));
                u.addProperty("gender", c.p("gender").isEmpty() ? 0 : Integer.parseInt(c.p("gender")));
                u.addProperty("user_account", c.p("phone"));
                u.addProperty("user_type_id", 0);
                u.addProperty("coin", 0);
                u.addProperty("vip_surplus", 0);
                s.add("users", u);
                s.remove("sms", s.find("sms", "phone", c.p("phone")));
                return login(c, u);
            }
            case "app_get_user_info": {
                JsonObject u = c.p("user_id").isEmpty() ? me : s.first("users", "id", c.p("user_id"));
                if (u == null) throw new Refusal(REFUSED, "用户不存在");
                JsonObject v = userView(u);
                if (u != me) v.remove("token");
                return v;
            }
            case "app_update_password":
                if (c.p("new_password").length() < 6) throw new Refusal(REFUSED, "请输入6-20位密码");
                me.addProperty("password", c.p("new_password"));
                return o;
            case "app_update_phone":
                if (!Store.str(me, "phone").equals(c.p("old_phone"))) throw new Refusal(REFUSED, "旧手机号码不正确");
                if (s.first("users", "phone", c.p("new_phone")) != null) throw new Refusal(REFUSED, "该手机号已注册");
                if (s.first("sms", "phone", c.p("new_phone"), "verified", "1") == null) throw new Refusal(REFUSED, "请先验证手机号");
                me.addProperty("phone", c.p("new_phone"));
                return o;
            case "app_user_to_teacher": {
                JsonObject school = s.first("schools", "id", c.p("school_id"));
                if (school == null) throw new Refusal(REFUSED, "校区不存在");
                me.addProperty("name", c.p("name"));
                me.addProperty("cert_number", c.p("cert_number"));
                me.addProperty("user_type_id", 1);
                me.addProperty("join_date", c.p("time"));
                JsonObject m = new JsonObject();
                m.addProperty("school_id", Store.str(school, "id"));
                m.add("user_id", me.get("id"));
                m.addProperty("category_ids", c.p("category_ids"));
                if (s.first("school_members", "school_id", Store.str(school, "id"), "user_id", c.myId()) == null) s.add("school_members", m);
                return userView(me);
            }
            case "app_server_validate":
                if (Store.num(me, "is_server") != 1) throw new Refusal(REFUSED, "不是客服");
                return o;
            case "app_coin_recharge":
            case "app_vip_recharge":
            case "app_match_create_order": {
                String coll = c.api.equals("app_coin_recharge") ? "coin_goods" : c.api.equals("app_vip_recharge") ? "vip_goods" : "match_projects";
                JsonObject goods = s.first(coll, "id", c.p(c.api.startsWith("app_match") ? "project_id" : "goods_id"));
                if (goods == null) throw new Refusal(REFUSED, "商品不存在");
                JsonObject order = newOrder(me == null ? c.p("open_id") : c.myId(), c.api, Store.str(goods, "id"));
                order.addProperty("total_money", c.p("price").isEmpty() || !c.api.startsWith("app_match") ? Store.str(goods, "price") : c.p("price"));
                if (!c.api.startsWith("app_match")) return pickOf(order, "order_no");
                o.addProperty("mch_id", "backend");
                o.addProperty("prepay_id", Store.str(order, "order_no"));
                o.addProperty("nonce_str", Long.toHexString(random.nextLong()));
                o.addProperty("time", now());
                o.addProperty("sign", Store.str(order, "order_no").hashCode() + "");
                return o;
            }
            case "cancel_appointment":
                s.setMark(c.p("userid"), "live_appointment", c.p("liveid"), false);
                return o;
            case "app_match_get_random":
                o.addProperty("random", 1 + random.nextInt(500));
                return o;
            case "app_add_cart":
            case "app_change_chart_amount": {
                JsonObject goods = s.first("goods", "id", c.p("goods_id"));
                if (goods == null) throw new Refusal(REFUSED, "商品不存在");
                int amount = c.p("amount").isEmpty() ? 1 : Integer.parseInt(c.p("amount"));
                JsonObject sku = s.first("skus", "id", c.p("sku"), "goods_id", c.p("goods_id"));
                if (s.first("skus", "goods_id", c.p("goods_id")) != null && sku == null) throw new Refusal(REFUSED, "请选择商品规格");
                JsonObject item = s.first("cart", "user_id", c.myId(), "id", c.p("goods_id"), "sku", c.p("sku"));
                if (c.api.equals("app_add_cart") && item != null) amount += (int) Store.num(item, "amount");
                if (sku != null && amount > Store.num(sku, "stock")) throw new Refusal(REFUSED, "购买数据量超出库存数量");
                if (amount <= 0 && item != null) {
                    List<JsonObject> l = new ArrayList<>();
                    l.add(item);
                    s.remove("cart", l);
                } else if (amount > 0) {
                    if (item == null) {
                        item = new JsonObject();
                        item.add("id", goods.get("id"));
                        item.add("user_id", me.get("id"));
                        item.addProperty("sku", c.p("sku"));
                        item.addProperty("skuV", c.p("sku_value"));
                        item.addProperty("created_at", now());
                        s.coll("cart").add(item);
                    }
                    item.addProperty("amount", String.valueOf(amount));
                }
                // The cart screen reads a change's answer as the row's new amount (0: the row is gone).
                if (c.api.equals("app_change_chart_amount")) {
                    o.addProperty("cart_amount", Math.max(0, amount));
                    return o;
                }
            }
            // falls through: adding answers the new cart count
            case "app_get_my_cart_amount": {
                int n = 0;
                if (me != null) for (JsonObject i : s.find("cart", "user_id", c.myId())) n += (int) Store.num(i, "amount");
                o.addProperty("cart_amount", n);
                return o;
            }
            case "app_handle_address": {
                boolean add = c.p("address_id").isEmpty() || c.p("address_id").equals("0");
                JsonObject a = add ? new JsonObject() : s.first("addresses", "id", c.p("address_id"), "user_id", c.myId());
                if (a == null) throw new Refusal(REFUSED, "地址不存在");
                for (String k : new String[]{"province", "city", "district", "address", "name", "phone"}) a.addProperty(k, c.p(k));
                if (add) {
                    a.add("user_id", me.get("id"));
                    a.addProperty("is_default", s.find("addresses", "user_id", c.myId()).isEmpty() ? 1 : 0);
                    s.add("addresses", a);
                }
                return pickOf(a, "id");
            }
            case "app_change_default_address": {
                JsonObject a = s.first("addresses", "id", c.p("address_id"), "user_id", c.myId());
                if (a == null) throw new Refusal(REFUSED, "地址不存在");
                for (JsonObject x : s.find("addresses", "user_id", c.myId())) x.addProperty("is_default", x == a ? 1 : 0);
                return o;
            }
            case "app_add_order":
                return addOrder(c);
            case "app_unlock_textbook": {
                String scanned = c.p("code");
                if (scanned.startsWith("{")) scanned = Store.str(JsonParser.parseString(scanned).getAsJsonObject(), "code");
                JsonObject code = s.first("unlock_codes", "code", scanned);
                if (code == null || (!Store.str(code, "used_by").isEmpty() && !Store.str(code, "used_by").equals(c.myId()))) {
                    throw new Refusal(REFUSED, "激活码无效");
                }
                code.addProperty("used_by", c.myId());
                s.setMark(c.myId(), "textbook_unlock", Store.str(code, "textbook_id"), true);
                return o;
            }
            case "app_show_no_read": {
                int n = 0;
                for (JsonObject m : myMessages(me)) if (s.mark(c.myId(), "msg_read", Store.str(m, "id")) == null) n++;
                o.addProperty("on", n > 0 ? 1 : 0);
                return o;
            }
            case "get_home":
            case "get_find_home":
            case "get_goods_home":
                return feed(c);
            case "app_get_live_info":
            case "app_live_get_appointment":
                return liveInfo(c, s.first("lives", "id", c.p("live_id")));
            case "app_live_get_user_info": {
                JsonObject u = s.first("users", "id", c.p("user_id"));
                if (u == null) throw new Refusal(REFUSED, "用户不存在");
                o = pickOf(u, "nick_name", "head_image", "gender", "user_account");
                o.addProperty("user_id", Store.str(u, "id"));
                o.addProperty("live_user_id", c.p("live_user_id"));
                JsonObject school = s.first("school_members", "user_id", Store.str(u, "id"));
                o.addProperty("school_name", school == null ? "" : Store.str(s.first("schools", "id", Store.str(school, "school_id")), "name"));
                o.addProperty("count_price", Store.str(u, "gift_total"));
                o.addProperty("is_assist", s.first("assists", "owner_id", c.p("live_user_id"), "user_id", Store.str(u, "id")) == null ? 0 : 1);
                o.addProperty("is_black", s.first("blacklist", "owner_id", c.p("live_user_id"), "user_id", Store.str(u, "id")) == null ? 0 : 1);
                o.addProperty("assistSum", s.find("assists", "owner_id", c.p("live_user_id")).size());
                return o;
            }
            case "app_live_add_assist": {
                JsonObject u = c.p("phone").isEmpty() ? s.first("users", "id", c.p("user_id")) : s.first("users", "phone", c.p("phone"));
                if (u == null) throw new Refusal(REFUSED, "该用户不存在");
                if (s.first("assists", "owner_id", c.myId(), "user_id", Store.str(u, "id")) != null) throw new Refusal(REFUSED, "已是助教");
                if (s.find("assists", "owner_id", c.myId()).size() >= 3) throw new Refusal(REFUSED, "最多设置3个助教");
                o.add("owner_id", me.get("id"));
                o.add("user_id", u.get("id"));
                s.add("assists", o);
                return new JsonObject();
            }
            case "app_live_rob_link_status": {
                if (s.first("link_queue", "live_id", c.p("live_id"), "user_id", c.myId()) == null) {
                    o.addProperty("live_id", c.p("live_id"));
                    o.add("user_id", me.get("id"));
                    o.addProperty("status", 1);
                    s.add("link_queue", o);
                }
                return new JsonPrimitive(String.valueOf(s.find("link_queue", "live_id", c.p("live_id")).size()));
            }
            case "app_live_get_red_bag": {
                // One round per live, shared evenly by its first total_red grabs and paid in
                // coins; a later grab answers 1 (too slow), the same user's second one 2 (opened).
                JsonObject bag = s.first("red_bags", "live_id", c.p("live_id"));
                if (bag == null) throw new Refusal(REFUSED, "红包不存在");
                List<JsonObject> grabs = s.find("red_grabs", "live_id", c.p("live_id"));
                long total = (long) Store.num(bag, "total_red");
                JsonObject mine = s.first("red_grabs", "live_id", c.p("live_id"), "user_id", c.myId());
                if (mine != null) {
                    c.ret = 2;
                } else if (grabs.size() >= total) {
                    c.ret = 1;
                } else {
                    mine = new JsonObject();
                    mine.addProperty("live_id", c.p("live_id"));
                    mine.add("user_id", me.get("id"));
                    mine.add("username", me.get("nick_name"));
                    mine.add("headimg", me.get("head_image"));
                    mine.addProperty("money", (long) Store.num(bag, "red_money") / total);
                    mine.addProperty("time", now());
                    grabs.add(s.add("red_grabs", mine));
                    spendCoins(me, Store.num(mine, "money"), "直播红包");
                }
                long got = 0;
                JsonArray list = new JsonArray();
                for (JsonObject g : grabs) {
                    got += (long) Store.num(g, "money");
                    list.add(g);
                }
                o.addProperty("geted", grabs.size());
                o.addProperty("total_red", total);
                o.add("red_money", bag.get("red_money"));
                o.addProperty("total_money", got);
                o.addProperty("sell_money", mine == null ? 0 : (long) Store.num(mine, "money"));
                o.addProperty("duration", grabs.size() < total ? 0
                        : (long) (Store.num(grabs.get(grabs.size() - 1), "time") - Store.num(grabs.get(0), "time")));
                o.add("list", list);
                return o;
            }
            case "app_live_get_coupon": {
                JsonObject coupon = s.first("live_coupons", "id", c.p("coupon_id"));
                if (coupon == null || Store.num(coupon, "num") <= 0) throw new Refusal(REFUSED, "优惠券已被抢光");
                if (s.mark(c.myId(), "live_coupon", c.p("coupon_id")) != null) throw new Refusal(REFUSED, "您已领取过该优惠券");
                s.setMark(c.myId(), "live_coupon", c.p("coupon_id"), true);
                coupon.addProperty("num", (long) Store.num(coupon, "num") - 1);
                return coupon.get("name");
            }
            case "app_server_send_message": {
                // A chat belongs to one customer (user_id); answer_id is the staff member who
                // wrote the row, 0 when the customer wrote it. Customers write to the service.
                boolean staff = Store.num(me, "is_server") == 1;
                if (staff && s.first("users", "id", c.p("target_user_id")) == null) throw new Refusal(REFUSED, "用户不存在");
                JsonObject m = new JsonObject();
                m.addProperty("user_id", staff ? Long.parseLong(c.p("target_user_id")) : me.get("id").getAsLong());
                m.addProperty("answer_id", staff ? me.get("id").getAsLong() : 0);
                m.add("user_name", me.get("nick_name"));
                m.add("head_image", me.get("head_image"));
                m.addProperty("content", c.p("content"));
                m.addProperty("content_type", c.p("content_type").isEmpty() ? "0" : c.p("content_type"));
                m.addProperty("created_at", String.valueOf(now()));
                m.addProperty("stamp", System.nanoTime());
                m.addProperty("is_read", 0);
                s.add("chats", m);
                return m;
            }
            case "app_server_get_detail": {
                // The 20 messages before the "date" cursor (seconds), oldest first; reading marks
                // the other side's messages read.
                boolean staff = Store.num(me, "is_server") == 1;
                List<JsonObject> l = chats(staff ? c.p("target_user_id") : c.myId());
                long before = c.p("date").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.p("date"));
                l.removeIf(m -> Store.num(m, "created_at") >= before);
                JsonArray arr = new JsonArray();
                for (JsonObject m : l.subList(Math.max(0, l.size() - 20), l.size())) {
                    if ((Store.num(m, "answer_id") == 0) == staff) m.addProperty("is_read", 1);
                    arr.add(m.deepCopy());
                }
                return arr;
            }
            case "app_server_get_list": {
                if (Store.num(me, "is_server") != 1) throw new Refusal(REFUSED, "不是客服");
                Map<String, JsonObject> last = new LinkedHashMap<>();
                for (JsonObject m : chats(null)) {
                    JsonObject u = s.first("users", "id", Store.str(m, "user_id"));
                    JsonObject v = pickOf(m, "user_id", "answer_id", "content", "content_type", "created_at", "is_read");
                    v.add("user_name", u == null ? null : u.get("nick_name"));
                    v.add("head_image", u == null ? null : u.get("head_image"));
                    last.remove(Store.str(m, "user_id"));
                    last.put(Store.str(m, "user_id"), v);
                }
                List<JsonObject> l = new ArrayList<>(last.values());
                java.util.Collections.reverse(l);
                int page = c.p("page").isEmpty() ? 0 : Integer.parseInt(c.p("page"));
                JsonArray arr = new JsonArray();
                for (int i = page * 10; i < Math.min(l.size(), page * 10 + 10); i++) arr.add(l.get(i));
                return arr;
            }
            case "app_server_get_user_last": {
                List<JsonObject> l = chats(Store.num(me, "is_server") == 1 ? null : c.myId());
                if (l.isEmpty()) return com.google.gson.JsonNull.INSTANCE;
                return pickOf(l.get(l.size() - 1), "answer_id", "content", "content_type", "created_at", "is_read");
            }
            case "app_class_message_read": {
                // Members of the message's class who have (is_read 1) or have not (0) read the notice or handed in the homework.
                JsonObject msg = s.first("messages", "msg_id", c.p("msg_id"));
                if (msg == null) throw new Refusal(REFUSED, "消息不存在");
                boolean notice = Store.str(msg, "type").equals("notice");
                JsonArray out = new JsonArray();
                for (JsonObject m : s.find("class_members", "class_id", Store.str(msg, "class_id"))) {
                    String uid = Store.str(m, "user_id");
                    JsonObject work = notice ? null : s.first("works", "msg_id", c.p("msg_id"), "user_id", uid);
                    if (done(msg, uid) != c.p("is_read").equals("1")) continue;
                    JsonObject u = s.first("users", "id", uid);
                    JsonObject row = work == null ? new JsonObject() : pickOf(work, "user_name", "head_img", "create_time", "cover", "is_comment");
                    if (work != null) row.add("work_id", work.get("id"));
                    if (work != null) row.add("content", work.get("u_content"));
                    row.add("user_name", u.get("nick_name"));
                    row.add("head_img", u.get("head_image"));
                    out.add(row);
                }
                return out;
            }
            case "app_server_validate_online": {
                // Staff count as online while they have called the server in the last 10 minutes.
                boolean online = false;
                for (JsonObject u : s.find("users", "is_server", "1")) online |= now() - Store.num(u, "seen_at") < 600;
                o.addProperty("is_online", online ? 1 : 0);
                o.addProperty("notice", online ? "客服在线" : "当前客服不在线");
                return o;
            }
            case "app_server_get_back": {
                JsonObject u = s.first("users", "id", c.p("user_id"));
                if (u == null) throw new Refusal(REFUSED, "用户不存在");
                o.add("user_id", u.get("id"));
                o.add("user_name", u.get("nick_name"));
                o.add("account", u.get("user_account"));
                o.add("phone", u.get("phone"));
                List<JsonObject> fb = s.find("feedback", "user_id", Store.str(u, "id"));
                o.addProperty("content", fb.isEmpty() ? "" : Store.str(fb.get(fb.size() - 1), "content"));
                return o;
            }
            case "app_get_card_of_bank":
            case "app_check_bank_card":
            case "app_binding_bank_card": {
                String card = c.p("card");
                JsonObject bank = null;
                for (JsonObject b : s.find("bank_bins")) if (card.length() >= 16 && card.startsWith(Store.str(b, "prefix"))) bank = b;
                if (bank == null) throw new Refusal(REFUSED, "暂不支持该银行卡");
                if (!c.api.equals("app_binding_bank_card")) return pickOf(bank, "name");
                JsonObject bc = s.first("bank_cards", "user_id", c.myId(), "card", card);
                if (bc == null) {
                    bc = new JsonObject();
                    bc.add("user_id", me.get("id"));
                    bc.addProperty("card", card);
                    bc.add("bank", bank.get("name"));
                    bc.addProperty("card_end_four", card.substring(card.length() - 4));
                    s.add("bank_cards", bc);
                }
                bc.addProperty("used_at", now());
                o.add("card_id", bc.get("id"));
                o.add("bank", bc.get("bank"));
                o.add("card_four_end", bc.get("card_end_four"));
                return o;
            }
            case "app_withdrawals": {
                JsonObject card = s.first("bank_cards", "id", c.p("card_id"), "user_id", c.myId());
                if (card == null) throw new Refusal(REFUSED, "请选择银行卡");
                double money = Double.parseDouble(c.p("withdrawals_money"));
                if (money < Store.num(me, "min_withdrawals_money")) throw new Refusal(REFUSED, "提现金额不足");
                if (money > Store.num(me, "cash")) throw new Refusal(REFUSED, "可提现余额不足");
                me.addProperty("cash", Store.num(me, "cash") - money);
                card.addProperty("used_at", now());
                o.add("user_id", me.get("id"));
                o.add("card_id", card.get("id"));
                o.addProperty("money", money);
                o.addProperty("status", 0);
                s.add("withdrawals", o);
                return new JsonObject();
            }
            default:
                throw new IllegalStateException("no logic for " + c.api);
        }
    }

    private JsonObject login(Call c, JsonObject u) {
        if (Store.str(u, "token").isEmpty()) u.addProperty("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        c.token = Store.str(u, "token");
        return userView(u);
    }

    private static JsonObject pickOf(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) if (from.has(f)) o.add(f, from.get(f));
        return o;
    }

    private JsonObject newOrder(String userId, String kind, String goodsId) {
        JsonObject order = new JsonObject();
        order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + s.newId());
        order.addProperty("user_id", userId);
        order.addProperty("kind", kind);
        order.addProperty("goods_id", goodsId);
        order.addProperty("pay_status", 0);
        order.addProperty("status", 0);
        order.addProperty("created_at", now());
        order.addProperty("create_time", String.valueOf(now()));
        return s.add("orders", order);
    }

    /** Shop order from goods_list [{goods_id, amount, sku}]: priced from the goods, unpaid, the items leave the cart. */
    private JsonElement addOrder(Call c) {
        JsonObject address = s.first("addresses", "id", c.p("address_id"), "user_id", c.myId());
        if (address == null) throw new Refusal(REFUSED, "请添加收货地址");
        JsonArray list;
        try {
            list = JsonParser.parseString(c.p("goods_list")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal(REFUSED, "无商品数据");
        }
        if (list.size() == 0) throw new Refusal(REFUSED, "无商品数据");
        boolean vip = Store.num(c.me, "vip_surplus") > 0;
        double money = 0, freight = 0;
        JsonArray goodsOut = new JsonArray();
        for (JsonElement e : list) {
            JsonObject g = e.getAsJsonObject();
            JsonObject goods = s.first("goods", "id", Store.str(g, "goods_id"));
            if (goods == null) throw new Refusal(REFUSED, "商品不存在");
            int amount = (int) Store.num(g, "amount");
            if (amount < 1) throw new Refusal(REFUSED, "此商品最小购买数量为 1");
            boolean vipPrice = vip && Store.num(goods, "is_vip_buy") == 1;
            double price = Store.num(goods, vipPrice ? "vip_price" : "price");
            money += price * amount;
            freight = Math.max(freight, Store.num(goods, vipPrice ? "vip_freight" : "freight"));
            JsonObject item = pickOf(goods, "name", "img_url", "unit");
            item.addProperty("price", price);
            item.addProperty("amount", amount);
            JsonObject sku = s.first("skus", "id", Store.str(g, "sku"));
            item.addProperty("skuV", sku == null ? "" : Store.str(sku, "attrsV"));
            goodsOut.add(item);
            s.remove("cart", s.find("cart", "user_id", c.myId(), "id", Store.str(g, "goods_id"), "sku", Store.str(g, "sku")));
        }
        JsonObject order = newOrder(c.myId(), "goods", "");
        for (String k : new String[]{"name", "phone", "province", "city", "district", "address"}) order.add(k, address.get(k));
        order.add("goods_list", goodsOut);
        order.addProperty("remark", c.p("remark"));
        order.addProperty("total_money", money);
        order.addProperty("total_freight", freight);
        order.addProperty("checkstand_title", goodsOut.get(0).getAsJsonObject().get("name").getAsString());
        return pickOf(order, "order_no", "total_money", "total_freight", "checkstand_title");
    }

    private List<JsonObject> myMessages(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> classes = new HashSet<>();
        for (JsonObject m : s.find("class_members", "user_id", Store.str(me, "id"))) classes.add(Store.str(m, "class_id"));
        for (JsonObject m : s.find("messages")) if (classes.contains(Store.str(m, "class_id"))) out.add(m);
        return out;
    }

    /** The chat of one customer, or all chats (null), oldest first. */
    private List<JsonObject> chats(String customer) {
        List<JsonObject> out = customer == null ? s.find("chats") : s.find("chats", "user_id", customer);
        out.sort(Comparator.comparingDouble(m -> Store.num(m, "stamp")));
        return out;
    }

    /** A card of the home, discover and store pages (their NewHomeworkBean). */
    private static JsonObject card(String title, String cover, String content, String type, String... subtitles) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("cover_url", cover);
        o.addProperty("content", content);
        o.addProperty("content_type", type);
        for (int i = 0; i < 3; i++) o.addProperty("subtitle" + (i + 1), i < subtitles.length ? subtitles[i] : "");
        return o;
    }

    private static JsonArray section(JsonObject page, String name) {
        JsonArray a = new JsonArray();
        page.add(name, a);
        return a;
    }

    private JsonObject latest(String coll, String userId) {
        JsonObject last = null;
        for (JsonObject o : s.find(coll, "user_id", userId)) if (last == null || Store.num(o, "created_at") > Store.num(last, "created_at")) last = o;
        return last;
    }

    /** Card kinds of a live by status_id: 0 trailer, 1 living, 2 playback. */
    private static final String[] LIVE_CARDS = {"preparation", "live", "playback"};

    /** The home, discover and store pages: banners and fixed sections from data.json, the others from the store and the user. */
    private JsonObject feed(Call c) {
        JsonObject o = s.object(c.optS("name")).deepCopy();
        String me = c.myId();
        if (c.api.equals("get_home")) {
            // The current-learning row reads its entries by place: textbook, video course, album.
            JsonObject book = latest("learn_textbooks", me), course = latest("learn_courses", me), album = latest("learn_albums", me);
            JsonArray learning = section(o, "current_learning");
            learning.add(card(Store.str(book, "sub_title"), Store.str(book, "cover"), Store.str(book, "textbook_id"), "textbook"));
            learning.add(card(Store.str(course, "name"), "", Store.str(course, "video_course_id"), "lesson"));
            learning.add(card(Store.str(album, "title"), "", Store.str(album, "id"), "movement"));
            JsonArray homework = section(o, "new_homework"), lessons = section(o, "today_lesson");
            List<JsonObject> works = s.find("works", "teacher_id", me);
            java.util.Collections.reverse(works);
            for (JsonObject w : works) homework.add(card(Store.str(w, "u_content"), Store.str(w, "cover"), Store.str(w, "id"), "remarkHomework", Store.str(w, "user_name")));
            // A lesson card carries the lesson as the JSON the lesson detail reads (LibTodayClassDataBean).
            int today = java.time.LocalDate.now().getDayOfWeek().getValue();
            for (JsonObject k : s.find("classes", "teacher_id", me)) {
                for (JsonElement e : k.getAsJsonArray("course")) {
                    JsonObject time = e.getAsJsonObject();
                    if (Store.num(time, "week_id") != today) continue;
                    JsonObject lesson = pickOf(k, "name", "category_id", "courseware_id", "semester_number", "current", "semester_str", "current_str", "school_name");
                    lesson.add("class_id", k.get("id"));
                    lesson.add("category", k.get("category_name"));
                    lesson.add("course_cover", k.get("cover_url"));
                    lesson.add("start_time", time.get("start_time"));
                    lesson.add("end_time", time.get("end_time"));
                    lessons.add(card(Store.str(k, "name"), Store.str(k, "cover_url"), lesson.toString(), "attendClass", Store.str(k, "current_str"), Store.str(time, "start_time")));
                }
            }
            JsonArray lives = section(o, "live_learning"), vipLives = section(o, "vip_live");
            for (JsonObject l : s.find("lives")) {
                String id = Store.str(l, "id"), kind = LIVE_CARDS[(int) Store.num(l, "status_id")];
                if (!kind.equals("playback")) lives.add(card(Store.str(l, "name"), Store.str(l, "cover_url"), id, kind));
                if (Store.num(l, "is_free") == 0) vipLives.add(card(Store.str(l, "name"), Store.str(l, "cover_url"), id, kind,
                        Store.str(l, "price"), Store.str(l, "vip_price"), s.mark(me, "live_appointment", id) != null ? "1" : ""));
            }
        } else if (c.api.equals("get_find_home")) {
            JsonArray books = section(o, "customized"), albums = section(o, "best_new"), trains = section(o, "everybody_practice");
            for (JsonObject b : s.find("textbooks")) books.add(card(Store.str(b, "name"), Store.str(b, "cover_url"), Store.str(b, "id"), "textbook"));
            List<JsonObject> newest = s.find("albums");
            java.util.Collections.reverse(newest);
            for (JsonObject a : newest) albums.add(card(Store.str(a, "album_name"), Store.str(a, "cover_url"), Store.str(a, "id"), "movement"));
            for (JsonObject t : s.find("trains")) {
                JsonObject book = s.first("textbooks", "id", Store.str(t, "textbook_id"));
                trains.add(card(Store.str(t, "title"), Store.str(book, "cover_url"), Store.str(t, "textbook_id"), "textbook"));
            }
        } else {
            // Categories of the goods, every goods as hot, and the goods not yet in the user's cart as liked.
            JsonArray categories = section(o, "category_list"), hot = section(o, "hot"), like = section(o, "like");
            Set<String> seen = new HashSet<>();
            for (JsonObject g : s.find("goods")) {
                String id = Store.str(g, "id");
                if (seen.add(Store.str(g, "category_id"))) categories.add(card(Store.str(g, "category"), Store.str(g, "img_url"), Store.str(g, "category_id"), "shop_type"));
                JsonObject item = card(Store.str(g, "name"), Store.str(g, "img_url"), id, "shop", Store.str(g, "price"));
                hot.add(item);
                if (s.first("cart", "user_id", me, "id", id) == null) like.add(item);
            }
        }
        return o;
    }

    /** Room info and trailer of a live, from the live and its anchor, with the user's sign-up and follow. */
    private JsonObject liveInfo(Call c, JsonObject live) {
        if (live == null) throw new Refusal(REFUSED, "直播不存在");
        JsonObject anchor = s.first("users", "id", Store.str(live, "user_id"));
        JsonObject o = new JsonObject();
        String id = Store.str(live, "id");
        o.addProperty("id", id);
        o.addProperty("player_id", Store.str(live, "user_id"));
        o.add("player_name", anchor.get("nick_name"));
        o.add("player_head_image", anchor.get("head_image"));
        o.add("title", live.get("name"));
        o.add("cover", live.get("cover_url"));
        o.add("remark", live.get("remark"));
        o.add("summary", live.get("remark"));
        o.add("pre_time", live.get("pre_time"));
        o.addProperty("surplus_time", Math.max(0, (long) Store.num(live, "pre_time") - now()));
        o.addProperty("appointment_num", s.countMarks("live_appointment", id));
        o.addProperty("appointment_shared_url", s.baseUrl + "share/live/" + id);
        o.addProperty("share_url", s.baseUrl + "share/live/" + id);
        o.add("play_url", Store.num(live, "status_id") == 2 ? live.get("playback_address") : live.get("play_url"));
        o.add("push_url", live.get("publish_url"));
        o.add("stream_id", live.get("stream_id"));
        o.add("type", live.get("type_id"));
        o.add("status", live.get("status_id"));
        o.add("live_type", live.get("live_type"));
        // 1 anchor, 2 the anchor's assistant, 3 any other viewer (the room's liveState).
        o.addProperty("identity", c.myId().equals(Store.str(live, "user_id")) ? 1
                : s.first("assists", "owner_id", Store.str(live, "user_id"), "user_id", c.myId()) != null ? 2 : 3);
        o.addProperty("time", now());
        o.addProperty("follow", c.me != null && s.mark(c.myId(), "follow", Store.str(live, "user_id")) != null ? 1 : 0);
        o.addProperty("user_num", s.countMarks("live_viewer", id));
        o.addProperty("is_share", 1);
        // The anchor counts as signed up for his own live, paid or members-only.
        o.addProperty("is_appointment", c.me != null && (c.myId().equals(Store.str(live, "user_id")) || s.mark(c.myId(), "live_appointment", id) != null) ? 1 : 0);
        o.add("price", live.get("price"));
        o.add("vip_price", live.get("vip_price"));
        return o;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
