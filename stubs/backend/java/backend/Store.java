/*
 * Stand-in of the app's backend for local runs and tests: the in-memory data, loaded from the
 * seed file at start and changed by the requests (tables of JSON rows with numeric "id"s), plus
 * the login tokens and a few shared helpers (time stamps, distances).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    /** The server's own address, "http://127.0.0.1:<port>", before the paths it serves. */
    String address;
    private final Map<String, Long> accountByToken = new HashMap<>();
    private final Map<Long, String> tokenByAccount = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(Path seed) throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A table of rows; an absent table starts empty. */
    JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A top-level object of the seed, such as a settings block. */
    JsonObject settings(String name) {
        return data.getAsJsonObject(name);
    }

    JsonObject find(String table, long id) {
        for (JsonObject row : rows(table)) {
            if (row.get("id").getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose member key holds the number value. */
    List<JsonObject> where(String table, String key, long value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            JsonElement member = row.get(key);
            if (member != null && !member.isJsonNull() && member.getAsLong() == value) {
                found.add(row);
            }
        }
        return found;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** Adds the row under a new id (ids of deleted rows are not given again) and returns it. */
    JsonObject insert(String table, JsonObject row) {
        long last = lastIds.getOrDefault(table, 0L);
        for (JsonObject existing : rows(table)) {
            last = Math.max(last, existing.get("id").getAsLong());
        }
        lastIds.put(table, last + 1);
        row.addProperty("id", last + 1);
        table(table).add(row);
        return row;
    }

    void delete(String table, JsonObject row) {
        table(table).remove(row);
    }

    /** The account's token, made on its first login and kept while the server runs. */
    String tokenFor(JsonObject account) {
        long id = account.get("id").getAsLong();
        String token = tokenByAccount.get(id);
        if (token == null) {
            byte[] bytes = new byte[20];
            RANDOM.nextBytes(bytes);
            StringBuilder text = new StringBuilder();
            for (byte b : bytes) {
                text.append(String.format("%02x", b));
            }
            token = text.toString();
            tokenByAccount.put(id, token);
            accountByToken.put(token, id);
        }
        return token;
    }

    JsonObject accountByToken(String token) {
        Long id = token == null ? null : accountByToken.get(token);
        return id == null ? null : find("accounts", id);
    }

    /** The current time in India, as the app parses it: "yyyy-MM-ddTHH:mm:ss". */
    static String now() {
        return LocalDateTime.now(ZoneId.of("Asia/Kolkata")).format(TIME);
    }

    /** Great-circle distance in km. */
    static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
