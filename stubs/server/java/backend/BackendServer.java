// Stand-in for the app's server (a replacement for tests and the start command): HTTP on loopback.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers every endpoint the app calls, routed by the last path segment (the apiName) whatever
 * host or prefix the app used. POST form params and GET query params are merged. An HTTP PUT
 * stores the body (the OSS PutObject of uploads); a GET of a stored or seeded path serves it.
 */
public class BackendServer {
    private final HttpServer server;
    private final Store store;
    private final Api api;
    private final String baseUrl;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(baseUrl);
        api = new Api(store);
        seedFiles();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not bind port " + port, e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The in-memory store, so a test can read what the server holds. */
    public Store data() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void seedFiles() throws IOException {
        JsonObject files = store.root.getAsJsonObject("files");
        if (files == null) return;
        for (Map.Entry<String, JsonElement> e : files.entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            if (spec.has("zip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (Map.Entry<String, JsonElement> entry : spec.getAsJsonObject("zip").entrySet()) {
                        zip.putNextEntry(new ZipEntry(entry.getKey()));
                        zip.write(content(entry.getValue().getAsJsonObject()));
                        zip.closeEntry();
                    }
                }
                store.files.put(e.getKey(), bytes.toByteArray());
            } else {
                store.files.put(e.getKey(), content(spec));
            }
        }
    }

    private static byte[] content(JsonObject spec) {
        if (spec.has("b64")) return Base64.getDecoder().decode(spec.get("b64").getAsString());
        if (spec.has("json")) return spec.get("json").toString().getBytes(StandardCharsets.UTF_8);
        return Store.str(spec, "text").getBytes(StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String key = URLDecoder.decode(path, "UTF-8").replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if ("PUT".equals(method)) {
                store.files.put(key, body);
                if (key.contains("/")) store.files.put(key.substring(key.indexOf('/') + 1), body);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(store.newId()));
                send(ex, 200, "application/xml", new byte[0]);
                return;
            }
            byte[] file = store.files.get(key);
            // A picture the seed names without a file of its own gets the folder's plain placeholder.
            if (file == null && key.startsWith("static/img/")) file = store.files.get("static/img/");
            if (file != null) {
                send(ex, 200, key.endsWith(".json") ? "application/json" : "application/octet-stream", file);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String apiName = key.contains("/") ? key.substring(key.lastIndexOf('/') + 1) : key;
            String answer = api.handle(apiName, params);
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + apiName).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /** Starts the server on the given port (default 8080) and blocks. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
