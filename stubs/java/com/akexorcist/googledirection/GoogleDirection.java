// Stand-in for googledirection's GoogleDirection: no Directions server here; the route is the great-circle
// distance between the two points (android.location.Location.distanceBetween), delivered on the main looper.
package com.akexorcist.googledirection;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;
import java.util.Collections;

public class GoogleDirection {
    private LatLng origin, destination;

    private GoogleDirection() {}

    /**
     * The key is ignored; the library sends it with each Directions request.
     */
    public static GoogleDirection withServerKey(String serverKey) { return new GoogleDirection(); }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Ignored: every mode gets the same straight-line distance.
     */
    public GoogleDirection transportMode(String transportMode) { return this; }

    public void execute(DirectionCallback callback) {
        LatLng a = origin, b = destination;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (a == null || b == null) {
                callback.onDirectionFailure(new IllegalArgumentException("origin and destination are required"));
                return;
            }
            float[] metres = new float[1];
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, metres);
            callback.onDirectionSuccess(new Direction("OK", Collections.singletonList(new Route(Math.round(metres[0])))));
        });
    }
}
