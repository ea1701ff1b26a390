/*
 * Stand-in of the app's backend for local runs and tests: offers of restaurants and gyms. An offer
 * is live while it is active and its valid_until date (India) has not passed; its kind is general
 * (the feed), flash (the flash list) or personal (only for the foodies it names: "My Offers").
 * Lists near a point (optionally within ?distance= km), an offer's detail, starring (marking), and
 * the offers of one restaurant. Finalizing an offer is a visit: see Queues.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Offers {

    private static final String MARKS = "offer_marks";

    private Offers() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/my_offers/distance/", call -> near(call, Restaurants.radius(call), Offers::general));
        router.auth("GET", "/api/my_offers/distance/{km}/", call -> near(call, call.pathId("km"), Offers::general));
        router.auth("GET", "/api/my_offers/", call -> near(call, Restaurants.radius(call), offer -> kind(offer, "personal")));
        router.auth("GET", "/api/flash_offers/", call -> near(call, Restaurants.radius(call), offer -> kind(offer, "flash")));
        router.auth("GET", "/api/marked_offer/foodie/{foodie}/", Offers::marked);
        router.auth("POST", "/api/marked_offer/foodie/{foodie}/", call -> mark(call, true));
        router.auth("POST", "/api/unmarked_offer/foodie/{foodie}/", call -> mark(call, false));
        router.auth("GET", "/api/offer/{offer}", Offers::detail);
        router.auth("GET", "/api/notification_offer", Offers::notificationOffer);
        router.auth("GET", "/api/offer_resto_specific/", Offers::ofRestaurant);
    }

    private static boolean kind(JsonObject offer, String kind) {
        return offer.get("kind").getAsString().equals(kind);
    }

    private static boolean general(JsonObject offer) {
        return kind(offer, "general");
    }

    /** The offer when it is live and meant for the caller, else null. */
    static JsonObject live(Call call, long id) {
        JsonObject offer = call.store.find("offers", id);
        if (offer == null || !offer.get("active").getAsBoolean() || offer.get("valid_until").getAsString().compareTo(Store.now().substring(0, 10)) < 0
                || !call.store.find("businesses", offer.get("business_id").getAsLong()).get("onboard").getAsBoolean()) {
            return null;
        }
        if (kind(offer, "personal")) {
            for (JsonElement foodie : offer.getAsJsonArray("foodie_ids")) {
                if (foodie.getAsLong() == call.accountId()) {
                    return offer;
                }
            }
            return null;
        }
        return offer;
    }

    private static boolean marked(Call call, JsonObject offer) {
        for (JsonObject mark : call.store.where(MARKS, "foodie_id", call.accountId())) {
            if (mark.get("offer_id").getAsLong() == offer.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    /** The offer as the offer lists read it, seen from the point (keys spelt as the app reads them). */
    private static JsonObject row(Call call, JsonObject offer, double latitude, double longitude) {
        JsonObject business = call.store.find("businesses", offer.get("business_id").getAsLong());
        JsonObject finalized = Queues.finalizedOffer(call.store, call.accountId());
        JsonObject row = new JsonObject();
        row.add("locality", business.get("locality"));
        row.addProperty("offer_id", offer.get("id").getAsString());
        row.addProperty("Restaurant id", business.get("id").getAsString());
        row.add("Restaurant Name", business.get("name"));
        row.add("Restaurant Address", business.get("address"));
        row.add("Restaurant_address", business.get("address"));
        row.add("offer_name", offer.get("name"));
        row.add("offer_description", offer.get("description"));
        row.add("offer_code", offer.get("offer_code"));
        row.addProperty("Minimum Bill", offer.get("minimum_bill").getAsString());
        row.addProperty("Maximum Discount", offer.get("maximum_discount").getAsString());
        row.add("valid_until", offer.get("valid_until"));
        row.addProperty("status", marked(call, offer) ? "Marked" : "Not Marked");
        row.addProperty("finalize", String.valueOf(finalized != null && finalized.get("id").getAsLong() == offer.get("id").getAsLong()));
        row.add("contact_number", business.get("phone"));
        row.add("phone", business.get("phone"));
        row.addProperty("latitude", business.get("latitude").getAsString());
        row.addProperty("longitude", business.get("longitude").getAsString());
        row.add("place_id", business.get("place_id"));
        row.addProperty("restaurant_distance", String.format(Locale.ROOT, "%.1f", Addresses.kmTo(business, latitude, longitude)));
        row.add("business_type", business.get("type"));
        row.addProperty("business_hour", Restaurants.hours(business));
        row.add("rest_logo_s3", business.get("logo"));
        return row;
    }

    /** The rows of the live offers meant for the caller that pass the test, within radius km of the point, nearest first. */
    private static JsonArray rows(Call call, double radius, Predicate<JsonObject> test) {
        double latitude = call.queryDecimal("latitude");
        double longitude = call.queryDecimal("longitude");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : call.store.rows("offers")) {
            JsonObject business = call.store.find("businesses", offer.get("business_id").getAsLong());
            if (live(call, offer.get("id").getAsLong()) != null && test.test(offer) && Addresses.kmTo(business, latitude, longitude) <= radius) {
                found.add(offer);
            }
        }
        found.sort(Comparator.comparingDouble(offer -> Addresses.kmTo(call.store.find("businesses", offer.get("business_id").getAsLong()), latitude, longitude)));
        JsonArray reply = new JsonArray();
        for (JsonObject offer : found) {
            reply.add(row(call, offer, latitude, longitude));
        }
        return reply;
    }

    /** ?longitude&latitude[&foodie_id: the caller] → the offer rows of that kind within the radius. */
    private static Reply near(Call call, double radius, Predicate<JsonObject> test) {
        if (call.query("foodie_id") != null && call.queryId("foodie_id") != call.accountId()) {
            throw new Call.BadRequest("foodie_id is not the caller");
        }
        return Reply.ok(rows(call, radius, test));
    }

    /** {foodie}?longitude&latitude[&distance] → the rows of the offers the caller starred. */
    private static Reply marked(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        return Reply.ok(rows(call, Restaurants.radius(call), offer -> marked(call, offer)));
    }

    /** {foodie} with {offer_id} → stars (or unstars) the offer; 404 when it is not live for the caller, 400 {message} when already so. */
    private static Reply mark(Call call, boolean star) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject offer = live(call, call.id("offer_id"));
        if (offer == null) {
            return Reply.error(404, "No such offer");
        }
        if (marked(call, offer) == star) {
            return Reply.message(400, star ? "Offer already in Starred." : "Offer is not in Starred.");
        }
        if (star) {
            JsonObject mark = new JsonObject();
            mark.addProperty("foodie_id", call.accountId());
            mark.add("offer_id", offer.get("id"));
            call.store.insert(MARKS, mark);
        } else {
            for (JsonObject mark : call.store.where(MARKS, "foodie_id", call.accountId())) {
                if (mark.get("offer_id").getAsLong() == offer.get("id").getAsLong()) {
                    call.store.delete(MARKS, mark);
                }
            }
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * {offer} → {id, name, description, restaurant: {name, address, phone, latitude, longitude,
     * place_id}, date_created, valid_until, category, minimum_bill, maximum_discount_amount,
     * is_redeem_allowed, active, offer_code, url, business_hour}; 404 when it is not live for the caller.
     */
    private static Reply detail(Call call) {
        JsonObject offer = live(call, call.pathId("offer"));
        if (offer == null) {
            return Reply.error(404, "No such offer");
        }
        JsonObject business = call.store.find("businesses", offer.get("business_id").getAsLong());
        JsonObject restaurant = new JsonObject();
        for (String key : new String[]{"name", "address", "phone", "place_id"}) {
            restaurant.add(key, business.get(key));
        }
        restaurant.addProperty("latitude", business.get("latitude").getAsString());
        restaurant.addProperty("longitude", business.get("longitude").getAsString());
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "date_created", "valid_until", "category", "minimum_bill",
                "is_redeem_allowed", "active", "offer_code", "url"}) {
            reply.add(key, offer.get(key));
        }
        reply.add("restaurant", restaurant);
        reply.add("maximum_discount_amount", offer.get("maximum_discount"));
        reply.addProperty("business_hour", Restaurants.hours(business));
        return Reply.ok(reply);
    }

    /**
     * ?longitude&latitude&foodie_id&offer_id → [the offer's row with session ("true" while the
     * caller is queued or seated)], or [] when it is no longer live for the caller.
     */
    private static Reply notificationOffer(Call call) {
        if (call.queryId("foodie_id") != call.accountId()) {
            throw new Call.BadRequest("foodie_id is not the caller");
        }
        JsonObject offer = live(call, call.queryId("offer_id"));
        JsonArray reply = new JsonArray();
        if (offer != null) {
            JsonObject visit = Queues.active(call.store, call.accountId());
            JsonObject row = row(call, offer, call.queryDecimal("latitude"), call.queryDecimal("longitude"));
            row.addProperty("session", String.valueOf(visit != null && !visit.get("status").getAsString().equals("F")));
            reply.add(row);
        }
        return Reply.ok(reply);
    }

    /** ?restaurant_id&foodie_id → [{offer_name, offer_description}] of the place's live offers meant for the caller. */
    private static Reply ofRestaurant(Call call) {
        if (call.queryId("foodie_id") != call.accountId()) {
            throw new Call.BadRequest("foodie_id is not the caller");
        }
        JsonObject business = Restaurants.place(call.store, call.queryId("restaurant_id"));
        if (business == null) {
            return Reply.error(404, "No such restaurant");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject offer : call.store.where("offers", "business_id", business.get("id").getAsLong())) {
            if (live(call, offer.get("id").getAsLong()) != null) {
                JsonObject view = new JsonObject();
                view.add("offer_name", offer.get("name"));
                view.add("offer_description", offer.get("description"));
                reply.add(view);
            }
        }
        return Reply.ok(reply);
    }
}
