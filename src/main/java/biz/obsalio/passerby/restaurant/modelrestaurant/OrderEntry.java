/*
 * Plain holder for one item line of a restaurant order. The item and the restaurant are each held
 * both by id and by name, and price, quantity, status and note are all text. It has no constructor
 * of its own, so every field is null until set.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

/**
 * One item of the foodie's current restaurant order.
 */
public class OrderEntry {
    private String itemId;
    private String itemName;
    private String itemPrice;
    /**
     * Quantity and price are text, so any total needs both parsed first.
     */
    private String itemQuant;
    private String rest_id;
    private String restaurant;
    /**
     * Status is set per item, so items of one order can differ.
     */
    private String itemStatus;
    /**
     * Kept on each item and not on a separate order object.
     */
    private String order_note;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemQuant() {
        return itemQuant;
    }

    public void setItemQuant(String itemQuant) {
        this.itemQuant = itemQuant;
    }

    public void setRest_id(String rest_id) {
        this.rest_id = rest_id;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }
}
