/*
 * Stand-in of the app's backend for local runs and tests: the drafts (carts kept on the server,
 * one per business and address) of one kind of business, grocery shops or home-delivery
 * kitchens, each kind with its own item and draft tables. A draft's lines are {item_id, quantity,
 * item_price, discount}, the price seen when the item was first added.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Drafts {

    static final Drafts GROCERY = new Drafts("items", "drafts");
    static final Drafts HOME_DELIVERY = new Drafts(HomeDelivery.ITEMS, HomeDelivery.DRAFTS);

    final String items;
    final String drafts;

    private Drafts(String items, String drafts) {
        this.items = items;
        this.drafts = drafts;
    }

    /** The caller's draft with this id, else null. */
    JsonObject own(Call call, long draftId) {
        JsonObject draft = call.store.find(drafts, draftId);
        return draft != null && draft.get("customer_id").getAsLong() == call.accountId() ? draft : null;
    }

    /** The caller's draft for this business and address, else null. */
    JsonObject of(Call call, long businessId, long addressId) {
        for (JsonObject draft : call.store.where(drafts, "customer_id", call.accountId())) {
            if (draft.get("business_id").getAsLong() == businessId && draft.get("address_id").getAsLong() == addressId) {
                return draft;
            }
        }
        return null;
    }

    /**
     * [business] → the caller's drafts (of that business alone when given), with item count and
     * total at today's prices, the business under idKey and nameKey.
     */
    Reply list(Call call, String business, String idKey, String nameKey) {
        JsonArray reply = new JsonArray();
        for (JsonObject draft : call.store.where(drafts, "customer_id", call.accountId())) {
            JsonObject owner = call.store.find("businesses", draft.get("business_id").getAsLong());
            JsonObject address = call.store.find("addresses", draft.get("address_id").getAsLong());
            if (business != null && !business.equals(owner.get("id").getAsString())) {
                continue;
            }
            int count = 0;
            double total = 0;
            for (JsonElement line : draft.getAsJsonArray("items")) {
                JsonObject item = call.store.find(items, line.getAsJsonObject().get("item_id").getAsLong());
                int quantity = line.getAsJsonObject().get("quantity").getAsInt();
                count += quantity;
                total += quantity * Grocery.price(item);
            }
            JsonObject view = new JsonObject();
            view.addProperty("total_items", count);
            view.add("draft_id", draft.get("id"));
            view.add(idKey, owner.get("id"));
            view.add("address_id", draft.get("address_id"));
            view.add(nameKey, owner.get("name"));
            view.addProperty("address", address == null ? "" : address.get("add_line_1").getAsString().replace("__", ", "));
            view.add("minimum_bill", owner.get("minimum_bill"));
            view.addProperty("total_price", String.valueOf(total));
            view.addProperty("address_type", address == null ? "" : address.get("type_of_address").getAsString());
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /**
     * → {"200": lines as added, "201": lines whose price changed since, "202": lines no longer
     * sold} of the draft (all empty without one); a line as added carries the business's name
     * under nameKey and the item's discounted rate under each of discountKeys.
     */
    JsonObject review(Call call, JsonObject draft, String nameKey, JsonObject business, String... discountKeys) {
        JsonArray current = new JsonArray();
        JsonArray repriced = new JsonArray();
        JsonArray gone = new JsonArray();
        for (JsonElement element : draft == null ? new JsonArray() : draft.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = call.store.find(items, line.get("item_id").getAsLong());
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
            view.add(nameKey, business.get("name"));
            view.addProperty("item_quantity", line.get("quantity").getAsString());
            for (String key : discountKeys) {
                view.addProperty(key, String.valueOf(item.get("discounted_rate").getAsDouble()));
            }
            view.add("item_image", item.get("image_url"));
            view.add("generic_image_url", item.get("generic_image_url"));
            current.add(view);
        }
        JsonObject reply = new JsonObject();
        reply.add("200", current);
        reply.add("201", repriced);
        reply.add("202", gone);
        return reply;
    }

    /**
     * {item_data: [{itemid, quantity}]} → sets each item's quantity in the caller's draft for the
     * business and address (0 takes it out; a draft left empty is dropped), keeping the price
     * seen when an item was first added; answers {draft_id}.
     */
    Reply change(Call call, JsonObject business, long addressId) {
        JsonObject draft = of(call, business.get("id").getAsLong(), addressId);
        JsonArray lines = draft == null ? new JsonArray() : draft.getAsJsonArray("items").deepCopy();
        for (JsonElement element : call.array("item_data")) {
            JsonObject change = Call.object(element);
            JsonObject item = call.store.find(items, Call.number("itemid", Call.text(change, "itemid")));
            long quantity = Call.number("quantity", Call.text(change, "quantity"));
            if (item == null || item.get("business_id").getAsLong() != business.get("id").getAsLong() || quantity < 0) {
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
            draft.add("business_id", business.get("id"));
            draft.addProperty("address_id", addressId);
            call.store.insert(drafts, draft);
        }
        if (draft != null) {
            draft.add("items", lines);
            if (lines.size() == 0) {
                call.store.delete(drafts, draft);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("draft_id", draft == null ? null : draft.get("id"));
        return Reply.ok(reply);
    }

    /** {item_id, draft_id} → the line takes the item's current price; 404 for no such line. */
    Reply acceptPrice(Call call) {
        JsonObject draft = own(call, call.id("draft_id"));
        long itemId = call.id("item_id");
        for (JsonElement element : draft == null ? new JsonArray() : draft.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("item_id").getAsLong() == itemId) {
                JsonObject item = call.store.find(items, itemId);
                line.add("item_price", item.get("rate"));
                line.add("discount", item.get("discounted_rate"));
                return Reply.ok(new JsonObject());
            }
        }
        return Reply.error(404, "No such draft item");
    }

    /** (no body) → takes the items no longer sold out of all the caller's drafts. */
    Reply dropUnavailable(Call call) {
        for (JsonObject draft : call.store.where(drafts, "customer_id", call.accountId())) {
            JsonArray lines = draft.getAsJsonArray("items");
            for (JsonElement element : lines.deepCopy()) {
                if (!call.store.find(items, element.getAsJsonObject().get("item_id").getAsLong()).get("available").getAsBoolean()) {
                    lines.remove(element);
                }
            }
            if (lines.size() == 0) {
                call.store.delete(drafts, draft);
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** {draft_id} → deletes the caller's draft; 404 for another's. */
    Reply delete(Call call) {
        JsonObject draft = own(call, call.id("draft_id"));
        if (draft == null) {
            return Reply.error(404, "No such draft");
        }
        call.store.delete(drafts, draft);
        return Reply.ok(new JsonObject());
    }
}
