// Part of the stub server standing in for Firebase's Realtime Database server: the JSON tree both the app (through
// the stand-ins) and the backend write, with one global version counter bumped on every write and long-poll reads.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Tree {
    private JsonObject root = new JsonObject();
    private long version = 1;

    synchronized void clear() {
        root = new JsonObject();
        version++;
        notifyAll();
    }

    synchronized long version() {
        return version;
    }

    /** A copy of the value at path, or JsonNull. */
    synchronized JsonElement get(String path) {
        JsonElement e = root;
        for (String k : keys(path)) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has(k)) return JsonNull.INSTANCE;
            e = e.getAsJsonObject().get(k);
        }
        return e.deepCopy();
    }

    /** Sets the value at path (null or JsonNull removes it, as do empty objects); returns the new version. */
    synchronized long put(String path, JsonElement value) {
        List<String> ks = keys(path);
        JsonElement v = clean(value == null ? JsonNull.INSTANCE : value.deepCopy());
        if (ks.isEmpty()) {
            root = v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject o = root;
            for (String k : ks.subList(0, ks.size() - 1)) {
                JsonElement next = o.get(k);
                if (next == null || !next.isJsonObject()) {
                    if (v.isJsonNull()) return version; // nothing there to remove
                    next = new JsonObject();
                    o.add(k, next);
                }
                o = next.getAsJsonObject();
            }
            String last = ks.get(ks.size() - 1);
            if (v.isJsonNull()) o.remove(last);
            else o.add(last, v);
            prune(root);
        }
        version++;
        notifyAll();
        return version;
    }

    /** Waits until the version is past after (or the timeout ends) and answers {version, value}. */
    synchronized JsonObject await(String path, long after, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (version <= after) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) break;
            wait(left);
        }
        return snapshot(path);
    }

    synchronized JsonObject snapshot(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("version", version);
        o.add("value", get(path));
        return o;
    }

    private static List<String> keys(String path) {
        List<String> ks = new ArrayList<>();
        for (String k : path.split("/")) if (!k.isEmpty()) ks.add(k);
        return ks;
    }

    /** Drops null members and empty objects, as the real database keeps no such nodes. */
    private static JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement c = clean(o.get(k));
                if (c.isJsonNull()) o.remove(k);
                else o.add(k, c);
            }
            return o.size() == 0 ? JsonNull.INSTANCE : o;
        }
        return e;
    }

    private static void prune(JsonObject o) {
        for (Map.Entry<String, JsonElement> en : new ArrayList<>(o.entrySet())) {
            if (en.getValue().isJsonObject()) {
                prune(en.getValue().getAsJsonObject());
                if (en.getValue().getAsJsonObject().size() == 0) o.remove(en.getKey());
            }
        }
    }
}
