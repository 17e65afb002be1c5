// Stand-in for AndroidX core's ActivityCompat (its shortened name is served by no registry here).
package androidx.core.app;

import android.app.Activity;

public class a {
    /** Asks the system; the answer reaches the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
