/*
 * Stand-in of the app's backend for local runs and tests: grocery bills, coupons, delivery slots,
 * the shop's payment gateway, placing an order from a draft, the caller's orders, an order's
 * invoice and discussion, cancelling, editing an open order, paying a pay-later order, and the
 * feedback on settled orders. No shop side runs here, so orders stay as placed, edited, paid or
 * cancelled; the shop's steps (history, discussion, delivery boy) of the seeded orders come with
 * the seed. Items carry no tax in the seed, so the tax amounts are 0.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class GroceryOrders {


    private GroceryOrders() {
    }

    static void register(Router router) {
        router.auth("POST", "/api/grocery/cart_total/", GroceryOrders::cartTotal);
        router.auth("GET", "/api/grocery/coupon_code_list/", GroceryOrders::coupons);
        router.auth("GET", "/api/grocery/get_del_time_slot/", GroceryOrders::deliverySlots);
        router.auth("GET", "/api/paygateway/{business}", GroceryOrders::paymentGateway);
        router.auth("POST", "/api/grocery/grocery_order/", GroceryOrders::placeOrder);
        router.auth("GET", "/api/grocery/guest_orders/", GroceryOrders::orders);
        router.auth("GET", "/api/grocery/order_bill_invoice/", GroceryOrders::invoice);
        router.auth("GET", "/api/grocery/discussion/", GroceryOrders::discussion);
        router.auth("POST", "/api/grocery/cancel_order/", GroceryOrders::cancel);
        router.auth("GET", "/api/grocery/grocery_feedback/", call -> pendingFeedback(call, "orders", "GROCERY"));
        router.auth("POST", "/api/grocery/grocery_feedback/", call -> giveFeedback(call, "orders",
                "service", "packaging", "quality_of_product", "ordering_experience", "delivery_agent_promptness", "revisit"));
        router.auth("POST", "/api/grocery/edit_item/", GroceryOrders::editOrder);
        router.auth("POST", "/api/grocery/pay_review_order/", GroceryOrders::payLaterOrder);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The shop's coupon, else a 400. */
    private static JsonObject coupon(Call call, JsonObject shop, String couponId) {
        JsonObject coupon = call.store.find("coupons", Call.number("coupon_id", couponId));
        if (coupon == null || coupon.get("business_id").getAsLong() != shop.get("id").getAsLong()) {
            throw new Call.BadRequest("No such coupon for this shop");
        }
        return coupon;
    }

    /**
     * The bill of the lines ({item, quantity}) at today's prices: item_total at full rate,
     * item_discount from discounted rates, coupon_discount when the bill after item discounts
     * (coupon_bill) reaches the coupon's minimum, the shop's delivery charge, and the payable
     * cart_total.
     */
    private static JsonObject bill(JsonObject shop, List<JsonObject> lines, JsonObject coupon) {
        double itemTotal = 0;
        double itemDiscount = 0;
        int quantity = 0;
        JsonArray itemData = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject item = line.getAsJsonObject("item");
            int count = line.get("quantity").getAsInt();
            double rate = item.get("rate").getAsDouble();
            itemTotal += count * rate;
            itemDiscount += count * (rate - Grocery.price(item));
            quantity += count;
            JsonObject view = new JsonObject();
            view.add("item_id", item.get("id"));
            view.add("item_name", item.get("name"));
            view.addProperty("item_quantity", String.valueOf(count));
            view.addProperty("item_rate", String.valueOf(rate));
            view.addProperty("discounted_rate", String.valueOf(item.get("discounted_rate").getAsDouble()));
            view.add("businessid", item.get("business_id"));
            view.add("restaurant_id", item.get("business_id"));
            view.add("item_description", item.get("description"));
            view.add("item_image_url", item.get("image_url"));
            view.add("item_generic_image_url", item.get("generic_image_url"));
            view.addProperty("item_status", "Accepted");
            view.addProperty("item_total", money(count * Grocery.price(item)));
            itemData.add(view);
        }
        double couponBill = itemTotal - itemDiscount;
        double couponDiscount = 0;
        if (coupon != null && couponBill >= coupon.get("min_bill").getAsDouble()) {
            couponDiscount = Math.min(couponBill * coupon.get("percent").getAsDouble() / 100, coupon.get("max_discount").getAsDouble());
        }
        double delivery = shop.get("delivery_charge").getAsDouble();
        JsonObject bill = new JsonObject();
        bill.add("item_data", itemData);
        bill.addProperty("quantity", String.valueOf(quantity));
        bill.addProperty("item_total", money(itemTotal));
        bill.addProperty("item_discount", money(itemDiscount));
        bill.addProperty("rewards", money(0));
        bill.addProperty("coupon_bill", money(couponBill));
        bill.addProperty("coupon_discount", money(couponDiscount));
        bill.addProperty("delivery_charges", money(delivery));
        bill.addProperty("delivery_CGST", money(0));
        bill.addProperty("delivery_SGST", money(0));
        bill.addProperty("delivery_total_tax", money(delivery));
        bill.addProperty("CGST", 0.0);
        bill.addProperty("SGST", 0.0);
        bill.addProperty("cart_total", money(couponBill - couponDiscount + delivery));
        return bill;
    }

    private static JsonObject line(JsonObject item, long quantity) {
        JsonObject line = new JsonObject();
        line.add("item", item);
        line.addProperty("quantity", quantity);
        return line;
    }

    /** A 404 with [{name, id}] of the items no longer sold, as the draft screen reads it. */
    private static Reply unavailable(List<JsonObject> lines) {
        JsonArray gone = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject item = line.getAsJsonObject("item");
            if (!item.get("available").getAsBoolean()) {
                JsonObject view = new JsonObject();
                view.add("name", item.get("name"));
                view.add("id", item.get("id"));
                gone.add(view);
            }
        }
        return gone.size() > 0 ? Reply.of(404, gone) : null;
    }

    /**
     * {item_data: [{item_id, quantity}], business_id, customer_id, address_id[, coupon_id][, order_id]}
     * → the bill; 404 [{name, id}] when items are no longer sold.
     */
    private static Reply cartTotal(Call call) {
        JsonObject shop = Grocery.shop(call.store, call.id("business_id"));
        if (shop == null || call.id("customer_id") != call.accountId() || Addresses.own(call, call.id("address_id")) == null) {
            throw new Call.BadRequest("Unknown shop, customer or address");
        }
        if (call.body().has("order_id")) {
            JsonObject order = call.store.find("orders", call.id("order_id"));
            if (order == null || order.get("customer_id").getAsLong() != call.accountId()) {
                throw new Call.BadRequest("No such order");
            }
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : call.array("item_data")) {
            JsonObject entry = Call.object(element);
            JsonObject item = call.store.find("items", Call.number("item_id", Call.text(entry, "item_id")));
            long quantity = Call.number("quantity", Call.text(entry, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != shop.get("id").getAsLong() || quantity <= 0) {
                throw new Call.BadRequest("Unknown item or bad quantity");
            }
            lines.add(line(item, quantity));
        }
        Reply gone = unavailable(lines);
        if (gone != null) {
            return gone;
        }
        JsonObject coupon = call.body().has("coupon_id") ? coupon(call, shop, call.text("coupon_id")) : null;
        return Reply.ok(bill(shop, lines, coupon));
    }

    /**
     * ?business_id=[&coupon_bill=] → [{id, code}] of the grocery shop's or home-delivery
     * kitchen's coupons that the bill reaches (all of them without a bill).
     */
    private static Reply coupons(Call call) {
        JsonObject shop = Grocery.shop(call.store, call.queryId("business_id"));
        if (shop == null) {
            shop = HomeDelivery.kitchen(call.store, call.queryId("business_id"));
        }
        if (shop == null) {
            return Reply.error(404, "No such shop");
        }
        double bill = call.query("coupon_bill") == null ? Double.MAX_VALUE : call.queryDecimal("coupon_bill");
        JsonArray reply = new JsonArray();
        for (JsonObject coupon : call.store.where("coupons", "business_id", shop.get("id").getAsLong())) {
            if (bill >= coupon.get("min_bill").getAsDouble()) {
                JsonObject view = new JsonObject();
                view.add("id", coupon.get("id"));
                view.add("code", coupon.get("code"));
                reply.add(view);
            }
        }
        return Reply.ok(reply);
    }

    /** ?business= → {is_delivery_slot, delivery_asap, is_pay_later, delivery_slots}. */
    private static Reply deliverySlots(Call call) {
        JsonObject shop = Grocery.shop(call.store, call.queryId("business"));
        if (shop == null) {
            return Reply.error(404, "No such shop");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("is_delivery_slot", shop.getAsJsonArray("delivery_slots").size() > 0);
        reply.add("delivery_asap", shop.get("delivery_asap"));
        reply.add("is_pay_later", shop.get("pay_later"));
        reply.add("delivery_slots", shop.get("delivery_slots"));
        return Reply.ok(reply);
    }

    /** {business} → {gateway, server_type, upi} of the business's online payments. */
    private static Reply paymentGateway(Call call) {
        JsonObject business = call.store.find("businesses", call.pathId("business"));
        if (business == null) {
            return Reply.error(404, "No such business");
        }
        JsonObject reply = new JsonObject();
        reply.add("gateway", business.get("gateway"));
        reply.addProperty("server_type", "dev");
        reply.add("upi", business.get("upi"));
        return Reply.ok(reply);
    }

    /**
     * Whether the shop takes this payment mode: Cash, Pay Later, Card with a txn_response, or
     * Subscription where the shop has confirmed the caller's subscription.
     */
    private static boolean paymentAllowed(Call call, JsonObject shop, String payment) {
        return payment.equals("Cash") ? shop.get("cash_payment").getAsBoolean()
                : payment.equals("Pay Later") ? shop.get("pay_later").getAsBoolean()
                : payment.equals("Subscription") ? GrocerySubscriptions.confirmed(call.store, call.accountId(), shop.get("id").getAsLong())
                : payment.equals("Card") && shop.get("online_payment").getAsBoolean() && call.body().has("txn_response");
    }

    /**
     * {delivered_time, payment (one paymentAllowed takes), address, customer_id,
     * delivery_charges, draft_id, grocery_id, order_by_vendor[, coupon_id][, txn_response]} →
     * turns the caller's draft into an order at today's prices (the address must be served, the
     * bill within the shop's minimum and maximum); answers {order_id, token}.
     */
    private static Reply placeOrder(Call call) {
        JsonObject draft = Drafts.GROCERY.own(call, call.id("draft_id"));
        JsonObject shop = Grocery.shop(call.store, call.id("grocery_id"));
        JsonObject address = Addresses.own(call, call.id("address"));
        if (draft == null || shop == null || address == null || call.id("customer_id") != call.accountId()
                || draft.get("business_id").getAsLong() != shop.get("id").getAsLong()) {
            throw new Call.BadRequest("Unknown draft, shop, address or customer");
        }
        if (!Addresses.delivers(shop, address)) {
            throw new Call.BadRequest("The shop does not deliver to this address");
        }
        String payment = call.text("payment");
        String deliveredTime = call.text("delivered_time").trim();
        if (!paymentAllowed(call, shop, payment) || deliveredTime.isEmpty()) {
            throw new Call.BadRequest("Payment mode or delivery time not accepted");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : draft.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            lines.add(line(call.store.find("items", line.get("item_id").getAsLong()), line.get("quantity").getAsLong()));
        }
        Reply gone = unavailable(lines);
        if (gone != null) {
            return gone;
        }
        JsonObject coupon = call.body().has("coupon_id") ? coupon(call, shop, call.text("coupon_id")) : null;
        JsonObject bill = bill(shop, lines, coupon);
        double total = Double.parseDouble(bill.get("item_total").getAsString());
        if (total < shop.get("minimum_bill").getAsDouble() || total > shop.get("maximum_bill").getAsDouble()) {
            throw new Call.BadRequest("The bill is outside the shop's minimum and maximum");
        }
        JsonObject order = new JsonObject();
        order.addProperty("customer_id", call.accountId());
        order.add("business_id", shop.get("id"));
        order.add("address_id", address.get("id"));
        order.add("add_line_1", address.get("add_line_1"));
        order.add("type_of_address", address.get("type_of_address"));
        order.addProperty("status", "Unsettled");
        order.addProperty("payment", payment);
        order.addProperty("delivered_time", deliveredTime);
        order.addProperty("created", Store.now());
        order.add("bill", bill);
        order.add("txn_response", call.body().get("txn_response"));
        order.add("discussion", new JsonArray());
        call.store.insert("orders", order);
        order.addProperty("token", String.valueOf(1000 + order.get("id").getAsLong()));
        call.store.delete("drafts", draft);
        JsonObject reply = new JsonObject();
        reply.add("order_id", order.get("id"));
        reply.add("token", order.get("token"));
        return Reply.ok(reply);
    }

    /** The caller's grocery order, else null. */
    static JsonObject ownOrder(Call call, long orderId) {
        JsonObject order = call.store.find("orders", orderId);
        return order != null && order.get("customer_id").getAsLong() == call.accountId()
                && Grocery.shop(call.store, order.get("business_id").getAsLong()) != null ? order : null;
    }

    /**
     * ?page=N[&status=Settled][&business=] → {no_of_pages, data}: the caller's current orders
     * (not settled, rejected or cancelled), or those with the given status, newest first.
     */
    private static Reply orders(Call call) {
        String status = call.query("status");
        String business = call.query("business");
        long page = call.queryId("page");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject order : call.store.where("orders", "customer_id", call.accountId())) {
            String orderStatus = order.get("status").getAsString();
            boolean wanted = status != null ? orderStatus.equals(status)
                    : !orderStatus.equals("Settled") && !orderStatus.equals("Rejected") && !orderStatus.equals("Cancelled");
            if (wanted && ownOrder(call, order.get("id").getAsLong()) != null
                    && (business == null || business.equals(order.get("business_id").getAsString()))) {
                JsonObject shop = call.store.find("businesses", order.get("business_id").getAsLong());
                JsonObject view = new JsonObject();
                view.add("order_id", order.get("id"));
                view.add("grocery_name", shop.get("name"));
                view.add("grocery_phone", shop.get("phone"));
                view.add("grocery_description", shop.get("description"));
                view.add("order_date", order.get("created"));
                view.add("order_status", order.get("status"));
                view.add("payment_choice", order.get("payment"));
                view.add("delivery_address_new", order.get("add_line_1"));
                view.add("delivery_address", order.get("add_line_1"));
                view.add("order_delivery_date", order.get("delivered_time"));
                JsonObject boy = Delivery.boyOf(call.store, order);
                view.add("delivery_boy_name_new", boy == null ? null : boy.get("name"));
                view.add("delivery_boy_phobe_new", boy == null ? null : boy.get("phone"));
                view.add("delivery_boy_name", boy == null ? null : boy.get("name"));
                view.add("delivery_boy_phoane", boy == null ? null : boy.get("phone"));
                view.add("order_token", order.get("token"));
                chosen.add(0, view);
            }
        }
        return Reply.ok(Reply.paged(chosen, page, "data"));
    }

    /** ?order_id= → the order's invoice. */
    private static Reply invoice(Call call) {
        JsonObject order = ownOrder(call, call.queryId("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        JsonObject bill = order.getAsJsonObject("bill");
        JsonObject reply = billView(call, order);
        reply.add("total_item_discount", bill.get("item_discount"));
        reply.addProperty("total_sgst", money(0));
        reply.addProperty("total_cgst", money(0));
        reply.addProperty("total_item_tax", money(0));
        reply.addProperty("refund_amount", money(0));
        return Reply.ok(reply);
    }

    /**
     * The order's bill as the detail and bill screens of grocery and home-delivery orders read it,
     * but for the item discount, the taxes and the refund, whose bill keys differ.
     */
    static JsonObject billView(Call call, JsonObject order) {
        JsonObject business = call.store.find("businesses", order.get("business_id").getAsLong());
        JsonObject bill = order.getAsJsonObject("bill");
        JsonObject reply = new JsonObject();
        reply.add("orderno", order.get("token"));
        reply.add("invoice_date", order.get("created"));
        reply.add("order_status", order.get("status"));
        reply.add("payment_mode", order.get("payment"));
        reply.add("grocery_name", business.get("name"));
        reply.add("vender_phone", business.get("phone"));
        reply.add("business_id", business.get("id"));
        reply.add("type_of_address", order.get("type_of_address"));
        reply.add("customer_address", order.get("add_line_1"));
        reply.add("delivery_address_id", order.get("address_id"));
        reply.add("quantity", bill.get("quantity"));
        reply.add("sub_total", bill.get("item_total"));
        reply.add("coupon_discount", bill.get("coupon_discount"));
        reply.add("reward", bill.get("rewards"));
        reply.add("delivery_charge_without_tax", bill.get("delivery_charges"));
        reply.add("delivery_charge_SGST", bill.get("delivery_SGST"));
        reply.add("delivery_charge_CGST", bill.get("delivery_CGST"));
        reply.add("delivery_charges_with_total", bill.get("delivery_total_tax"));
        reply.add("grand_total", bill.get("cart_total"));
        reply.addProperty("card_transaction_amount", order.get("payment").getAsString().equals("Card") ? bill.get("cart_total").getAsString() : money(0));
        reply.addProperty("total_rejected_quantity", "0");
        reply.addProperty("rejected_total", money(0));
        reply.add("rejected_item_data", new JsonArray());
        reply.add("item_data", bill.get("item_data"));
        JsonObject boy = Delivery.boyOf(call.store, order);
        reply.addProperty("delivery_boy_id", boy == null ? "" : boy.get("id").getAsString());
        reply.addProperty("delivery_boy_name", boy == null ? "" : boy.get("name").getAsString());
        reply.addProperty("delivery_boy_phone", boy == null ? "" : boy.get("phone").getAsString());
        return reply;
    }

    /** ?order_id= → [{discussion, time_stamp}] of the order. */
    private static Reply discussion(Call call) {
        JsonObject order = ownOrder(call, call.queryId("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        return Reply.ok(order.get("discussion"));
    }

    /** {order_id} → cancels an unsettled cash order, or an unsettled or confirmed pay-later order. */
    private static Reply cancel(Call call) {
        JsonObject order = ownOrder(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        String status = order.get("status").getAsString();
        String payment = order.get("payment").getAsString();
        if (!(status.equals("Unsettled") && payment.equals("Cash"))
                && !((status.equals("Unsettled") || status.equals("DelayConfirm")) && payment.equals("Pay Later"))) {
            throw new Call.BadRequest("This order can no longer be cancelled");
        }
        order.addProperty("status", "Cancelled");
        return Reply.ok(new JsonObject());
    }

    /**
     * [?business=] → [{order_id, grocery_id, grocery_name, token}] of the caller's settled orders
     * in the table, of businesses of the type, that have no feedback yet.
     */
    static Reply pendingFeedback(Call call, String table, String type) {
        String business = call.query("business");
        JsonArray reply = new JsonArray();
        for (JsonObject order : call.store.where(table, "customer_id", call.accountId())) {
            JsonObject shop = call.store.find("businesses", order.get("business_id").getAsLong());
            if (shop.get("type").getAsString().equals(type) && order.get("status").getAsString().equals("Settled")
                    && !order.has("feedback") && (business == null || business.equals(shop.get("id").getAsString()))) {
                JsonObject view = new JsonObject();
                view.add("order_id", order.get("id"));
                view.add("grocery_id", shop.get("id"));
                view.add("grocery_name", shop.get("name"));
                view.add("token", order.get("token"));
                reply.add(view);
            }
        }
        return Reply.ok(reply);
    }

    /**
     * {the ratings (0-5, revisit 0-3), order_id, grocery_id, customer, free_comment} → stores the
     * feedback of the caller's settled order in the table; 404 for another's order, 400 when it
     * takes none (or has one already).
     */
    static Reply giveFeedback(Call call, String table, String... ratings) {
        JsonObject order = call.store.find(table, call.id("order_id"));
        if (order == null || order.get("customer_id").getAsLong() != call.accountId()
                || order.get("business_id").getAsLong() != call.id("grocery_id") || call.id("customer") != call.accountId()) {
            return Reply.error(404, "No such order");
        }
        if (!order.get("status").getAsString().equals("Settled") || order.has("feedback")) {
            return Reply.error(400, "This order takes no feedback");
        }
        JsonObject feedback = new JsonObject();
        for (String key : ratings) {
            long rating = call.id(key);
            if (rating < 0 || rating > (key.equals("revisit") ? 3 : 5)) {
                throw new Call.BadRequest(key + " is out of range");
            }
            feedback.addProperty(key, rating);
        }
        feedback.addProperty("free_comment", call.text("free_comment"));
        order.add("feedback", feedback);
        return Reply.ok(new JsonObject());
    }

    /**
     * {item_id: [{itemid, quantity, status}] (the whole new cart of the order's shop; 0 takes an
     * item out), order_id, delivery_charges, delivered_time[, coupon_id][, txn_response]} → the
     * caller's unsettled order is billed anew at today's prices, within the shop's minimum and
     * maximum; 404 [{name, id}] when items are no longer sold.
     */
    private static Reply editOrder(Call call) {
        JsonObject order = ownOrder(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        JsonObject shop = Grocery.shop(call.store, order.get("business_id").getAsLong());
        String deliveredTime = call.text("delivered_time").trim();
        if (!order.get("status").getAsString().equals("Unsettled") || deliveredTime.isEmpty()) {
            throw new Call.BadRequest("Only an unsettled order can be edited, with a delivery time");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : call.array("item_id")) {
            JsonObject entry = Call.object(element);
            JsonObject item = call.store.find("items", Call.number("itemid", Call.text(entry, "itemid")));
            long quantity = Call.number("quantity", Call.text(entry, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != shop.get("id").getAsLong() || quantity < 0) {
                throw new Call.BadRequest("Unknown item or bad quantity");
            }
            if (quantity > 0) {
                lines.add(line(item, quantity));
            }
        }
        Reply gone = unavailable(lines);
        if (gone != null) {
            return gone;
        }
        JsonObject coupon = call.body().has("coupon_id") ? coupon(call, shop, call.text("coupon_id")) : null;
        JsonObject bill = bill(shop, lines, coupon);
        double total = Double.parseDouble(bill.get("item_total").getAsString());
        if (lines.isEmpty() || total < shop.get("minimum_bill").getAsDouble() || total > shop.get("maximum_bill").getAsDouble()) {
            throw new Call.BadRequest("The bill is outside the shop's minimum and maximum");
        }
        order.add("bill", bill);
        order.addProperty("delivered_time", deliveredTime);
        if (call.body().has("txn_response")) {
            order.add("txn_response", call.body().get("txn_response"));
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * {order_id, payment_method (one paymentAllowed takes), delivered_time[, txn_response]} → the
     * caller's unsettled or confirmed pay-later order takes that payment mode and delivery time.
     */
    private static Reply payLaterOrder(Call call) {
        JsonObject order = ownOrder(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        JsonObject shop = Grocery.shop(call.store, order.get("business_id").getAsLong());
        String status = order.get("status").getAsString();
        String payment = call.text("payment_method");
        String deliveredTime = call.text("delivered_time").trim();
        if (!order.get("payment").getAsString().equals("Pay Later") || !(status.equals("Unsettled") || status.equals("DelayConfirm"))
                || !paymentAllowed(call, shop, payment) || deliveredTime.isEmpty()) {
            throw new Call.BadRequest("This order cannot be paid so");
        }
        order.addProperty("payment", payment);
        order.addProperty("delivered_time", deliveredTime);
        order.add("txn_response", call.body().get("txn_response"));
        return Reply.ok(new JsonObject());
    }
}
