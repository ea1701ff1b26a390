/*
 * Holds one home-delivery notification as six strings (invoice number, grocery name, order token,
 * type, date and time), each with a plain getter and setter and null until set.
 */
package biz.obsalio.passerby.homedelivery.modelhomedelivery;

public class NotificationEntryHomeDel {
    /**
     * Spelled invoceNumber here and in its accessors, and callers must use the same spelling.
     */
    private String invoceNumber;
    private String groceryName;
    private String orderToken;
    private String notificationType;
    /**
     * Date and time are stored as separate strings, with no parsing or format check.
     */
    private String oDate;
    private String oTime;

    public String getInvoceNumber() {
        return invoceNumber;
    }

    public void setInvoceNumber(String invoceNumber) {
        this.invoceNumber = invoceNumber;
    }

    public String getGroceryName() {
        return groceryName;
    }

    public void setGroceryName(String groceryName) {
        this.groceryName = groceryName;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public String getoDate() {
        return oDate;
    }

    public void setoDate(String oDate) {
        this.oDate = oDate;
    }

    public String getoTime() {
        return oTime;
    }

    public void setoTime(String oTime) {
        this.oTime = oTime;
    }
}
