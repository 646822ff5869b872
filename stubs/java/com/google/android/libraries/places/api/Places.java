// Stand-in for the Places SDK's entry point: there is no Places server here; search is done with
// android.location.Geocoder by AutocompleteSupportFragment, so initialize only records the key.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static volatile String apiKey;

    private Places() {}

    public static void initialize(Context context, String key) { apiKey = key; }

    public static boolean isInitialized() { return apiKey != null; }

    public static void createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first.");
    }
}
