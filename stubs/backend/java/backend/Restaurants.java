/*
 * Stand-in of the app's backend for local runs and tests: dine-in restaurants (rows of
 * "businesses" with type RESTAURANT; a gym that takes offers and check-ins has type FITNESS) near
 * a point, and a business's invoice header and footer. The restaurants' menus (groups and items)
 * have tables of their own; the menu addresses are shared with home delivery, and HomeDelivery
 * answers them from these tables for a restaurant.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
}
