// Stand-in for Firebase Auth's FirebaseUser: uid and ID token issued by the stub server (POST /token refreshes it).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInHttp;
import com.google.gson.JsonObject;

public class FirebaseUser {
    private final String uid;
    private volatile String idToken;

    FirebaseUser(String uid, String idToken) {
        this.uid = uid;
        this.idToken = idToken;
    }

    public String getUid() { return uid; }

    /**
     * Always true in this stub, because this stub only ever issues anonymous users; Firebase
     * reports the account's actual state.
     */
    public boolean isAnonymous() { return true; }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (!forceRefresh && idToken != null) return Tasks.forResult(new GetTokenResult(idToken));
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        return StandInHttp.async(() -> {
            try {
                JsonObject r = StandInHttp.call("POST", FirebaseAuth.HOST + "/token", body).getAsJsonObject();
                idToken = r.get("idToken").getAsString();
                return new GetTokenResult(idToken);
            } catch (StandInHttp.HttpError e) {
                if (e.code == 404) FirebaseAuth.getInstance().dropUser(this);
                throw e;
            }
        });
    }
}
