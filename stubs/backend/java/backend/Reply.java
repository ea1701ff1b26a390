/*
 * Stand-in of the app's backend for local runs and tests: a status and a JSON body to send back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Reply {

    /** The rows a page of a paged list holds. */
    private static final int PAGE_SIZE = 10;

    final int status;
    final JsonElement body;

    private Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply of(int status, JsonElement body) {
        return new Reply(status, body);
    }

    /** An error status with the body {"message": text}, the key some screens read on a 4xx. */
    static Reply message(int status, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return new Reply(status, body);
    }

    /** An error status with the body {"detail": message}. */
    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", message);
        return new Reply(status, body);
    }

    /** {no_of_pages, key: the slice of rows on page N, counted from 1}. */
    static JsonObject paged(List<JsonObject> rows, long page, String key) {
        JsonArray data = new JsonArray();
        for (int i = (int) (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            data.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("no_of_pages", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.add(key, data);
        return reply;
    }
}
