// Stand-in for play-services-base's GoogleApiAvailability: the Play services stand-in is present, so the check
// reports SUCCESS (ConnectionResult comes from the served play-services-basement).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /** No Play Store here to repair Play services from: no dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) { return null; }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) { return Tasks.forResult(null); }
}
