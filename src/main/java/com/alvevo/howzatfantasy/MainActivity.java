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
     * Holds the last activity whose engine was configured, until that activity is destroyed.
     */
    private static MainActivity currentActivity;
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // Set after plugin registration, once per engine configuration.
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

}
