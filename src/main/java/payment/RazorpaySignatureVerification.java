package payment;

/**
 * The server's answer on a Razorpay payment signature: the status of the request and whether the
 * signature was verified.
 */
public class RazorpaySignatureVerification {

    private int status;
    private boolean verified;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
