// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

/** An installed UPI app: its name, package and icon as a data:image/png;base64 URI. */
public class ApplicationDetails {
    private final String appName;
    private final String packageName;
    private final String iconBase64;

    ApplicationDetails(String appName, String packageName, String iconBase64) {
        this.appName = appName;
        this.packageName = packageName;
        this.iconBase64 = iconBase64;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconBase64() {
        return iconBase64;
    }
}
