// Stand-in for Play services' LocationSettingsRequest (Play services can't be had here).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/** The location requests whose settings are to be checked. */
public class j_2 {
    final List<LocationRequest> requests = new ArrayList<>();
    boolean alwaysShow;

    public static class a {
        private final j_2 request = new j_2();

        public a a(LocationRequest locationRequest) {
            request.requests.add(locationRequest);
            return this;
        }

        public a a(boolean alwaysShow) {
            request.alwaysShow = alwaysShow;
            return this;
        }

        public j_2 a() {
            return request;
        }
    }
}
