// Stand-in for play-services-auth's GoogleSignInAccount: the e-mail and the ID token the stub server issued for it.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;
    private final String displayName;

    GoogleSignInAccount(String email, String idToken, String displayName) {
        this.email = email;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    public String getEmail() { return email; }

    public String getIdToken() { return idToken; }

    public String getDisplayName() { return displayName; }
}
