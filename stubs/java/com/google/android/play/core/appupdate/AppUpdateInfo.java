// Stand-in for Play Core's AppUpdateInfo: the update state the Play Store stand-in holds.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) { this.updateAvailability = updateAvailability; }

    public int updateAvailability() { return updateAvailability; }

    /** Both update types are offered while an update is available or one is in progress. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
                || updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
    }
}
