// Stand-in for play-services-auth's GoogleSignIn: the client, the last signed-in account (kept in the app's
// preferences, as Play services keeps it) and the account carried by SignInStandInActivity's result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        String token = p.getString("idToken", null);
        return token == null ? null : new GoogleSignInAccount(p.getString("email", null), token, p.getString("displayName", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any intent without an ID token, null included, fails as cancelled here; Play services
        // reports a missing result as an internal error.
        if (data == null || data.getStringExtra("idToken") == null)
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("idToken"), data.getStringExtra("displayName")));
    }

    static void store(Context context, Intent account) {
        SharedPreferences.Editor e = prefs(context).edit().clear();
        if (account != null)
            e.putString("email", account.getStringExtra("email")).putString("idToken", account.getStringExtra("idToken"))
                    .putString("displayName", account.getStringExtra("displayName"));
        e.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
