package biz.obsalio.passerby.grocery.modelgrocery;

/**
 * One category tab of a shop: its id and the name shown as the tab title.
 */
public class GroceryTab {

    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
