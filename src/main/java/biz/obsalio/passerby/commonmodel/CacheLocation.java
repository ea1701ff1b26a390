package biz.obsalio.passerby.commonmodel;

import java.io.Serializable;

/**
 * The pincode and locality found for one map position, and whether the form may still edit them.
 * AddressMap hands a list of these to AddressForm in a Bundle, hence Serializable.
 */
public class CacheLocation implements Serializable {

    private String pincode;
    private String locality;
    private boolean editable;

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
