package com.alvevo.howzatfantasy;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

/*
    Override the default main activity.
*/

public class MainActivity extends FlutterActivity {
    /**
     * Holds the last activity whose engine was configured. It is never cleared here.
     */
    private static MainActivity currentActivity;
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // Set after plugin registration, once per engine configuration.
        currentActivity = this;
    }

}
