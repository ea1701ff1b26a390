/*
 * Plain holder for the values one payment needs: hash, transaction id, payer contact details,
 * merchant id and key, and the success and failure URLs. It has no constructor of its own, so the
 * text fields are null until set. Every setter stores its value as given, with no checks.
 */
package payment;

/**
 * The PayU payment values the server hands back for one payment, with the status of that
 * request (0 until it has answered).
 */
public class PayuHashResponse {

    /**
     * Stored as given; it is not computed or checked against the other fields here.
     */
    private String hash;
    private String transactionId;
    /**
     * Payer details kept alongside the merchant values, so one object carries everything for a
     * single payment.
     */
    private String phone;
    private String firstname;
    private String email;
    private String merchantId;
    private String merchantKey;
    /**
     * Both redirect URLs are stored as plain text, with no check that they are valid links.
     */
    private String successUrl;
    private String failureUrl;
    /**
     * An int with no initialiser; setStatus replaces it with whatever code the caller passes.
     */
    private int status;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getFailureUrl() {
        return failureUrl;
    }

    public void setFailureUrl(String failureUrl) {
        this.failureUrl = failureUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
