/*
 * Mutable holder for one order's feedback: a free-text comment, an order token, identifiers for
 * the order, grocery and business, and six integer fields for ratings and a reorder choice. The
 * accessors store and return values unchanged with no range checks, so any int, including negative
 * or very large ones, is accepted. The int fields read 0 until set, so an unset rating cannot be
 * told apart from a rating of 0.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

public class OrderFeedbackEntry {

    private String anycomment;
    private String ordertoken;
    /**
     * No rating scale is enforced in this class, so callers that display or send these values must
     * keep them in range themselves.
     */
    private int service_rate;
    private int promptness_rate;
    private int quality_rate;
    private int packing_rate;
    private int experience_rate;
    /**
     * Stored as an int rather than a boolean; this class gives no meaning to particular values.
     */
    private int reorder_choice;
    private String businessname;
    private String orderid;
    private String groceryid;

    public String getAnycomment() {
        return anycomment;
    }

    public void setAnycomment(String anycomment) {
        this.anycomment = anycomment;
    }

    public String getOrdertoken() {
        return ordertoken;
    }

    public void setOrdertoken(String ordertoken) {
        this.ordertoken = ordertoken;
    }

    public int getService_rate() {
        return service_rate;
    }

    public void setService_rate(int service_rate) {
        this.service_rate = service_rate;
    }

    public int getPromptness_rate() {
        return promptness_rate;
    }

    public void setPromptness_rate(int promptness_rate) {
        this.promptness_rate = promptness_rate;
    }

    public int getQuality_rate() {
        return quality_rate;
    }

    public void setQuality_rate(int quality_rate) {
        this.quality_rate = quality_rate;
    }

    public int getPacking_rate() {
        return packing_rate;
    }

    public void setPacking_rate(int packing_rate) {
        this.packing_rate = packing_rate;
    }

    public int getExperience_rate() {
        return experience_rate;
    }

    public void setExperience_rate(int experience_rate) {
        this.experience_rate = experience_rate;
    }

    public int getReorder_choice() {
        return reorder_choice;
    }

    public void setReorder_choice(int reorder_choice) {
        this.reorder_choice = reorder_choice;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGroceryid() {
        return groceryid;
    }

    public void setGroceryid(String groceryid) {
        this.groceryid = groceryid;
    }
}
