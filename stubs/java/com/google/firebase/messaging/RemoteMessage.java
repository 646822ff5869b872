// Stand-in for firebase-messaging's RemoteMessage: a push's data map and optional notification payload,
// built by whoever delivers the push (a test or run).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Firebase's RemoteMessage has no Map constructor and is built from a Bundle or
     * RemoteMessage.Builder.
     */
    public RemoteMessage(Map<String, String> data) { this(data, null); }

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.emptyMap() : data));
        this.notification = notification;
    }

    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String bodyLocalizationKey;
        private final String[] bodyLocalizationArgs;

        public Notification(String bodyLocalizationKey, String[] bodyLocalizationArgs) {
            this.bodyLocalizationKey = bodyLocalizationKey;
            this.bodyLocalizationArgs = bodyLocalizationArgs;
        }

        public String getBodyLocalizationKey() { return bodyLocalizationKey; }

        public String[] getBodyLocalizationArgs() { return bodyLocalizationArgs; }
    }
}
