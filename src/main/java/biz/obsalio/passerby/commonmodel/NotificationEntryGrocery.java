package biz.obsalio.passerby.commonmodel;

/**
 * Holds one grocery order notification: invoice number, order token, date, time, grocery name and
 * notification type. Every field is a string with a plain getter and setter and no checks or
 * conversion. The date and time are kept as separate unparsed strings, so any formatting,
 * combining or ordering of notifications is left to the code that reads them.
 */
public class NotificationEntryGrocery {

    private String invoceNumber;
    private String orderToken;
    private String oDate;
    private String oTime;
    private String groceryName;
    private String notificationType;

    public String getInvoceNumber() {
        return invoceNumber;
    }

    public void setInvoceNumber(String invoceNumber) {
        this.invoceNumber = invoceNumber;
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
}
