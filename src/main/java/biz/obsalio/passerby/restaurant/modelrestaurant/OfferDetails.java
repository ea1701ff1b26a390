/*
 * Gson model of one offer as returned by the offer detail request, including its restaurant as a
 * nested Restaurant object. The @SerializedName on each field gives its JSON key, so minimum_bill
 * fills minimumBill, valid_until fills validUntil, and so on. The accessors neither convert nor
 * check values.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferDetails {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Parsed recursively from the nested JSON object using Restaurant's own field mapping; it
     * stays null when the key is absent or null.
     */
    @SerializedName("restaurant")
    @Expose
    private Restaurant restaurant;
    /**
     * Dates are kept as the server's text, and no parsing happens here.
     */
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("valid_until")
    @Expose
    private String validUntil;
    @SerializedName("category")
    @Expose
    private Integer category;
    /**
     * Numeric and flag fields use boxed Integer and Boolean, so a missing key leaves null instead
     * of 0 or false. Unboxing a null result from a getter into int or boolean throws
     * NullPointerException.
     */
    @SerializedName("minimum_bill")
    @Expose
    private Integer minimumBill;
    @SerializedName("maximum_discount_amount")
    @Expose
    private Integer maximumDiscountAmount;
    @SerializedName("is_redeem_allowed")
    @Expose
    private Boolean isRedeemAllowed;
    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("offer_code")
    @Expose
    private String offerCode;
    @SerializedName("url")
    @Expose
    private String url;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getMinimumBill() {
        return minimumBill;
    }

    public void setMinimumBill(Integer minimumBill) {
        this.minimumBill = minimumBill;
    }

    public Integer getMaximumDiscountAmount() {
        return maximumDiscountAmount;
    }

    public void setMaximumDiscountAmount(Integer maximumDiscountAmount) {
        this.maximumDiscountAmount = maximumDiscountAmount;
    }

    public Boolean getIsRedeemAllowed() {
        return isRedeemAllowed;
    }

    public void setIsRedeemAllowed(Boolean isRedeemAllowed) {
        this.isRedeemAllowed = isRedeemAllowed;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
