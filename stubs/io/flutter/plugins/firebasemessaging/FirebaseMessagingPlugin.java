// Stand-in for the Flutter Firebase messaging plugin (Firebase's push service can't be had here).
package io.flutter.plugins.firebasemessaging;

import android.util.Log;

import io.flutter.plugin.common.PluginRegistry;

public class FirebaseMessagingPlugin {
    /**
     * Only logs; the real plugin sets up its channels here.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        Log.i(FlutterFirebaseMessagingService.TAG, FirebaseMessagingPlugin.class.getName() + " registered for background messages");
    }
}
