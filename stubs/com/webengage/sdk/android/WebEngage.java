// Stand-in for the WebEngage SDK (its engagement service can't be had here).
package com.webengage.sdk.android;

import android.content.Context;
import android.util.Log;

/** Holds the config it was started with and the push registration id, and logs both. */
public class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private WebEngageConfig config;
    private String registrationID;

    public static WebEngage get() {
        return INSTANCE;
    }

    public static void engage(Context context, WebEngageConfig config) {
        // Only keeps the config and logs it, while WebEngage starts its SDK and begins sending
        // data.
        INSTANCE.config = config;
        Log.i("WebEngage", "started for " + context.getPackageName() + " with " + config);
    }

    public WebEngageConfig getWebEngageConfig() {
        return config;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
        Log.i("WebEngage", "registration id " + registrationID);
    }

    public String getRegistrationID() {
        return registrationID;
    }
}
