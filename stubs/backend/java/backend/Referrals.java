/*
 * Stand-in of the app's backend for local runs and tests: referrals. Each account gets its own
 * referral code on first asking (kept while the server runs), and a friend registers a new
 * account with that code.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class Referrals {

    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Referrals() {
    }

    static void register(Router router) {
        router.auth("GET", "/api/refer/", Referrals::referralCode);
        router.open("POST", "/foodie_register/", Referrals::registerFriend);
    }

    private static JsonObject byCode(Store store, String code) {
        for (JsonObject account : store.rows("accounts")) {
            if (account.has("referral_code") && account.get("referral_code").getAsString().equals(code)) {
                return account;
            }
        }
        return null;
    }

    /** → {referral_code} of the caller, made on the first call. */
    private static Reply referralCode(Call call) {
        while (!call.account.has("referral_code")) {
            StringBuilder code = new StringBuilder("PB");
            for (int i = 0; i < 6; i++) {
                code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
            }
            if (byCode(call.store, code.toString()) == null) {
                call.account.addProperty("referral_code", code.toString());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("referral_code", call.account.get("referral_code"));
        return Reply.ok(reply);
    }

    /**
     * {mobile, password, confirm_password, email, firstname, lastname, referral_code} → 200 {id}
     * of the new account, which can then log in; 400 {message} for a phone that is not 10 digits
     * or already has an account, a password of under 8 characters, with a space or unlike its
     * confirmation, a bad email, an empty first name or an unknown referral code.
     */
    private static Reply registerFriend(Call call) {
        String mobile = call.text("mobile").trim();
        String password = call.text("password");
        String email = call.text("email").trim();
        JsonObject referrer = byCode(call.store, call.text("referral_code").trim());
        String problem = !mobile.matches("[0-9]{10}") ? "Enter a 10 digit phone number."
                : Accounts.byPhone(call.store, mobile) != null ? "This phone already has an account."
                : password.length() < 8 || password.contains(" ") || !password.equals(call.text("confirm_password")) ? "Password must have 8 characters or more, no spaces, and match its confirmation."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Enter a valid email address."
                : call.text("firstname").trim().isEmpty() ? "First name is required."
                : referrer == null ? "Referral code is not valid." : null;
        if (problem != null) {
            return Reply.message(400, problem);
        }
        JsonObject account = new JsonObject();
        account.addProperty("phone", mobile);
        account.addProperty("password", password);
        account.addProperty("firstname", call.text("firstname").trim());
        account.addProperty("lastname", call.text("lastname").trim());
        account.addProperty("email", email);
        account.addProperty("employer_name", "");
        account.add("referred_by", referrer.get("id"));
        call.store.insert("accounts", account);
        JsonObject reply = new JsonObject();
        reply.add("id", account.get("id"));
        return Reply.ok(reply);
    }
}
