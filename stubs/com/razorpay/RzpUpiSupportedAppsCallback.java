// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

import java.util.List;

/** Receives the installed UPI apps. */
public interface RzpUpiSupportedAppsCallback {
    void onReceiveUpiSupportedApps(List<ApplicationDetails> listOfApps);
}
