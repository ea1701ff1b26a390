/*
 * Stand-in of the app's backend for local runs and tests: routes a request by method and path
 * pattern ("{name}" matches one path segment), checks the "Authorization: JWT <token>" header on
 * the authenticated routes and writes the JSON reply. Requests are handled one at a time.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Router implements HttpHandler {

    interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean authenticated;
        final Handler handler;

        Route(String method, String pattern, boolean authenticated, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/", -1);
            this.authenticated = authenticated;
            this.handler = handler;
        }

        /** The path parameters when the path fits the pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    if (path[i].isEmpty()) {
                        return null;
                    }
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    /** A route that anybody may call. */
    void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    /** A route that needs a valid token; the call then carries its account. */
    void auth(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Call.BadRequest e) {
            reply = Reply.error(400, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server error");
        }
        if (reply.status == 204) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        byte[] body = Store.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getRawPath().split("/", -1);
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            JsonObject account = null;
            if (route.authenticated) {
                account = store.accountByToken(token(exchange.getRequestHeaders().getFirst("Authorization")));
                if (account == null) {
                    return Reply.error(401, "Authentication credentials were not provided or are invalid.");
                }
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonElement body = body(exchange);
            return route.handler.handle(new Call(store, account, params, query, body,
                    exchange.getRequestHeaders().getFirst("Authorization")));
        }
        return pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found");
    }

    private static String token(String header) {
        if (header == null || !header.startsWith("JWT ")) {
            return null;
        }
        return header.substring(4).trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new Call.BadRequest("Body is not JSON");
        }
    }
}
