/*
 * Stand-in for the payment gateway's result callback, implemented by the activity that opens
 * Checkout.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
