/*
 * Stand-in of the app's backend for local runs and tests: the payment parts the app's own server
 * does. It signs a PayU payment with the merchant salt (PayU's request hash), hands out the
 * Razorpay key for checkout, and checks a Razorpay payment signature (HMAC-SHA256 of
 * "order_id|payment_id" with the key secret). It also stands in for Razorpay's orders API, where
 * checkout first creates the order it pays (tests and the start point ApiUrls.GET_RAZORPAY_ORDERID
 * here). The merchant keys in the seed are stand-in values; no gateway is reached from here.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Payments {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Payments() {
    }

    static void register(Router router) {
        router.auth("POST", "/api/getpayu_hash/", Payments::payuHash);
        router.auth("POST", "/api/pay_razorpay/", Payments::razorpayKeys);
        router.auth("POST", "/api/verify_razorpay/", Payments::verifyRazorpay);
        router.open("POST", "/v1/orders", Payments::razorpayOrder);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** Whether the caller's profile has what a payment page needs (name and email). */
    private static boolean detailsComplete(JsonObject account) {
        return !account.get("email").isJsonNull() && !account.get("firstname").getAsString().trim().isEmpty();
    }

    /**
     * {amt, info} → {hash, txnid, phone, firstname, email, merchantid, merchantkey} for a new
     * transaction; 404 {message} when the caller's name or email is missing; 400 for a bad amount.
     */
    private static Reply payuHash(Call call) {
        if (!detailsComplete(call.account)) {
            return Reply.message(404, "Please update your name and email in your profile.");
        }
        String amount = call.text("amt").trim();
        try {
            if (!(Double.parseDouble(amount) > 0)) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("amt must be a positive amount");
        }
        JsonObject keys = call.store.settings("keys");
        byte[] random = new byte[10];
        RANDOM.nextBytes(random);
        String txnid = "PB" + hex(random);
        String firstname = call.account.get("firstname").getAsString();
        String email = call.account.get("email").getAsString();
        String signed = String.join("|", keys.get("payu_merchant_key").getAsString(), txnid, amount, call.text("info"), firstname, email,
                "", "", "", "", "", "", "", "", "", "", keys.get("payu_merchant_salt").getAsString());
        JsonObject reply = new JsonObject();
        try {
            reply.addProperty("hash", hex(MessageDigest.getInstance("SHA-512").digest(signed.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        reply.addProperty("txnid", txnid);
        reply.add("phone", call.account.get("phone"));
        reply.addProperty("firstname", firstname);
        reply.addProperty("email", email);
        reply.add("merchantid", keys.get("payu_merchant_id"));
        reply.add("merchantkey", keys.get("payu_merchant_key"));
        return Reply.ok(reply);
    }

    /** → {key_id, key_secret, merchant_name, email, phone}; 404 {message} when the caller's email is missing. */
    private static Reply razorpayKeys(Call call) {
        if (!detailsComplete(call.account)) {
            return Reply.message(404, "Please update your name and email in your profile.");
        }
        JsonObject keys = call.store.settings("keys");
        JsonObject reply = new JsonObject();
        reply.add("key_id", keys.get("razorpay_key_id"));
        reply.add("key_secret", keys.get("razorpay_key_secret"));
        reply.add("merchant_name", keys.get("razorpay_merchant_name"));
        reply.add("email", call.account.get("email"));
        reply.add("phone", call.account.get("phone"));
        return Reply.ok(reply);
    }

    /**
     * Razorpay's order creation: Basic key_id:key_secret, {amount (paise), currency, payment_capture}
     * → {id, amount, currency, status}; 401 for other keys, 400 for a bad amount.
     */
    private static Reply razorpayOrder(Call call) {
        JsonObject keys = call.store.settings("keys");
        String credentials = keys.get("razorpay_key_id").getAsString() + ":" + keys.get("razorpay_key_secret").getAsString();
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).equals(call.authorization)) {
            return Reply.error(401, "The API key provided is invalid");
        }
        long amount;
        try {
            amount = Long.parseLong(call.text("amount"));
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("amount must be a whole number of paise");
        }
        if (amount < 100) {
            throw new Call.BadRequest("amount must be at least 100 paise");
        }
        byte[] random = new byte[7];
        RANDOM.nextBytes(random);
        JsonObject order = new JsonObject();
        order.addProperty("id", "order_" + hex(random));
        order.addProperty("amount", amount);
        order.addProperty("currency", call.text("currency"));
        order.addProperty("status", "created");
        return Reply.ok(order);
    }

    /** {signature, order_id, payment_id} → 200 {} when the signature is right, else 400. */
    private static Reply verifyRazorpay(Call call) {
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(call.store.settings("keys").get("razorpay_key_secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            expected = hex(mac.doFinal((call.text("order_id") + "|" + call.text("payment_id")).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        if (!expected.equals(call.text("signature").trim().toLowerCase(Locale.ROOT))) {
            return Reply.error(400, "Payment signature does not match");
        }
        return Reply.ok(new JsonObject());
    }
}
