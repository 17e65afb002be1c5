/*
 * Serves location requests from Flutter over one method channel. Permission queries go to
 * LocationPermissionHelper, getLocation answers with one latitude, longitude and accuracy map, and
 * enableLocationService asks Google Play services whether high-accuracy settings are met, showing
 * the system resolution dialog when they can be fixed. Each asynchronous operation keeps its
 * Result in a field and clears it on reply, so it is answered at most once. setupChannel must run
 * before attachBinding because it creates the permission helper that attachBinding registers. The
 * dialog's outcome returns through onActivityResult with request code 1000.
 */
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

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import app.plugin.SubPlugin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.tasks.OnSuccessListener;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

public class GeolocationPlugin implements MethodChannel.MethodCallHandler, SubPlugin, PluginRegistry.ActivityResultListener {
    private Activity activity;
    private Context context;
    private MethodChannel methodChannel;
    /**
     * Result of enableLocationService, waiting for the settings check or the resolution dialog. A
     * new call overwrites an unanswered one.
     */
    private MethodChannel.Result pendingResult;
    /**
     * Result of getLocation. Whichever of the last-known location or the update callback delivers
     * a location first answers it.
     */
    private MethodChannel.Result pendingLocationResult;
    private GoogleApiClient apiClient = null;
    private LocationPermissionHelper permissionHelper;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    // Private methods
    private  void sendLocation(Location location) {
        // Does nothing for a null location or an already answered request. Accuracy is widened
        // from float to double, so 12.5f is sent as 12.5.
        if (location != null && pendingLocationResult != null) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("accuracy", (double)location.getAccuracy());
                pendingLocationResult.success(result);
                pendingLocationResult = null;
        }
    }


    private void enableLocationService(HashMap<String, Object> userData, MethodChannel.Result result) {
        pendingResult = result;
        // The client is built once and reused. If building throws, it stays null and the next call
        // tries again.
        if (apiClient == null) {
            try {
                GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(context);
                apiBuilder.addApi(LocationServices.API);
                apiClient = apiBuilder.build();
                apiClient.connect();
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }

        LocationRequest locationRequest = LocationRequest.create();
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 30 s interval and 5 s fastest interval only describe the request whose settings are
        // checked; no updates are requested here.
        locationRequest.setInterval(30 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                int statusVal = status.getStatusCode();
                // Any status other than 0 and 6 answers false.
                switch (statusVal) {
                    // location settings are satisfied
                    case 0:
                        replyLocationServiceEnabled(true);
                        break;
                    // resolution required, ask the user to change the settings
                    case 6:

                        try {
                            // The dialog's answer arrives in onActivityResult, which replies
                            // through pendingResult. If the dialog cannot be started, the
                            // exception is only logged.
                            status.startResolutionForResult(activity, 1000);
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

    /**
     * pendingResult is cleared after the first reply, so a second trigger, such as a late activity
     * result, sends nothing.
     */
    private void replyLocationServiceEnabled(boolean enabled) {
        if (pendingResult != null) {
            pendingResult.success(enabled);
        }
        pendingResult = null;
    }

    private void isLocationServiceEnabled(HashMap<String, Object> userData, MethodChannel.Result result) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Answers at once from the system LocationManager, with no Play services call and no
        // stored result.
        result.success(LocationManagerCompat.isLocationEnabled(locationManager));
    }

    private void openAppSettings(HashMap<String, Object> userData, MethodChannel.Result result) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: URI points the app-details screen at this app. NEW_TASK is set because
            // the stored context may not be an activity.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            result.success(true);
        } catch (Exception e) {
            // Any failure to start the screen answers false rather than an error.
            result.success(false);
        }
    }

    @SuppressLint("MissingPermission")
    private void getLocation(HashMap<String, Object> userData, MethodChannel.Result result) {
        // Stored before the permission check. Without fine-location permission this call gets a
        // PERMISSION_DENIED error.
        pendingLocationResult = result;
            // The client is fetched on every call with the current activity, so an activity must
            // be attached.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Both the cached last location and the live updates below are started. The first
                // non-null fix answers, and the other finds the result already cleared.
                fusedLocationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            sendLocation(location);
                        }
                    }
                });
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
        // Requests updates every 5 s, never faster than every 2 s.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Add the location request to a LocationSettingsRequest builder
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // new location callback
        if (ContextCompat.checkSelfPermission(activity, LocationPermissionHelper.PERMISSION_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        sendLocation(location);
                        // The callback removes itself after one fix, so each call uses at most one
                        // update.
                        fusedLocationClient.removeLocationUpdates(this);
                    }
                }
            };

            // request location updates
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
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
        // Registering here lets the settings dialog's outcome reach onActivityResult.
        activityPluginBinding.addActivityResultListener(this);
        // permissionHelper must already exist at this point, so setupChannel has to run first.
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
        // Only the channel handler is cleared here; the permission listener is removed in
        // detachBinding.
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 matches the code passed to startResolutionForResult. Only RESULT_OK and RESULT_CANCELED answer.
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
        HashMap<String, Object> userData = methodCall.arguments();

        switch (methodCall.method) {
            case "checkForLocationPermission":
            // Both permission methods go to the helper, which picks its action from the method
            // name again.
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
