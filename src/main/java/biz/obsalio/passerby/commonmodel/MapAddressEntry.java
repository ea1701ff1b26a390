/*
 * Holds one saved address for other code to fill and read. Each value is stored exactly as given:
 * no field is parsed, checked or built from another.
 */
package biz.obsalio.passerby.commonmodel;

/**
 * One saved map address of the customer (a row of the local map_address table): the lines, the
 * whole stored first line, locality, landmark, pincode, type and coordinates as strings, and
 * whether it is the primary address and whether the current shop delivers to it.
 */
public class MapAddressEntry {

    /**
     * The row id, kept as text.
     */
    private String id;
    private String address_line1;
    private String address_line2;
    private String address_line3;
    /**
     * Stored separately from the three lines, and never built from them here. It matches them only
     * if the caller sets both sides consistently.
     */
    private String full_concated_address;
    private String locality;
    private String landmark;
    private String pincode;
    private String type;
    /**
     * The coordinates are kept as text and never parsed here, so a malformed value only shows up
     * where a caller converts it to a number.
     */
    private String latitude;
    private String longitude;
    /**
     * Defaults to false until a caller marks the entry.
     */
    private boolean selected;
    /**
     * Defaults to false, so an entry counts as not deliverable until a caller sets it.
     */
    private boolean is_deliverable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public void setAddress_line1(String address_line1) {
        this.address_line1 = address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public void setAddress_line2(String address_line2) {
        this.address_line2 = address_line2;
    }

    public void setAddress_line3(String address_line3) {
        this.address_line3 = address_line3;
    }

    public String getFull_concated_address() {
        return full_concated_address;
    }

    public void setFull_concated_address(String full_concated_address) {
        this.full_concated_address = full_concated_address;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIs_deliverable() {
        return is_deliverable;
    }

    public void setIs_deliverable(boolean is_deliverable) {
        this.is_deliverable = is_deliverable;
    }
}
