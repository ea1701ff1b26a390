/*
 * Stand-in of the app's backend for local runs and tests: visits to restaurants. A visit is one
 * row of "restaurant_visits"; its id is both the queue id and the booking id. Its status is F (an
 * offer finalized from afar, not arrived yet: "dummy"), Q (in the queue), S (seated at a table),
 * then R (left the queue), U (offer unfinalized before arriving) or L (left after eating, with
 * feedback). A foodie has at most one visit in F, Q or S. Checking in at a gym (FITNESS) only
 * records the attendance.
 *
 * No restaurant side runs here, so seating follows one rule: whenever a table of the restaurant
 * holds no seated visit, the visit that has waited longest in its queue is seated there (one party
 * a table, whatever its size). The rule runs when someone joins the queue and when a table or
 * queue place is given up. Service requests are kept for the restaurant side.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class Queues {

    static final String VISITS = "restaurant_visits";
    private static final Set<String> SERVICES = Set.of("Water Request", "Bill Request", "Attention Required");
    private static final String[] RATINGS = {"service", "promtness", "foodquality", "cleanliness", "hygiene"};

    private Queues() {
    }

    static void register(Router router) {
        router.auth("POST", "/api/foodie/add_to_queue/", Queues::addToQueue);
        router.auth("GET", "/api/restqueue/foodie/{foodie}/", Queues::detail);
        router.auth("POST", "/api/restqueue/foodie/{queue}/", Queues::leaveQueue);
        router.auth("POST", "/api/offer_finalize/{foodie}/", Queues::finalizeOffer);
        router.auth("POST", "/api/offer_unfinalize/{foodie}/", Queues::unfinalizeOffer);
        router.auth("POST", "/api/visitor/{foodie}/", Queues::leaveRestaurant);
        router.auth("POST", "/api/service_notification/", Queues::serviceRequest);
    }

    /** The foodie's visit in F, Q or S, else null. */
    static JsonObject active(Store store, long foodieId) {
        for (JsonObject visit : store.where(VISITS, "foodie_id", foodieId)) {
            if ("FQS".contains(visit.get("status").getAsString())) {
                return visit;
            }
        }
        return null;
    }

    /** The offer the foodie has finalized (on the active visit), else null. */
    static JsonObject finalizedOffer(Store store, long foodieId) {
        JsonObject visit = active(store, foodieId);
        return visit == null || visit.get("offer_id").isJsonNull() ? null : store.find("offers", visit.get("offer_id").getAsLong());
    }

    /** Adds the session keys the app reads: in_queue, in_session, rest_id, rest_name, booking_id, Current_Order_id, previous_order_id. */
    static void addSessionState(Store store, long foodieId, JsonObject reply) {
        JsonObject visit = active(store, foodieId);
        String status = visit == null ? "" : visit.get("status").getAsString();
        boolean there = status.equals("Q") || status.equals("S");
        JsonObject business = there ? store.find("businesses", visit.get("business_id").getAsLong()) : null;
        JsonObject order = status.equals("S") ? RestaurantOrders.openOrder(store, visit) : null;
        JsonObject previous = RestaurantOrders.lastSettled(store, foodieId);
        reply.addProperty("in_queue", status.equals("Q"));
        reply.addProperty("in_session", status.equals("S"));
        reply.addProperty("rest_id", there ? business.get("id").getAsString() : "");
        reply.addProperty("rest_name", there ? business.get("name").getAsString() : "");
        reply.addProperty("booking_id", status.equals("S") ? visit.get("id").getAsString() : "");
        reply.addProperty("Current_Order_id", order == null ? "" : order.get("id").getAsString());
        reply.addProperty("previous_order_id", previous == null ? "" : previous.get("id").getAsString());
    }

    /** The seating rule of the class comment, for one restaurant. */
    static void seat(Store store, long businessId) {
        List<JsonObject> waiting = new ArrayList<>();
        List<Long> taken = new ArrayList<>();
        for (JsonObject visit : store.where(VISITS, "business_id", businessId)) {
            if (visit.get("status").getAsString().equals("Q")) {
                waiting.add(visit);
            } else if (visit.get("status").getAsString().equals("S")) {
                for (JsonElement table : visit.getAsJsonArray("table_ids")) {
                    taken.add(table.getAsLong());
                }
            }
        }
        waiting.sort(Comparator.comparing((JsonObject visit) -> visit.get("entry_time").getAsString())
                .thenComparing(visit -> visit.get("id").getAsLong()));
        for (JsonObject table : store.where("restaurant_tables", "business_id", businessId)) {
            if (waiting.isEmpty()) {
                return;
            }
            if (!taken.contains(table.get("id").getAsLong())) {
                JsonObject visit = waiting.remove(0);
                JsonArray tables = new JsonArray();
                tables.add(table.get("id"));
                visit.addProperty("status", "S");
                visit.addProperty("booking_time", Store.now());
                visit.add("table_ids", tables);
                RestaurantNotifications.add(store, visit.get("foodie_id").getAsLong(), "TableAssigned", "Table assigned",
                        "Table " + table.get("name").getAsString() + " at " + store.find("businesses", businessId).get("name").getAsString()
                                + " is ready for you.", "visit_id", visit.get("id").getAsLong());
            }
        }
    }

    /** The party size of the body, or 0 when it is not a whole number from 1 to 50. */
    private static int people(Call call) {
        try {
            int people = Integer.parseInt(Call.text(call.body(), "no_people").trim());
            return people >= 1 && people <= 50 ? people : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String where(Store store, JsonObject visit) {
        return store.find("businesses", visit.get("business_id").getAsLong()).get("name").getAsString();
    }

    /**
     * The scanned QR {business_id, business_name[, business_type]} with restaurant_id (= business_id),
     * no_people and phone (the caller's) → 200 {queue_id}: joins the queue (turning an offer
     * finalized there into a queued one) and the seating rule runs; at a gym → 200 {} with the
     * attendance recorded. 400 {message} for a bad party size, a visit elsewhere or an unknown place.
     */
    private static Reply addToQueue(Call call) {
        JsonObject business = Restaurants.place(call.store, call.id("business_id"));
        if (business == null || call.body().has("restaurant_id") && call.id("restaurant_id") != business.get("id").getAsLong()) {
            return Reply.message(400, "This QR code is not of a Passerby place.");
        }
        if (!call.text("phone").equals(call.account.get("phone").getAsString())) {
            throw new Call.BadRequest("phone is not the caller's");
        }
        if (business.get("type").getAsString().equals("FITNESS")) {
            JsonObject attendance = new JsonObject();
            attendance.addProperty("foodie_id", call.accountId());
            attendance.add("business_id", business.get("id"));
            attendance.addProperty("time", Store.now());
            call.store.insert("fitness_attendance", attendance);
            return Reply.ok(new JsonObject());
        }
        int people = people(call);
        if (people == 0) {
            return Reply.message(400, "Enter the number of people (1 to 50).");
        }
        JsonObject visit = active(call.store, call.accountId());
        if (visit != null && !(visit.get("status").getAsString().equals("F") && visit.get("business_id").getAsLong() == business.get("id").getAsLong())) {
            return Reply.message(400, visit.get("status").getAsString().equals("F")
                    ? "You have finalized an offer at " + where(call.store, visit) + ". Unfinalize it to queue here."
                    : "You are already at " + where(call.store, visit) + ".");
        }
        if (visit == null) {
            visit = new JsonObject();
            visit.addProperty("foodie_id", call.accountId());
            visit.add("business_id", business.get("id"));
            visit.add("offer_id", null);
            visit.add("booking_time", null);
            visit.add("left_time", null);
            visit.add("table_ids", new JsonArray());
            visit.add("notes", null);
            call.store.insert(VISITS, visit);
        }
        visit.addProperty("status", "Q");
        visit.addProperty("no_people", people);
        visit.addProperty("entry_time", Store.now());
        seat(call.store, business.get("id").getAsLong());
        JsonObject reply = new JsonObject();
        reply.add("queue_id", visit.get("id"));
        return Reply.ok(reply);
    }

    /** The visit as the queue screen reads it (one object for all its states). */
    private static JsonObject view(Store store, JsonObject visit) {
        String status = visit.get("status").getAsString();
        JsonObject business = store.find("businesses", visit.get("business_id").getAsLong());
        JsonObject offer = visit.get("offer_id").isJsonNull() ? null : store.find("offers", visit.get("offer_id").getAsLong());
        StringBuilder tables = new StringBuilder();
        for (JsonElement id : visit.getAsJsonArray("table_ids")) {
            tables.append(tables.length() == 0 ? "" : ", ").append(store.find("restaurant_tables", id.getAsLong()).get("name").getAsString());
        }
        JsonObject view = new JsonObject();
        view.addProperty("queue_id", visit.get("id").getAsString());
        view.addProperty("finalize_offer", offer == null ? "" : offer.get("id").getAsString());
        view.addProperty("finalize_offer_status", String.valueOf(offer != null));
        view.addProperty("in_booking", String.valueOf(status.equals("S")));
        view.addProperty("dummy_status", status.equals("F") ? "TRUE" : "FALSE");
        view.addProperty("restaurant_id", business.get("id").getAsString());
        view.add("restaurant_name", business.get("name"));
        view.add("restaurant_address", business.get("address"));
        view.add("contact_number", business.get("phone"));
        view.addProperty("latitude", business.get("latitude").getAsString());
        view.addProperty("longitude", business.get("longitude").getAsString());
        view.add("place_id", business.get("place_id"));
        view.addProperty("no_of_people", visit.get("no_people").getAsString());
        view.add("entry_time", visit.get("entry_time"));
        view.addProperty("booking_time", status.equals("S") ? visit.get("booking_time").getAsString() : "");
        view.addProperty("booking_id", status.equals("S") ? visit.get("id").getAsString() : "");
        view.addProperty("booking_table", tables.toString());
        view.add("table_ids", visit.get("table_ids"));
        JsonObject order = status.equals("S") ? RestaurantOrders.openOrder(store, visit) : null;
        view.addProperty("is_order", order != null);
        view.addProperty("offer_id", offer == null ? "" : offer.get("id").getAsString());
        view.addProperty("offer_name", offer == null ? "" : offer.get("name").getAsString());
        view.addProperty("offer_code", offer == null ? "" : offer.get("offer_code").getAsString());
        view.addProperty("offer_description", offer == null ? "" : offer.get("description").getAsString());
        view.addProperty("offer_minimum_bill", offer == null ? "" : offer.get("minimum_bill").getAsString());
        view.addProperty("offer_maximum_discount", offer == null ? "" : offer.get("maximum_discount").getAsString());
        return view;
    }

    /** {foodie} → [the caller's visit in F, Q or S], or [] when there is none. */
    private static Reply detail(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject visit = active(call.store, call.accountId());
        JsonArray reply = new JsonArray();
        if (visit != null) {
            reply.add(view(call.store, visit));
        }
        return Reply.ok(reply);
    }

    /**
     * {queue} with {status: "R", no_people, restaurant_id[, queue_notes]} → leaves the queue (or an
     * offer booking not arrived yet) and the seating rule runs; 404 for another's or an ended
     * visit, 400 {message} when seated (that ends with feedback) or for a wrong restaurant.
     */
    private static Reply leaveQueue(Call call) {
        JsonObject visit = call.store.find(VISITS, call.pathId("queue"));
        if (visit == null || visit.get("foodie_id").getAsLong() != call.accountId() || !"FQS".contains(visit.get("status").getAsString())) {
            return Reply.error(404, "No such queue entry");
        }
        if (!call.text("status").equals("R") || call.id("restaurant_id") != visit.get("business_id").getAsLong()) {
            throw new Call.BadRequest("status must be R and restaurant_id the visit's");
        }
        if (visit.get("status").getAsString().equals("S")) {
            return Reply.message(400, "You are seated. Leave the restaurant with your feedback.");
        }
        visit.addProperty("status", "R");
        visit.addProperty("left_time", Store.now());
        visit.add("notes", call.body().get("queue_notes"));
        seat(call.store, visit.get("business_id").getAsLong());
        return Reply.ok(new JsonObject());
    }

    /**
     * {foodie} with {offer_id[, restaurant_id], no_people, phone, dummy_status} → 200 {no_people,
     * queue_id}: books the offer, as a visit not arrived yet, or on the visit at that restaurant;
     * 404 for an offer that is not live for the caller, 400 {message} for a bad party size, another
     * place's visit or an offer already finalized.
     */
    private static Reply finalizeOffer(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject offer = Offers.live(call, call.id("offer_id"));
        if (offer == null) {
            return Reply.error(404, "No such offer");
        }
        long businessId = offer.get("business_id").getAsLong();
        if (call.body().has("restaurant_id") && call.id("restaurant_id") != businessId || Restaurants.restaurant(call.store, businessId) == null) {
            return Reply.message(400, "Only a restaurant's offer can be finalized, at that restaurant.");
        }
        int people = people(call);
        if (people == 0) {
            return Reply.message(400, "Enter the number of people (1 to 50).");
        }
        JsonObject visit = active(call.store, call.accountId());
        if (visit != null && !visit.get("offer_id").isJsonNull()) {
            return Reply.message(400, "You have already finalized an offer at " + where(call.store, visit) + ".");
        }
        if (visit != null && visit.get("business_id").getAsLong() != businessId) {
            return Reply.message(400, "You are at " + where(call.store, visit) + " now.");
        }
        if (visit == null) {
            visit = new JsonObject();
            visit.addProperty("foodie_id", call.accountId());
            visit.addProperty("business_id", businessId);
            visit.addProperty("status", "F");
            visit.addProperty("no_people", people);
            visit.addProperty("entry_time", Store.now());
            visit.add("booking_time", null);
            visit.add("left_time", null);
            visit.add("table_ids", new JsonArray());
            visit.add("notes", null);
            call.store.insert(VISITS, visit);
        }
        visit.add("offer_id", offer.get("id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("no_people", visit.get("no_people").getAsString());
        reply.add("queue_id", visit.get("id"));
        return Reply.ok(reply);
    }

    /** {foodie} with {offer_id} → drops the finalized offer (and the visit, when not arrived yet); 400 {message} when it is not finalized. */
    private static Reply unfinalizeOffer(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject offer = finalizedOffer(call.store, call.accountId());
        if (offer == null || offer.get("id").getAsLong() != call.id("offer_id")) {
            return Reply.message(400, "This offer is not finalized.");
        }
        JsonObject visit = active(call.store, call.accountId());
        visit.add("offer_id", null);
        if (visit.get("status").getAsString().equals("F")) {
            visit.addProperty("status", "U");
            visit.addProperty("left_time", Store.now());
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * {foodie} with {business[, restqueue_id][, tables], service, promtness, foodquality,
     * cleanliness, hygiene (0 to 5), free_comment} → keeps the feedback, ends the seated visit,
     * settles its order, frees its table and runs the seating rule; 400 when the caller is not
     * seated there or a rating is out of range.
     */
    private static Reply leaveRestaurant(Call call) {
        if (call.pathId("foodie") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        JsonObject visit = active(call.store, call.accountId());
        if (visit == null || !visit.get("status").getAsString().equals("S") || visit.get("business_id").getAsLong() != call.id("business")
                || call.body().has("restqueue_id") && call.id("restqueue_id") != visit.get("id").getAsLong()) {
            return Reply.message(400, "You are not seated at this restaurant.");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("foodie_id", call.accountId());
        feedback.add("business_id", visit.get("business_id"));
        feedback.add("visit_id", visit.get("id"));
        for (String rating : RATINGS) {
            long value = Call.number(rating, call.text(rating));
            if (value < 0 || value > 5) {
                throw new Call.BadRequest(rating + " must be 0 to 5");
            }
            feedback.addProperty(rating, value);
        }
        feedback.addProperty("free_comment", call.text("free_comment"));
        call.store.insert("visitor_feedback", feedback);
        visit.addProperty("status", "L");
        visit.addProperty("left_time", Store.now());
        RestaurantOrders.settle(call.store, visit);
        seat(call.store, visit.get("business_id").getAsLong());
        return Reply.ok(new JsonObject());
    }

    /**
     * ?foodie_id&restaurant_id with {message: "Water Request" | "Bill Request" | "Attention
     * Required"} → kept for the restaurant; 400 when the caller is not queued or seated there.
     */
    private static Reply serviceRequest(Call call) {
        String message = call.text("message");
        if (call.queryId("foodie_id") != call.accountId() || !SERVICES.contains(message)) {
            throw new Call.BadRequest("foodie_id must be the caller and message a known request");
        }
        JsonObject visit = active(call.store, call.accountId());
        if (visit == null || visit.get("status").getAsString().equals("F") || visit.get("business_id").getAsLong() != call.queryId("restaurant_id")) {
            return Reply.message(400, "You are not at this restaurant.");
        }
        JsonObject request = new JsonObject();
        request.addProperty("foodie_id", call.accountId());
        request.add("business_id", visit.get("business_id"));
        request.add("visit_id", visit.get("id"));
        request.addProperty("message", message);
        request.addProperty("time", Store.now());
        call.store.insert("service_requests", request);
        return Reply.ok(new JsonObject());
    }
}
