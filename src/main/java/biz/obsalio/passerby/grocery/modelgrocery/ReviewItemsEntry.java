/*
 * Plain holder for one reviewed draft item. Every value is text except the line total, which is a
 * float, so the caller does any arithmetic on quantity and price. Nothing here links the fields:
 * changing quantity or price leaves the stored total as it was.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

/**
 * One item of a draft under review: its draft, id, name, quantity, price, discounted price, images
 * and the line total.
 */
public class ReviewItemsEntry {

    /**
     * Ties the item to the draft it belongs to, so items from several drafts can share one list.
     */
    private String draftId;
    private String item_id;
    private String item_name;
    /**
     * Quantity and prices are text, so they must be parsed before use in sums.
     */
    private String item_quantity;
    private String item_price;
    private String item_discounted_price;
    /**
     * Two image links are kept side by side, one specific to the item and one generic; this class
     * does not choose between them.
     */
    private String item_image_url;
    private String item_generic_image_url;
    /**
     * Stays 0 until setItem_single_total is called, since no field here derives it.
     */
    private float item_single_total;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_quantity() {
        return item_quantity;
    }

    public void setItem_quantity(String item_quantity) {
        this.item_quantity = item_quantity;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getItem_discounted_price() {
        return item_discounted_price;
    }

    public void setItem_discounted_price(String item_discounted_price) {
        this.item_discounted_price = item_discounted_price;
    }

    public String getItem_image_url() {
        return item_image_url;
    }

    public void setItem_image_url(String item_image_url) {
        this.item_image_url = item_image_url;
    }

    public String getItem_generic_image_url() {
        return item_generic_image_url;
    }

    public void setItem_generic_image_url(String item_generic_image_url) {
        this.item_generic_image_url = item_generic_image_url;
    }

    public float getItem_single_total() {
        return item_single_total;
    }

    /**
     * Stores the value as given. It is not recomputed when setItem_quantity or setItem_price later
     * change their fields.
     */
    public void setItem_single_total(float item_single_total) {
        this.item_single_total = item_single_total;
    }
}
