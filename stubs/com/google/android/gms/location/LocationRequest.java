// Stand-in for Play services' LocationRequest (Play services can't be had here).
package com.google.android.gms.location;

import android.location.LocationManager;

/** How often, and how accurately, fixes are wanted. */
public class LocationRequest {
    int priority;
    long interval;
    long fastestInterval;

    public static LocationRequest l() {
        return new LocationRequest();
    }

    public void e(int priority) {
        this.priority = priority;
    }

    public void b(long millis) {
        interval = millis;
    }

    public void a(long millis) {
        fastestInterval = millis;
    }

    /** High accuracy (100) comes from GPS, lower ones from the network. */
    String provider() {
        return priority == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
