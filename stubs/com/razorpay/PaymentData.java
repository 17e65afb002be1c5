// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

/** A payment's id, signature and order id. */
public class PaymentData {
    private final String paymentId;
    private final String signature;
    private final String orderId;

    PaymentData(String paymentId, String signature, String orderId) {
        this.paymentId = paymentId;
        this.signature = signature;
        this.orderId = orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }
}
