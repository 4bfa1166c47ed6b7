/*
 * Stand-in for the payment gateway's checkout (a billing service, not rebuilt here). No payment
 * can be made through it: open() always answers the activity's PaymentResultListener with an
 * error, as an unpaid checkout would.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_NOT_AVAILABLE = 0;

    public void open(final Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_NOT_AVAILABLE,
                        "The payment gateway is not available, no payment was made.");
            }
        });
    }
}
