// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

import android.webkit.WebChromeClient;

/** The checkout page's WebChromeClient. */
public class RazorpayWebChromeClient extends WebChromeClient {
    /**
     * Ignores the Razorpay, while the library's client passes page events to it.
     */
    public RazorpayWebChromeClient(Razorpay razorpay) {
    }
}
