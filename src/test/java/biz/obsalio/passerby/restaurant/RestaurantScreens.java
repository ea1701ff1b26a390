package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the restaurant tests share: the way into ActivityTwo's offer feed, its rows, finalizing an
 * offer, the alerts, and the scanner's QR codes. Public for the tests of modelrestaurant.
 */
public final class RestaurantScreens {

    private RestaurantScreens() {
    }

    /** Signs the seeded account in, comes home and taps the restaurant tile: the offer feed, located at Baner. */
    public static ActivityTwo openFeed() throws Exception {
        return openFeed(true);
    }

    /** Signs the seeded account in, comes home and taps the restaurant tile; located, the device knows where it is. */
    static ActivityTwo openFeed(boolean located) throws Exception {
        AppRun.signIn();
        return tapTheRestaurantTile(located);
    }

    /** Signs the account in, comes home and taps the restaurant tile: the offer feed, located at Baner. */
    static ActivityTwo openFeed(String phone, String password) throws Exception {
        AppRun.signIn(phone, password);
        return tapTheRestaurantTile(true);
    }

    /** Comes home (where the app learns the account's id) and taps the restaurant tile, once the feed shows. */
    private static ActivityTwo tapTheRestaurantTile(boolean located) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (located) {
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(18.5600);
            here.setLongitude(73.7870);
            here.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).simulateLocation(here);
        }
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.waitUntil("the account id", () -> !AppRun.prefs().getString("foodieid", "").isEmpty());
        home.findViewById(R.id.restfeed).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTwo.class.getName(), next.getComponent().getClassName());
        ActivityTwo two = Robolectric.buildActivity(ActivityTwo.class, next).setup().get();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Spice Route"));
        return two;
    }

    /** Taps the feed's row of the restaurant and waits for the offer's detail. */
    public static void openOfferOf(ActivityTwo two, String restaurant) {
        row(two.findViewById(R.id.openOffers), restaurant).performClick();
        AppRun.waitUntil("the offer detail", () -> two.getSupportFragmentManager().findFragmentById(R.id.frame)
                instanceof OfferDetailSingle);
    }

    /** Taps Finalize and answers the party-size question. */
    public static void finalizeFor(ActivityTwo two, String people) {
        two.findViewById(R.id.finalOffer).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.notes)).setText(people);
        ask.findViewById(R.id.yes).performClick();
    }

    /** Stars the shown offer and unstars it again: the answers say so, and the star shows each state. */
    public static void starAndUnstarTheShownOffer(ActivityTwo two) {
        two.findViewById(R.id.showUnmarked).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.showMarked).getVisibility());

        two.findViewById(R.id.showMarked).performClick();
        AppRun.waitUntil("the unstar answer", () -> "Offer removed from Starred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.showUnmarked).getVisibility());
    }

    /** The first laid-out row of the list whose texts include text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the view and the views below it, shown or not, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The message of the alert dialog that shows, or "" when none shows. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Hands the screen's barcode processor a detection of one QR code with this text, on a thread
     * of its own as the camera does; what the processor throws there is thrown here.
     */
    @SuppressWarnings("unchecked")
    static void scan(Fragment screen, String qr) throws Exception {
        Detector<Barcode> detector = null;
        for (Field field : screen.getClass().getDeclaredFields()) {
            if (field.getType() == BarcodeDetector.class) {
                field.setAccessible(true);
                detector = (Detector<Barcode>) field.get(screen);
            }
        }
        Detector.Processor<Barcode> processor = null;
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                processor = (Detector.Processor<Barcode>) field.get(detector);
            }
        }
        Barcode code = new Barcode();
        code.format = Barcode.QR_CODE;
        code.rawValue = qr;
        code.displayValue = qr;
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, code);
        Detector.Processor<Barcode> camera = processor;
        Throwable[] thrown = new Throwable[1];
        Thread frames = new Thread(() -> {
            try {
                camera.receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        frames.start();
        frames.join();
        if (thrown[0] != null) {
            throw new AssertionError("the detection failed on the camera's thread", thrown[0]);
        }
    }
}
