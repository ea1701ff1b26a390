/*
 * Stand-in of the app's backend for local runs and tests: the list of the foodie's reward credit
 * changes (the credit itself is answered by Misc). The changes come with the seed; nothing here
 * earns or spends credit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Rewards {

    private Rewards() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/reward_details", Rewards::details);
    }

    /** → [{action_type, delta, created, restaurant_name}] of the caller, newest first. */
    private static Reply details(Call call) {
        List<JsonObject> actions = call.store.where("reward_actions", "customer_id", call.accountId());
        actions.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        JsonArray reply = new JsonArray();
        for (JsonObject action : actions) {
            JsonObject view = new JsonObject();
            view.add("action_type", action.get("action_type"));
            view.addProperty("delta", String.valueOf(action.get("delta").getAsDouble()));
            view.add("created", action.get("created"));
            view.add("restaurant_name", call.store.find("businesses", action.get("business_id").getAsLong()).get("name"));
            reply.add(view);
        }
        return Reply.ok(reply);
    }
}
