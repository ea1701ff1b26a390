/*
 * Carries one line of an order bill as strings: item name, quantity, rate and total, the order
 * discount and group total, and each tax both as an amount and as a rate. No arithmetic happens
 * here, so totals and tax amounts are whatever the caller stored, and nothing checks that they
 * agree with quantity times rate.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

public class OrderBillEntry {
    private String itemname;
    private String itemquantity;
    private String itemrate;
    private String total;
    /**
     * Capitalised field name; its setter assigns it without this. because Java names are case
     * sensitive, so the parameter order_discount and the field Order_discount are distinct and the
     * assignment reaches the field.
     */
    private String Order_discount;
    private String group_total;
    /**
     * Tax amounts; each has a matching rate field (cgst_Taxrate and the three declared further
     * down), so amount and rate travel together but are set independently.
     */
    private String cgst;
    private String sgst;
    private String kissan;
    private String education;
    private String exempted_amount;
    private String item_total_tax;

    public String getOrder_discount() {
        return Order_discount;
    }

    public void setOrder_discount(String order_discount) {
        Order_discount = order_discount;
    }

    public String getGroup_total() {
        return group_total;
    }

    public void setGroup_total(String group_total) {
        this.group_total = group_total;
    }

    /**
     * Rate fields are split between here and the declarations below the accessors; field order has
     * no effect in Java, so both groups belong to every instance alike.
     */
    private String cgst_Taxrate;

    public String getItem_total_tax() {
        return item_total_tax;
    }

    public String getCgst_Taxrate() {
        return cgst_Taxrate;
    }

    public void setCgst_Taxrate(String cgst_Taxrate) {
        this.cgst_Taxrate = cgst_Taxrate;
    }

    public String getSgst_Taxrate() {
        return sgst_Taxrate;
    }

    public void setSgst_Taxrate(String sgst_Taxrate) {
        this.sgst_Taxrate = sgst_Taxrate;
    }

    public String getKissan_Taxrate() {
        return kissan_Taxrate;
    }

    public void setKissan_Taxrate(String kissan_Taxrate) {
        this.kissan_Taxrate = kissan_Taxrate;
    }

    public String getEducation_Taxrate() {
        return education_Taxrate;
    }

    public void setEducation_Taxrate(String education_Taxrate) {
        this.education_Taxrate = education_Taxrate;
    }

    private String sgst_Taxrate;
    private String kissan_Taxrate;
    private String education_Taxrate;

    public void setItem_total_tax(String item_total_tax) {
        this.item_total_tax = item_total_tax;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public String getKissan() {
        return kissan;
    }

    public void setKissan(String kissan) {
        this.kissan = kissan;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExempted_amount() {
        return exempted_amount;
    }

    public void setExempted_amount(String exempted_amount) {
        this.exempted_amount = exempted_amount;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemquantity() {
        return itemquantity;
    }

    public void setItemquantity(String itemquantity) {
        this.itemquantity = itemquantity;
    }

    public String getItemrate() {
        return itemrate;
    }

    public void setItemrate(String itemrate) {
        this.itemrate = itemrate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }






}
