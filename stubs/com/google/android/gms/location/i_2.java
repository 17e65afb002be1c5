// Stand-in for Play services' location services and settings check (Play services can't be had here).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.m_2;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    /** The location API, to add to a client. */
    public static final Object c = new Object();
    public static final SettingsApi f = new SettingsApi();

    public static b a(Activity activity) {
        return new b(activity);
    }

    /** A settings check whose answer comes later, on the main thread. */
    public interface Pending {
        void a(m_2<k_2> callback);
    }

    public static class SettingsApi {
        /** 8502 when the device has no location provider, else 0 when location is on, 6 when off. */
        public Pending a(f_2 client, j_2 request) {
            if (!client.connected || !client.apis.contains(c)) {
                throw new IllegalStateException("client not connected to the location API");
            }
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = new ArrayList<>(manager.getAllProviders());
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            Status status = providers.isEmpty() ? new Status(8502, null)
                    : d.h.j.a.a(manager) ? new Status(0, null)
                    : new Status(6, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return callback -> new Handler(Looper.getMainLooper()).post(() -> callback.a(new k_2(status)));
        }
    }
}
