/*
 * Stand-in of the app's backend for local runs and tests: help with orders. The support screen's
 * contacts, the caller's orders and the issues to pick; support requests about an order; and the
 * "attention required" call from an open grocery or home-delivery order to its shop or kitchen.
 * Requests are kept for the shop side, which does not run here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

final class Support {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private Support() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/grocery/support_service/", Support::page);
        router.auth("POST", "/api/grocery/support_service/", Support::ask);
        router.auth("POST", "/api/grocery_notification/", call -> callShop(call, GroceryOrders::ownOrder));
        router.auth("POST", "/api/home_del_notification/", call -> callShop(call, HomeDeliveryOrders::ownOrder));
    }

    /**
     * → {phone_status, support_phone, customer_phone, customer_email (null when none), data:
     * [{order_id, order_no, order_name, order_total (whole rupees), order_date}] of the caller's
     * grocery orders newest first, question: [{key, value}]}.
     */
    private static Reply page(Call call) {
        JsonObject support = call.store.settings("support");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : call.store.where("orders", "customer_id", call.accountId())) {
            JsonObject shop = Grocery.shop(call.store, order.get("business_id").getAsLong());
            if (shop != null) {
                JsonObject view = new JsonObject();
                view.add("order_id", order.get("id"));
                view.add("order_no", order.get("token"));
                view.add("order_name", shop.get("name"));
                view.addProperty("order_total", (long) order.getAsJsonObject("bill").get("cart_total").getAsDouble());
                view.add("order_date", order.get("created"));
                orders.add(0, view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("phone_status", support.get("phone_status"));
        reply.add("support_phone", support.get("support_phone"));
        reply.add("customer_phone", call.account.get("phone"));
        reply.add("customer_email", call.account.get("email"));
        reply.add("data", Store.GSON.toJsonTree(orders));
        reply.add("question", support.get("questions"));
        return Reply.ok(reply);
    }

    /** {order_id, question (key), email, free_comment} → 200 {}; 400 for an unknown issue or a bad email. */
    private static Reply ask(Call call) {
        JsonObject order = GroceryOrders.ownOrder(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        String question = call.text("question");
        boolean known = false;
        for (JsonElement entry : call.store.settings("support").getAsJsonArray("questions")) {
            known |= entry.getAsJsonObject().get("key").getAsString().equals(question);
        }
        String email = call.text("email").trim();
        if (!known || !email.matches(EMAIL)) {
            throw new Call.BadRequest("A known question and a valid email are required");
        }
        JsonObject request = new JsonObject();
        request.addProperty("customer_id", call.accountId());
        request.add("order_id", order.get("id"));
        request.addProperty("question", question);
        request.addProperty("email", email);
        request.addProperty("free_comment", call.text("free_comment"));
        request.addProperty("time", Store.now());
        call.store.insert("support_requests", request);
        return Reply.ok(new JsonObject());
    }

    /**
     * ?customer=<caller> {message, order_id} → 200 {}: the message is kept on the caller's unsettled
     * order, which ownOrder finds among the grocery or the home-delivery orders.
     */
    private static Reply callShop(Call call, BiFunction<Call, Long, JsonObject> ownOrder) {
        if (call.queryId("customer") != call.accountId()) {
            throw new Call.BadRequest("customer is not the caller");
        }
        JsonObject order = ownOrder.apply(call, call.id("order_id"));
        if (order == null) {
            return Reply.error(404, "No such order");
        }
        String message = call.text("message").trim();
        if (!order.get("status").getAsString().equals("Unsettled") || message.isEmpty()) {
            throw new Call.BadRequest("Only an unsettled order can ask for attention, with a message");
        }
        if (!order.has("service_requests")) {
            order.add("service_requests", new JsonArray());
        }
        JsonObject request = new JsonObject();
        request.addProperty("message", message);
        request.addProperty("time", Store.now());
        order.getAsJsonArray("service_requests").add(request);
        return Reply.ok(new JsonObject());
    }
}
