/*
 * Holds one event's fields, filled only through the setters. The name, address, contact, url and
 * imageUrl fields have getters. The eventId and date fields are private and have setters but no
 * getters.
 */
package biz.obsalio.passerby.event.modelevent;

/**
 * One event of the events feed, as EventsList reads it from GET_EVENTS_LIST.
 */
public class EventEntry {

    /**
     * Each field stays null until its setter is called.
     */
    private String eventId;
    private String name;
    private String address;
    private String contact;
    private String url;
    private String imageUrl;
    private String date;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
