/*
 * Carries the order request's outcome to the caller: status holds the HTTP code, or 200 once order
 * id, merchant name, guest email and contact are filled; server_type is "test" or "prod".
 */
package payment;

public class RazorpayHashResponse {
private String orderId;
/**
 * Stays 0 until a listener sets it, so 0 means no answer has arrived or no HTTP status was
 * available.
 */
private int status;
private String merchantname;
private String guestEmail;
private String guestContact;
private String server_type;

    public String getServer_type() {
        return server_type;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public String getGuestEmail() {
        return guestEmail;
    }

    public void setGuestEmail(String guestEmail) {
        this.guestEmail = guestEmail;
    }

    public String getGuestContact() {
        return guestContact;
    }

    public void setGuestContact(String guestContact) {
        this.guestContact = guestContact;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
