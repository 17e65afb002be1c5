// Stand-in for the Flutter host (the Flutter engine is not served by any registry here).
package io.flutter.plugin.common;

import android.content.Intent;

/** The older plugin registry, with the listener types that plugins add to an activity binding. */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    /**
     * Empty here, unlike Flutter's Registrar, which gives the messenger, context and activity.
     */
    interface Registrar {
    }

    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
