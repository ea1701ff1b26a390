/*
 * Stand-in of the app's backend for local runs and tests: the restaurant notifications of a
 * foodie (MyOffer: an offer meant for them; TableAssigned: seated by the queue's seating rule;
 * OrderSettled: a bill is ready), newest first, and clearing them all.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

final class RestaurantNotifications {

    static final String NOTIFICATIONS = "restaurant_notifications";

    private RestaurantNotifications() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/notification_details/", RestaurantNotifications::list);
        router.auth("POST", "/api/notification_details", RestaurantNotifications::clear);
    }

    /** The date of a stored time ("yyyy-MM-ddTHH:mm:ss") as shown: "01-03-2024". */
    static String date(String time) {
        return LocalDateTime.parse(time).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** The clock time of a stored time as shown: "08:35 PM". */
    static String clock(String time) {
        return LocalDateTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    /** Adds a notification for the foodie, with the id it points at under key (offer_id, visit_id or order_id). */
    static void add(Store store, long foodieId, String type, String header, String text, String key, long id) {
        JsonObject notification = new JsonObject();
        notification.addProperty("foodie_id", foodieId);
        notification.addProperty("type", type);
        notification.addProperty("header", header);
        notification.addProperty("desc", text);
        notification.addProperty("time", Store.now());
        notification.addProperty(key, id);
        store.insert(NOTIFICATIONS, notification);
    }

    /**
     * ?foodie → [{type, notification_header, notification_desc, notification_date,
     * notification_time, foodie_id} + offer_id (MyOffer), in_session (TableAssigned: still seated
     * on that visit) or order_id (OrderSettled)] of the caller, newest first.
     */
    private static Reply list(Call call) {
        if (call.queryId("foodie") != call.accountId()) {
            throw new Call.BadRequest("foodie is not the caller");
        }
        List<JsonObject> notifications = call.store.where(NOTIFICATIONS, "foodie_id", call.accountId());
        notifications.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray reply = new JsonArray();
        for (JsonObject notification : notifications) {
            JsonObject view = new JsonObject();
            view.add("type", notification.get("type"));
            view.add("notification_header", notification.get("header"));
            view.add("notification_desc", notification.get("desc"));
            view.addProperty("notification_date", date(notification.get("time").getAsString()));
            view.addProperty("notification_time", clock(notification.get("time").getAsString()));
            view.addProperty("foodie_id", String.valueOf(call.accountId()));
            if (notification.has("offer_id")) {
                view.addProperty("offer_id", notification.get("offer_id").getAsString());
            }
            if (notification.has("order_id")) {
                view.addProperty("order_id", notification.get("order_id").getAsString());
            }
            if (notification.has("visit_id")) {
                JsonObject visit = call.store.find(Queues.VISITS, notification.get("visit_id").getAsLong());
                view.addProperty("in_session", visit.get("status").getAsString().equals("S"));
            }
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /** {foodie_id: the caller} → deletes all the caller's notifications. */
    private static Reply clear(Call call) {
        if (call.id("foodie_id") != call.accountId()) {
            throw new Call.BadRequest("foodie_id is not the caller");
        }
        for (JsonObject notification : call.store.where(NOTIFICATIONS, "foodie_id", call.accountId())) {
            call.store.delete(NOTIFICATIONS, notification);
        }
        return Reply.ok(new JsonObject());
    }
}
