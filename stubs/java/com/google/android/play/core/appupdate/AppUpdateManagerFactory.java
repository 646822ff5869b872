// Stand-in for Play Core's AppUpdateManagerFactory; also holds the Play Store stand-in's update state
// (UPDATE_NOT_AVAILABLE unless a test sets another).
package com.google.android.play.core.appupdate;

import android.content.Context;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManagerFactory {
    static volatile int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    private AppUpdateManagerFactory() {}

    public static AppUpdateManager create(Context context) { return new AppUpdateManager(); }

    /** Sets the state the Play Store stand-in reports (an UpdateAvailability constant). */
    public static void setUpdateAvailability(int availability) { updateAvailability = availability; }
}
