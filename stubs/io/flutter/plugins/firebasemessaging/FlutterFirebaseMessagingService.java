// Stand-in for the Flutter Firebase messaging plugin (Firebase's push service can't be had here).
package io.flutter.plugins.firebasemessaging;

import io.flutter.plugin.common.PluginRegistry;

/** Keeps the registrant that would register plugins for background messages. */
public class FlutterFirebaseMessagingService {
    private static PluginRegistry.PluginRegistrantCallback pluginRegistrantCallback;

    public static void setPluginRegistrant(PluginRegistry.PluginRegistrantCallback callback) {
        pluginRegistrantCallback = callback;
    }
}
