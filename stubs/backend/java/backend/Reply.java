/*
 * Stand-in of the app's backend for local runs and tests: a status and a JSON body to send back.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Reply {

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
}
