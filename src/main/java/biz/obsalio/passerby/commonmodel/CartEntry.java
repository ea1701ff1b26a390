/*
 * Holds one draft cart for other code to fill and read through its getters and setters. It checks
 * and derives nothing, so each field keeps whatever was last set and stays null, 0 or 0.0 until
 * then.
 */
package biz.obsalio.passerby.commonmodel;

/**
 * One draft cart: its shop, the delivery address it is for, and the count and total of its items.
 */
public class CartEntry {

    /**
     * The draft's own id, separate from the shop's businessid.
     */
    private String draftId;
    private String businessid;
    private String businessName;
    private String shopAddressId;
    private String businessPhone;
    /**
     * The shop's minimum bill, as a double. cartItemsTotal is a float, so comparing the two widens
     * the total to double first.
     */
    private double businessMinBill;
    /**
     * Stored as given by the caller; nothing here recomputes it from the items or from
     * cartItemsCount.
     */
    private float cartItemsTotal;
    private int cartItemsCount;
    /**
     * This address block describes where the draft is delivered. addressId identifies that
     * address, and addressline and addressType are kept with it as set.
     */
    private String addressline;
    private String addressType;
    private String addressId;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getBusinessid() {
        return businessid;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getShopAddressId() {
        return shopAddressId;
    }

    public void setShopAddressId(String shopAddressId) {
        this.shopAddressId = shopAddressId;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public double getBusinessMinBill() {
        return businessMinBill;
    }

    public void setBusinessMinBill(double businessMinBill) {
        this.businessMinBill = businessMinBill;
    }

    public float getCartItemsTotal() {
        return cartItemsTotal;
    }

    public void setCartItemsTotal(float cartItemsTotal) {
        this.cartItemsTotal = cartItemsTotal;
    }

    public int getCartItemsCount() {
        return cartItemsCount;
    }

    public void setCartItemsCount(int cartItemsCount) {
        this.cartItemsCount = cartItemsCount;
    }

    public String getAddressline() {
        return addressline;
    }

    public void setAddressline(String addressline) {
        this.addressline = addressline;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
