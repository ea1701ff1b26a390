/*
 * Holds one business listing as plain fields with getters and setters, plus two shared comparators
 * for sorting lists of entries. Several values that look numeric, such as distance, coordinates
 * and ratings, are stored as strings. Readers parse these where needed, as BY_DISTANCE does with
 * shop_distance. Some fields have two accessor names, so a write through either name is seen
 * through both.
 */
package biz.obsalio.passerby.commonmodel;

import java.util.Comparator;

public class BusinessEntry {

    private String bName;
    private String bAddress;
    private String bDescription;
    private String bLocality;
    private String bId;
    private String bCurrentOfferId;
    /**
     * Stored as an int rather than a boolean. Both getbIsNoticeClose and isbIsNoticeClose return
     * this same value.
     */
    private int bIsNoticeClose;
    private String  bNotice;
    private String bPhone;
    private double bMinBill;
    private double bMaxBill ;
    private int bOfferCount;
    private String bOfferonFeed;
    /**
     * Also read and written through getTot_ratings and setTot_ratings, which share this field.
     */
    private String tot_userrating;
    private String rating_stars;
    private String nearby_landmark;
    private String shop_place_id;
    private String shop_latitude;
    private String shop_longitude;
    private String tot_km_away;
    private String home_del_status;
    /**
     * Kept as text and parsed as a float by BY_DISTANCE. Every entry in a list sorted that way
     * needs a float-parseable value here.
     */
    private String shop_distance;
    /**
     * The key for BY_PROMOTION, compared as a plain int.
     */
    private int promotion_value;
    private String shop_type;
    private String service_status;
    private String service_status_notice;
    private String business_onboard_status;
    private int is_subscription_support;
    private int pay_method_support;

    private String is_inserving_locality;

    private float businessDraftOrderTotal;
    private int businessDraftItemsTotal;

    private String is_item_image_available;


    public String getIs_item_image_available() {
        return is_item_image_available;
    }

    public void setIs_item_image_available(String is_item_image_available) {
        this.is_item_image_available = is_item_image_available;
    }

    public int getBusinessDraftItemsTotal() {
        return businessDraftItemsTotal;
    }

    public void setBusinessDraftItemsTotal(int businessDraftItemsTotal) {
        this.businessDraftItemsTotal = businessDraftItemsTotal;
    }

    public float getBusinessDraftOrderTotal() {
        return businessDraftOrderTotal;
    }

    public void setBusinessDraftOrderTotal(float businessDraftOrderTotal) {
        this.businessDraftOrderTotal = businessDraftOrderTotal;
    }

    public String getIs_inserving_locality() {
        return is_inserving_locality;
    }

    public void setIs_inserving_locality(String is_inserving_locality) {
        this.is_inserving_locality = is_inserving_locality;
    }

    public int getIs_subscription_support() {
        return is_subscription_support;
    }

    public void setIs_subscription_support(int is_subscription_support) {
        this.is_subscription_support = is_subscription_support;
    }

    public int getPay_method_support() {
        return pay_method_support;
    }

    public void setPay_method_support(int pay_method_support) {
        this.pay_method_support = pay_method_support;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public int getPromotion_value() {
        return promotion_value;
    }

    public void setPromotion_value(int promotion_value) {
        this.promotion_value = promotion_value;
    }

    public String getService_status() {
        return service_status;
    }

    public void setService_status(String service_status) {
        this.service_status = service_status;
    }

    public String getService_status_notice() {
        return service_status_notice;
    }

    public void setService_status_notice(String service_status_notice) {
        this.service_status_notice = service_status_notice;
    }

    public String getBusiness_onboard_status() {
        return business_onboard_status;
    }

    public void setBusiness_onboard_status(String business_onboard_status) {
        this.business_onboard_status = business_onboard_status;
    }

    /**
     * Parses both distances on every comparison. For example, "0.8" against "1.5" compares
     * negative, so "0.8" sorts first. A null distance makes Float.parseFloat throw
     * NullPointerException and a non-numeric one throws NumberFormatException, which ends the
     * sort.
     */
    public static final Comparator<BusinessEntry> BY_DISTANCE = new Comparator<BusinessEntry>() {
        @Override
        public int compare(BusinessEntry entry, BusinessEntry t1) {
            return Float.compare(Float.parseFloat(entry.shop_distance),Float.parseFloat(t1.shop_distance));
        }
    };

    /**
     * Returns the same comparator instance on every call. The comparator keeps no state, so one
     * instance serves every sort.
     */
    public static Comparator<BusinessEntry> getByDistance() {
        return BY_DISTANCE;
    }

    // Highest promotion value first
    public static final Comparator<BusinessEntry> BY_PROMOTION = new Comparator<BusinessEntry>() {
        @Override
        public int compare(BusinessEntry entry, BusinessEntry t1) {
            // The result is t1's value minus entry's value. For example, compare with values 3 and
            // 8 returns 5, a positive result that places 8 before 3.
            return t1.getPromotion_value() - entry.getPromotion_value() ;
        }
    };


    public String getHome_del_status() {
        return home_del_status;
    }

    public void setHome_del_status(String home_del_status) {
        this.home_del_status = home_del_status;
    }

    public String getShop_distance() {
        return shop_distance;
    }

    public void setShop_distance(String shop_distance) {
        this.shop_distance = shop_distance;
    }


    public String getTot_userrating() {
        return tot_userrating;
    }

    public void setTot_userrating(String tot_userrating) {
        this.tot_userrating = tot_userrating;
    }

    public String getShop_longitude() {
        return shop_longitude;
    }

    public void setShop_longitude(String shop_longitude) {
        this.shop_longitude = shop_longitude;
    }

    public String getShop_latitude() {
        return shop_latitude;
    }

    public void setShop_latitude(String shop_latitude) {
        this.shop_latitude = shop_latitude;
    }

    public String getShop_place_id() {
        return shop_place_id;
    }

    public void setShop_place_id(String shop_place_id) {
        this.shop_place_id = shop_place_id;
    }

    /**
     * Same field as getTot_userrating, under another name.
     */
    public String getTot_ratings() {
        return tot_userrating;
    }

    /**
     * Writes the same field as setTot_userrating.
     */
    public void setTot_ratings(String tot_ratings) {
        this.tot_userrating = tot_ratings;
    }

    public String getRating_stars() {
        return rating_stars;
    }

    public void setRating_stars(String rating_stars) {
        this.rating_stars = rating_stars;
    }

    public String getNearby_landmark() {
        return nearby_landmark;
    }

    public void setNearby_landmark(String nearby_landmark) {
        this.nearby_landmark = nearby_landmark;
    }

    public String getTot_km_away() {
        return tot_km_away;
    }

    public void setTot_km_away(String tot_km_away) {
        this.tot_km_away = tot_km_away;
    }

    public String getbCurrentOfferId() {
        return bCurrentOfferId;
    }

    public void setbCurrentOfferId(String bCurrentOfferId) {
        this.bCurrentOfferId = bCurrentOfferId;
    }

    public int getbIsNoticeClose() {
        return bIsNoticeClose;
    }

    public String getbOfferonFeed() {
        return bOfferonFeed;
    }

    public void setbOfferonFeed(String bOfferonFeed) {
        this.bOfferonFeed = bOfferonFeed;
    }


    public int getbOfferCount() {
        return bOfferCount;
    }

    public void setbOfferCount(int bOfferCount) {
        this.bOfferCount = bOfferCount;
    }

    /**
     * Despite the "is" prefix, this returns the int field, the same value as getbIsNoticeClose.
     */
    public int isbIsNoticeClose() {
        return bIsNoticeClose;
    }

    public void setbIsNoticeClose(int bIsNoticeClose) {
        this.bIsNoticeClose = bIsNoticeClose;
    }
    public double getbMinBill() {
        return bMinBill;
    }

    public void setbMinBill(double bMinBill) {
        this.bMinBill = bMinBill;
    }

    public double getbMaxBill() {
        return bMaxBill;
    }

    public void setbMaxBill(double bMaxBill) {
        this.bMaxBill = bMaxBill;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getbAddress() {
        return bAddress;
    }

    public void setbAddress(String bAddress) {
        this.bAddress = bAddress;
    }

    public String getbDescription() {
        return bDescription;
    }

    public void setbDescription(String bDescription) {
        this.bDescription = bDescription;
    }

    public String getbLocality() {
        return bLocality;
    }

    public void setbLocality(String bLocality) {
        this.bLocality = bLocality;
    }

    public String getbPhone() {
        return bPhone;
    }

    public void setbPhone(String bPhone) {
        this.bPhone = bPhone;
    }


    public String getbNotice() {
        return bNotice;
    }

    public void setbNotice(String bNotice) {
        this.bNotice = bNotice;
    }

}
