/*
 * Stand-in of the app's backend for local runs and tests: the caller's order notifications, which
 * arise from the shop's steps in each grocery order's history (confirmed, rejected, dispatched,
 * delivered) and from what the shop said in its discussion; newest first, in pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Notifications {

    private static final Map<String, String> TYPES = Map.of(
            "Processing", "GroceryOrderConfirm",
            "DelayConfirm", "GroceryOrderConfirm",
            "Rejected", "GroceryOrderReject",
            "Dispatched", "GroceryOrderDispatch",
            "Settled", "GroceryOrderSettled");

    private Notifications() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/all_notification/", call -> page(call, null, "business_name"));
        router.auth("GET", "/api/grocery/get_passerby_notification/", call -> page(call, call.query("business"), "grocery_name"));
    }

    private static JsonObject note(String type, String time, JsonObject order, JsonObject shop, String nameKey) {
        JsonObject view = new JsonObject();
        view.addProperty("type", type);
        view.addProperty(nameKey, shop.get("name").getAsString());
        view.addProperty("time", time);
        view.add("token", order.get("token"));
        view.add("invoice_no", order.get("token"));
        return view;
    }

    /**
     * ?page=N[&business=] → {no_of_pages, data: [{type, business_name or grocery_name, time,
     * token, invoice_no}]} of the caller's grocery orders (of that shop only, when given).
     */
    private static Reply page(Call call, String business, String nameKey) {
        long page = call.queryId("page");
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject order : call.store.where("orders", "customer_id", call.accountId())) {
            JsonObject shop = Grocery.shop(call.store, order.get("business_id").getAsLong());
            if (shop == null || business != null && !business.equals(shop.get("id").getAsString())) {
                continue;
            }
            for (JsonElement step : order.has("history") ? order.getAsJsonArray("history") : new JsonArray()) {
                String type = TYPES.get(step.getAsJsonObject().get("status").getAsString());
                if (type != null) {
                    notes.add(note(type, step.getAsJsonObject().get("time").getAsString(), order, shop, nameKey));
                }
            }
            for (JsonElement said : order.getAsJsonArray("discussion")) {
                notes.add(note("GroceryDiscussion", said.getAsJsonObject().get("time_stamp").getAsString(), order, shop, nameKey));
            }
        }
        notes.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return Reply.ok(Reply.paged(notes, page, "data"));
    }
}
