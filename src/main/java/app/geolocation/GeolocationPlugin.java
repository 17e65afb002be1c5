package app.geolocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import app.plugin.SubPlugin;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.m_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.g_2;
import com.google.android.gms.location.i_2;
import com.google.android.gms.location.j_2;
import com.google.android.gms.location.k_2;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

/**
 * Location methods for Dart. pendingResult holds the one open enableLocationService call and
 * pendingLocationResult the one open getLocation call. A newer call overwrites an unanswered older
 * one.
 */
public class GeolocationPlugin implements MethodChannel.MethodCallHandler, SubPlugin, PluginRegistry.ActivityResultListener {
    private Activity activity;
    private Context context;
    private MethodChannel methodChannel;
    private MethodChannel.Result pendingResult;
    private MethodChannel.Result pendingLocationResult;
    private f_2 apiClient = null;
    private LocationPermissionHelper permissionHelper;
    private com.google.android.gms.location.b fusedLocationClient;
    private g_2 locationCallback;

    // Private methods
    private  void sendLocation(Location location) {
        // Answers at most once per getLocation. After the field is cleared, later fixes are
        // ignored until the next call.
        if (location != null && pendingLocationResult != null) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                // The float accuracy is widened so all three values cross the channel as doubles.
                result.put("accuracy", (double)location.getAccuracy());
                pendingLocationResult.success(result);
                pendingLocationResult = null;
        }
    }


    private void enableLocationService(HashMap<String, Object> userData, MethodChannel.Result result) {
        pendingResult = result;
        // The client is built once and then reused. If building fails it stays null, and the next
        // call tries again.
        if (apiClient == null) {
            try {
                f_2.a apiBuilder = new f_2.a(context);
                apiBuilder.a(i_2.c);
                apiClient = apiBuilder.a();
                apiClient.a();
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }

        LocationRequest locationRequest = LocationRequest.l();
        // high accuracy priority
        locationRequest.e(100);
        // 30 * 1000L = 30 000 ms and 5 * 1000L = 5 000 ms. The L suffix keeps the product a long.
        locationRequest.b(30 * 1000L);
        locationRequest.a(5 * 1000L);
        j_2.a builder = new j_2.a();
        builder.a(locationRequest);
        builder.a(true);

        i_2.f.a(apiClient, builder.a()).a(new m_2<k_2>() {
            @Override
            public void a(k_2 locationSettingsResult) {
                Status status = locationSettingsResult.c();
                int statusVal = status.k();
                // Any status other than 0 and 6 answers false.
                switch (statusVal) {
                    // location settings are satisfied
                    case 0:
                        replyLocationServiceEnabled(true);
                        break;
                    // resolution required, ask the user to change the settings
                    case 6:

                        try {
                            // This request code must match the check in onActivityResult, which
                            // answers pendingResult once the user responds.
                            status.a(activity, 1000);
                        } catch (IntentSender.SendIntentException exception) {
                            Log.e("", exception.getMessage());
                        }
                        break;
                    // settings change unavailable
                    case 8502:
                    default:
                        replyLocationServiceEnabled(false);
                        break;
                }
            }
        });

    }

    private void replyLocationServiceEnabled(boolean enabled) {
        if (pendingResult != null) {
            pendingResult.success(enabled);
        }
        // Cleared outside the if so each call gets at most one reply.
        pendingResult = null;
    }

    private void isLocationServiceEnabled(HashMap<String, Object> userData, MethodChannel.Result result) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        result.success(d.h.j.a.a(locationManager));
    }

    private void openAppSettings(HashMap<String, Object> userData, MethodChannel.Result result) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is needed because the activity is started from a Context and not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            result.success(true);
        } catch (Exception e) {
            // Any failure to open settings is reported as false, not as a channel error.
            result.success(false);
        }
    }

    @SuppressLint("MissingPermission")
    private void getLocation(HashMap<String, Object> userData, MethodChannel.Result result) {
        // Stored before the permission check. Without fine-location permission this call gets a
        // PERMISSION_DENIED error.
        pendingLocationResult = result;
            fusedLocationClient = i_2.a(activity);
            if (androidx.core.content.a.a(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.i().a(activity, new e.e.a.f.f.f_2<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            sendLocation(location);
                        }
                    }
                });
                // Both the one-shot request and the updates go through sendLocation. Whichever
                // delivers a fix first answers, because sendLocation clears pendingLocationResult.
                startLocationUpdates();
            } else {
                pendingLocationResult = null;
                result.error("PERMISSION_DENIED", "Location permission not granted", null);
            }
    }

    @SuppressLint("MissingPermission")
    protected void startLocationUpdates() {

        // Create the location request to start receiving updates
        LocationRequest locationRequest = new LocationRequest();
        // 5000L ms and 2000L ms.
        locationRequest.b(5000L);
        locationRequest.a(2000L);
        // high accuracy priority
        locationRequest.e(100);

        // Add the location request to a LocationSettingsRequest builder
        j_2.a builder = new j_2.a();
        builder.a(locationRequest);

        fusedLocationClient = i_2.a(activity);
        // new location callback
        if (androidx.core.content.a.a(activity, LocationPermissionHelper.PERMISSION_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationCallback = new g_2() {
                @Override
                public void a(LocationResult locationResult) {
                    Location location = locationResult.k();
                    if (location != null) {
                        sendLocation(location);
                        fusedLocationClient.a(this);
                    }
                }
            };

            // request location updates
            fusedLocationClient.a(locationRequest, locationCallback, Looper.myLooper());
        }
    }


    // Override methods

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachBinding(ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();
        activityPluginBinding.addActivityResultListener(this);
        permissionHelper.attachActivity(activityPluginBinding.getActivity());
        addPermissionListener(activityPluginBinding);
    }

    @Override
    public void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        this.context = context;
        permissionHelper = new LocationPermissionHelper();
        permissionHelper.setContext(context);
        final String methodChannelName = "com.obledex.pods/geolocation";
        methodChannel = new MethodChannel(binaryMessenger, methodChannelName);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void detachActivity(Activity activity) {

    }

    @Override
    public void detachBinding(ActivityPluginBinding activityPluginBinding) {
        removePermissionListener(activityPluginBinding);
    }

    public void removePermissionListener(ActivityPluginBinding activityPluginBinding) {
        activityPluginBinding.removeRequestPermissionsResultListener(permissionHelper);
    }

    public void addPermissionListener(ActivityPluginBinding activityPluginBinding) {
        activityPluginBinding.addRequestPermissionsResultListener(permissionHelper);
    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 matches the code passed to status.a. Only RESULT_OK and RESULT_CANCELED answer.
        // Returning true consumes the result.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                replyLocationServiceEnabled(true);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                replyLocationServiceEnabled(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        HashMap<String, Object> userData = (HashMap<String, Object>) methodCall.arguments();

        switch (methodCall.method) {
            // Both permission methods go to the helper, which replies to the result itself.
            case "checkForLocationPermission":
            case "requestPermission":
                permissionHelper.handleMethodCall(methodCall, result);
                break;
            case "getLocation":
                getLocation(userData, result);
                break;
            case "isLocationServiceEnabled":
                isLocationServiceEnabled(userData, result);
                break;
            case "enableLocationService":
                enableLocationService(userData, result);
                break;
            case "openAppSettings":
                openAppSettings(userData, result);
                break;
            default:
                result.notImplemented();
                break;

        }

    }
}
