/*
 * Read-only holder for a restaurant, filled by Gson from the keys named in the annotations. Any
 * key missing from the JSON leaves its field null.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The restaurant object nested in an offer detail, parsed by Gson.
 */
public class Restaurant {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * Coordinates arrive as text, so they must be parsed before they can become a map position.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * The JSON key place_id is read into a field of a different name, so the getter and the key do
     * not match by name.
     */
    @SerializedName("place_id")
    @Expose
    private String googleLocationId;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getGoogleLocationId() {
        return googleLocationId;
    }

}
