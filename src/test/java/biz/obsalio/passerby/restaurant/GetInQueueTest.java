package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** With the camera allowed, signs in and opens the offer feed. */
    private void openFeed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        two = RestaurantScreens.openFeed();
    }

    /** Finalizes the Spice Route offer from its detail and taps "Scan QR". */
    private void finalizeSpiceRouteAndScan() {
        RestaurantScreens.openOfferOf(two, "Spice Route");
        RestaurantScreens.finalizeFor(two, "2");
        AppRun.waitUntil("the Scan QR button", () -> two.findViewById(R.id.scanQr).getVisibility() == View.VISIBLE);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        two.findViewById(R.id.scanQr).performClick();
        AppRun.waitUntil("the scanner", () -> shown() instanceof GetInQueue);
    }

    @Test
    public void scanningTheRestaurantsQrQueuesTheFinalizedOfferThere() throws Exception {
        openFeed();
        finalizeSpiceRouteAndScan();
        RestaurantScreens.scan(shown(), "{\"business_id\": \"101\", \"business_name\": \"Spice Route\", \"business_type\": \"RESTAURANT\"}");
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
        RestaurantScreens.scan(shown(), "{\"business_id\": \"102\", \"business_name\": \"Cafe Baner Bites\"}");
        AppRun.waitUntil("the refusal", () -> AppRun.dialogTexts().contains("You can only scan Spice Route QR code here."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the offer again", () -> shown() instanceof OfferDetailSingle);
    }
}
