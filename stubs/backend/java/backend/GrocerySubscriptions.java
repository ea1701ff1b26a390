/*
 * Stand-in of the app's backend for local runs and tests: grocery subscriptions (a customer asks a
 * shop that offers them; the shop's answer comes with the seed, as no shop side runs here), the
 * orders billed to a subscription with what is due on it, and the payments made to it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class GrocerySubscriptions {


    private GrocerySubscriptions() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/grocery/grocery_subscription/", GrocerySubscriptions::status);
        router.auth("POST", "/api/grocery/grocery_subscription/", GrocerySubscriptions::request);
        router.auth("GET", "/api/grocery/get_subscribers/", GrocerySubscriptions::list);
        router.auth("GET", "/api/grocery/get_user_subscription_report/", GrocerySubscriptions::report);
        router.auth("GET", "/api/grocery/payment_history/", GrocerySubscriptions::payments);
    }

    /** The customer's subscription row at the shop, else null. */
    private static JsonObject subscription(Store store, long customerId, long shopId) {
        for (JsonObject subscription : store.where("subscriptions", "customer_id", customerId)) {
            if (subscription.get("business_id").getAsLong() == shopId) {
                return subscription;
            }
        }
        return null;
    }

    /** Whether the shop has confirmed the customer's subscription, so orders may be billed to it. */
    static boolean confirmed(Store store, long customerId, long shopId) {
        JsonObject subscription = subscription(store, customerId, shopId);
        return subscription != null && subscription.get("status").getAsString().equals("Confirm");
    }

    private static JsonObject shop(Call call, long shopId) {
        JsonObject shop = Grocery.shop(call.store, shopId);
        if (shop == null) {
            throw new Call.BadRequest("No such shop");
        }
        return shop;
    }

    private static void checkCustomer(Call call, long customerId) {
        if (customerId != call.accountId()) {
            throw new Call.BadRequest("customer_id is not the caller");
        }
    }

    /** ?grocery_id= → {subscription}: Not_Requested, Requested, Confirm or Cancel. */
    private static Reply status(Call call) {
        JsonObject subscription = subscription(call.store, call.accountId(), shop(call, call.queryId("grocery_id")).get("id").getAsLong());
        JsonObject reply = new JsonObject();
        reply.addProperty("subscription", subscription == null ? "Not_Requested" : subscription.get("status").getAsString());
        return Reply.ok(reply);
    }

    /**
     * {grocery_id, customer_id, sub_status: "Requested"} → asks a shop that offers subscriptions;
     * 400 when it offers none or the caller's subscription there is already asked or confirmed.
     */
    private static Reply request(Call call) {
        JsonObject shop = shop(call, call.id("grocery_id"));
        checkCustomer(call, call.id("customer_id"));
        if (!call.text("sub_status").equals("Requested") || !shop.get("is_subscription").getAsBoolean()) {
            throw new Call.BadRequest("This shop takes no subscription requests");
        }
        JsonObject subscription = subscription(call.store, call.accountId(), shop.get("id").getAsLong());
        if (subscription == null) {
            subscription = new JsonObject();
            subscription.addProperty("customer_id", call.accountId());
            subscription.add("business_id", shop.get("id"));
            call.store.insert("subscriptions", subscription);
        } else if (!subscription.get("status").getAsString().equals("Cancel")) {
            throw new Call.BadRequest("Subscription already requested");
        }
        subscription.addProperty("status", "Requested");
        JsonObject reply = new JsonObject();
        reply.add("subscription", subscription.get("status"));
        return Reply.ok(reply);
    }

    /** → [{grocery: {id, name}, subscription}] of the caller. */
    private static Reply list(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonObject subscription : call.store.where("subscriptions", "customer_id", call.accountId())) {
            JsonObject shop = call.store.find("businesses", subscription.get("business_id").getAsLong());
            JsonObject grocery = new JsonObject();
            grocery.add("id", shop.get("id"));
            grocery.add("name", shop.get("name"));
            JsonObject view = new JsonObject();
            view.add("grocery", grocery);
            view.add("subscription", subscription.get("status"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }

    /**
     * ?customer_id=&grocery_id=&page= → {no_of_pages, order_details: billed minus paid (below 0
     * is a balance), orders: [{token, order_total, order_date, time}]} of the caller's orders billed
     * to the subscription and not cancelled or rejected.
     */
    private static Reply report(Call call) {
        checkCustomer(call, call.queryId("customer_id"));
        JsonObject shop = shop(call, call.queryId("grocery_id"));
        double due = 0;
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : call.store.where("orders", "customer_id", call.accountId())) {
            String status = order.get("status").getAsString();
            if (order.get("business_id").getAsLong() == shop.get("id").getAsLong() && order.get("payment").getAsString().equals("Subscription")
                    && !status.equals("Cancelled") && !status.equals("Rejected")) {
                String total = order.getAsJsonObject("bill").get("cart_total").getAsString();
                due += Double.parseDouble(total);
                JsonObject view = new JsonObject();
                view.add("token", order.get("token"));
                view.addProperty("order_total", total);
                view.addProperty("order_date", order.get("created").getAsString().substring(0, 10));
                view.addProperty("time", order.get("created").getAsString().substring(11));
                orders.add(0, view);
            }
        }
        for (JsonObject payment : paymentsOf(call, shop)) {
            due -= payment.get("payment").getAsDouble();
        }
        JsonObject reply = Reply.paged(orders, call.queryId("page"), "orders");
        reply.addProperty("order_details", String.format(Locale.ROOT, "%.2f", due));
        return Reply.ok(reply);
    }

    private static List<JsonObject> paymentsOf(Call call, JsonObject shop) {
        List<JsonObject> payments = new ArrayList<>();
        for (JsonObject payment : call.store.where("subscription_payments", "customer_id", call.accountId())) {
            if (payment.get("business_id").getAsLong() == shop.get("id").getAsLong()) {
                payments.add(0, payment);
            }
        }
        return payments;
    }

    /** ?customer_id=&grocery_id=&page= → {no_of_pages, payments: [{business: {name}, payment, created}]}. */
    private static Reply payments(Call call) {
        checkCustomer(call, call.queryId("customer_id"));
        JsonObject shop = shop(call, call.queryId("grocery_id"));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject payment : paymentsOf(call, shop)) {
            JsonObject business = new JsonObject();
            business.add("name", shop.get("name"));
            JsonObject view = new JsonObject();
            view.add("business", business);
            view.addProperty("payment", String.format(Locale.ROOT, "%.2f", payment.get("payment").getAsDouble()));
            view.add("created", payment.get("created"));
            views.add(view);
        }
        return Reply.ok(Reply.paged(views, call.queryId("page"), "payments"));
    }
}
