// Part of the stub server standing in for Google's servers behind the Firebase and Google stand-ins: Firebase Auth
// (anonymous uid + ID tokens, firebase-auth.example), the Realtime Database (firebase-database.example), Dynamic
// Links (dynamic-links.example) and Google Sign-In ID tokens (google-accounts.example).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class Firebase {
    private final StubServer s;
    // Issued ids outlive reset(): the app keeps them across tests like the real Firebase project would.
    private final Set<String> uids = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> googleTokens = new HashMap<>();

    Firebase(StubServer s) {
        this.s = s;
    }

    /** The uid an ID token was issued to, or null for an unknown or revoked token. */
    synchronized String uidFor(String idToken) {
        return idToken == null ? null : tokens.get(idToken);
    }

    /** The e-mail a Google ID token was issued for, or null. */
    synchronized String googleEmail(String idToken) {
        return idToken == null ? null : googleTokens.get(idToken);
    }

    Resp handle(Req r) throws Exception {
        switch (r.host) {
            case "firebase-auth.example":
                return auth(r);
            case "firebase-database.example":
                return database(r);
            case "dynamic-links.example":
                return dynamicLink(r);
            default:
                return google(r);
        }
    }

    private synchronized Resp auth(Req r) {
        JsonObject in = r.json();
        String uid = StubServer.str(in, "uid");
        switch (r.path) {
            case "/signInAnonymously":
                uid = "uid" + StubServer.randomHex(10);
                uids.add(uid);
                return Resp.json(200, issue(uid));
            case "/token":
                return uid != null && uids.contains(uid) ? Resp.json(200, issue(uid)) : Resp.json(404, error("unknown uid"));
            case "/signOut":
                if (uid != null) tokens.values().removeIf(uid::equals);
                uids.remove(uid);
                return Resp.json(200, new JsonObject());
            default:
                return Resp.notFound();
        }
    }

    private JsonObject issue(String uid) {
        // Tokens here are random strings kept in a map and valid until their uid signs out, unlike
        // Firebase Auth, whose ID tokens are signed JWTs that expire after an hour.
        String token = "idt" + StubServer.randomHex(16);
        tokens.put(token, uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("idToken", token);
        return o;
    }

    private Resp database(Req r) throws InterruptedException {
        if (!r.path.startsWith("/db")) return Resp.notFound();
        String path = r.path.substring(3);
        switch (r.method) {
            case "GET":
                String after = r.query.get("after");
                return Resp.json(200, after == null ? s.tree.snapshot(path)
                        : s.tree.await(path, Long.parseLong(after), 20000));
            case "PUT":
                JsonElement v = JsonParser.parseString(r.body == null || r.body.isEmpty() ? "null" : r.body);
                return Resp.json(200, version(s.tree.put(path, v)));
            case "DELETE":
                return Resp.json(200, version(s.tree.put(path, null)));
            default:
                return Resp.text(405, "text/plain", "method not allowed");
        }
    }

    private static JsonObject version(long v) {
        JsonObject o = new JsonObject();
        o.addProperty("version", v);
        return o;
    }

    /** A short link's last path segment is a table code; the deep link ends in serial_loja_mesa. */
    private Resp dynamicLink(Req r) {
        String link = r.query.get("link");
        if (!"/resolve".equals(r.path) || link == null) return Resp.notFound();
        String path;
        try {
            path = URI.create(link.trim()).getPath();
        } catch (IllegalArgumentException e) {
            return Resp.json(404, error("invalid link"));
        }
        String code = path == null ? "" : path.replaceAll("^.*/", "");
        String[] target = s.broker.qrTarget(code);
        if (target == null) return Resp.json(404, error("unknown link"));
        JsonObject o = new JsonObject();
        o.addProperty("link", "https://qrcode-links.example/" + String.join("_", target));
        return Resp.json(200, o);
    }

    private synchronized Resp google(Req r) {
        String email = StubServer.str(r.json(), "email");
        // Any address containing @ gets a token here with no sign-in at all, unlike Google, which
        // issues a signed JWT ID token only after the account has signed in.
        if (!"/token".equals(r.path) || email == null || !email.contains("@")) return Resp.json(400, error("email required"));
        email = email.trim().toLowerCase();
        String token = "gid" + StubServer.randomHex(16);
        googleTokens.put(token, email);
        JsonObject u = s.backend.userByEmail(email);
        JsonObject o = new JsonObject();
        o.addProperty("email", email);
        o.addProperty("idToken", token);
        o.addProperty("displayName", u != null && StubServer.str(u, "nome") != null
                ? StubServer.str(u, "nome") : email.substring(0, email.indexOf('@')));
        return Resp.json(200, o);
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }
}
