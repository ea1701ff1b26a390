/*
 * Stand-in of the app's backend for local runs and tests: the events list (name, venue, contact,
 * page address relative to the server, banner).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Events {

    private Events() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/events/", Events::list);
    }

    /** → [{id, name, restaurant_address, contact_no, url, image_url}] of the events. */
    private static Reply list(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject event : call.store.rows("events")) {
            JsonObject view = new JsonObject();
            for (String key : new String[]{"id", "name", "restaurant_address", "contact_no", "url", "image_url"}) {
                view.add(key, event.get(key));
            }
            reply.add(view);
        }
        return Reply.ok(reply);
    }
}
