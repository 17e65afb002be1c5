/*
 * A static pass-through to WebEngage.engage, which takes its settings, such as the key and push
 * icon, from config.
 */
package app.webengage;

import android.app.Application;

import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageConfig;

/**
 * Starts WebEngage for the application with the given config.
 */
public class WebEngageInitializer {

    public static void initialize(Application application, WebEngageConfig config) {
        WebEngage.engage(application, config);
    }
}
