/*
 * Stand-in of the app's backend for local runs and tests: accounts and login (look-up by phone,
 * password login with a token, the session, the profile, the push device id).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Accounts {

    private Accounts() {
    }

    static void register(Router router) {
        router.open("POST", "/foodie_search/", Accounts::searchFoodie);
        router.open("POST", "/api/api-token-auth/", Accounts::login);
        router.auth("GET", "/api/in_session/foodie/", Accounts::session);
        router.auth("GET", "/api/foodies/{id}", Accounts::profile);
        router.auth("GET", "/api/foodies/{id}/", Accounts::profile);
        router.auth("POST", "/api/foodies/{id}/", Accounts::updateProfile);
        router.auth("POST", "/api/fcm_device/", Accounts::registerDevice);
    }

    static JsonObject byPhone(Store store, String phone) {
        for (JsonObject account : store.rows("accounts")) {
            if (account.get("phone").getAsString().equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** {phone} → 200 {email} for a known phone, 404 for an unknown one. */
    private static Reply searchFoodie(Call call) {
        JsonObject account = byPhone(call.store, call.text("phone").trim());
        if (account == null) {
            return Reply.error(404, "No account with this phone");
        }
        JsonObject reply = new JsonObject();
        reply.add("email", account.get("email"));
        return Reply.ok(reply);
    }

    /**
     * {username: "<phone>__", password} → 200 {token}; 400 for a wrong password or an unknown
     * phone. {username: "<phone>__<email>__<name>__<googleId>", password: <Google ID token>} is a
     * Google sign-in (see googleLogin).
     */
    private static Reply login(Call call) {
        String username = call.text("username");
        String password = call.text("password");
        if (!username.endsWith("__") || username.indexOf("__") != username.length() - 2) {
            return googleLogin(call, username.split("__", -1), password);
        }
        JsonObject account = byPhone(call.store, username.substring(0, username.length() - 2));
        if (account == null || !account.has("password") || account.get("password").isJsonNull()
                || !account.get("password").getAsString().equals(password)) {
            return Reply.error(400, "Unable to log in with provided credentials.");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", call.store.tokenFor(account));
        return Reply.ok(reply);
    }

    /**
     * A Google sign-in for a phone (the ID token cannot be checked with Google here, only that
     * one is given). An unknown phone gets a new account with the Google email and name; a known
     * one signs in when the Google account is the one linked to it, or, before any is linked, when
     * the account has the same email or none. → 200 {token}; 400 otherwise.
     */
    private static Reply googleLogin(Call call, String[] parts, String idToken) {
        if (parts.length != 4 || !parts[0].matches("[0-9]{10}") || !parts[1].contains("@") || parts[3].isEmpty()
                || idToken.isEmpty() || idToken.equals("null")) {
            return Reply.error(400, "Unable to log in with provided credentials.");
        }
        JsonObject account = byPhone(call.store, parts[0]);
        if (account == null) {
            String name = parts[2].equals("null") ? "" : parts[2].trim();
            int space = name.indexOf(' ');
            account = new JsonObject();
            account.addProperty("phone", parts[0]);
            account.addProperty("firstname", space < 0 ? name : name.substring(0, space));
            account.addProperty("lastname", space < 0 ? "" : name.substring(space + 1));
            account.addProperty("email", parts[1]);
            account.addProperty("employer_name", "");
            call.store.insert("accounts", account);
        } else if (account.has("google_id") ? !account.get("google_id").getAsString().equals(parts[3])
                : !account.get("email").isJsonNull() && !account.get("email").getAsString().equalsIgnoreCase(parts[1])) {
            return Reply.error(400, "This Google account is not the one of this phone.");
        } else if (account.get("email").isJsonNull()) {
            account.addProperty("email", parts[1]);
        }
        account.addProperty("google_id", parts[3]);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", call.store.tokenFor(account));
        return Reply.ok(reply);
    }

    /** The caller's id and restaurant queue/session state (see Queues). */
    private static Reply session(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("id", call.account.get("id"));
        Queues.addSessionState(call.store, call.accountId(), reply);
        return Reply.ok(reply);
    }

    private static Reply profile(Call call) {
        if (call.pathId("id") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        return Reply.ok(profileOf(call.account));
    }

    /**
     * {firstname, lastname, employer_name, email} → 200 with the updated profile; an employer
     * typed in that is not listed yet joins the employers list ("" is none).
     */
    private static Reply updateProfile(Call call) {
        if (call.pathId("id") != call.accountId()) {
            return Reply.error(404, "Not found");
        }
        String email = call.text("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, "Enter a valid email address.");
        }
        call.account.addProperty("firstname", call.text("firstname").trim());
        call.account.addProperty("lastname", call.text("lastname").trim());
        String employer = call.text("employer_name").trim();
        if (!employer.isEmpty() && Misc.employer(call.store, employer) == null) {
            JsonObject listed = new JsonObject();
            listed.addProperty("name", employer);
            call.store.insert("employers", listed);
        }
        call.account.addProperty("employer_name", employer);
        call.account.addProperty("email", email);
        return Reply.ok(profileOf(call.account));
    }

    private static JsonObject profileOf(JsonObject account) {
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"id", "firstname", "lastname", "email", "phone", "employer_name"}) {
            profile.add(key, account.get(key));
        }
        return profile;
    }

    /** {device_id, username: the caller's phone} → 200; the id is kept for push messages. */
    private static Reply registerDevice(Call call) {
        String deviceId = call.text("device_id").trim();
        if (deviceId.isEmpty() || !call.text("username").equals(call.account.get("phone").getAsString())) {
            return Reply.error(400, "device_id and the caller's username are required");
        }
        if (!call.account.has("device_ids")) {
            call.account.add("device_ids", new JsonArray());
        }
        JsonArray devices = call.account.getAsJsonArray("device_ids");
        if (!devices.contains(new JsonPrimitive(deviceId))) {
            devices.add(deviceId);
        }
        return Reply.ok(new JsonObject());
    }
}
