// Stand-in for com.razorpay.Checkout (Razorpay's checkout SDK: a payment provider is not rebuilt
// here). No payment can be made on this host, so open() answers the activity, when it is a
// PaymentResultWithDataListener, that the payment was cancelled. Only a test may make it answer
// paid, by setting paidPaymentId (and paidSignature) from the package com.razorpay.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;

    /** Set by tests alone: when not null, open() answers paid with this payment id. */
    static String paidPaymentId;
    /** Set by tests alone: the signature of the paid answer. */
    static String paidSignature;

    /**
     * Nothing to load ahead here.
     */
    public static void preload(Context context) {
    }

    /**
     * No user data is kept here.
     */
    public static void clearUserData(Context context) {
    }

    /**
     * The key would identify the merchant to the provider; there is none here.
     */
    public void setKeyID(String keyId) {
    }

    /**
     * Answers on the main thread, with the order id of the options.
     */
    public void open(final Activity activity, JSONObject options) {
        final String orderId = options.optString("order_id", null);
        final String paymentId = paidPaymentId;
        final String signature = paidSignature;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultWithDataListener)) {
                    return;
                }
                PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, orderId, signature));
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled", new PaymentData(null, orderId, null));
                }
            }
        });
    }
}
