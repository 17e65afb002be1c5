// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

/** The outcome of a submitted payment. */
public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String paymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
