/*
 * Stand-in of the app's backend for local runs and tests: home-delivery kitchens near a map
 * address, their menu groups and items, item search, and the caller's home-delivery drafts (carts
 * kept on the server, one per kitchen and address). Kitchens are rows of "businesses" with type
 * HOME_DELIVERY and the same fields as grocery shops; groups, items and drafts have tables of
 * their own. The restaurant screens read restaurant menus through the same three menu routes, so
 * those routes answer from the restaurant menu tables (Restaurants) for a restaurant.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class HomeDelivery {

    static final String GROUPS = "home_delivery_menu_groups";
    static final String ITEMS = "home_delivery_items";
    static final String DRAFTS = "home_delivery_drafts";

    private HomeDelivery() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/get_restaurant/", HomeDelivery::kitchens);
        router.auth("GET", "/api/get_menu_groups/{kitchen}", HomeDelivery::groups);
        router.auth("GET", "/api/category_item_list/", HomeDelivery::items);
        router.auth("GET", "/api/restaurant_item_search/", HomeDelivery::search);
        router.auth("POST", "/api/fooddelivery/order_draft/", HomeDelivery::changeDraft);
        router.auth("GET", "/api/fooddelivery/restaurant_draft/", HomeDelivery::draft);
        router.auth("POST", "/api/fooddelivery/update_price/", Drafts.HOME_DELIVERY::acceptPrice);
        router.auth("POST", "/api/fooddelivery/update_disabled_item/", Drafts.HOME_DELIVERY::dropUnavailable);
        router.auth("GET", "/api/fooddelivery/get_draft/", call -> Drafts.HOME_DELIVERY.list(call, null, "restaurant_id", "restaurant_name"));
        router.auth("POST", "/api/fooddelivery/delete_draft/", Drafts.HOME_DELIVERY::delete);
    }

    /** A home-delivery kitchen by id, else null. */
    static JsonObject kitchen(Store store, long id) {
        JsonObject business = store.find("businesses", id);
        return business != null && business.get("type").getAsString().equals("HOME_DELIVERY") ? business : null;
    }

    /** The menu table (groups or items) of a kitchen or a restaurant; null for any other business. */
    private static String menuTable(JsonObject business, boolean items) {
        String type = business == null ? "" : business.get("type").getAsString();
        return type.equals("HOME_DELIVERY") ? (items ? ITEMS : GROUPS)
                : type.equals("RESTAURANT") ? (items ? Restaurants.ITEMS : Restaurants.GROUPS) : null;
    }

    /** The kitchen as the restaurant list reads it, seen from the address. */
    private static JsonObject kitchenView(JsonObject kitchen, JsonObject address) {
        double km = Addresses.kmTo(kitchen, address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble());
        JsonObject view = new JsonObject();
        view.add("restaurant_id", kitchen.get("id"));
        view.add("restaurant_name", kitchen.get("name"));
        view.add("restaurant_address", kitchen.get("address"));
        view.add("restaurant_description", kitchen.get("description"));
        view.add("restaurant_phone", kitchen.get("phone"));
        view.add("restaurant_minimum_bill", kitchen.get("minimum_bill"));
        view.add("restaurant_maximum_bill", kitchen.get("maximum_bill"));
        view.add("offer_name", kitchen.get("offer_name"));
        view.add("offer_id", kitchen.get("offer_id"));
        view.add("restaurant_locality", kitchen.get("locality"));
        view.addProperty("shop_latitude", kitchen.get("latitude").getAsString());
        view.addProperty("shop_longitude", kitchen.get("longitude").getAsString());
        view.add("shop_place_id", kitchen.get("place_id"));
        view.addProperty("shop_rating", kitchen.get("rating").getAsString());
        view.add("shop_rated_by_users", kitchen.get("rated_by_users"));
        view.addProperty("shop_distance", String.format(Locale.ROOT, "%.1f", km));
        view.add("landmark", kitchen.get("landmark"));
        view.addProperty("is_home_delivery", kitchen.get("home_delivery").getAsBoolean() && Addresses.delivers(kitchen, address));
        view.add("rest_is_serviciable", kitchen.get("serviceable"));
        view.add("rest_is_serviciable_notice", kitchen.get("serviceable_notice"));
        view.add("rest_onboard_status", kitchen.get("onboard"));
        view.add("promoted", kitchen.get("promoted"));
        view.add("time_stamp", kitchen.get("time_stamp"));
        view.add("cash_payment", kitchen.get("cash_payment"));
        view.add("online_payment", kitchen.get("online_payment"));
        view.add("item_images_available", kitchen.get("item_images_available"));
        return view;
    }

    /**
     * ?address_id[&time_stamp] → {restaurant_list, delete_list}: the kitchens within Grocery.NEARBY_KM
     * of the caller's map address changed after time_stamp (all without it), oldest change first;
     * those no longer on board go to delete_list as {id}. 404 for another's address.
     */
    private static Reply kitchens(Call call) {
        JsonObject address = Addresses.own(call, call.queryId("address_id"));
        if (address == null) {
            return Reply.error(404, "No such address");
        }
        return Reply.ok(Grocery.nearby(call, "HOME_DELIVERY", address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble(),
                "restaurant_list", kitchen -> kitchenView(kitchen, address)));
    }

    /** {kitchen} → [{menu_group_id, menu_group_name}] of a kitchen or restaurant; 404 for another id. */
    private static Reply groups(Call call) {
        JsonObject kitchen = call.store.find("businesses", call.pathId("kitchen"));
        if (menuTable(kitchen, false) == null) {
            return Reply.error(404, "No such kitchen");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject group : call.store.where(menuTable(kitchen, false), "business_id", kitchen.get("id").getAsLong())) {
            JsonObject view = new JsonObject();
            view.add("menu_group_id", group.get("id"));
            view.add("menu_group_name", group.get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** The item of the business as the item lists and the search read it (a restaurant's has no discount). */
    private static JsonObject itemView(Store store, JsonObject business, JsonObject item) {
        String discounted = String.valueOf(item.has("discounted_rate") ? item.get("discounted_rate").getAsDouble() : 0.0);
        JsonObject view = new JsonObject();
        view.add("item_id", item.get("id"));
        view.add("name", item.get("name"));
        view.add("description", item.get("description"));
        view.addProperty("rate", String.valueOf(item.get("rate").getAsDouble()));
        view.addProperty("discount_on_item", discounted);
        view.addProperty("discounted_rate", discounted);
        view.add("business_id", item.get("business_id"));
        view.add("restaurant_id", item.get("business_id"));
        view.add("group_id", item.get("group_id"));
        view.add("group_name", store.find(menuTable(business, false), item.get("group_id").getAsLong()).get("name"));
        view.add("item_status", item.get("available"));
        view.add("item_image_url", item.get("image_url"));
        view.add("item_generic_image_url", item.get("generic_image_url"));
        view.add("time_stamp", item.get("time_stamp"));
        return view;
    }

    /**
     * ?cat_id&rest_id[&time_stamp] → the group's items changed after time_stamp (all without it),
     * unavailable ones with item_status false; cat_id 0 → all the kitchen's items. The same for a
     * restaurant. 404 for another id or a group of another business.
     */
    private static Reply items(Call call) {
        JsonObject kitchen = call.store.find("businesses", call.queryId("rest_id"));
        String groups = menuTable(kitchen, false);
        long group = call.queryId("cat_id");
        JsonObject found = groups == null ? null : call.store.find(groups, group);
        if (groups == null || group != 0 && (found == null || found.get("business_id").getAsLong() != kitchen.get("id").getAsLong())) {
            return Reply.error(404, "No such kitchen or menu group");
        }
        String since = call.query("time_stamp");
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where(menuTable(kitchen, true), "business_id", kitchen.get("id").getAsLong())) {
            if ((group == 0 || item.get("group_id").getAsLong() == group)
                    && (since == null || item.get("time_stamp").getAsString().compareTo(since) > 0)) {
                reply.add(itemView(call.store, kitchen, item));
            }
        }
        return Reply.ok(reply);
    }

    /**
     * ?rest_id&search_query → the kitchen's (or restaurant's) available items whose name or
     * description holds the query; 404 for another id.
     */
    private static Reply search(Call call) {
        JsonObject kitchen = call.store.find("businesses", call.queryId("rest_id"));
        if (menuTable(kitchen, true) == null) {
            return Reply.error(404, "No such kitchen");
        }
        String query = call.requireQuery("search_query").trim().toLowerCase(Locale.ROOT);
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where(menuTable(kitchen, true), "business_id", kitchen.get("id").getAsLong())) {
            String text = (item.get("name").getAsString() + " " + item.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (item.get("available").getAsBoolean() && text.contains(query)) {
                reply.add(itemView(call.store, kitchen, item));
            }
        }
        return Reply.ok(reply);
    }

    /**
     * {item_data, grocery_id (the kitchen), address_id} → changes the caller's draft for that
     * kitchen and address.
     */
    private static Reply changeDraft(Call call) {
        JsonObject kitchen = kitchen(call.store, call.id("grocery_id"));
        long addressId = call.id("address_id");
        if (kitchen == null || Addresses.own(call, addressId) == null) {
            return Reply.error(404, "No such kitchen or address");
        }
        return Drafts.HOME_DELIVERY.change(call, kitchen, addressId);
    }

    /**
     * ?restaurant_id&address_id → {"200": lines as added, "201": lines whose price changed since,
     * "202": lines no longer sold}; all empty when there is no draft.
     */
    private static Reply draft(Call call) {
        JsonObject kitchen = kitchen(call.store, call.queryId("restaurant_id"));
        if (kitchen == null || Addresses.own(call, call.queryId("address_id")) == null) {
            return Reply.error(404, "No such kitchen or address");
        }
        JsonObject draft = Drafts.HOME_DELIVERY.of(call, kitchen.get("id").getAsLong(), call.queryId("address_id"));
        return Reply.ok(Drafts.HOME_DELIVERY.review(call, draft, "restaurant_name", kitchen, "discount_on_item", "discounted_rate"));
    }
}
