/*
 * Receives the outcome of a Razorpay checkout, success or error, together with its PaymentData.
 */
package payment;

import com.razorpay.PaymentData;

public interface RazorpaySuccessFailureCallback {
    void onPaymentSuccess(String s, PaymentData paymentData);
    void onPaymentError(int i, String s, PaymentData paymentData);

}
