/*
 * Stand-in of the app's backend for local runs and tests: delivery boys. Their last reported
 * position comes with the seed, as no delivery app reports here; the customer may see it while
 * the boy carries one of the customer's dispatched grocery or home-delivery orders.
 */
package backend;

import com.google.gson.JsonObject;

final class Delivery {

    private Delivery() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/delivery/co_ordinate/", Delivery::location);
    }

    /** The delivery boy of the order, else null. */
    static JsonObject boyOf(Store store, JsonObject order) {
        return order.has("delivery_boy_id") ? store.find("delivery_boys", order.get("delivery_boy_id").getAsLong()) : null;
    }

    /** The boy of the order when it is the caller's, dispatched, and carried by that boy; else null. */
    private static JsonObject trackedBoy(Call call, JsonObject order) {
        JsonObject boy = order == null ? null : boyOf(call.store, order);
        if (boy == null || order.get("customer_id").getAsLong() != call.accountId()
                || !order.get("status").getAsString().equals("Dispatched") || boy.get("id").getAsLong() != call.queryId("delivery_boy_id")) {
            return null;
        }
        return boy;
    }

    /**
     * ?delivery_boy_id=&order_id= → {latitude, longitude} of the boy; 404 unless the grocery or
     * home-delivery order is the caller's, dispatched, and carried by that boy.
     */
    private static Reply location(Call call) {
        JsonObject boy = trackedBoy(call, call.store.find("orders", call.queryId("order_id")));
        if (boy == null) {
            boy = trackedBoy(call, call.store.find(HomeDeliveryOrders.ORDERS, call.queryId("order_id")));
        }
        if (boy == null) {
            return Reply.error(404, "No delivery to track");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("latitude", boy.get("latitude").getAsString());
        reply.addProperty("longitude", boy.get("longitude").getAsString());
        return Reply.ok(reply);
    }
}
