// Stand-in for the Flutter Firebase messaging plugin (Firebase's push service can't be had here).
package io.flutter.plugins.firebasemessaging;

import android.util.Log;

import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * Hands push messages that arrive in the background to the background handler. The first message
 * makes the background plugin registry and has the kept registrant register plugins with it.
 */
public class FlutterFirebaseMessagingService {
    static final String TAG = "FlutterFcmService";
    private static PluginRegistry.PluginRegistrantCallback pluginRegistrantCallback;
    private static PluginRegistry backgroundRegistry;

    public static void setPluginRegistrant(PluginRegistry.PluginRegistrantCallback callback) {
        pluginRegistrantCallback = callback;
    }

    /** A push message with its data arrives. */
    public void onMessageReceived(Map<String, String> data) {
        if (backgroundRegistry == null) {
            backgroundRegistry = pluginKey -> {
                Log.i(TAG, "Registrar for " + pluginKey);
                return new PluginRegistry.Registrar() { };
            };
            pluginRegistrantCallback.registerWith(backgroundRegistry);
        }
        // Only logged here; the real service sends the message on to Dart code.
        Log.i(TAG, "Message handed to the background handler: " + data);
    }
}
