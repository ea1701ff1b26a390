/*
 * Stand-in of the app's backend for local runs and tests: the caller's map addresses (list, add,
 * edit, delete, make primary) and which of them a business delivers to.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Addresses {

    private static final String[] KEYS = {"add_line_1", "add_line_2", "add_line_3", "locality", "landmark", "pin_code", "type_of_address", "latitude", "longitude"};

    private Addresses() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/customer_address/", Addresses::list);
        router.auth("POST", "/api/customer_address/", Addresses::save);
        router.auth("GET", "/api/discoverable_address/", Addresses::deliverable);
        router.auth("POST", "/api/delete_address/", Addresses::delete);
        router.auth("POST", "/api/grocery/set_primary/", Addresses::setPrimary);
    }

    /** The address as the app reads it (the row without its owner). */
    static JsonObject view(JsonObject address) {
        JsonObject view = new JsonObject();
        for (Map.Entry<String, JsonElement> member : address.entrySet()) {
            if (!member.getKey().equals("customer_id")) {
                view.add(member.getKey(), member.getValue());
            }
        }
        return view;
    }

    /** The caller's address with this id, else null. */
    static JsonObject own(Call call, long addressId) {
        JsonObject address = call.store.find("addresses", addressId);
        return address != null && address.get("customer_id").getAsLong() == call.accountId() ? address : null;
    }

    static JsonObject primary(Store store, long customerId) {
        for (JsonObject address : store.where("addresses", "customer_id", customerId)) {
            if (address.get("is_primary").getAsBoolean()) {
                return address;
            }
        }
        return null;
    }

    static double kmTo(JsonObject business, double latitude, double longitude) {
        return Store.distanceKm(business.get("latitude").getAsDouble(), business.get("longitude").getAsDouble(), latitude, longitude);
    }

    /** Whether the business delivers to the address: it lies within the business's delivery radius. */
    static boolean delivers(JsonObject business, JsonObject address) {
        return kmTo(business, address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble())
                <= business.get("delivery_radius_km").getAsDouble();
    }

    private static void checkCustomer(Call call, long customerId) {
        if (customerId != call.accountId()) {
            throw new Call.BadRequest("customer_id is not the caller");
        }
    }

    /** GET ?customer_id= → the caller's addresses. */
    private static Reply list(Call call) {
        checkCustomer(call, call.queryId("customer_id"));
        JsonArray reply = new JsonArray();
        for (JsonObject address : call.store.where("addresses", "customer_id", call.accountId())) {
            reply.add(view(address));
        }
        return Reply.ok(reply);
    }

    /**
     * POST without address_id adds an address for foodie_id (the first one becomes primary); with
     * address_id it edits that address. Answers the address.
     */
    private static Reply save(Call call) {
        JsonObject body = call.body();
        JsonObject address;
        if (body.has("address_id")) {
            address = own(call, call.id("address_id"));
            if (address == null) {
                return Reply.error(404, "No such address");
            }
        } else {
            checkCustomer(call, call.id("foodie_id"));
            address = new JsonObject();
        }
        JsonObject values = new JsonObject();
        for (String key : KEYS) {
            values.addProperty(key, call.text(key).trim());
        }
        for (String key : new String[]{"latitude", "longitude"}) {
            try {
                Double.parseDouble(values.get(key).getAsString());
            } catch (NumberFormatException e) {
                throw new Call.BadRequest(key + " must be a number");
            }
        }
        if (values.get("add_line_1").getAsString().isEmpty() || values.get("type_of_address").getAsString().isEmpty()) {
            throw new Call.BadRequest("add_line_1 and type_of_address are required");
        }
        for (String key : KEYS) {
            address.add(key, values.get(key));
        }
        if (!body.has("address_id")) {
            address.addProperty("customer_id", call.accountId());
            address.addProperty("is_primary", primary(call.store, call.accountId()) == null);
            call.store.insert("addresses", address);
        }
        return Reply.ok(view(address));
    }

    /** GET ?customer_id=&business_id= → the caller's addresses, each with is_discoverable for that business. */
    private static Reply deliverable(Call call) {
        checkCustomer(call, call.queryId("customer_id"));
        JsonObject business = call.store.find("businesses", call.queryId("business_id"));
        if (business == null) {
            return Reply.error(404, "No such business");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject address : call.store.where("addresses", "customer_id", call.accountId())) {
            JsonObject view = view(address);
            view.addProperty("is_discoverable", delivers(business, address));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** {address_id} → 200 {}. */
    private static Reply delete(Call call) {
        JsonObject address = own(call, call.id("address_id"));
        if (address == null) {
            return Reply.error(404, "No such address");
        }
        call.store.delete("addresses", address);
        return Reply.ok(new JsonObject());
    }

    /** {address_id} → makes it the caller's only primary address; answers the address. */
    private static Reply setPrimary(Call call) {
        JsonObject address = own(call, call.id("address_id"));
        if (address == null) {
            return Reply.error(404, "No such address");
        }
        for (JsonObject other : call.store.where("addresses", "customer_id", call.accountId())) {
            other.addProperty("is_primary", other == address);
        }
        return Reply.ok(view(address));
    }
}
