// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

/** Whether a VPA is valid, or that it could not be checked. */
public interface ValidateVpaCallback {
    void onResponse(boolean valid);

    void onFailure();
}
