/*
 * Three payment calls, one per gateway step, each returning a result object rather than taking a
 * callback.
 */
package payment;

public interface GetPaymentData {
    PayuHashResponse getPayUPaymentHash(String amount, String phone, String email);
    RazorpayHashResponse getRazpayPaymentHash(String key_id, String secret_key, String name,String amount,String email,String contact);
    RazorpaySignatureVerification verifyRazorpaySignature(String signature, String paymentId, String orderId);

}
