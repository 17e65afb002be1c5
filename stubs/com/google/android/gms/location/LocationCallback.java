// Stand-in for Play services' LocationCallback (Play services can't be had here).
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The device listener that feeds this callback while it has updates. */
    LocationListener listener;

    /**
     * Abstract here, while in Play services it has an empty default body.
     */
    public abstract void onLocationResult(LocationResult result);
}
