// Stand-in for googledirection's Route: its total distance in metres.
package com.akexorcist.googledirection.model;

public class Route {
    private final long totalDistance;

    public Route(long totalDistance) { this.totalDistance = totalDistance; }

    public long getTotalDistance() { return totalDistance; }
}
