/*
 * Stand-in of the app's backend for local runs and tests: food ordered at the table. A seated
 * visit has at most one open order (status Active); each placing adds lines to it at the menu's
 * prices and taxes of that moment. No kitchen side runs here, so lines stay "Order" until the
 * visitor leaves the restaurant: then the order is settled (lines "Delivered"), the foodie is told
 * and its bill can be read. Also the foodie's settled (past) orders.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class RestaurantOrders {

    static final String ORDERS = "foodie_orders";

    private RestaurantOrders() {
    }

    static void register(Router router) {
        router.auth("POST", "/api/foodie_order/{foodie}/", RestaurantOrders::place);
        router.auth("GET", "/api/foodie_order/{foodie}", RestaurantOrders::current);
        router.auth("GET", "/api/order_bill/", RestaurantOrders::bill);
        router.auth("GET", "/api/pastorder", RestaurantOrders::past);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The open order of the visit, else null. */
    static JsonObject openOrder(Store store, JsonObject visit) {
        for (JsonObject order : store.where(ORDERS, "visit_id", visit.get("id").getAsLong())) {
            if (order.get("status").getAsString().equals("Active")) {
                return order;
            }
        }
        return null;
    }

    /** The foodie's most recently settled order, else null. */
    static JsonObject lastSettled(Store store, long foodieId) {
        JsonObject last = null;
        for (JsonObject order : store.where(ORDERS, "foodie_id", foodieId)) {
            if (order.get("status").getAsString().equals("Settled")
                    && (last == null || order.get("settled").getAsString().compareTo(last.get("settled").getAsString()) > 0)) {
                last = order;
            }
        }
        return last;
    }

    /** Settles the visit's open order, if any, and tells the foodie its bill is ready. */
    static void settle(Store store, JsonObject visit) {
        JsonObject order = openOrder(store, visit);
        if (order == null) {
            return;
        }
        order.addProperty("status", "Settled");
        order.addProperty("settled", Store.now());
        for (JsonElement line : order.getAsJsonArray("lines")) {
            line.getAsJsonObject().addProperty("status", "Delivered");
        }
        String restaurant = store.find("businesses", order.get("business_id").getAsLong()).get("name").getAsString();
        RestaurantNotifications.add(store, order.get("foodie_id").getAsLong(), "OrderSettled", "Order settled",
                "Your bill at " + restaurant + " is ready.", "order_id", order.get("id").getAsLong());
    }

    /**
     * {foodie} with {menu: [{itemid, quantity[, order_note]}], restaurant, order_from, booking_id}
     * → 200 {order_id}: adds the lines to the visit's open order; 400 {message} unless the caller
     * is seated at that restaurant under that booking, 400 for an unknown or unavailable item or a
     * bad quantity.
     */
    private static Reply place(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject visit = call.store.find(Queues.VISITS, call.id("booking_id"));
        if (visit == null || visit.get("foodie_id").getAsLong() != call.accountId() || !visit.get("status").getAsString().equals("S")
                || visit.get("business_id").getAsLong() != call.id("restaurant")) {
            return Reply.message(400, "No session at this restaurant.");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement element : call.array("menu")) {
            JsonObject entry = Call.object(element);
            JsonObject item = call.store.find(Restaurants.ITEMS, Call.number("itemid", Call.text(entry, "itemid")));
            long quantity = Call.number("quantity", Call.text(entry, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != visit.get("business_id").getAsLong()
                    || !item.get("available").getAsBoolean() || quantity < 1) {
                throw new Call.BadRequest("Unknown or unavailable item, or bad quantity");
            }
            JsonObject line = new JsonObject();
            line.add("item_id", item.get("id"));
            line.addProperty("quantity", quantity);
            line.add("rate", item.get("rate"));
            line.add("sgst_rate", item.get("sgst_rate"));
            line.add("cgst_rate", item.get("cgst_rate"));
            line.addProperty("note", entry.has("order_note") ? Call.text(entry, "order_note") : "");
            line.addProperty("status", "Order");
            lines.add(line);
        }
        if (lines.size() == 0) {
            throw new Call.BadRequest("menu is empty");
        }
        JsonObject order = openOrder(call.store, visit);
        if (order == null) {
            order = new JsonObject();
            order.addProperty("foodie_id", call.accountId());
            order.add("business_id", visit.get("business_id"));
            order.add("visit_id", visit.get("id"));
            order.addProperty("status", "Active");
            order.addProperty("created", Store.now());
            order.add("settled", null);
            order.add("lines", new JsonArray());
            call.store.insert(ORDERS, order);
            order.addProperty("token", String.valueOf(500 + order.get("id").getAsLong()));
        }
        order.getAsJsonArray("lines").addAll(lines);
        JsonObject reply = new JsonObject();
        reply.add("order_id", order.get("id"));
        return Reply.ok(reply);
    }

    /**
     * {foodie} → [{item_id, item_name, item_rate, item_quantity, item_restaurant, rest_name,
     * status, note}] of the open order of the caller's seated visit ([] before the first order);
     * 204 with no body when the caller is not seated.
     */
    private static Reply current(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject visit = Queues.active(call.store, call.accountId());
        if (visit == null || !visit.get("status").getAsString().equals("S")) {
            return Reply.of(204, null);
        }
        JsonObject order = openOrder(call.store, visit);
        JsonObject restaurant = call.store.find("businesses", visit.get("business_id").getAsLong());
        JsonArray reply = new JsonArray();
        for (JsonElement element : order == null ? new JsonArray() : order.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject view = new JsonObject();
            view.addProperty("item_id", line.get("item_id").getAsString());
            view.add("item_name", call.store.find(Restaurants.ITEMS, line.get("item_id").getAsLong()).get("name"));
            view.addProperty("item_rate", String.valueOf(line.get("rate").getAsDouble()));
            view.addProperty("item_quantity", line.get("quantity").getAsString());
            view.addProperty("item_restaurant", restaurant.get("id").getAsString());
            view.add("rest_name", restaurant.get("name"));
            view.add("status", line.get("status"));
            view.add("note", line.get("note"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /**
     * ?foodie&order_id → one row a line of the caller's settled order: rest_id, group_name,
     * item_name, quantity, item_rate, item_total (before tax), CGST, SGST, Kissan, Education (tax
     * amounts; the last two are 0 here) with their rates, item_total_tax, total_intax, order_token;
     * 404 for an order that is not the caller's or not settled.
     */
    private static Reply bill(Call call) {
        if (call.queryId("foodie") != call.accountId()) {
            throw new Call.BadRequest("foodie is not the caller");
        }
        JsonObject order = call.store.find(ORDERS, call.queryId("order_id"));
        if (order == null || order.get("foodie_id").getAsLong() != call.accountId() || !order.get("status").getAsString().equals("Settled")) {
            return Reply.error(404, "No such settled order");
        }
        JsonArray reply = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = call.store.find(Restaurants.ITEMS, line.get("item_id").getAsLong());
            double total = line.get("quantity").getAsLong() * line.get("rate").getAsDouble();
            double sgst = total * line.get("sgst_rate").getAsDouble() / 100;
            double cgst = total * line.get("cgst_rate").getAsDouble() / 100;
            JsonObject row = new JsonObject();
            row.addProperty("rest_id", order.get("business_id").getAsString());
            row.add("group_name", call.store.find(Restaurants.GROUPS, item.get("group_id").getAsLong()).get("name"));
            row.add("item_name", item.get("name"));
            row.addProperty("quantity", line.get("quantity").getAsString());
            row.addProperty("item_rate", money(line.get("rate").getAsDouble()));
            row.addProperty("item_total", money(total));
            row.addProperty("SGST", money(sgst));
            row.addProperty("CGST", money(cgst));
            row.addProperty("Kissan", money(0));
            row.addProperty("Education", money(0));
            row.addProperty("SGST_rate", line.get("sgst_rate").getAsString());
            row.addProperty("CGST_rate", line.get("cgst_rate").getAsString());
            row.addProperty("kissan_rate", "0.0");
            row.addProperty("education_rate", "0.0");
            row.addProperty("item_total_tax", money(sgst + cgst));
            row.addProperty("total_intax", money(total + sgst + cgst));
            row.add("order_token", order.get("token"));
            reply.add(row);
        }
        return Reply.ok(reply);
    }

    /** → [{order_id, order_date, order_time, restaurant}] of the caller's settled orders, newest first. */
    private static Reply past(Call call) {
        List<JsonObject> orders = call.store.where(ORDERS, "foodie_id", call.accountId());
        orders.removeIf(order -> !order.get("status").getAsString().equals("Settled"));
        orders.sort((a, b) -> b.get("settled").getAsString().compareTo(a.get("settled").getAsString()));
        JsonArray reply = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject view = new JsonObject();
            view.add("order_id", order.get("id"));
            view.addProperty("order_date", RestaurantNotifications.date(order.get("settled").getAsString()));
            view.addProperty("order_time", RestaurantNotifications.clock(order.get("settled").getAsString()));
            view.add("restaurant", call.store.find("businesses", order.get("business_id").getAsLong()).get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }
}
