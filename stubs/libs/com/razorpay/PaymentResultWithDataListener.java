// Stand-in for com.razorpay.PaymentResultWithDataListener (Razorpay's checkout SDK: a payment
// provider is not rebuilt here): the activity that opens a Checkout hears its outcome here.
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
