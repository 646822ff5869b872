// Stand-in for play-services-location's FusedLocationProviderClient: hands on to android.location.LocationManager
// (updates from GPS for high accuracy, else from the network provider, or from the other one if that one is missing).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The most recent last known fix of the GPS and network providers, or null. */
    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            for (String p : PROVIDERS) {
                if (!manager.getAllProviders().contains(p)) continue;
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        // Each result carries one fix here; Play services can batch several fixes into one result.
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        // Any priority but high accuracy uses the network provider, so a passive request starts
        // updates of its own, where Play services would only pass on fixes other apps asked for.
        boolean high = request.getPriority() == Priority.PRIORITY_HIGH_ACCURACY;
        String provider = manager.getAllProviders().contains(PROVIDERS[high ? 0 : 1]) ? PROVIDERS[high ? 0 : 1] : PROVIDERS[high ? 1 : 0];
        try {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            listeners.put(callback, listener);
            return Tasks.forResult(null);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
