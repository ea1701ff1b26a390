/*
 * Carries one notification's header, body, date, time and type, plus the offer, foodie and order
 * ids it points at, all as unparsed strings set and read through accessors, along with a session
 * flag.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

public class NotificationEntry {
    private String notification_header;
    private String notification_body;
    /**
     * date and time are stored as separate strings; nothing here parses or validates them.
     */
    private String date;
    private String time;
    private String type;
    private String offer_id;
    private String foodie_id;
    private String order_id;

    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * directly as well as through the accessors; it starts false.
     */
    boolean isSessionActive;

    public boolean isSessionActive() {
        return isSessionActive;
    }

    public void setSessionActive(boolean sessionActive) {
        isSessionActive = sessionActive;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getNotification_header() {
        return notification_header;
    }

    public void setNotification_header(String notification_header) {
        this.notification_header = notification_header;
    }

    public String getNotification_body() {
        return notification_body;
    }

    public void setNotification_body(String notification_body) {
        this.notification_body = notification_body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getFoodie_id() {
        return foodie_id;
    }

    public void setFoodie_id(String foodie_id) {
        this.foodie_id = foodie_id;
    }
}
