// Stand-in for AndroidX core's LocationManagerCompat (its shortened name is served by no registry here).
package d.h.j;

import android.location.LocationManager;
import android.os.Build;

public class a {
    /** Whether the device's location is on; before API 28, whether GPS or network is on. */
    public static boolean a(LocationManager manager) {
        return Build.VERSION.SDK_INT >= 28 ? manager.isLocationEnabled()
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
