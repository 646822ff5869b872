// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the stub server's tree; writes are PUT/DELETE,
// a value listener gets the current value, then every change (GET ?after=<version> long-poll), on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInHttp;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    /** Active listeners of all references: removeEventListener works from any reference to the same path. */
    private static final List<Watch> WATCHES = new ArrayList<>();
    private final String path;

    DatabaseReference(String path) {
        StringBuilder b = new StringBuilder();
        for (String s : path.split("/")) if (!s.isEmpty()) b.append(b.length() > 0 ? "/" : "").append(s);
        this.path = b.toString();
    }

    /**
     * This stub does not check the path, unlike Firebase, which throws DatabaseException for keys
     * containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) { return new DatabaseReference(path + "/" + pathString); }

    public DatabaseReference getParent() {
        if (path.isEmpty()) return null;
        int i = path.lastIndexOf('/');
        return new DatabaseReference(i < 0 ? "" : path.substring(0, i));
    }

    public DatabaseReference getRoot() { return new DatabaseReference(""); }

    public String getKey() { return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1); }

    /**
     * Listeners see this write only once the long-poll reports it from the server, whereas
     * Firebase raises local events at once, before the server confirms.
     */
    public Task<Void> setValue(Object value) {
        JsonElement json = value == null ? JsonNull.INSTANCE : StandInHttp.GSON.toJsonTree(value);
        return StandInHttp.async(() -> {
            StandInHttp.call("PUT", url(), json);
            return null;
        });
    }

    public Task<Void> removeValue() {
        return StandInHttp.async(() -> {
            StandInHttp.call("DELETE", url(), null);
            return null;
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        start(new Watch(path, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        start(new Watch(path, listener, true));
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (WATCHES) {
            for (Watch w : WATCHES) if (w.listener == listener && w.path.equals(path)) w.removed = true;
            WATCHES.removeIf(w -> w.removed);
        }
    }

    String url() throws IOException {
        StringBuilder b = new StringBuilder(FirebaseDatabase.HOST);
        if (!path.isEmpty()) for (String s : path.split("/")) b.append('/').append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
        return b.toString();
    }

    private void start(Watch w) {
        synchronized (WATCHES) { WATCHES.add(w); }
        StandInHttp.IO.execute(() -> w.run(this));
    }

    @Override
    public String toString() {
        return "https://firebase-database.example/" + path;
    }

    private static final class Watch {
        final String path;
        final ValueEventListener listener;
        final boolean single;
        volatile boolean removed;

        Watch(String path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }

        void run(DatabaseReference ref) {
            long version = 0;
            String last = null;
            while (!removed) {
                try {
                    JsonObject r = StandInHttp.call("GET", ref.url() + (last == null ? "" : "?after=" + version), null).getAsJsonObject();
                    version = r.get("version").getAsLong();
                    JsonElement value = r.has("value") ? r.get("value") : JsonNull.INSTANCE;
                    if (value.toString().equals(last)) continue;
                    last = value.toString();
                    DataSnapshot snapshot = new DataSnapshot(ref, DataSnapshot.toJava(value));
                    StandInHttp.onMain(() -> { if (!removed) listener.onDataChange(snapshot); });
                    if (single) break;
                } catch (StandInHttp.HttpError e) {
                    if (e.code < 400 || e.code > 499) { pause(); continue; }
                    DatabaseError error = new DatabaseError(e.code == 401 || e.code == 403 ? DatabaseError.PERMISSION_DENIED : DatabaseError.UNKNOWN_ERROR, e.getMessage());
                    StandInHttp.onMain(() -> { if (!removed) listener.onCancelled(error); });
                    break;
                } catch (IOException | RuntimeException e) {
                    pause(); // offline: keep trying, as Firebase does
                }
            }
            synchronized (WATCHES) { WATCHES.remove(this); }
        }

        private static void pause() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
