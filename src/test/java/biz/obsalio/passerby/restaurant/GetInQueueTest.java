package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checking in from a finalized offer: "Scan QR" opens the camera scanner. The vision library finds
 * no code on this host (no camera frames, no detector module), so the tests hand the scanner's
 * processor what the detector would report for the restaurant's QR code, the way the app receives it.
 */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class GetInQueueTest {

    private ActivityTwo two;

    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Signs in, comes home (where the app learns the account's id) and taps the restaurant tile. */
    private void openFeed() throws Exception {
        AppRun.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5600);
        here.setLongitude(73.7870);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.waitUntil("the account id", () -> !RuntimeEnvironment.getApplication()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("foodieid", "").isEmpty());
        home.findViewById(R.id.restfeed).performClick();
        two = Robolectric.buildActivity(ActivityTwo.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Spice Route"));
    }

    /** Finalizes the Spice Route offer from its detail and taps "Scan QR". */
    private void finalizeSpiceRouteAndScan() {
        RecyclerView offers = two.findViewById(R.id.openOffers);
        for (int i = 0; i < offers.getChildCount(); i++) {
            if (texts(offers.getChildAt(i)).contains("Spice Route")) {
                offers.getChildAt(i).performClick();
            }
        }
        AppRun.waitUntil("the offer detail", () -> shown() instanceof OfferDetailSingle);
        two.findViewById(R.id.finalOffer).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.notes)).setText("2");
        ask.findViewById(R.id.yes).performClick();
        AppRun.waitUntil("the Scan QR button", () -> two.findViewById(R.id.scanQr).getVisibility() == View.VISIBLE);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        two.findViewById(R.id.scanQr).performClick();
        AppRun.waitUntil("the scanner", () -> shown() instanceof GetInQueue);
    }

    private static String texts(View view) {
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

    /** Hands the screen's barcode processor a detection of one QR code with this text. */
    @SuppressWarnings("unchecked")
    private static void scan(Fragment screen, String qr) throws Exception {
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
        processor.receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
    }

    @Test
    public void scanningTheRestaurantsQrQueuesTheFinalizedOfferThere() throws Exception {
        openFeed();
        finalizeSpiceRouteAndScan();
        scan(shown(), "{\"business_id\": \"101\", \"business_name\": \"Spice Route\", \"business_type\": \"RESTAURANT\"}");
        AppRun.waitUntil("the party size", () -> two.findViewById(R.id.getinqueue).getVisibility() == View.VISIBLE);
        assertEquals("Add to queue", ((TextView) two.findViewById(R.id.getinqueue)).getText().toString());

        ((EditText) two.findViewById(R.id.pax)).setText("2");
        two.findViewById(R.id.getinqueue).performClick();
        AppRun.waitUntil("the session", () -> shown() instanceof Queue && AppRun.shownTexts(two).contains("Session Details"));
        String session = AppRun.shownTexts(two);
        assertTrue(session, session.contains("Spice Route"));
        assertTrue(session, session.contains("20% off on dinner"));
    }

    @Test
    public void anotherRestaurantsQrIsRefusedAndLeadsBackToTheOffer() throws Exception {
        openFeed();
        finalizeSpiceRouteAndScan();
        scan(shown(), "{\"business_id\": \"102\", \"business_name\": \"Cafe Baner Bites\"}");
        AppRun.waitUntil("the refusal", () -> AppRun.dialogTexts().contains("You can only scan Spice Route QR code here."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the offer again", () -> shown() instanceof OfferDetailSingle);
    }
}
