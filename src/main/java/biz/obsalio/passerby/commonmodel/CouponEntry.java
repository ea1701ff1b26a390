package biz.obsalio.passerby.commonmodel;

/**
 * A coupon offered on a draft: its id and the code shown to the customer.
 */
public class CouponEntry {

    private String coupon_id;
    private String coupon_name;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }
}
