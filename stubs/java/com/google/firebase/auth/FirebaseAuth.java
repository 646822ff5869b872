// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): anonymous accounts issued by the stub server
// (https://firebase-auth.example, stubs/server/stubserver/Firebase.java); the signed-in user is kept in static state for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInHttp;
import com.google.gson.JsonObject;

public class FirebaseAuth {
    static final String HOST = "https://firebase-auth.example";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    /** Like Firebase, an anonymous user already signed in is returned as is. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser;
        if (user != null) return Tasks.forResult(() -> user);
        return StandInHttp.async(() -> {
            JsonObject r = StandInHttp.call("POST", HOST + "/signInAnonymously", new JsonObject()).getAsJsonObject();
            FirebaseUser u = new FirebaseUser(r.get("uid").getAsString(), r.get("idToken").getAsString());
            currentUser = u;
            return () -> u;
        });
    }

    public void signOut() {
        FirebaseUser user = currentUser;
        currentUser = null;
        if (user == null) return;
        JsonObject body = new JsonObject();
        body.addProperty("uid", user.getUid());
        StandInHttp.IO.execute(() -> {
            try {
                StandInHttp.call("POST", HOST + "/signOut", body);
            } catch (Exception ignored) {
            }
        });
    }

    /** The server no longer knows this user (deleted): it is signed out, as Firebase does. */
    void dropUser(FirebaseUser user) {
        if (currentUser == user) currentUser = null;
    }
}
