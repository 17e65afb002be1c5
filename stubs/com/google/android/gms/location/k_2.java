// Stand-in for Play services' LocationSettingsResult (Play services can't be had here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class k_2 {
    private final Status status;

    k_2(Status status) {
        this.status = status;
    }

    public Status c() {
        return status;
    }
}
