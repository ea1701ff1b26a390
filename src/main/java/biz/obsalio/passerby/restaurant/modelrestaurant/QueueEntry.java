/*
 * Describes one place in a restaurant queue or booking as string fields with plain getters and
 * setters. lapsedTime is stored as given and is not derived from entryTime here, so the two can
 * disagree unless the caller keeps them in step.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

public class QueueEntry {
    private String restId;
    private String restName;
    private String restAddress;
    /**
     * Party size as text; parse it before doing any arithmetic with it.
     */
    private String people;
    private String entryTime;
    private String lapsedTime;
    private String queueId;
    private String sessionTable;
    /**
     * Booking id is held apart from queueId; nothing in this class requires either to be set.
     */
    private String bookingId;

    public String getRestId() {
        return restId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getRestAddress() {
        return restAddress;
    }

    public void setRestAddress(String restAddress) {
        this.restAddress = restAddress;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getLapsedTime() {
        return lapsedTime;
    }

    public void setLapsedTime(String lapsedTime) {
        this.lapsedTime = lapsedTime;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public String getSessionTable(){
        return sessionTable;
    }
    public void setSessionTable(String table){this.sessionTable = table;}

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }



}
