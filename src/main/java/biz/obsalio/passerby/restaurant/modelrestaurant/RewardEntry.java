/*
 * Maps one reward history record from JSON through Gson, binding the keys action_type, delta,
 * created and restaurant_name to Java fields with different names.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardEntry {

    @SerializedName("action_type")
    @Expose
    private String actionType;
    @SerializedName("delta")
    @Expose
    private String delta;
    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("restaurant_name")
    @Expose
    private String restaurantName;
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getRestaurantName(){
        return  restaurantName;
    }

    public void setRestaurantName(String restaurantName){
        this.restaurantName = restaurantName;
    }



}
