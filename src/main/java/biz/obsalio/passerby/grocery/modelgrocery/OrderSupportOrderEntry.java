/*
 * Plain holder of the text values for one order: id, invoice, shop name, total and date. It can be
 * filled either through the full constructor or through the setters after the empty one.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

/**
 * One order offered in the support screen's order spinner. An order id of "-1" marks the
 * placeholder row.
 */
public class OrderSupportOrderEntry {

    private String order_id;
    private String order_invoice;
    private String shop_name;
    private String order_total;
    /**
     * Kept as text exactly as set; this class does no date parsing.
     */
    private String orderDate;

    public OrderSupportOrderEntry() {
    }

    /**
     * All five parameters are Strings, so a caller that swaps two of them compiles fine. They are
     * stored in the order id, invoice, shop, total, date.
     */
    public OrderSupportOrderEntry(String order_id, String order_invoice, String shop_name, String order_total, String orderDate) {
        this.order_id = order_id;
        this.order_invoice = order_invoice;
        this.shop_name = shop_name;
        this.order_total = order_total;
        this.orderDate = orderDate;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_invoice() {
        return order_invoice;
    }

    public void setOrder_invoice(String order_invoice) {
        this.order_invoice = order_invoice;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }
}
