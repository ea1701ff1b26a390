/*
 * Plain holder for one medical order row. It has no constructor of its own, so every field is null
 * until its setter runs, and all values, including date and time, are held as text with no parsing
 * or checks.
 */
package biz.obsalio.passerby.medicine.modelmedicine;

/**
 * One medical-store order as listed by MedicalOrders: shop, date and time, payment mode, status,
 * token and delivery address, all kept as text.
 */
public class MedicalOrderEntry {
    private String orderId;
    private String shopName;
    /**
     * Date and time are stored apart, so a caller that needs one timestamp must join them.
     */
    private String orderDate;
    private String orderTime;
    private String payment;
    /**
     * The getter and setter keep this field name as it is spelled.
     */
    private String orserStatus;
    /**
     * Held beside orderId as a separate value; this class gives no relation between the two.
     */
    private String orderToken;
    private String orderAddress;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getOrserStatus() {
        return orserStatus;
    }

    public void setOrserStatus(String orserStatus) {
        this.orserStatus = orserStatus;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }
}
