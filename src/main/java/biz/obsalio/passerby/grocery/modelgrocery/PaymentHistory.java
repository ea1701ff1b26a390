package biz.obsalio.passerby.grocery.modelgrocery;

/**
 * One payment made to a grocery subscription, as shown in the payment history list.
 */
public class PaymentHistory {

    private String ShopName;
    private String Amount;
    private String DateTime;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }
}
