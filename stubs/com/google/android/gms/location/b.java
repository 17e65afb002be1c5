// Stand-in for Play services' fused location client (Play services can't be had here).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import e.e.a.f.f.Task;

/** Fixes from the device's LocationManager. */
@SuppressLint("MissingPermission")
public class b {
    private final LocationManager manager;

    b(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix that any provider knows, or null. */
    public Task<Location> i() {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return new Task<>(newest);
    }

    /** Sends the request's provider's fixes to the callback on the looper. */
    public void a(LocationRequest request, g_2 callback, Looper looper) {
        a(callback);
        callback.listener = location -> callback.a(new LocationResult(location));
        manager.requestLocationUpdates(request.provider(), request.interval, 0, callback.listener, looper);
    }

    public void a(g_2 callback) {
        if (callback.listener != null) {
            manager.removeUpdates(callback.listener);
            callback.listener = null;
        }
    }
}
