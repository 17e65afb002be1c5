// Stand-in for Play services' LocationSettingsRequest (Play services can't be had here).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/** The location requests whose settings are to be checked. */
public class LocationSettingsRequest {
    final List<LocationRequest> requests = new ArrayList<>();
    boolean alwaysShow;

    public static class Builder {
        private final LocationSettingsRequest request = new LocationSettingsRequest();

        public Builder addLocationRequest(LocationRequest locationRequest) {
            request.requests.add(locationRequest);
            return this;
        }

        /**
         * Stored but never read in this stub, where the settings check ignores the request.
         */
        public Builder setAlwaysShow(boolean alwaysShow) {
            request.alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest build() {
            return request;
        }
    }
}
