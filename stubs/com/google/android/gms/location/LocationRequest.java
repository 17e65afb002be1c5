// Stand-in for Play services' LocationRequest (Play services can't be had here).
package com.google.android.gms.location;

import android.location.LocationManager;

/** How often, and how accurately, fixes are wanted. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;
    long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Returns nothing here, unlike Play services, whose setters return the request for chaining.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    /** High accuracy (100) comes from GPS, lower ones from the network. */
    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
