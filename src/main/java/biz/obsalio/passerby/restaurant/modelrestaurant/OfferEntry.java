/*
 * Holds one offer as a mutable bean that combines offer terms, restaurant details, location, queue
 * and session data in a single object. Every value is kept as a String and passed through
 * unchanged, including amounts, coordinates, distance and the is-prefixed flags, so any parsing or
 * checking falls to the code that reads it. Each field has one getter and one setter that store
 * and return the reference as given, with null allowed and no defaults set.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

public class OfferEntry {
    private String restName;
    private String restAddress;
    private String offerName;
    /**
     * Offer code, kept apart from offerId; the two are set and read separately and nothing here
     * links them.
     */
    private String offCode;
    private String offerDescription;
    /**
     * Minimum bill and maximum discount are stored as text, so a caller that compares or adds them
     * must parse them first and handle null or non-numeric values itself.
     */
    private String minBill;
    private String maxDiscount;
    /**
     * Queue id and entry time sit beside the offer fields so one object can describe both an offer
     * and a queue place; the time stays the raw string it was set with.
     */
    private String queueId;
    private String entryTime;
    private String offerId;
    private String restId;
    private String placeId;
    /**
     * Underscores in these field names carry into the accessor names, getRest_img and
     * getRest_distance, so callers must use that exact spelling.
     */
    private String rest_img;
    private String rest_distance;
    private String locality;
    /**
     * Coordinates are strings; turning them into numbers for a map or distance step is left to the
     * caller.
     */
    private String latitude;
    private String longitude;
    private String restContact;
    /**
     * This flag and the others (isMarked, isFinal, inSession) are plain strings, and this class
     * enforces no fixed set of values for them.
     */
    private String isOpen;
    private String isMarked;
    /**
     * Session head count and table, set through parameters named people and table.
     */
    private String sessionPeople;
    private String sessionTable;
    /**
     * Restaurant description, reached only through getRsetDescription and setRsetDescription under
     * that exact name.
     */
    private String rsetDescription;
    private String businessType;
    private String inSession;



    private String isFinal;
    private String validity;


    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
    public  String getInSession(){
        return inSession;
    }

    public void setInSession(String inSession){
        this.inSession=inSession;
    }

    public String getBusinessType(){
        return businessType;

    }

    public void setBusinessType(String businessType){
        this.businessType = businessType;
    }


    public String getRest_distance() {
        return rest_distance;
    }

    public void setRest_distance(String rest_distance) {
        this.rest_distance = rest_distance;
    }

    public String getSessionPeople(){
        return this.sessionPeople;
    }
    public void setSessionPeople(String people){
        this.sessionPeople=people;
    }
    public String getSessionTable(){
        return this.sessionTable;
    }
    public void setSessionTable(String table){this.sessionTable = table;}


    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getRestAddress() {
        return restAddress;
    }

    public void setRestAddress(String restAddress) {
        this.restAddress = restAddress;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }


    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
    public String getMinBill() {
        return minBill;
    }

    public void setMinBill(String minBill) {
        this.minBill = minBill;
    }

    public String getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(String maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public String getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(String isMarked) {
        this.isMarked = isMarked;
    }
    public String getOffCode() {
        return offCode;
    }

    public void setOffCode(String offCode) {
        this.offCode = offCode;
    }
    public String getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(String isFinal) {
        this.isFinal = isFinal;
    }

    public String getRestId(){
        return restId;
    }
    public void setRestId(String restId){
        this.restId = restId;
    }
    public String getRest_img(){
        return  rest_img;
    }

    public void setRest_img(String rest_img) {
        this.rest_img = rest_img;
    }

    public String getRestContact(){
        return restContact;
    }

    public void setRestContact(String restContact) {
        this.restContact = restContact;
    }

    public  String getLocality(){
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public  String getLatitude(){
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public  String getLongitude(){
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public  String getPlaceId(){
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getRsetDescription() {
        return rsetDescription;
    }

    public void setRsetDescription(String description){
        this.rsetDescription = description;
    }



}
