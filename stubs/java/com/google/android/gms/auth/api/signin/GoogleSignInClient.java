// Stand-in for play-services-auth's GoogleSignInClient: the sign-in intent opens SignInStandInActivity;
// sign-out forgets the last account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Only the client ID goes: e-mail returns unrequested, where Play services gives null.
        return new Intent(context, SignInStandInActivity.class).putExtra("serverClientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context, null);
        return Tasks.forResult(null);
    }
}
