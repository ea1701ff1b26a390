/*
 * Stand-in of the app's backend for local runs and tests: app version, reward credit, the user's
 * flash messages, the flash notice of each business type, a business's page (images, texts),
 * logo and refer-and-earn settings, the employers a profile picks from, and the Places key.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Misc {

    private Misc() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/check_version_code/", Misc::versionCode);
        router.auth("GET", "/api/reward/{id}", Misc::reward);
        router.auth("GET", "/api/any_actions/", Misc::flashMessages);
        router.auth("POST", "/api/any_actions/", Misc::flashMessageSeen);
        router.auth("GET", "/api/get_refer_config/", Misc::referConfig);
        router.auth("GET", "/api/fooddelivery/get_images/", Misc::businessPage);
        router.open("GET", "/api/get_business_logo/", Misc::businessLogo);
        router.auth("GET", "/api/grocery/flash_data", Misc::flashData);
        router.auth("GET", "/api/employer", Misc::employers);
        router.auth("GET", "/api/google_map_key/", Misc::placesKey);
    }

    /** → {version_code, is_update, version_name} of the latest app release. */
    private static Reply versionCode(Call call) {
        return Reply.ok(call.store.settings("app_version").deepCopy());
    }

    /** → [{avaliable_credit}] for the caller; 400 when the caller has no reward account. */
    private static Reply reward(Call call) {
        if (call.pathId("id") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        if (!call.account.has("reward_credit")) {
            return Reply.error(400, "No rewards yet");
        }
        JsonObject credit = new JsonObject();
        credit.addProperty("avaliable_credit", String.valueOf(call.account.get("reward_credit").getAsDouble()));
        JsonArray reply = new JsonArray();
        reply.add(credit);
        return Reply.ok(reply);
    }

    private static boolean seenBy(JsonObject message, long accountId) {
        for (JsonElement id : message.getAsJsonArray("seen_by")) {
            if (id.getAsLong() == accountId) {
                return true;
            }
        }
        return false;
    }

    /** → [{id, title, message, type}] the caller has not marked seen yet. */
    private static Reply flashMessages(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject message : call.store.rows("flash_messages")) {
            if (!seenBy(message, call.accountId())) {
                JsonObject view = new JsonObject();
                for (String key : new String[]{"id", "title", "message", "type"}) {
                    view.add(key, message.get(key));
                }
                reply.add(view);
            }
        }
        return Reply.ok(reply);
    }

    /** {id} → marks that message seen by the caller. */
    private static Reply flashMessageSeen(Call call) {
        JsonObject message = call.store.find("flash_messages", call.id("id"));
        if (message == null) {
            return Reply.error(404, "No such message");
        }
        if (!seenBy(message, call.accountId())) {
            message.getAsJsonArray("seen_by").add(call.accountId());
        }
        return Reply.ok(new JsonObject());
    }

    /** ?business_id= → {is_refer, is_earn}; 400 for an unknown business. */
    private static Reply referConfig(Call call) {
        JsonObject business = call.store.find("businesses", call.queryId("business_id"));
        if (business == null) {
            return Reply.error(400, "No such business");
        }
        JsonObject reply = new JsonObject();
        reply.add("is_refer", business.get("is_refer"));
        reply.add("is_earn", business.get("is_earn"));
        return Reply.ok(reply);
    }

    /**
     * ?rest_id= → the business page: images (full addresses on this server), logo, offer, delivery
     * and more-information texts, item layout.
     */
    private static Reply businessPage(Call call) {
        JsonObject business = call.store.find("businesses", call.queryId("rest_id"));
        if (business == null) {
            return Reply.error(404, "No such business");
        }
        JsonObject reply = new JsonObject();
        JsonArray images = null;
        if (business.has("images") && business.get("images").isJsonArray()) {
            images = new JsonArray();
            for (JsonElement image : business.getAsJsonArray("images")) {
                images.add(call.store.address + image.getAsString());
            }
        }
        reply.add("images", images);
        reply.add("is_vendor_profile", business.get("vendor_profile"));
        reply.add("business_logo", business.get("logo"));
        reply.add("textofferinfo", business.get("offer_info"));
        reply.add("deliveryinformation", business.get("delivery_info"));
        reply.add("moreinformation", business.get("more_info"));
        reply.add("delivery_hour", business.get("delivery_hour"));
        reply.add("menu_list", business.get("menu_list"));
        return Reply.ok(reply);
    }

    /** ?business_id= → {business_logo} (null when it has none); 400 for an unknown business. */
    private static Reply businessLogo(Call call) {
        JsonObject business = call.store.find("businesses", call.queryId("business_id"));
        if (business == null) {
            return Reply.error(400, "No such business");
        }
        JsonObject reply = new JsonObject();
        reply.add("business_logo", business.get("logo"));
        return Reply.ok(reply);
    }

    /** → [{business_type, is_enable, data}]: the notice shown before each kind of business opens. */
    private static Reply flashData(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject flash : call.store.rows("business_flash")) {
            reply.add(flash.deepCopy());
        }
        return Reply.ok(reply);
    }

    /** The listed employer of that name (any case), else null. */
    static JsonObject employer(Store store, String name) {
        for (JsonObject employer : store.rows("employers")) {
            if (employer.get("name").getAsString().equalsIgnoreCase(name)) {
                return employer;
            }
        }
        return null;
    }

    /** → [{name}] of the employers a profile picks from. */
    private static Reply employers(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject employer : call.store.rows("employers")) {
            JsonObject view = new JsonObject();
            view.add("name", employer.get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** → {places_api_key} the address map initialises Places with. */
    private static Reply placesKey(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("places_api_key", call.store.settings("keys").get("places_api_key"));
        return Reply.ok(reply);
    }
}
