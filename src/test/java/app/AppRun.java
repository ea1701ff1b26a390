package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.medicine.MedicineApp;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.GetInQueue;
import biz.obsalio.passerby.restaurant.Queue;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.ApiUrls;
import utils.AppConstants;

/**
 * Runs the app against the backend stand-in: starts the stand-in afresh from its seed and points
 * AppConstants (and the Razorpay orders address) at it before ApiUrls first reads them (the port stays the same for the whole run,
 * as ApiUrls keeps the addresses it built), and waits for the app's answers on the main looper.
 */
public final class AppRun {

    private static BackendServer server;
    private static int port;

    private AppRun() {
    }

    /**
     * Gives the app's own static fields the values a new process starts with: the JVM keeps them
     * from one test to the next, where a device would have started the app again.
     */
    public static void startAsNewProcess() {
        Constants.break_dynamic_link_flow();
        AboutUs.isGrocery = false;
        HomeGrocery.isProfileUpdate = false;
        MedicineApp.isProfileUpdate = false;
        ActivityTwo.isProfileUpdate = false;
        Queue.isFromNotification = false;
        GetInQueue.isFromdetail_notify = false;
        GetInQueue.offerId = null;
        OfferDetailSingle.isFlash = false;
    }

    public static BackendServer startBackend() throws IOException {
        // a kept-alive connection to the server of an earlier test would be reused and fail
        System.setProperty("http.keepAlive", "false");
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(port);
        port = server.getPort();
        AppConstants.service_url = "http://127.0.0.1";
        AppConstants.service_port = ":" + port;
        // checkout creates its Razorpay order on the stand-in too
        ApiUrls.GET_RAZORPAY_ORDERID = AppConstants.service_url + AppConstants.service_port + "/v1/orders";
        return server;
    }

    public static BackendServer backend() {
        return server;
    }

    /**
     * Signs the account in as a returning user: the token the backend issues for phone and
     * password, stored where the login screen stores it.
     */
    public static void signIn(String phone, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.service_url
                + AppConstants.service_port + AppConstants.rest_service_path + "api-token-auth/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(new JSONObject().put("username", phone + "__").put("password", password)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        String token;
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8")) {
            token = new JSONObject(answer.useDelimiter("\\A").next()).getString("token");
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("prevuser", phone).commit();
    }

    /** The seeded account (see stubs/backend/seed.json). */
    public static void signIn() throws Exception {
        signIn("9876543210", "passerby1");
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Clicks the shown view whose text is exactly text (a button, a row, a tab...). */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until every request the app has sent is answered and its answer handled
     * (the requests an answer sends in turn included).
     */
    public static void waitForAnswers() throws Exception {
        Field queueField = AppController.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        RequestQueue queue = (RequestQueue) queueField.get(AppController.getInstance());
        if (queue == null) {
            return;
        }
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue);
        waitUntil("the app's requests to be answered", () -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Runs the main looper, its clock moving on, until done holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts the activity shows, in screen order, one view a line. */
    public static String shownTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
