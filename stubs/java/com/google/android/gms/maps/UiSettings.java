// Stand-in for Maps' UiSettings: the map's control switches, kept.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Only allGestures takes effect; the other switches change nothing shown.
     */
    boolean allGestures = true, zoomControls, mapToolbar = true, myLocationButton = true;

    public void setAllGesturesEnabled(boolean enabled) { allGestures = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
}
