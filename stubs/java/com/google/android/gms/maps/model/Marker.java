// Stand-in for Maps' Marker: a marker the map keeps; its info window shows the title.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final Runnable onChange;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Runnable onChange) {
        position = options.getPosition();
        title = options.getTitle();
        this.onChange = onChange;
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }
}
