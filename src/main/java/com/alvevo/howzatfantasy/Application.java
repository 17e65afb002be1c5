/*
 * Sets up the app process for push messaging and engagement tracking. onCreate registers the
 * lifecycle callback ahead of the Flutter superclass and requests the Firebase Messaging token
 * asynchronously, passing it to WebEngage as the registration ID when it arrives. It then
 * initializes WebEngage with a key read from string resources. It also hands itself to the
 * Firebase messaging service as plugin registrant, so registerWith can attach the messaging plugin
 * to whatever registry that service supplies.
 */
package com.alvevo.howzatfantasy;

import android.util.Log;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.webengage.sdk.android.LocationTrackingStrategy;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageConfig;

import app.webengage.WebEngageInitializer;

import io.flutter.app.FlutterApplication;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin;
import io.flutter.plugins.firebasemessaging.FlutterFirebaseMessagingService;

/*  Override the default application class.
    Needed for initializing WebEngage SDK.
*/

public class Application extends FlutterApplication implements PluginRegistry.PluginRegistrantCallback {

    @Override
    public void onCreate() {
        // Registered before super.onCreate() so it is in place before the superclass's own startup
        // work runs.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure the exception is logged and no registration ID is set, so WebEngage
                // keeps whatever it had.
                if (!task.isSuccessful()) {
                    Log.w("WEBENGAGE", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                // Set the FCN token
                WebEngage.get().setRegistrationID(token);
            }
        });

        FlutterFirebaseMessagingService.setPluginRegistrant(this);

        String WEBENGAGE_KEY = getResources().getString(R.string.WEBENGAGE_KEY);
        // Automatic GCM registration is switched off because the registration ID is supplied by
        // the token listener above.
        WebEngageInitializer.initialize(this,
                new WebEngageConfig.Builder()
                        .setWebEngageKey(WEBENGAGE_KEY)
                        .setAutoGCMRegistrationFlag(false)
                        .setLocationTrackingStrategy(LocationTrackingStrategy.ACCURACY_BEST)
                        .setPushSmallIcon(R.drawable.notification_icon_small)
                        .build());
    }

    @Override
    public void registerWith(PluginRegistry registry) {
        // The registrar is looked up under the plugin's fully qualified class name.
        FirebaseMessagingPlugin.registerWith(registry.registrarFor("io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin"));
    }
}
