/*
 * Stand-in of the app's backend for local runs and tests: grocery shops near an address, their
 * categories and items, and the caller's grocery drafts (carts kept on the server, one per shop
 * and address).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

final class Grocery {

    /** Shops and kitchens within this distance of an address are listed for it. */
    private static final double NEARBY_KM = 10;

    private Grocery() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/grocery/", Grocery::shops);
        router.auth("GET", "/api/grocery/get_linked_grocery/", Grocery::linkedShop);
        router.auth("GET", "/api/grocery/categories/{shop}", Grocery::categories);
        router.auth("GET", "/api/grocery/items/{category}", Grocery::items);
        router.auth("GET", "/api/grocery/items/{category}/", Grocery::items);
        router.auth("GET", "/api/grocery/grocery_item_search/", Grocery::search);
        router.auth("GET", "/api/grocery/get_draft/", call -> Drafts.GROCERY.list(call, call.query("business"), "grocery_id", "grocery_name"));
        router.auth("GET", "/api/grocery/get_item_draft/", Grocery::draftItems);
        router.auth("GET", "/api/grocery/grocery_draft/", Grocery::draft);
        router.auth("POST", "/api/grocery/grocery_draft/", Grocery::changeDraft);
        router.auth("POST", "/api/grocery/update_price/", Drafts.GROCERY::acceptPrice);
        router.auth("POST", "/api/grocery/update_disabled_item/", Drafts.GROCERY::dropUnavailable);
        router.auth("POST", "/api/grocery/delete_draft/", Drafts.GROCERY::delete);
    }

    /** A grocery shop by id, else null. */
    static JsonObject shop(Store store, long id) {
        JsonObject business = store.find("businesses", id);
        return business != null && business.get("type").getAsString().equals("GROCERY") ? business : null;
    }

    /** The shop as the shop list reads it, seen from the given point. */
    static JsonObject shopView(JsonObject shop, double latitude, double longitude) {
        double km = Addresses.kmTo(shop, latitude, longitude);
        JsonObject view = new JsonObject();
        view.add("shop_id", shop.get("id"));
        view.add("shop_name", shop.get("name"));
        view.add("address", shop.get("address"));
        view.add("shop_description", shop.get("description"));
        view.add("shop_phone_no", shop.get("phone"));
        view.add("shop_minimum_bill", shop.get("minimum_bill"));
        view.add("shop_maximum_bill", shop.get("maximum_bill"));
        view.add("shop_locality", shop.get("locality"));
        view.add("landmark", shop.get("landmark"));
        view.add("time_stamp", shop.get("time_stamp"));
        view.addProperty("shop_latitude", shop.get("latitude").getAsString());
        view.addProperty("shop_longitude", shop.get("longitude").getAsString());
        view.add("shop_place_id", shop.get("place_id"));
        view.addProperty("shop_rating", shop.get("rating").getAsString());
        view.add("shop_rated_by_users", shop.get("rated_by_users"));
        view.addProperty("shop_distance", String.format(Locale.ROOT, "%.1f", km));
        view.add("shop_is_serviciable", shop.get("serviceable"));
        view.add("shop_is_serviciable_notice", shop.get("serviceable_notice"));
        view.addProperty("serving_locality", km <= shop.get("delivery_radius_km").getAsDouble());
        view.add("promoted", shop.get("promoted"));
        view.add("shop_onboard_status", shop.get("onboard"));
        view.add("cash_payment", shop.get("cash_payment"));
        view.add("online_payment", shop.get("online_payment"));
        view.add("is_subscription", shop.get("is_subscription"));
        view.add("item_images_available", shop.get("item_images_available"));
        return view;
    }

    /**
     * ?latitude&longitude&locality[&time_stamp]&address_id → {grocery_list, delete_list}: the shops
     * within NEARBY_KM changed after time_stamp (all without it), oldest change first, and those
     * of them that left (no longer on board) as {id}.
     */
    private static Reply shops(Call call) {
        double latitude = call.queryDecimal("latitude");
        double longitude = call.queryDecimal("longitude");
        if (call.query("address_id") != null && Addresses.own(call, call.queryId("address_id")) == null) {
            throw new Call.BadRequest("address_id is not the caller's");
        }
        return Reply.ok(nearby(call, "GROCERY", latitude, longitude, "grocery_list", shop -> shopView(shop, latitude, longitude)));
    }

    /**
     * {listKey: the views of the businesses of the type within NEARBY_KM of the point changed after
     * ?time_stamp (all without it), oldest change first; delete_list: those of them that left (no
     * longer on board) as {id}}.
     */
    static JsonObject nearby(Call call, String type, double latitude, double longitude, String listKey, Function<JsonObject, JsonObject> view) {
        String since = call.query("time_stamp");
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject business : call.store.rows("businesses")) {
            if (business.get("type").getAsString().equals(type)
                    && Addresses.kmTo(business, latitude, longitude) <= NEARBY_KM
                    && (since == null || business.get("time_stamp").getAsString().compareTo(since) > 0)) {
                changed.add(business);
            }
        }
        changed.sort(Comparator.comparing(business -> business.get("time_stamp").getAsString()));
        JsonArray list = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonObject business : changed) {
            if (business.get("onboard").getAsBoolean()) {
                list.add(view.apply(business));
            } else {
                JsonObject gone = new JsonObject();
                gone.add("id", business.get("id"));
                deleted.add(gone);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(listKey, list);
        reply.add("delete_list", deleted);
        return reply;
    }

    /**
     * ?user_id=&business= → {is_deliverable, business_info, address}: whether the shop (or
     * home-delivery kitchen) delivers to the caller's primary address; 400 when the caller has no
     * address.
     */
    private static Reply linkedShop(Call call) {
        if (call.queryId("user_id") != call.accountId()) {
            throw new Call.BadRequest("user_id is not the caller");
        }
        JsonObject shop = shop(call.store, call.queryId("business"));
        if (shop == null) {
            shop = HomeDelivery.kitchen(call.store, call.queryId("business"));
        }
        if (shop == null) {
            return Reply.error(404, "No such shop");
        }
        JsonObject address = Addresses.primary(call.store, call.accountId());
        if (address == null) {
            return Reply.error(400, "No delivery address");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("is_deliverable", Addresses.delivers(shop, address));
        reply.add("business_info", shopView(shop, address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble()));
        reply.add("address", Addresses.view(address));
        return Reply.ok(reply);
    }

    /** The unit price the buyer pays now: the discounted rate when there is one. */
    static double price(JsonObject item) {
        double discounted = item.get("discounted_rate").getAsDouble();
        return discounted > 0 ? discounted : item.get("rate").getAsDouble();
    }

    /** ?draft_id= → the draft's items. */
    private static Reply draftItems(Call call) {
        JsonObject draft = Drafts.GROCERY.own(call, call.queryId("draft_id"));
        if (draft == null) {
            return Reply.error(404, "No such draft");
        }
        JsonArray reply = new JsonArray();
        for (JsonElement element : draft.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = call.store.find("items", line.get("item_id").getAsLong());
            JsonObject view = new JsonObject();
            view.add("item_id", item.get("id"));
            view.add("item_name", item.get("name"));
            view.addProperty("rate", String.valueOf(item.get("rate").getAsDouble()));
            view.add("item_description", item.get("description"));
            view.add("address_id", draft.get("address_id"));
            view.add("grocery_id", draft.get("business_id"));
            view.addProperty("item_discount", String.valueOf(item.get("discounted_rate").getAsDouble()));
            view.add("quantity", line.get("quantity"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** → [{category_id, category_name}] of the shop. */
    private static Reply categories(Call call) {
        JsonObject shop = shop(call.store, call.pathId("shop"));
        if (shop == null) {
            return Reply.error(404, "No such shop");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject category : call.store.where("categories", "business_id", shop.get("id").getAsLong())) {
            JsonObject view = new JsonObject();
            view.add("category_id", category.get("id"));
            view.add("category_name", category.get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** The item as the item lists read it. */
    static JsonObject itemView(JsonObject item) {
        JsonObject view = new JsonObject();
        view.add("item_id", item.get("id"));
        view.add("item_name", item.get("name"));
        view.addProperty("item_rate", String.valueOf(item.get("rate").getAsDouble()));
        view.addProperty("discounted_rate", String.valueOf(item.get("discounted_rate").getAsDouble()));
        view.add("business_id", item.get("business_id"));
        view.add("category_id", item.get("category_id"));
        view.add("item_category", item.get("category_id"));
        view.add("item_description", item.get("description"));
        view.add("item_status", item.get("available"));
        view.add("item_image_url", item.get("image_url"));
        view.add("item_generic_image_url", item.get("generic_image_url"));
        view.add("time_stamp", item.get("time_stamp"));
        return view;
    }

    /**
     * {category}[/?time_stamp=] → the category's items changed after time_stamp (all without it),
     * unavailable ones included with item_status false; category 0 with ?grocery_id= → all the
     * shop's items.
     */
    private static Reply items(Call call) {
        List<JsonObject> items;
        String since = call.query("time_stamp");
        long category = call.pathId("category");
        if (category == 0) {
            JsonObject shop = shop(call.store, call.queryId("grocery_id"));
            if (shop == null) {
                return Reply.error(404, "No such shop");
            }
            items = call.store.where("items", "business_id", shop.get("id").getAsLong());
        } else {
            if (call.store.find("categories", category) == null) {
                return Reply.error(404, "No such category");
            }
            items = call.store.where("items", "category_id", category);
        }
        JsonArray reply = new JsonArray();
        for (JsonObject item : items) {
            if (since == null || item.get("time_stamp").getAsString().compareTo(since) > 0) {
                reply.add(itemView(item));
            }
        }
        return Reply.ok(reply);
    }

    /** ?grocery_id=&search_query= → the shop's available items whose name or description holds the query. */
    private static Reply search(Call call) {
        JsonObject shop = shop(call.store, call.queryId("grocery_id"));
        if (shop == null) {
            return Reply.error(404, "No such shop");
        }
        String query = call.requireQuery("search_query").trim().toLowerCase(Locale.ROOT);
        JsonArray reply = new JsonArray();
        for (JsonObject item : call.store.where("items", "business_id", shop.get("id").getAsLong())) {
            String text = (item.get("name").getAsString() + " " + item.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (item.get("available").getAsBoolean() && text.contains(query)) {
                reply.add(itemView(item));
            }
        }
        return Reply.ok(reply);
    }

    /**
     * ?grocery_id=&address_id= → {"200": lines as added, "201": lines whose price changed since,
     * "202": lines no longer sold}; all empty when there is no draft.
     */
    private static Reply draft(Call call) {
        JsonObject shop = shop(call.store, call.queryId("grocery_id"));
        if (shop == null || Addresses.own(call, call.queryId("address_id")) == null) {
            return Reply.error(404, "No such shop or address");
        }
        JsonObject draft = Drafts.GROCERY.of(call, shop.get("id").getAsLong(), call.queryId("address_id"));
        return Reply.ok(Drafts.GROCERY.review(call, draft, "grocery_name", shop, "discount_on_item"));
    }

    /** {item_data, grocery_id, address_id} → changes the caller's draft for that shop and address. */
    private static Reply changeDraft(Call call) {
        JsonObject shop = shop(call.store, call.id("grocery_id"));
        long addressId = call.id("address_id");
        if (shop == null || Addresses.own(call, addressId) == null) {
            return Reply.error(404, "No such shop or address");
        }
        return Drafts.GROCERY.change(call, shop, addressId);
    }
}
