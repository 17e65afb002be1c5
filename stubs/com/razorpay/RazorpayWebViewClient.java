// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

import android.webkit.WebViewClient;

/** The checkout page's WebViewClient. */
public class RazorpayWebViewClient extends WebViewClient {
    /**
     * Ignores the Razorpay, while the library's client passes page events to it.
     */
    public RazorpayWebViewClient(Razorpay razorpay) {
    }
}
