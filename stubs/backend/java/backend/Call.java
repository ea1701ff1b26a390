/*
 * Stand-in of the app's backend for local runs and tests: one request as a route handler sees it
 * (the store, the caller's account on authenticated routes, path and query parameters, the JSON
 * body), with readers that answer 400 when a required input is missing or malformed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Call {

    /** Thrown for a missing or malformed input; the router answers 400 with its message. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    final Store store;
    /** The caller's account on an authenticated route, else null. */
    final JsonObject account;
    private final Map<String, String> params;
    private final Map<String, String> query;
    private final JsonElement body;
    /** The request's Authorization header, or null. */
    final String authorization;

    Call(Store store, JsonObject account, Map<String, String> params, Map<String, String> query, JsonElement body,
            String authorization) {
        this.store = store;
        this.account = account;
        this.params = params;
        this.query = query;
        this.body = body;
        this.authorization = authorization;
    }

    long accountId() {
        return account.get("id").getAsLong();
    }

    /** A numeric path parameter. */
    long pathId(String name) {
        return number(name, params.get(name));
    }

    /** A query parameter, or null when it is absent or empty. */
    String query(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String requireQuery(String name) {
        String value = query(name);
        if (value == null) {
            throw new BadRequest(name + " is required");
        }
        return value;
    }

    long queryId(String name) {
        return number(name, requireQuery(name));
    }

    double queryDecimal(String name) {
        try {
            return Double.parseDouble(requireQuery(name));
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a number");
        }
    }

    /** The JSON object body. */
    JsonObject body() {
        if (body == null || !body.isJsonObject()) {
            throw new BadRequest("A JSON object body is required");
        }
        return body.getAsJsonObject();
    }

    /** A required array member of the body. */
    JsonArray array(String name) {
        JsonElement value = body().get(name);
        if (value == null || !value.isJsonArray()) {
            throw new BadRequest(name + " is required");
        }
        return value.getAsJsonArray();
    }

    /** A required object member of an array element. */
    static JsonObject object(JsonElement element) {
        if (!element.isJsonObject()) {
            throw new BadRequest("Array elements must be objects");
        }
        return element.getAsJsonObject();
    }

    /** A required text (or number) member of the body. */
    String text(String name) {
        return text(body(), name);
    }

    long id(String name) {
        return number(name, text(name));
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            throw new BadRequest(name + " is required");
        }
        return value.getAsString();
    }

    static long number(String name, String text) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a whole number");
        }
    }
}
