/*
 * Stand-in of the app's backend for local runs and tests: home-delivery bills (items, item and
 * coupon discounts, the kitchen's SGST and CGST on what is left, its delivery charge), placing an
 * order, editing and cancelling an open one, the caller's orders, an order's bill and saved
 * invoice, the feedback on settled orders and the order notifications. No kitchen side runs
 * here, so orders stay as placed, edited or cancelled; the kitchen's steps (history, delivery
 * boy) of the seeded orders come with the seed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeDeliveryOrders {

    static final String ORDERS = "home_delivery_orders";
    private static final Map<String, String> NOTICE_TYPES = Map.of(
            "Processing", "RestHomeOrderConfirm",
            "Rejected", "RestHomeOrderReject",
            "Dispatched", "RestHomeOrderDispatch",
            "Settled", "RestHomeOrderSettled");

    private HomeDeliveryOrders() {
    }

    static void register(Router router) {
        router.auth("POST", "/api/cart_total/", HomeDeliveryOrders::cartTotal);
        router.auth("POST", "/api/rest_home_order/", HomeDeliveryOrders::placeOrder);
        router.auth("POST", "/api/fooddelivery/edit_item/", HomeDeliveryOrders::editOrder);
        router.auth("POST", "/api/fooddelivery/cancel_order/", HomeDeliveryOrders::cancel);
        router.auth("GET", "/api/fooddelivery/guest_orders/", HomeDeliveryOrders::orders);
        router.auth("GET", "/api/fooddelivery/order_bill/", HomeDeliveryOrders::orderBill);
        router.auth("GET", "/api/homedel_saved_bill/", HomeDeliveryOrders::savedBill);
        router.auth("GET", "/api/restaurant_feedback/", call -> GroceryOrders.pendingFeedback(call, ORDERS, "HOME_DELIVERY"));
        router.auth("POST", "/api/restaurant_feedback/", call -> GroceryOrders.giveFeedback(call, ORDERS,
                "service", "packaging", "food_quality", "food_portion", "delivery_agent_promptness", "revisit"));
        router.auth("GET", "/api/get_rest_home_notification", HomeDeliveryOrders::notifications);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double amount(JsonObject bill, String key) {
        return Double.parseDouble(bill.get(key).getAsString());
    }

    /**
     * The lines [{item, quantity}] of the entries [{idKey, quantity}]: each item the kitchen's,
     * each quantity above 0 (0 leaves the item out where zeroDrops), each item still sold.
     */
    private static List<JsonObject> lines(Call call, JsonObject kitchen, JsonArray entries, String idKey, boolean zeroDrops) {
        List<JsonObject> lines = new ArrayList<>();
        List<String> gone = new ArrayList<>();
        for (JsonElement element : entries) {
            JsonObject entry = Call.object(element);
            JsonObject item = call.store.find(HomeDelivery.ITEMS, Call.number(idKey, Call.text(entry, idKey)));
            long quantity = Call.number("quantity", Call.text(entry, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != kitchen.get("id").getAsLong() || quantity < (zeroDrops ? 0 : 1)) {
                throw new Call.BadRequest("Unknown item or bad quantity");
            }
            if (quantity > 0) {
                if (!item.get("available").getAsBoolean()) {
                    gone.add(item.get("name").getAsString());
                }
                JsonObject line = new JsonObject();
                line.add("item", item);
                line.addProperty("quantity", quantity);
                lines.add(line);
            }
        }
        if (!gone.isEmpty()) {
            throw new Call.BadRequest("No longer sold: " + String.join(", ", gone));
        }
        if (lines.isEmpty()) {
            throw new Call.BadRequest("No items");
        }
        return lines;
    }

    /** The kitchen's coupon with this id, else a 400. */
    private static JsonObject coupon(Call call, JsonObject kitchen, long couponId) {
        JsonObject coupon = call.store.find("coupons", couponId);
        if (coupon == null || coupon.get("business_id").getAsLong() != kitchen.get("id").getAsLong()) {
            throw new Call.BadRequest("No such coupon for this kitchen");
        }
        return coupon;
    }

    private static JsonObject couponOf(Call call, JsonObject kitchen) {
        return call.body().has("coupon_id") ? coupon(call, kitchen, call.id("coupon_id")) : null;
    }

    /**
     * The bill of the lines at today's prices: item_total at full rate, total_item_discount from
     * discounted rates, coupon_discount when the bill after item discounts reaches the coupon's
     * minimum, SGST and CGST at the kitchen's rates on what is left (order_total_notax), the
     * delivery charge, and the payable amount as both cart_subtotal and cart_total.
     */
    private static JsonObject bill(JsonObject kitchen, List<JsonObject> lines, JsonObject coupon) {
        double itemTotal = 0;
        double itemDiscount = 0;
        int quantity = 0;
        JsonArray itemData = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject item = line.getAsJsonObject("item");
            int count = line.get("quantity").getAsInt();
            double rate = item.get("rate").getAsDouble();
            String discounted = String.valueOf(item.get("discounted_rate").getAsDouble());
            itemTotal += count * rate;
            itemDiscount += count * (rate - Grocery.price(item));
            quantity += count;
            JsonObject view = new JsonObject();
            view.add("item_id", item.get("id"));
            view.add("item_name", item.get("name"));
            view.addProperty("item_quantity", String.valueOf(count));
            view.addProperty("item_rate", String.valueOf(rate));
            view.addProperty("discount_on_item", discounted);
            view.addProperty("discounted_rate", discounted);
            view.add("restid", item.get("business_id"));
            view.add("restaurant_id", item.get("business_id"));
            view.add("item_description", item.get("description"));
            view.add("item_image_url", item.get("image_url"));
            view.add("item_generic_image_url", item.get("generic_image_url"));
            view.addProperty("item_status", "Accepted");
            view.addProperty("item_total", money(count * Grocery.price(item)));
            itemData.add(view);
        }
        double afterDiscount = itemTotal - itemDiscount;
        double couponDiscount = 0;
        if (coupon != null && afterDiscount >= coupon.get("min_bill").getAsDouble()) {
            couponDiscount = Math.min(afterDiscount * coupon.get("percent").getAsDouble() / 100, coupon.get("max_discount").getAsDouble());
        }
        double taxable = afterDiscount - couponDiscount;
        double sgst = taxable * kitchen.get("sgst_percent").getAsDouble() / 100;
        double cgst = taxable * kitchen.get("cgst_percent").getAsDouble() / 100;
        double delivery = kitchen.get("delivery_charge").getAsDouble();
        double payable = Double.parseDouble(money(taxable)) + Double.parseDouble(money(sgst)) + Double.parseDouble(money(cgst)) + delivery;
        JsonObject bill = new JsonObject();
        bill.add("item_data", itemData);
        bill.addProperty("quantity", String.valueOf(quantity));
        bill.addProperty("item_total", money(itemTotal));
        bill.addProperty("total_item_discount", money(itemDiscount));
        bill.addProperty("offer_discount", money(0));
        bill.addProperty("coupon_discount", money(couponDiscount));
        bill.addProperty("rewards", money(0));
        bill.addProperty("order_total_notax", money(taxable));
        bill.addProperty("sgst", money(sgst));
        bill.addProperty("cgst", money(cgst));
        bill.addProperty("kissan", money(0));
        bill.addProperty("education", money(0));
        bill.addProperty("delivery_charges", money(delivery));
        bill.addProperty("delivery_CGST", money(0));
        bill.addProperty("delivery_SGST", money(0));
        bill.addProperty("delivery_total_tax", money(delivery));
        bill.addProperty("cart_subtotal", money(payable));
        bill.addProperty("cart_total", money(payable));
        return bill;
    }

    /** A 400 unless the payable amount lies within the kitchen's minimum and maximum bill. */
    private static void checkLimits(JsonObject kitchen, JsonObject bill) {
        double payable = amount(bill, "cart_total");
        if (payable < kitchen.get("minimum_bill").getAsDouble() || payable > kitchen.get("maximum_bill").getAsDouble()) {
            throw new Call.BadRequest("The bill is outside the kitchen's minimum and maximum");
        }
    }

    /**
     * {item_data: [{item_id, quantity}], business_id, customer_id, address_id[, coupon_id]} → the
     * bill; 400 for an unknown kitchen, customer, address, item or coupon, or items no longer sold.
     */
    private static Reply cartTotal(Call call) {
        JsonObject kitchen = HomeDelivery.kitchen(call.store, call.id("business_id"));
        if (kitchen == null || call.id("customer_id") != call.accountId() || Addresses.own(call, call.id("address_id")) == null) {
            throw new Call.BadRequest("Unknown kitchen, customer or address");
        }
        List<JsonObject> lines = lines(call, kitchen, call.array("item_data"), "item_id", false);
        return Reply.ok(bill(kitchen, lines, couponOf(call, kitchen)));
    }

    /**
     * Whether the kitchen takes this payment: Cash where it takes cash, Card where it takes online
     * payments and the body carries the txn_response of the payment.
     */
    private static boolean paymentAllowed(Call call, JsonObject kitchen, String payment) {
        return payment.equals("Cash") ? kitchen.get("cash_payment").getAsBoolean()
                : payment.equals("Card") && kitchen.get("online_payment").getAsBoolean() && call.body().has("txn_response");
    }

    /**
     * {menu: [{itemid, quantity}], restaurant_id, delivered_time, payment (Cash or Card),
     * address (map address id), offer_id ("" or the kitchen's offer), order_by_vendor
     * [, txn_response][, coupon_id]} → an order at today's prices to an address the kitchen
     * delivers to, within its minimum and maximum bill; the caller's draft for that kitchen and
     * address is dropped. Answers {order_id, token}.
     */
    private static Reply placeOrder(Call call) {
        JsonObject kitchen = HomeDelivery.kitchen(call.store, call.id("restaurant_id"));
        JsonObject address = Addresses.own(call, call.id("address"));
        if (kitchen == null || address == null) {
            throw new Call.BadRequest("Unknown kitchen or address");
        }
        if (!Addresses.delivers(kitchen, address)) {
            throw new Call.BadRequest("The kitchen does not deliver to this address");
        }
        String payment = call.text("payment");
        String deliveredTime = call.text("delivered_time").trim();
        String offerId = call.text("offer_id");
        if (!paymentAllowed(call, kitchen, payment) || deliveredTime.isEmpty()
                || !(offerId.isEmpty() || offerId.equals(kitchen.get("offer_id").getAsString()))) {
            throw new Call.BadRequest("Payment mode, delivery time or offer not accepted");
        }
        JsonObject coupon = couponOf(call, kitchen);
        JsonObject bill = bill(kitchen, lines(call, kitchen, call.array("menu"), "itemid", false), coupon);
        checkLimits(kitchen, bill);
        JsonObject order = new JsonObject();
        order.addProperty("customer_id", call.accountId());
        order.add("business_id", kitchen.get("id"));
        order.add("address_id", address.get("id"));
        order.add("add_line_1", address.get("add_line_1"));
        order.add("type_of_address", address.get("type_of_address"));
        order.addProperty("status", "Unsettled");
        order.addProperty("payment", payment);
        order.addProperty("delivered_time", deliveredTime);
        order.addProperty("offer_id", offerId);
        order.add("coupon_id", coupon == null ? null : coupon.get("id"));
        order.addProperty("created", Store.now());
        order.add("bill", bill);
        order.add("txn_response", call.body().get("txn_response"));
        order.add("history", new JsonArray());
        call.store.insert(ORDERS, order);
        order.addProperty("token", String.valueOf(2000 + order.get("id").getAsLong()));
        JsonObject draft = Drafts.HOME_DELIVERY.of(call, kitchen.get("id").getAsLong(), address.get("id").getAsLong());
        if (draft != null) {
            call.store.delete(HomeDelivery.DRAFTS, draft);
        }
        JsonObject reply = new JsonObject();
        reply.add("order_id", order.get("id"));
        reply.add("token", order.get("token"));
        return Reply.ok(reply);
    }

    /** The caller's home-delivery order, else null. */
    static JsonObject ownOrder(Call call, long orderId) {
        JsonObject order = call.store.find(ORDERS, orderId);
        return order != null && order.get("customer_id").getAsLong() == call.accountId() ? order : null;
    }

    /**
     * {item_id: [{itemid, quantity, status}] (the whole new cart; 0 takes an item out), order_id,
     * delivery_charges[, txn_response]} → the caller's unsettled cash order is billed anew at
     * today's prices (with its coupon, where the bill still reaches it), within the kitchen's
     * minimum and maximum; a txn_response makes it a Card order. 404 for another's order.
     */
    private static Reply editOrder(Call call) {
        JsonObject order = ownOrder(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        if (!order.get("status").getAsString().equals("Unsettled") || !order.get("payment").getAsString().equals("Cash")) {
            throw new Call.BadRequest("Only an unsettled cash order can be edited");
        }
        JsonObject kitchen = HomeDelivery.kitchen(call.store, order.get("business_id").getAsLong());
        String payment = call.body().has("txn_response") ? "Card" : "Cash";
        if (!paymentAllowed(call, kitchen, payment)) {
            throw new Call.BadRequest("Payment mode not accepted");
        }
        JsonObject coupon = order.get("coupon_id").isJsonNull() ? null : call.store.find("coupons", order.get("coupon_id").getAsLong());
        JsonObject bill = bill(kitchen, lines(call, kitchen, call.array("item_id"), "itemid", true), coupon);
        checkLimits(kitchen, bill);
        order.add("bill", bill);
        order.addProperty("payment", payment);
        if (call.body().has("txn_response")) {
            order.add("txn_response", call.body().get("txn_response"));
        }
        return Reply.ok(new JsonObject());
    }

    /** {order_id} → cancels the caller's order while the kitchen has not taken it (Unsettled). */
    private static Reply cancel(Call call) {
        JsonObject order = ownOrder(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        if (!order.get("status").getAsString().equals("Unsettled")) {
            throw new Call.BadRequest("This order can no longer be cancelled");
        }
        order.addProperty("status", "Cancelled");
        return Reply.ok(new JsonObject());
    }

    /**
     * ?page=N[&status=][&business=] → {no_of_pages, data}: the caller's orders (all but the
     * cancelled ones; the list screen marks settled and rejected ones), or those with the given
     * status, newest first.
     */
    private static Reply orders(Call call) {
        String status = call.query("status");
        String business = call.query("business");
        long page = call.queryId("page");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject order : call.store.where(ORDERS, "customer_id", call.accountId())) {
            String orderStatus = order.get("status").getAsString();
            boolean wanted = status != null ? orderStatus.equals(status) : !orderStatus.equals("Cancelled");
            if (wanted && (business == null || business.equals(order.get("business_id").getAsString()))) {
                JsonObject kitchen = call.store.find("businesses", order.get("business_id").getAsLong());
                JsonObject boy = Delivery.boyOf(call.store, order);
                JsonObject view = new JsonObject();
                view.add("order_id", order.get("id"));
                view.add("restaurant_name", kitchen.get("name"));
                view.add("restaurant_description", kitchen.get("description"));
                view.add("restaurant_phone", kitchen.get("phone"));
                view.add("order_date", order.get("created"));
                view.add("order_delivery_date", order.get("delivered_time"));
                view.add("order_status", order.get("status"));
                view.add("payment_choice", order.get("payment"));
                view.add("delivery_address_new", order.get("add_line_1"));
                view.add("delivery_address", order.get("add_line_1"));
                view.add("delivery_boy_name_new", boy == null ? null : boy.get("name"));
                view.add("delivery_boy_phobe_new", boy == null ? null : boy.get("phone"));
                view.add("order_token", order.get("token"));
                chosen.add(0, view);
            }
        }
        return Reply.ok(Reply.paged(chosen, page, "data"));
    }

    /** ?order_id= → the order's bill as the detail and bill screens read it; 404 for another's order. */
    private static Reply orderBill(Call call) {
        JsonObject order = ownOrder(call, call.queryId("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        JsonObject bill = order.getAsJsonObject("bill");
        boolean card = order.get("payment").getAsString().equals("Card");
        JsonObject reply = GroceryOrders.billView(call, order);
        reply.add("total_item_discount", bill.get("total_item_discount"));
        reply.add("total_sgst", bill.get("sgst"));
        reply.add("total_cgst", bill.get("cgst"));
        reply.addProperty("total_tax", money(amount(bill, "sgst") + amount(bill, "cgst")));
        reply.addProperty("refund_amount", card && order.get("status").getAsString().equals("Cancelled") ? bill.get("cart_total").getAsString() : money(0));
        return Reply.ok(reply);
    }

    /**
     * ?order_id= → the tax invoice saved when the order settled: totals, round-off to the whole
     * rupee, and each item with its tax rates. 404 for another's order, 400 before it settles.
     */
    private static Reply savedBill(Call call) {
        JsonObject order = ownOrder(call, call.queryId("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        if (!order.get("status").getAsString().equals("Settled")) {
            return Reply.error(400, "The bill is saved when the order settles");
        }
        JsonObject kitchen = call.store.find("businesses", order.get("business_id").getAsLong());
        JsonObject bill = order.getAsJsonObject("bill");
        double payable = amount(bill, "cart_total");
        JsonArray items = new JsonArray();
        for (JsonElement element : bill.getAsJsonArray("item_data")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject view = new JsonObject();
            view.add("item_name", line.get("item_name"));
            view.add("item_rate", line.get("item_rate"));
            view.add("item_quantity", line.get("item_quantity"));
            view.add("item_total", line.get("item_total"));
            view.addProperty("item_sgst", String.valueOf(kitchen.get("sgst_percent").getAsDouble()));
            view.addProperty("item_cgst", String.valueOf(kitchen.get("cgst_percent").getAsDouble()));
            view.addProperty("item_kissan", "0.0");
            view.addProperty("item_education", "0.0");
            items.add(view);
        }
        JsonObject reply = new JsonObject();
        reply.add("invoice_header", kitchen.get("invoice_header"));
        reply.add("invoice_footer", kitchen.get("invoice_footer"));
        reply.add("token", order.get("token"));
        reply.add("orderno", order.get("token"));
        reply.add("invoice_date", order.get("created"));
        reply.add("quantity", bill.get("quantity"));
        reply.add("total_sgst", bill.get("sgst"));
        reply.add("total_cgst", bill.get("cgst"));
        reply.add("total_kissan", bill.get("kissan"));
        reply.add("total_education", bill.get("education"));
        reply.addProperty("discount", money(amount(bill, "total_item_discount") + amount(bill, "coupon_discount")));
        reply.add("reward", bill.get("rewards"));
        reply.add("order_total_notax", bill.get("order_total_notax"));
        reply.addProperty("round_off", money(Math.round(payable) - payable));
        reply.addProperty("grand_to_pay", money(Math.round(payable)));
        reply.add("item_data", items);
        return Reply.ok(reply);
    }

    /**
     * ?page=N → {no_of_pages, data: [{rest_name, type, time, token, invoice_no}]}: the kitchens'
     * steps (confirmed, rejected, dispatched, settled) in the caller's orders, newest first.
     */
    private static Reply notifications(Call call) {
        long page = call.queryId("page");
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject order : call.store.where(ORDERS, "customer_id", call.accountId())) {
            JsonObject kitchen = call.store.find("businesses", order.get("business_id").getAsLong());
            for (JsonElement step : order.getAsJsonArray("history")) {
                String type = NOTICE_TYPES.get(step.getAsJsonObject().get("status").getAsString());
                if (type != null) {
                    JsonObject view = new JsonObject();
                    view.add("rest_name", kitchen.get("name"));
                    view.addProperty("type", type);
                    view.add("time", step.getAsJsonObject().get("time"));
                    view.add("token", order.get("token"));
                    view.add("invoice_no", order.get("token"));
                    notes.add(view);
                }
            }
        }
        notes.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return Reply.ok(Reply.paged(notes, page, "data"));
    }
}
