/*
 * Answers fine-location permission queries and requests, mapping each outcome to a
 * LocationPermission value. checkSelfPermission only reports granted or denied, so a preference
 * flag records denials that look permanent. That flag is combined with
 * shouldShowRequestPermissionRationale to tell denied from deniedForever. A request stores its
 * Result, asks the system with code 109, and replies when onRequestPermissionsResult arrives; if
 * no dialog is needed, it replies at once. setContext and attachActivity must be called before
 * use.
 */
package app.geolocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.data.PermissionResult;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LocationPermissionHelper implements PluginRegistry.RequestPermissionsResultListener {
    public static String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private Activity activity;
    private Context context;
    /**
     * Result of an open requestPermission call, cleared after its one reply.
     */
    private PermissionResult permissionResult;

    // Private methods

    private void writeDeniedForever(Context context,String permission, boolean value) {
        // The flags live in their own private preferences file, keyed by permission name.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCATION_PERMISSION_DENIED_FOREVER", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(permission, value).apply();
    }

    private void sendResult(LocationPermission status) {
        if (permissionResult != null) {
            permissionResult.success(status.toResult());
        }
        permissionResult = null;
    }

    private boolean readDeniedForever(Context context, String permission) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCATION_PERMISSION_DENIED_FOREVER", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean(permission, false);
        return result;
    }

    private LocationPermission checkPermissionStatus() {
        // whileInUse is only the fallback for a code other than granted or denied. A grant maps to
        // always because only fine location is checked.
        LocationPermission status = LocationPermission.whileInUse;
        int permission = ContextCompat.checkSelfPermission(context, PERMISSION_FINE_LOCATION);
        switch (permission) {
            case PackageManager.PERMISSION_GRANTED:
                status = LocationPermission.always;
                break;
            case PackageManager.PERMISSION_DENIED:
                status = isPermanentlyDenied() ? LocationPermission.deniedForever : LocationPermission.denied;
                break;
        }
        return status;

    }

    private boolean requestPermission() {
        if (activity == null) {
            return false;
        }

        if (checkPermissionStatus() == LocationPermission.denied) {
            // Only a plain denial opens the dialog. Granted or deniedForever returns false, which
            // leads to an immediate reply.
            ActivityCompat.requestPermissions(activity, new String[] {PERMISSION_FINE_LOCATION}, 109);
            return true;
        }
        return false;

    }

    private void recordPermissionDenial() {
        // After the dialog, no rationale means either a grant or a "don't ask again" denial. The
        // flag is written in both cases, and checkPermissionStatus reads it only while the
        // permission is denied.
        boolean denied = !ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_FINE_LOCATION);
        writeDeniedForever(activity, PERMISSION_FINE_LOCATION, denied);
    }

    // Public Methods

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void handleMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "checkForLocationPermission": {
                new PermissionResult(result).success(checkPermissionStatus().toResult());
                break;
            }
            case "requestPermission": {
                permissionResult = new PermissionResult(result);
                if (!requestPermission()) {
                    // No dialog was shown, so the current status answers at once.
                    sendResult(checkPermissionStatus());
                }
                break;
            }
            default:
                result.notImplemented();
        }
    }

    boolean isPermanentlyDenied() {
        if (context == null) {
            return false;
        }
        // Before API 23 permissions are granted at install, so no permanent denial is reported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? syncDeniedForever() : false;
    }

    boolean syncDeniedForever() {
        boolean readDenied = readDeniedForever(context, PERMISSION_FINE_LOCATION);
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_FINE_LOCATION);
        // Example: the flag is true, but a rationale is now shown, so the user can be asked again.
        // syncDenied is false, the stored flag is reset to false, and the status becomes denied.
        boolean syncDenied = readDenied && !showRationale;
        if (readDenied != syncDenied) {
            writeDeniedForever(context, PERMISSION_FINE_LOCATION, false);
        }
        return syncDenied;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array (an interrupted dialog) answers the current status and
        // records nothing. Any request code returns true.
        if (requestCode == 109 &&  permissions.length > 0 && permissions[0].equals(PERMISSION_FINE_LOCATION)) {
            recordPermissionDenial();
            sendResult(checkPermissionStatus());
        } else if (requestCode == 109 && permissions.length == 0) {
            sendResult(checkPermissionStatus());
        }
        return true;
    }
}
