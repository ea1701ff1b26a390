/*
 * Mutable data holder for one grocery order record: its identifiers, shop details, payment and
 * status, date and time, delivery person and address, amounts, and two token strings. Each field
 * has a plain getter and setter with no validation or conversion, so any value, including null, is
 * stored and returned unchanged. Every field except shopMinBill is a String, so amounts, dates and
 * times keep whatever text format the caller supplies. Nothing here computes or cross-checks one
 * field against another.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

public class GroceryOrderEntry {

    private String orderId;
    private String shopName;
    private String payment;
    /**
     * Accessed only through getOrserStatus and setOrserStatus, whose names follow this spelling,
     * so renaming the field and its accessors must be done together or callers break.
     */
    private String orserStatus;
    /**
     * Date and time are kept as two separate strings that are never combined or parsed here.
     */
    private String orderDate;
    private String orderTime;
    private String deliveryBoy;
    private String deliveryBoyContact;
    private String deliveryAddress;
    private String token;
    /**
     * Held as text rather than a number, so comparing it with shopMinBill needs a conversion by
     * the caller.
     */
    private String order_amt;
    private String order_delivery;
    /**
     * Exposed through getoToken and setoToken and kept apart from token; the class never links the
     * two values.
     */
    private String oToken;
    private String shopPhone;
    /**
     * Primitive double that reads 0.0 until set, so an unset minimum cannot be told apart from a
     * real zero minimum.
     */
    private double shopMinBill;
    private String shopDescription;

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

    public String getOrder_delivery() {
        return order_delivery;
    }

    public void setOrder_delivery(String order_delivery) {
        this.order_delivery = order_delivery;
    }

    public String getoToken() {
        return oToken;
    }

    public void setoToken(String oToken) {
        this.oToken = oToken;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public double getShopMinBill() {
        return shopMinBill;
    }

    public void setShopMinBill(double shopMinBill) {
        this.shopMinBill = shopMinBill;
    }

    public String getShopDescription() {
        return shopDescription;
    }

    public void setShopDescription(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    


}
