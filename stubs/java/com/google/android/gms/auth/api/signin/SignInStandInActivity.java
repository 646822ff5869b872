// Stand-in for the Google account picker of play-services-auth: the user types their Google e-mail, the stub server
// (POST https://google-accounts.example/token, stubs/server/stubserver/Firebase.java) issues the ID token, and the account goes back as the result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.firebase.StandInHttp;
import com.google.gson.JsonObject;

/**
 * Unlike the Play services picker, which lists the device's Google accounts, any address matching
 * the e-mail pattern is sent to the stub server, and a failure leaves the activity open with the
 * error shown on the field.
 */
public class SignInStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        title.setTextSize(20);
        EditText email = new EditText(this);
        email.setTag("email");
        email.setHint("Google e-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button ok = new Button(this);
        ok.setTag("ok");
        ok.setText(android.R.string.ok);
        root.addView(title);
        root.addView(email);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                email.setError("Enter your Google e-mail");
                return;
            }
            ok.setEnabled(false);
            JsonObject body = new JsonObject();
            body.addProperty("email", address);
            StandInHttp.async(() -> StandInHttp.call("POST", "https://google-accounts.example/token", body).getAsJsonObject())
                    .addOnCompleteListener(this, task -> {
                        ok.setEnabled(true);
                        if (!task.isSuccessful()) {
                            email.setError(String.valueOf(task.getException().getMessage()));
                            return;
                        }
                        JsonObject r = task.getResult();
                        Intent result = new Intent().putExtra("email", r.get("email").getAsString())
                                .putExtra("idToken", r.get("idToken").getAsString())
                                .putExtra("displayName", r.has("displayName") ? r.get("displayName").getAsString() : null);
                        GoogleSignIn.store(this, result);
                        setResult(RESULT_OK, result);
                        finish();
                    });
        });
    }
}
