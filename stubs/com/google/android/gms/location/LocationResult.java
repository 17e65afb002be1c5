// Stand-in for Play services' LocationResult (Play services can't be had here).
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    /**
     * Holds one fix, unlike Play services' list of locations.
     */
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    /** The newest fix. */
    public Location getLastLocation() {
        return location;
    }
}
