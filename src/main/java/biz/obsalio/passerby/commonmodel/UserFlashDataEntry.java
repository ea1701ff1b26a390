package biz.obsalio.passerby.commonmodel;

/**
 * A flash message for the customer: id, title, text and type ("reward" or another kind).
 */
public class UserFlashDataEntry {

    private String id;
    private String title;
    private String message;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
