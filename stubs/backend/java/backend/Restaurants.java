/*
 * Stand-in of the app's backend for local runs and tests: dine-in restaurants (rows of
 * "businesses" with type RESTAURANT; a gym that takes offers and check-ins has type FITNESS) near
 * a point, a business's invoice header and footer, and the restaurants' menus (groups and items in
 * tables of their own). The menu addresses are shared with home delivery: HomeDelivery answers
 * them for its kitchens and hands any other id on to groups, items and search here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Restaurants {

    static final String GROUPS = "restaurant_menu_groups";
    static final String ITEMS = "restaurant_menu_items";

    private Restaurants() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/restaurant_menus/", Restaurants::list);
        router.auth("GET", "/api/biz/{business}", Restaurants::invoiceHeader);
    }

    /** A business that takes visitors and offers (RESTAURANT or FITNESS) by id, else null. */
    static JsonObject place(Store store, long id) {
        JsonObject business = store.find("businesses", id);
        if (business == null) {
            return null;
        }
        String type = business.get("type").getAsString();
        return type.equals("RESTAURANT") || type.equals("FITNESS") ? business : null;
    }

    /** A restaurant by id, else null. */
    static JsonObject restaurant(Store store, long id) {
        JsonObject business = place(store, id);
        return business != null && business.get("type").getAsString().equals("RESTAURANT") ? business : null;
    }

    /** "Open now" or "Closed now" at the business's hours, in India's time. */
    static String hours(JsonObject business) {
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Kolkata"));
        boolean open = !now.isBefore(LocalTime.parse(business.get("opens").getAsString()))
                && now.isBefore(LocalTime.parse(business.get("closes").getAsString()));
        return open ? "Open now" : "Closed now";
    }

    /** The optional ?distance= radius in km; without it there is no limit (the whole city). */
    static double radius(Call call) {
        String distance = call.query("distance");
        if (distance == null) {
            return Double.MAX_VALUE;
        }
        try {
            return Double.parseDouble(distance);
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("distance must be a number");
        }
    }

    /**
     * ?longitude&latitude[&distance] → [{restaurnat_id, resturnat_name, retsurnat_locality}] of
     * the restaurants on board within the radius, nearest first (keys spelt as the app reads them).
     */
    private static Reply list(Call call) {
        double latitude = call.queryDecimal("latitude");
        double longitude = call.queryDecimal("longitude");
        double radius = radius(call);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject business : call.store.rows("businesses")) {
            if (business.get("type").getAsString().equals("RESTAURANT") && business.get("onboard").getAsBoolean()
                    && Addresses.kmTo(business, latitude, longitude) <= radius) {
                near.add(business);
            }
        }
        near.sort(Comparator.comparingDouble(business -> Addresses.kmTo(business, latitude, longitude)));
        JsonArray reply = new JsonArray();
        for (JsonObject business : near) {
            JsonObject view = new JsonObject();
            view.add("restaurnat_id", business.get("id"));
            view.add("resturnat_name", business.get("name"));
            view.add("retsurnat_locality", business.get("locality"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** {business} → {invoice_header, invoice_footer} (null when it has none); 404 for an unknown restaurant. */
    private static Reply invoiceHeader(Call call) {
        JsonObject business = restaurant(call.store, call.pathId("business"));
        if (business == null) {
            return Reply.error(404, "No such restaurant");
        }
        JsonObject reply = new JsonObject();
        reply.add("invoice_header", business.get("invoice_header"));
        reply.add("invoice_footer", business.get("invoice_footer"));
        return Reply.ok(reply);
    }

    /** get_menu_groups/{kitchen} for a restaurant → [{menu_group_id, menu_group_name}]; 404 for an unknown one. */
    static Reply groups(Call call) {
        JsonObject restaurant = restaurant(call.store, call.pathId("kitchen"));
        if (restaurant == null) {
            return Reply.error(404, "No such restaurant");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject group : call.store.where(GROUPS, "business_id", restaurant.get("id").getAsLong())) {
            JsonObject view = new JsonObject();
            view.add("menu_group_id", group.get("id"));
            view.add("menu_group_name", group.get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** The menu item as the menu pages and the search read it. */
    private static JsonObject itemView(JsonObject item) {
        JsonObject view = new JsonObject();
        view.add("item_id", item.get("id"));
        view.add("name", item.get("name"));
        view.add("description", item.get("description"));
        view.addProperty("rate", String.valueOf(item.get("rate").getAsDouble()));
        view.add("business_id", item.get("business_id"));
        view.add("group_id", item.get("group_id"));
        view.add("item_status", item.get("available"));
        view.add("item_image_url", item.get("image_url"));
        view.add("item_generic_image_url", item.get("generic_image_url"));
        view.add("time_stamp", item.get("time_stamp"));
        return view;
    }

    /**
     * ?cat_id&rest_id[&time_stamp] for a restaurant → the group's items changed after time_stamp
     * (all without it), unavailable ones with item_status false; cat_id 0 → all its items. 404 for
     * an unknown restaurant or a group of another one.
     */
    static Reply items(Call call) {
        JsonObject restaurant = restaurant(call.store, call.queryId("rest_id"));
        long group = call.queryId("cat_id");
        JsonObject found = call.store.find(GROUPS, group);
        if (restaurant == null || group != 0 && (found == null || found.get("business_id").getAsLong() != restaurant.get("id").getAsLong())) {
            return Reply.error(404, "No such restaurant or menu group");
        }
        String since = call.query("time_stamp");
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where(ITEMS, "business_id", restaurant.get("id").getAsLong())) {
            if ((group == 0 || item.get("group_id").getAsLong() == group)
                    && (since == null || item.get("time_stamp").getAsString().compareTo(since) > 0)) {
                reply.add(itemView(item));
            }
        }
        return Reply.ok(reply);
    }

    /** ?rest_id&search_query for a restaurant → its available items whose name or description holds the query. */
    static Reply search(Call call) {
        JsonObject restaurant = restaurant(call.store, call.queryId("rest_id"));
        if (restaurant == null) {
            return Reply.error(404, "No such restaurant");
        }
        String query = call.requireQuery("search_query").trim().toLowerCase(Locale.ROOT);
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where(ITEMS, "business_id", restaurant.get("id").getAsLong())) {
            String text = (item.get("name").getAsString() + " " + item.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (item.get("available").getAsBoolean() && text.contains(query)) {
                reply.add(itemView(item));
            }
        }
        return Reply.ok(reply);
    }
}
