/*
 * Plain holder pairing one business's id and name with a status; all three values are text and
 * start null until set.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

/**
 * One grocery the user has a subscription with, and the status of that subscription.
 */
public class SubscirptionEntry {

    private String business_id;
    private String business_name;
    /**
     * Kept as text; this class puts no limit on which values it can hold.
     */
    private String subscription_status;

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }
}
