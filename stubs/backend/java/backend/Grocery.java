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

final class Grocery {

    /** Shops within this distance of an address are listed for it. */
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
        router.auth("GET", "/api/grocery/get_draft/", Grocery::drafts);
        router.auth("GET", "/api/grocery/get_item_draft/", Grocery::draftItems);
        router.auth("GET", "/api/grocery/grocery_draft/", Grocery::draft);
        router.auth("POST", "/api/grocery/grocery_draft/", Grocery::changeDraft);
        router.auth("POST", "/api/grocery/update_price/", Grocery::acceptPrice);
        router.auth("POST", "/api/grocery/update_disabled_item/", Grocery::dropUnavailable);
        router.auth("POST", "/api/grocery/delete_draft/", Grocery::deleteDraft);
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
        String since = call.query("time_stamp");
        if (call.query("address_id") != null && Addresses.own(call, call.queryId("address_id")) == null) {
            throw new Call.BadRequest("address_id is not the caller's");
        }
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject business : call.store.rows("businesses")) {
            if (business.get("type").getAsString().equals("GROCERY")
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
                list.add(shopView(business, latitude, longitude));
            } else {
                JsonObject gone = new JsonObject();
                gone.add("id", business.get("id"));
                deleted.add(gone);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("grocery_list", list);
        reply.add("delete_list", deleted);
        return Reply.ok(reply);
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

    /** The caller's draft with this id, else null. */
    static JsonObject ownDraft(Call call, long draftId) {
        JsonObject draft = call.store.find("drafts", draftId);
        return draft != null && draft.get("customer_id").getAsLong() == call.accountId() ? draft : null;
    }

    /** [?business=] → the caller's drafts, one per shop and address. */
    private static Reply drafts(Call call) {
        String business = call.query("business");
        JsonArray reply = new JsonArray();
        for (JsonObject draft : call.store.where("drafts", "customer_id", call.accountId())) {
            JsonObject shop = call.store.find("businesses", draft.get("business_id").getAsLong());
            JsonObject address = call.store.find("addresses", draft.get("address_id").getAsLong());
            if (business != null && !business.equals(shop.get("id").getAsString())) {
                continue;
            }
            int count = 0;
            double total = 0;
            for (JsonElement line : draft.getAsJsonArray("items")) {
                JsonObject item = call.store.find("items", line.getAsJsonObject().get("item_id").getAsLong());
                int quantity = line.getAsJsonObject().get("quantity").getAsInt();
                count += quantity;
                total += quantity * price(item);
            }
            JsonObject view = new JsonObject();
            view.addProperty("total_items", count);
            view.add("draft_id", draft.get("id"));
            view.add("grocery_id", shop.get("id"));
            view.add("address_id", draft.get("address_id"));
            view.add("grocery_name", shop.get("name"));
            view.addProperty("address", address == null ? "" : address.get("add_line_1").getAsString().replace("__", ", "));
            view.add("minimum_bill", shop.get("minimum_bill"));
            view.addProperty("total_price", String.valueOf(total));
            view.addProperty("address_type", address == null ? "" : address.get("type_of_address").getAsString());
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** ?draft_id= → the draft's items. */
    private static Reply draftItems(Call call) {
        JsonObject draft = ownDraft(call, call.queryId("draft_id"));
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

    /** The caller's draft for this shop and address, else null. */
    static JsonObject draftOf(Call call, long shopId, long addressId) {
        for (JsonObject draft : call.store.where("drafts", "customer_id", call.accountId())) {
            if (draft.get("business_id").getAsLong() == shopId && draft.get("address_id").getAsLong() == addressId) {
                return draft;
            }
        }
        return null;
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
        JsonObject draft = draftOf(call, shop.get("id").getAsLong(), call.queryId("address_id"));
        JsonArray current = new JsonArray();
        JsonArray repriced = new JsonArray();
        JsonArray gone = new JsonArray();
        if (draft != null) {
            for (JsonElement element : draft.getAsJsonArray("items")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject item = call.store.find("items", line.get("item_id").getAsLong());
                JsonObject view = new JsonObject();
                view.add("item_id", item.get("id"));
                view.add("item_name", item.get("name"));
                if (!item.get("available").getAsBoolean()) {
                    gone.add(view);
                    continue;
                }
                view.add("drafts_id", draft.get("id"));
                view.addProperty("item_price", String.valueOf(item.get("rate").getAsDouble()));
                if (line.get("item_price").getAsDouble() != item.get("rate").getAsDouble()
                        || line.get("discount").getAsDouble() != item.get("discounted_rate").getAsDouble()) {
                    repriced.add(view);
                    continue;
                }
                view.add("grocery_name", shop.get("name"));
                view.addProperty("item_quantity", line.get("quantity").getAsString());
                view.addProperty("discount_on_item", String.valueOf(item.get("discounted_rate").getAsDouble()));
                view.add("item_image", item.get("image_url"));
                view.add("generic_image_url", item.get("generic_image_url"));
                current.add(view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("200", current);
        reply.add("201", repriced);
        reply.add("202", gone);
        return Reply.ok(reply);
    }

    /**
     * {item_data: [{itemid, quantity}], grocery_id, address_id} → sets each item's quantity in the
     * caller's draft for that shop and address (0 takes it out; a draft left empty is dropped),
     * keeping the price seen when an item was first added; answers {draft_id}.
     */
    private static Reply changeDraft(Call call) {
        JsonObject shop = shop(call.store, call.id("grocery_id"));
        long addressId = call.id("address_id");
        if (shop == null || Addresses.own(call, addressId) == null) {
            return Reply.error(404, "No such shop or address");
        }
        JsonObject draft = draftOf(call, shop.get("id").getAsLong(), addressId);
        JsonArray lines = draft == null ? new JsonArray() : draft.getAsJsonArray("items").deepCopy();
        for (JsonElement element : call.array("item_data")) {
            JsonObject change = Call.object(element);
            JsonObject item = call.store.find("items", Call.number("itemid", Call.text(change, "itemid")));
            long quantity = Call.number("quantity", Call.text(change, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != shop.get("id").getAsLong() || quantity < 0) {
                throw new Call.BadRequest("Unknown item or bad quantity");
            }
            JsonObject line = null;
            for (JsonElement existing : lines) {
                if (existing.getAsJsonObject().get("item_id").getAsLong() == item.get("id").getAsLong()) {
                    line = existing.getAsJsonObject();
                }
            }
            if (quantity == 0) {
                if (line != null) {
                    lines.remove(line);
                }
            } else if (line != null) {
                line.addProperty("quantity", quantity);
            } else {
                if (!item.get("available").getAsBoolean()) {
                    throw new Call.BadRequest("Item is not available");
                }
                line = new JsonObject();
                line.add("item_id", item.get("id"));
                line.addProperty("quantity", quantity);
                line.add("item_price", item.get("rate"));
                line.add("discount", item.get("discounted_rate"));
                lines.add(line);
            }
        }
        if (draft == null && lines.size() > 0) {
            draft = new JsonObject();
            draft.addProperty("customer_id", call.accountId());
            draft.add("business_id", shop.get("id"));
            draft.addProperty("address_id", addressId);
            call.store.insert("drafts", draft);
        }
        if (draft != null) {
            draft.add("items", lines);
            if (lines.size() == 0) {
                call.store.delete("drafts", draft);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("draft_id", draft == null ? null : draft.get("id"));
        return Reply.ok(reply);
    }

    /** {item_id, draft_id} → the line takes the item's current price. */
    private static Reply acceptPrice(Call call) {
        JsonObject draft = ownDraft(call, call.id("draft_id"));
        long itemId = call.id("item_id");
        if (draft != null) {
            for (JsonElement element : draft.getAsJsonArray("items")) {
                JsonObject line = element.getAsJsonObject();
                if (line.get("item_id").getAsLong() == itemId) {
                    JsonObject item = call.store.find("items", itemId);
                    line.add("item_price", item.get("rate"));
                    line.add("discount", item.get("discounted_rate"));
                    return Reply.ok(new JsonObject());
                }
            }
        }
        return Reply.error(404, "No such draft item");
    }

    /** (no body) → takes the items no longer sold out of all the caller's drafts. */
    private static Reply dropUnavailable(Call call) {
        for (JsonObject draft : call.store.where("drafts", "customer_id", call.accountId())) {
            JsonArray lines = draft.getAsJsonArray("items");
            for (JsonElement element : lines.deepCopy()) {
                JsonObject item = call.store.find("items", element.getAsJsonObject().get("item_id").getAsLong());
                if (!item.get("available").getAsBoolean()) {
                    lines.remove(element);
                }
            }
            if (lines.size() == 0) {
                call.store.delete("drafts", draft);
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** {draft_id} → deletes the caller's draft. */
    private static Reply deleteDraft(Call call) {
        JsonObject draft = ownDraft(call, call.id("draft_id"));
        if (draft == null) {
            return Reply.error(404, "No such draft");
        }
        call.store.delete("drafts", draft);
        return Reply.ok(new JsonObject());
    }
}
