/*
 * Plain holder with one class for two uses: a full address, or a locality with only its id and
 * name set. Values are kept as text, so coordinates and pincode need parsing by whoever uses them,
 * and toString gives the locality name for display in a spinner.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

/**
 * One address of the older address table, or one locality of the locality list: locality id and
 * name, address text, type, pincode, coordinates and whether it is the primary address.
 */
public class AddressEntry {

    private String localityId;
    private String localityName;
    private String address;
    private String addressType;
    private String addressId;
    private String pincode;
    private String latitude;
    private String longitude;
    /**
     * A boolean with no initialiser, so it is false until setSelected is called.
     */
    private boolean selected;

    /**
     * Leaves every text field null, so values come only through the setters.
     */
    public AddressEntry() {
    }

    /**
     * Locality-only form: address, type, id, pincode and coordinates stay null and selected stays
     * false.
     */
    public AddressEntry(String localityId, String localityName) {
        this.localityId = localityId;
        this.localityName = localityName;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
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

    /**
     * The locality name, which is what a spinner of these entries shows.
     */
    @Override
    public String toString() {
        // Returns null when the entry was built with the no-argument constructor and
        // setLocalityName was never called.
        return localityName;
    }
}
