/*
 * Holds one menu item as plain getters and setters, together with order, status and display values
 * kept on the same object; no accessor computes or checks anything. Almost every value is a
 * String, so amounts such as menuRate or item_total_wdtax come in and go out as text and any
 * parsing falls to the caller, while singleItemTotal is a float. The only logic is the
 * BY_NAME_ALPHABETICAL comparator, which orders entries by menuName regardless of case.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import java.util.Comparator;

public class MenuEntry {

    /**
     * A single shared, stateless instance, usable with List.sort or Collections.sort.
     * compareToIgnoreCase compares character by character after case folding, so apple sorts
     * before Banana, whereas plain compareTo would put Banana first because uppercase letters come
     * before lowercase ones. Both entries need a non-null menuName, because a null on either side
     * throws NullPointerException.
     */
    public static final Comparator<MenuEntry> BY_NAME_ALPHABETICAL = new Comparator<MenuEntry>() {
        @Override
        public int compare(MenuEntry o1, MenuEntry o2) {
            return o1.menuName.compareToIgnoreCase(o2.menuName);
        }
    };
    private String locality;

    /**
     * Kept as text like the other count and amount fields; nothing here checks that the value is
     * numeric.
     */
    private String quantity;
    private String menuName;
    private String menuCategory;
    private String menudescription;
    private String menuType;
    private String menuRate;
    private String menuImg;
    private String menu_id;

    /**
     * These four values are plain strings stored on the entry itself, with no link to a Restaurant
     * object, so every entry carries its own values.
     */
    private String mrestid;
    private String mrestName;
    private String mrestAddress;
    private String mrestContact;

    /**
     * status and isSelected are ints and start at 0 until set, while setVisibility and in_session
     * start false.
     */
    private int status;
    private boolean setVisibility;

    private String order_note;
    private int isSelected;
    private boolean in_session;

    private String order_status;

    private String menuGroupId;

    /**
     * These totals stay as strings, while singleItemTotal among them is a float that starts at
     * 0.0.
     */
    private String item_total_wdtax;
    private String order_reward;
    private String order_new_total;
    private float singleItemTotal;
    private String additional_info;
    private String item_discount;

    public String getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }

    public String getItem_discount() {
        return item_discount;
    }

    public void setItem_discount(String item_discount) {
        this.item_discount = item_discount;
    }

    public float getSingleItemTotal() {
        return singleItemTotal;
    }

    public void setSingleItemTotal(float singleItemTotal) {
        this.singleItemTotal = singleItemTotal;
    }

    public String getOrder_new_total() {
        return order_new_total;
    }

    public void setOrder_new_total(String order_new_total) {
        this.order_new_total = order_new_total;
    }

    public String getOrder_reward() {
        return order_reward;
    }

    public void setOrder_reward(String order_reward) {
        this.order_reward = order_reward;
    }

    /**
     * generic_image_url, item_status and image_url are declared next to their accessors rather
     * than with the fields above; where a field is declared has no effect on behaviour.
     */
    public String getGeneric_image_url() {
        return generic_image_url;
    }

    public void setGeneric_image_url(String generic_image_url) {
        this.generic_image_url = generic_image_url;
    }

    private String generic_image_url;

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    private String item_status;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    private String image_url;

    public String getItem_total_wdtax() {
        return item_total_wdtax;
    }

    public void setItem_total_wdtax(String item_total_wdtax) {
        this.item_total_wdtax = item_total_wdtax;
    }

    public String getMenuGroupId() {
        return menuGroupId;
    }

    public void setMenuGroupId(String menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    /**
     * The boolean getter puts the is prefix on the field name unchanged, which gives isIn_session.
     */
    public boolean isIn_session() {
        return in_session;
    }

    public void setIn_session(boolean in_session) {
        this.in_session = in_session;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The boolean property is itself named setVisibility, so under the bean naming pattern its
     * accessors become isSetVisibility and setSetVisibility.
     */
    public boolean isSetVisibility() {
        return setVisibility;
    }

    public void setSetVisibility(boolean setVisibility) {
        this.setVisibility = setVisibility;
    }

    public String getMrestName() {
        return mrestName;
    }

    public void setMrestName(String mrestName) {
        this.mrestName = mrestName;
    }

    public String getMrestAddress() {
        return mrestAddress;
    }

    public void setMrestAddress(String mrestAddress) {
        this.mrestAddress = mrestAddress;
    }

    public String getMrestContact() {
        return mrestContact;
    }

    public void setMrestContact(String mrestContact) {
        this.mrestContact = mrestContact;
    }

    public String getMrestid() {
        return mrestid;
    }

    public void setMrestid(String mrestid) {
        this.mrestid = mrestid;
    }

    public String getMenuCategory() {
        return menuCategory;
    }

    public void setMenuCategory(String menuCategory) {
        this.menuCategory = menuCategory;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenudescription() {
        return menudescription;
    }

    public void setMenudescription(String menudescription) {
        this.menudescription = menudescription;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuRate() {
        return menuRate;
    }

    public void setMenuRate(String menuRate) {
        this.menuRate = menuRate;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
