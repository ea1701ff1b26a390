/*
 * Read-only holder for one past restaurant order row, filled by Gson through the field
 * annotations. There are no setters, so values come only from parsing.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One past restaurant order, parsed by Gson from a RESTAURANT_PAST_ORDERS row.
 */
public class PastOrderEntry {

    /**
     * An int, so a row without order_id leaves 0.
     */
    @SerializedName("order_id")
    @Expose
    private int orderId;
    /**
     * Date and time come as separate text keys and are not parsed here.
     */
    @SerializedName("order_date")
    @Expose
    private String orderDate;
    @SerializedName("order_time")
    @Expose
    private String orderTime;
    @SerializedName("restaurant")
    @Expose
    private String restaurant;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getRestaurant() {
        return restaurant;
    }

}
