// Stand-in for Play services' location services and settings check (Play services can't be had here).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class LocationServices {
    /** The location API, to add to a client. */
    public static final Object API = new Object();
    public static final SettingsApi SettingsApi = new SettingsApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static class SettingsApi {
        /** 8502 when the device has no location provider, else 0 when location is on, 6 when off. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            if (!client.connected || !client.apis.contains(API)) {
                throw new IllegalStateException("client not connected to the location API");
            }
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = new ArrayList<>(manager.getAllProviders());
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            // The request is ignored and only whether location is on is checked, unlike Play
            // services, which checks each request's needs against the settings.
            Status status = providers.isEmpty() ? new Status(8502, null)
                    : LocationManagerCompat.isLocationEnabled(manager) ? new Status(0, null)
                    : new Status(6, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return callback -> new Handler(Looper.getMainLooper()).post(() -> callback.onResult(new LocationSettingsResult(status)));
        }
    }
}
