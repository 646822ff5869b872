// Stand-in for play-services-location's LocationRequest: update interval and priority.
package com.google.android.gms.location;

public final class LocationRequest {
    private long interval = 3600000;
    private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() { return new LocationRequest(); }

    public long getInterval() { return interval; }

    /**
     * Void here; Play services returns the request for chaining.
     */
    public void setInterval(long millis) { interval = millis; }

    public int getPriority() { return priority; }

    public void setPriority(int priority) { this.priority = priority; }
}
