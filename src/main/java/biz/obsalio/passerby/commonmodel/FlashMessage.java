package biz.obsalio.passerby.commonmodel;

/**
 * Carries one flash message's text, the business type it belongs to and an on/off flag. All three
 * are set and read through plain accessors, with no checks or defaults beyond Java's own.
 */
public class FlashMessage {

     private String flash_data;
    private String business_type;
    private boolean isEnable;

    public String getFlash_data() {
        return flash_data;
    }

    public void setFlash_data(String flash_data) {
        this.flash_data = flash_data;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
