package biz.obsalio.passerby.commonmodel;

/**
 * One message of an order's discussion, with the date it was sent.
 */
public class OrderAnnouncementEntry {

    private String timeStamp;
    private String message;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
