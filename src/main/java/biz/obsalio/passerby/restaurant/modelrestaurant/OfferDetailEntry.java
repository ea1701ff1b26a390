/*
 * Holds the display values for one offer detail as plain strings, with getters and setters and no
 * other logic.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

public class OfferDetailEntry {
    private String address;
    private String offer_name;
    private String offer_code;
    /**
     * minBill, maxDiscount and restDistance are strings like the rest, so any number or unit
     * formatting is left to whoever sets them; nothing checks the text.
     */
    private String minBill;
    private String maxDiscount;
    private String restName;
    private String description;
    /**
     * validity is kept as text, and no date parsing is done on it.
     */
    private String validity;
    private String restDistance;

    public String getRestDistance() {
        return restDistance;
    }

    public void setRestDistance(String restDistance) {
        this.restDistance = restDistance;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(String maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public String getMinBill() {
        return minBill;
    }

    public void setMinBill(String minBill) {
        this.minBill = minBill;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    public String getOffer_code() {
        return offer_code;
    }

    public void setOffer_code(String offer_code) {
        this.offer_code = offer_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


}
