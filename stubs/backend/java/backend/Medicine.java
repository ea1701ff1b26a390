/*
 * Stand-in of the app's backend for local runs and tests: medical stores near a point, their
 * categories and items, item search, placing a cash order to one of the caller's typed addresses
 * (the old grocery-address table, whose locality gives the point), and the caller's medicine
 * orders. Stores are rows of "businesses" with type MEDICAL; categories, items and orders have
 * tables of their own. No store side runs here, so orders stay as placed; the seeded ones come
 * with their status.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Medicine {

    private static final String CATEGORIES = "medical_categories";
    private static final String ITEMS = "medical_items";
    private static final String ORDERS = "medical_orders";

    private Medicine() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/medicine_ayurveda/", Medicine::stores);
        router.auth("GET", "/api/medicine_ayurveda/categories/{store}", Medicine::categories);
        router.auth("GET", "/api/medicine_ayurveda/items/{category}", Medicine::items);
        router.auth("GET", "/api/medicine_item_search/", Medicine::search);
        router.auth("POST", "/api/medicine_ayurveda/medicine_ayurveda_order/", Medicine::placeOrder);
        router.auth("GET", "/api/medicine_ayurveda/guest_orders", Medicine::orders);
        router.auth("GET", "/api/medicine_ayurveda/view_order/", Medicine::orderItems);
    }

    /** A medical store by id, else null. */
    private static JsonObject store(Store store, long id) {
        JsonObject business = store.find("businesses", id);
        return business != null && business.get("type").getAsString().equals("MEDICAL") ? business : null;
    }

    /**
     * ?longitude&latitude[&distance] → the stores on board within distance km (any distance
     * without it), nearest first.
     */
    private static Reply stores(Call call) {
        double latitude = call.queryDecimal("latitude");
        double longitude = call.queryDecimal("longitude");
        double distance = call.query("distance") == null ? Double.MAX_VALUE : call.queryDecimal("distance");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject business : call.store.rows("businesses")) {
            if (business.get("type").getAsString().equals("MEDICAL") && business.get("onboard").getAsBoolean()
                    && Addresses.kmTo(business, latitude, longitude) <= distance) {
                near.add(business);
            }
        }
        near.sort(Comparator.comparingDouble(business -> Addresses.kmTo(business, latitude, longitude)));
        JsonArray reply = new JsonArray();
        for (JsonObject medical : near) {
            JsonObject view = new JsonObject();
            view.add("shop_id", medical.get("id"));
            view.add("shop_name", medical.get("name"));
            view.add("address", medical.get("address"));
            view.add("shop_description", medical.get("description"));
            view.add("shop_phone_no", medical.get("phone"));
            view.add("shop_minimum_bill", medical.get("minimum_bill"));
            view.add("shop_maximum_bill", medical.get("maximum_bill"));
            view.add("shop_locality", medical.get("locality"));
            view.add("shop_notice", medical.get("notice"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** {store} → [{category_id, category_name}]; 404 for an unknown store. */
    private static Reply categories(Call call) {
        JsonObject medical = store(call.store, call.pathId("store"));
        if (medical == null) {
            return Reply.error(404, "No such store");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject category : call.store.where(CATEGORIES, "business_id", medical.get("id").getAsLong())) {
            JsonObject view = new JsonObject();
            view.add("category_id", category.get("id"));
            view.add("category_name", category.get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    private static JsonObject itemView(JsonObject item) {
        JsonObject view = new JsonObject();
        view.add("item_id", item.get("id"));
        view.add("item_name", item.get("name"));
        view.addProperty("item_rate", String.valueOf(item.get("rate").getAsDouble()));
        view.add("business_id", item.get("business_id"));
        return view;
    }

    /** {category} → the category's items on sale; 404 for an unknown category. */
    private static Reply items(Call call) {
        long category = call.pathId("category");
        if (call.store.find(CATEGORIES, category) == null) {
            return Reply.error(404, "No such category");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where(ITEMS, "category_id", category)) {
            if (item.get("available").getAsBoolean()) {
                reply.add(itemView(item));
            }
        }
        return Reply.ok(reply);
    }

    /** ?medicine_id&search_query → the store's items on sale whose name holds the query. */
    private static Reply search(Call call) {
        JsonObject medical = store(call.store, call.queryId("medicine_id"));
        if (medical == null) {
            return Reply.error(404, "No such store");
        }
        String query = call.requireQuery("search_query").trim().toLowerCase(Locale.ROOT);
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where(ITEMS, "business_id", medical.get("id").getAsLong())) {
            if (item.get("available").getAsBoolean() && item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                reply.add(itemView(item));
            }
        }
        return Reply.ok(reply);
    }

    /**
     * {menu: [{itemid, quantity}], medicine_id, delivered_time, payment (Cash), address (the
     * caller's typed address id)} → an order of the store's items on sale, to an address whose
     * locality lies within the store's delivery radius, its total within the store's minimum and
     * maximum bill; answers {order_id, token}.
     */
    private static Reply placeOrder(Call call) {
        JsonObject medical = store(call.store, call.id("medicine_id"));
        JsonObject address = call.store.find("grocery_addresses", call.id("address"));
        if (medical == null || address == null || address.get("customer_id").getAsLong() != call.accountId()) {
            throw new Call.BadRequest("Unknown store or address");
        }
        JsonObject locality = call.store.find("localities", address.get("locality_id").getAsLong());
        if (Addresses.kmTo(medical, locality.get("latitude").getAsDouble(), locality.get("longitude").getAsDouble())
                > medical.get("delivery_radius_km").getAsDouble()) {
            throw new Call.BadRequest("The store does not deliver to this address");
        }
        String payment = call.text("payment");
        String deliveredTime = call.text("delivered_time").trim();
        if (!(payment.equals("Cash") && medical.get("cash_payment").getAsBoolean()) || deliveredTime.isEmpty()) {
            throw new Call.BadRequest("Payment mode or delivery time not accepted");
        }
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement element : call.array("menu")) {
            JsonObject entry = Call.object(element);
            JsonObject item = call.store.find(ITEMS, Call.number("itemid", Call.text(entry, "itemid")));
            long quantity = Call.number("quantity", Call.text(entry, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != medical.get("id").getAsLong()
                    || !item.get("available").getAsBoolean() || quantity <= 0) {
                throw new Call.BadRequest("Unknown or unavailable item, or bad quantity");
            }
            JsonObject line = itemView(item);
            line.addProperty("item_quantity", String.valueOf(quantity));
            lines.add(line);
            total += quantity * item.get("rate").getAsDouble();
        }
        if (lines.size() == 0 || total < medical.get("minimum_bill").getAsDouble() || total > medical.get("maximum_bill").getAsDouble()) {
            throw new Call.BadRequest("No items, or the bill is outside the store's minimum and maximum");
        }
        JsonObject order = new JsonObject();
        order.addProperty("customer_id", call.accountId());
        order.add("business_id", medical.get("id"));
        order.add("address_id", address.get("id"));
        order.add("address", address.get("address"));
        order.addProperty("status", "Unsettled");
        order.addProperty("payment", payment);
        order.addProperty("delivered_time", deliveredTime);
        order.addProperty("created", Store.now());
        order.add("items", lines);
        call.store.insert(ORDERS, order);
        order.addProperty("token", String.valueOf(3000 + order.get("id").getAsLong()));
        JsonObject reply = new JsonObject();
        reply.add("order_id", order.get("id"));
        reply.add("token", order.get("token"));
        return Reply.ok(reply);
    }

    /** → the caller's medicine orders, newest first. */
    private static Reply orders(Call call) {
        List<JsonObject> own = call.store.where(ORDERS, "customer_id", call.accountId());
        JsonArray reply = new JsonArray();
        for (int i = own.size() - 1; i >= 0; i--) {
            JsonObject order = own.get(i);
            JsonObject centre = new JsonObject();
            centre.add("name", call.store.find("businesses", order.get("business_id").getAsLong()).get("name"));
            JsonObject address = new JsonObject();
            address.add("address", order.get("address"));
            JsonObject view = new JsonObject();
            view.add("id", order.get("id"));
            view.add("medicine_centre", centre);
            view.add("created", order.get("created"));
            view.add("order_status", order.get("status"));
            view.add("payment_choices", order.get("payment"));
            view.add("customer_address", address);
            view.add("token", order.get("token"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** ?order_id= → [{item_id, item_name, item_rate, item_quantity, order_status}]; 404 for another's order. */
    private static Reply orderItems(Call call) {
        JsonObject order = call.store.find(ORDERS, call.queryId("order_id"));
        if (order == null || order.get("customer_id").getAsLong() != call.accountId()) {
            return Reply.error(404, "No such order");
        }
        JsonArray reply = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject view = element.getAsJsonObject().deepCopy();
            view.add("order_status", order.get("status"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }
}
