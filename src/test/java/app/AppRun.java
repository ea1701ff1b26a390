package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendServer;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.medicine.MedicineApp;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.GetInQueue;
import biz.obsalio.passerby.restaurant.Queue;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.ApiUrls;
import utils.AppConstants;

/**
 * Runs the app against the backend stand-in: starts the stand-in afresh from its seed and points
 * AppConstants (and the Razorpay orders address) at it before ApiUrls first reads them (the port stays the same for the whole run,
 * as ApiUrls keeps the addresses it built), and waits for the app's answers on the main looper.
 * It also holds the steps the tests of several areas share: signing in, calls to the stand-in,
 * and finding, reading and tapping what a screen shows.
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

    /** The app's preferences, where it keeps the signed-in token and the account's details. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Signs the account in as a returning user: the token the backend issues for phone and
     * password, stored where the login screen stores it.
     */
    public static void signIn(String phone, String password) throws Exception {
        String answer = send(connect("POST", "api-token-auth/"),
                new JSONObject().put("username", phone + "__").put("password", password));
        String token = new JSONObject(answer).getString("token");
        prefs().edit().putString("token", token).putString("prevuser", phone).commit();
    }

    /** The seeded account (see stubs/backend/seed.json). */
    public static void signIn() throws Exception {
        signIn("9876543210", "passerby1");
    }

    /**
     * The body of an authorised call (the stored token) to the backend stand-in's REST path, such
     * as "customer_address/", with the JSON body (null: none); fails unless it answers 200.
     */
    public static String callBackend(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = connect(method, path);
        connection.setRequestProperty("Authorization", "JWT " + prefs().getString("token", ""));
        return send(connection, body);
    }

    private static HttpURLConnection connect(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.service_url
                + AppConstants.service_port + AppConstants.rest_service_path + path).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    private static String send(HttpURLConnection connection, JSONObject body) throws IOException {
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8")) {
            return answer.useDelimiter("\\A").next();
        }
    }

    /** HomeGrocery started with the intent (null: none), the location granted, once its shop list holds shops. */
    public static HomeGrocery openGroceryHome(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeGrocery home = Robolectric.buildActivity(HomeGrocery.class, intent).setup().get();
        waitUntil("the shop list", () -> {
            RecyclerView shops = home.findViewById(R.id.groceries);
            return shops != null && shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0;
        });
        return home;
    }

    /**
     * Picks the entry of the activity's drawer (the NavigationView with that id) through the
     * listener the activity sets on it.
     */
    public static void pickDrawerEntry(Activity activity, int drawer, int entry) {
        NavigationView navigation = activity.findViewById(drawer);
        ((NavigationView.OnNavigationItemSelectedListener) activity)
                .onNavigationItemSelected(navigation.getMenu().findItem(entry));
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return shownTexts(dialog.getWindow().getDecorView());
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

    /** Clicks the view with this id nearest to the shown text: in its row, else in its page. */
    public static void clickNear(View root, String text, int id) {
        // A user's taps are a frame apart: the list has laid out its rows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = find(root, text);
        if (view == null) {
            fail("nothing shows \"" + text + "\"");
        }
        while (view.getParent() instanceof View) {
            view = (View) view.getParent();
            View target = view.findViewById(id);
            if (target != null && target.isShown()) {
                target.performClick();
                return;
            }
        }
        fail("nothing to tap near \"" + text + "\"");
    }

    /** The shown view, root or below it, whose text is exactly text, else null. */
    public static View find(View root, String text) {
        return find(root, text, true);
    }

    /** Whether the view or one below it, shown or not, has exactly this text. */
    public static boolean holds(View view, String text) {
        return find(view, text, false) != null;
    }

    private static View find(View view, String text, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first laid-out row of the list that shows exactly text, else null (also when there is no list). */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown views with this id, view or below it, in screen order. */
    public static List<View> shownViews(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(shownViews(((ViewGroup) view).getChildAt(i), id));
                }
            }
        }
        return found;
    }

    /** The first shown search box, view or below it, else null. */
    public static SearchView shownSearchView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = shownSearchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pulls the list down, as a finger does, until it refreshes. The layout calls its refresh
     * listener when its spinner's animation ends, and Robolectric runs no view animation, so the
     * listener is called here as that end would.
     */
    public static void pull(SwipeRefreshLayout list) throws Exception {
        float x = list.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(list.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
    }

    /**
     * Moves the main looper's clock 3 s on: the place-order buttons ignore taps in the first 3 s of
     * the clock (their double-tap guard), which a device's clock has long passed.
     */
    public static void passTheDoubleTapGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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

    /**
     * Runs the service that the activity started, as the system does, and lists it among the
     * running services; fails when the activity did not start it (the analytics SDK starts its own).
     */
    public static void runTheStartedService(Activity activity, Class<? extends Service> service) {
        Intent started = shadowOf(activity).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !service.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(activity).getNextStartedService();
        }
        assertTrue(service.getSimpleName() + " was started", started != null);
        Robolectric.buildService(service, started).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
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
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts shown in root and below it, in screen order, one view a line. */
    public static String shownTexts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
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
