// Part of the stub server standing in for every server the app calls (the app's backend, the broker and restaurant
// till behind it, the store gateway, the QR redirector, Firebase, Google sign-in and the payment providers).
// This file: TLS on 127.0.0.1:443, routing by the Host header, the seed, reset, logging and small JSON helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static StubServer running;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Tree tree = new Tree();
    final Firebase firebase = new Firebase(this);
    final Backend backend = new Backend(this);
    final Broker broker = new Broker(this);
    final Payments payments = new Payments(this);
    /** The seed as loaded, deep-copied into each part's state by reset(). */
    JsonObject seed;
    private HttpsServer server;
    private boolean remote;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM (keystore from -Dstub.keystore, port from -Dstub.port, default 443). When the port
     * is already served (the README's start command, or another class loader such as a second Robolectric sandbox),
     * answers a handle whose reset() asks that server through POST https://mobile-backend.example/control/reset.
     */
    public static synchronized StubServer start() {
        if (running != null) return running;
        StubServer s = new StubServer();
        try {
            int port = Integer.getInteger("stub.port", 443);
            try {
                s.server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 64);
            } catch (BindException e) {
                log("port " + port + " is taken: using the stub server already running there");
                s.remote = true;
                running = s;
                return s;
            }
            s.reset();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/keystore.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.server.createContext("/", s::handle);
            s.server.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
        log("listening on " + s.server.getAddress());
        running = s;
        return s;
    }

    public static void main(String[] args) {
        start();
    }

    /** Reloads seed.json (from the working directory) and forgets everything done since; issued Firebase ids stay. */
    public synchronized void reset() {
        if (remote) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("https://mobile-backend.example/control/reset").openConnection();
                c.setRequestMethod("POST");
                if (c.getResponseCode() != 200) throw new IllegalStateException("control/reset answered " + c.getResponseCode());
                c.disconnect();
                return;
            } catch (IOException e) {
                throw new IllegalStateException("cannot reset the running stub server: " + e, e);
            }
        }
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stub.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json: " + e, e);
        }
        tree.clear();
        backend.reset();
        broker.reset();
        payments.reset();
        log("state reset from seed");
    }

    public synchronized void stop() {
        if (server != null && !remote) server.stop(0);
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
    }

    // ---- requests and responses ----

    static final class Req {
        String method, host, path, body;
        Map<String, String> query = new HashMap<>();
        HttpExchange ex;

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    static final class Resp {
        int status;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String location;

        static Resp json(int status, JsonElement e) {
            Resp r = new Resp();
            r.status = status;
            r.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp text(int status, String type, String text) {
            Resp r = new Resp();
            r.status = status;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp redirect(String location) {
            Resp r = text(302, "text/plain", location);
            r.location = location;
            return r;
        }

        static Resp notFound() {
            return text(404, "text/plain", "not found");
        }
    }

    private void handle(HttpExchange ex) {
        Resp resp;
        Req req = new Req();
        try {
            req.ex = ex;
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            req.path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) req.query.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            req.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Firebase's Realtime Database pushes changes over a WebSocket or as a server-sent
            // event stream. This stub does neither: a database read that carries an after
            // parameter gets one answer, sent once the tree's version passes that value or a
            // timeout ends, and the client must then ask again.
            if (req.host.equals("firebase-database.example") && req.query.containsKey("after")) {
                resp = firebase.handle(req); // a long poll waits on the tree only, never on the server lock
            } else {
                synchronized (this) {
                    resp = route(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            resp = Resp.text(500, "text/plain", String.valueOf(e));
        }
        if (!req.query.containsKey("after")) { // long polls would flood the log
            log(req.method + " https://" + req.host + req.path + (req.query.isEmpty() ? "" : "?" + ex.getRequestURI().getRawQuery())
                    + " -> " + resp.status + (req.body == null || req.body.isEmpty() ? "" : "  " + abbreviate(req.body)));
        }
        try {
            if (resp.location != null) ex.getResponseHeaders().add("Location", resp.location);
            ex.getResponseHeaders().add("Content-Type", resp.type);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
        } catch (Exception e) {
            log("response not delivered: " + e);
        } finally {
            ex.close();
        }
    }

    private Resp route(Req req) throws Exception {
        switch (req.host) {
            case "mobile-backend.example":
                return backend.handle(req);
            case "store-gateway.example":
            case "url.scanlink.example":
            case "short-links.example":
            case "links.scanlink.example":
            case "qrcode-links.example":
                return broker.handleWeb(req);
            case "firebase-auth.example":
            case "firebase-database.example":
            case "dynamic-links.example":
            case "google-accounts.example":
                return firebase.handle(req);
            case "payments.example":
                return payments.handleWeb(req);
            default:
                return Resp.notFound();
        }
    }

    // ---- helpers shared by the parts ----

    static void log(String s) {
        System.out.println("[stub] " + s);
        System.out.flush();
    }

    private static String abbreviate(String s) {
        s = s.replaceAll("\\s+", " ");
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** The first of the keys that holds a non-null primitive, as a string; else null. */
    static String str(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    static double num(JsonObject o, String key, double def) {
        String s = str(o, key);
        try {
            return s == null ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Depth-first search for the first primitive under key (messages nest their fields differently). */
    static String find(JsonElement e, String key) {
        if (e == null || e instanceof JsonNull) return null;
        if (e.isJsonObject()) {
            String s = str(e.getAsJsonObject(), key);
            if (s != null) return s;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                s = find(en.getValue(), key);
                if (s != null) return s;
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String s = find(x, key);
                if (s != null) return s;
            }
        }
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static double round2(double d) {
        return Math.round(d * 100.0) / 100.0;
    }
}
