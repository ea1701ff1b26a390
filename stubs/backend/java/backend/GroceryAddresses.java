/*
 * Stand-in of the app's backend for local runs and tests: the old grocery-address API (addresses
 * typed as text with a locality picked from the served list, kept apart from the map addresses).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class GroceryAddresses {

    private GroceryAddresses() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/grocery/guest_locality", GroceryAddresses::localities);
        router.auth("GET", "/api/grocery/address", GroceryAddresses::list);
        router.auth("GET", "/api/grocery/address/", GroceryAddresses::list);
        router.auth("POST", "/api/grocery/address/", GroceryAddresses::save);
    }

    /** → [{id, locality}] that an address may name. */
    private static Reply localities(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject locality : call.store.rows("localities")) {
            JsonObject view = new JsonObject();
            view.add("id", locality.get("id"));
            view.add("locality", locality.get("locality"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** The address under each key the list and the add and edit screens read. */
    private static JsonObject view(Store store, JsonObject address) {
        JsonObject locality = store.find("localities", address.get("locality_id").getAsLong());
        JsonObject view = new JsonObject();
        view.add("id", address.get("id"));
        view.add("address_id", address.get("id"));
        view.add("address", address.get("address"));
        view.add("add_line_1", address.get("address"));
        view.add("type", address.get("type"));
        view.add("type_of_address", address.get("type"));
        view.add("locality", locality.get("locality"));
        view.add("locality_id", locality.get("id"));
        view.addProperty("latitude", locality.get("latitude").getAsString());
        view.addProperty("longitude", locality.get("longitude").getAsString());
        view.add("pin_code", address.get("pin_code"));
        return view;
    }

    /** → the caller's addresses, oldest first. */
    private static Reply list(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject address : call.store.where("grocery_addresses", "customer_id", call.accountId())) {
            reply.add(view(call.store, address));
        }
        return Reply.ok(reply);
    }

    /**
     * {address, locality (id), type, pin_code[, address_id]} → adds an address for the caller, or
     * edits the caller's address_id; answers the address. 400 for an empty address or type, an
     * unknown locality or a pin code that is not 6 digits; 404 for another's address.
     */
    private static Reply save(Call call) {
        JsonObject address = new JsonObject();
        if (call.body().has("address_id")) {
            address = call.store.find("grocery_addresses", call.id("address_id"));
            if (address == null || address.get("customer_id").getAsLong() != call.accountId()) {
                return Reply.error(404, "No such address");
            }
        }
        String text = call.text("address").trim();
        String type = call.text("type").trim();
        String pinCode = call.text("pin_code").trim();
        JsonObject locality = call.store.find("localities", call.id("locality"));
        if (text.isEmpty() || type.isEmpty() || locality == null || !pinCode.matches("[0-9]{6}")) {
            throw new Call.BadRequest("address, type, a known locality and a 6 digit pin_code are required");
        }
        address.addProperty("address", text);
        address.addProperty("type", type);
        address.add("locality_id", locality.get("id"));
        address.addProperty("pin_code", pinCode);
        if (!call.body().has("address_id")) {
            address.addProperty("customer_id", call.accountId());
            call.store.insert("grocery_addresses", address);
        }
        return Reply.ok(view(call.store, address));
    }
}
