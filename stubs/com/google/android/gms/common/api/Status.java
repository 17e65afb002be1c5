// Stand-in for Play services' Status (Play services can't be had here).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** A status code and, when the user can resolve it, the screen that does. */
public class Status {
    private final int code;
    private final Intent resolution;

    public Status(int code, Intent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return code;
    }

    /** Starts the resolution screen for result; nothing when there is none. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            // Starts a plain Intent here, whereas Play services sends the status's PendingIntent
            // through startIntentSenderForResult.
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
