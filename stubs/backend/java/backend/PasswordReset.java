/*
 * Stand-in of the app's backend for local runs and tests: forgotten passwords. SEND_OTP makes a
 * one-time password for a known phone and keeps it; there is no SMS or mail here, so it is
 * printed on the server's console and tests read it through BackendServer.lastOtp(mobile).
 * RESET_PASSWORD checks it and sets the new password.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class PasswordReset {

    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordReset() {
    }

    static void register(Router router) {
        router.open("POST", "/otp/", PasswordReset::sendOtp);
        router.open("POST", "/foodie_register/resetpassword/", PasswordReset::resetPassword);
    }

    /** The OTP last sent for the phone, else null. */
    static String lastOtp(Store store, String mobile) {
        for (JsonObject otp : store.rows("otps")) {
            if (otp.get("mobile").getAsString().equals(mobile)) {
                return otp.get("otp").getAsString();
            }
        }
        return null;
    }

    private static void dropOtp(Store store, String mobile) {
        for (JsonObject otp : store.rows("otps")) {
            if (otp.get("mobile").getAsString().equals(mobile)) {
                store.delete("otps", otp);
            }
        }
    }

    /**
     * {mobile, email} → 200 {} after a new 6-digit OTP replaces the phone's last one; 400
     * {message} for an unknown phone or an email other than the account's.
     */
    private static Reply sendOtp(Call call) {
        String mobile = call.text("mobile").trim();
        String email = call.text("email").trim();
        JsonObject account = Accounts.byPhone(call.store, mobile);
        if (account == null) {
            return Reply.message(400, "No account with this phone");
        }
        boolean hasEmail = !account.get("email").isJsonNull();
        if (hasEmail ? !account.get("email").getAsString().equalsIgnoreCase(email) : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.message(400, "Email does not match this account");
        }
        dropOtp(call.store, mobile);
        JsonObject otp = new JsonObject();
        otp.addProperty("mobile", mobile);
        otp.addProperty("otp", String.format("%06d", RANDOM.nextInt(1000000)));
        call.store.insert("otps", otp);
        System.out.println("OTP for " + mobile + " (" + email + "): " + otp.get("otp").getAsString());
        return Reply.ok(new JsonObject());
    }

    /**
     * {mobile, otp, password, confirm_password} → 200 {} and the new password, the OTP used up;
     * 400 {message} for a wrong OTP or a password of under 8 characters, with a space, or unlike
     * its confirmation.
     */
    private static Reply resetPassword(Call call) {
        String mobile = call.text("mobile").trim();
        String password = call.text("password");
        String otp = lastOtp(call.store, mobile);
        JsonObject account = Accounts.byPhone(call.store, mobile);
        if (otp == null || !otp.equals(call.text("otp").trim())) {
            return Reply.message(400, "OTP is not valid.");
        }
        if (password.length() < 8 || password.contains(" ") || !password.equals(call.text("confirm_password"))) {
            return Reply.message(400, "Password must have 8 characters or more, no spaces, and match its confirmation.");
        }
        account.addProperty("password", password);
        dropOtp(call.store, mobile);
        return Reply.ok(new JsonObject());
    }
}
