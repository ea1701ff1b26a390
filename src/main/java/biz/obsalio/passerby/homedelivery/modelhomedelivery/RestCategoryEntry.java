package biz.obsalio.passerby.homedelivery.modelhomedelivery;

/**
 * One menu category (group) of a restaurant: its id and the name shown on its tab.
 */
public class RestCategoryEntry {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
