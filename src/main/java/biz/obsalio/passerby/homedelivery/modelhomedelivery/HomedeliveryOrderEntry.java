/*
 * Holds the details of one home-delivery order: ids and tokens, shop name, description and phone,
 * payment, status, date and time, the delivery person and their contact, the address, and amounts.
 * Each getter and setter pair stores or returns its field as it is, with no checks or conversion.
 * Every field is a String except the shop minimum bill, a double that reads 0.0 until set; unset
 * strings read null.
 */
package biz.obsalio.passerby.homedelivery.modelhomedelivery;

public class HomedeliveryOrderEntry
{
    private String orderId;
    private String shopName;
    private String payment;
    /**
     * The field and its accessors keep the spelling orserStatus, so callers must use
     * getOrserStatus and setOrserStatus.
     */
    private String orserStatus;
    /**
     * Date and time are held as two separate, unparsed strings.
     */
    private String orderDate;
    private String orderTime;
    private String deliveryBoy;
    private String deliveryBoyContact;
    private String deliveryAddress;
    /**
     * token and oToken are independent fields, so setting one leaves the other unchanged.
     */
    private String token;
    /**
     * The order amount is kept as text, so any sum or comparison needs the caller to parse it
     * first.
     */
    private String order_amt;
    private  String shopDescription;
    /**
     * This is a primitive double, so it defaults to 0.0 rather than null when never set.
     */
    private double shopMinBill;
    private String shopPhone;
    private  String order_delivery;
    private String oToken;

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

    public String getDeliveryBoy() {
        return deliveryBoy;
    }

    public void setDeliveryBoy(String deliveryBoy) {
        this.deliveryBoy = deliveryBoy;
    }

    public String getDeliveryBoyContact() {
        return deliveryBoyContact;
    }

    public void setDeliveryBoyContact(String deliveryBoyContact) {
        this.deliveryBoyContact = deliveryBoyContact;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrder_amt() {
        return order_amt;
    }

    public void setOrder_amt(String order_amt) {
        this.order_amt = order_amt;
    }

    public String getShopDescription() {
        return shopDescription;
    }

    public void setShopDescription(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    public double getShopMinBill() {
        return shopMinBill;
    }

    public void setShopMinBill(double shopMinBill) {
        this.shopMinBill = shopMinBill;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getOrder_delivery() {
        return order_delivery;
    }

    public void setOrder_delivery(String order_delivery) {
        this.order_delivery = order_delivery;
    }

    /**
     * Accessor names follow the field name oToken, which gives getoToken and setoToken.
     */
    public String getoToken() {
        return oToken;
    }

    public void setoToken(String oToken) {
        this.oToken = oToken;
    }
}
