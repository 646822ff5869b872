// Stand-in for Firebase Dynamic Links: a short link is resolved by the stub server
// (GET https://dynamic-links.example/resolve?link=..., stubs/server/stubserver/Firebase.java); an unknown link gives no data, as Firebase does.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInHttp;
import java.net.URLEncoder;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() { return INSTANCE; }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return data == null ? Tasks.forResult(null) : getDynamicLink(data);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLinkUri) {
        String url = "https://dynamic-links.example/resolve?link=";
        return StandInHttp.async(() -> {
            try {
                String link = StandInHttp.call("GET", url + URLEncoder.encode(dynamicLinkUri.toString(), "UTF-8"), null)
                        .getAsJsonObject().get("link").getAsString();
                return new PendingDynamicLinkData(Uri.parse(link));
            } catch (StandInHttp.HttpError e) {
                if (e.code == 404) return null;
                throw e;
            }
        });
    }
}
