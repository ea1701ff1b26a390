package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bell's notifications: an offer meant for the user, a settled order's bill, clearing them. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class NotificationsTest {

    private ActivityTwo two;

    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Signs in, comes home (where the app learns the account's id) and taps the restaurant tile;
     * located, the device knows where it is.
     */
    private void openFeed(boolean located) throws Exception {
        AppRun.signIn();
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
        AppRun.waitUntil("the account id", () -> !RuntimeEnvironment.getApplication()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("foodieid", "").isEmpty());
        home.findViewById(R.id.restfeed).performClick();
        two = Robolectric.buildActivity(ActivityTwo.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Spice Route"));
    }

    private void openNotifications(boolean located) throws Exception {
        openFeed(located);
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the notifications", () -> shown() instanceof Notifications
                && AppRun.shownTexts(two).contains("An offer for you"));
    }

    /** Taps the shown row of the list whose texts include text. */
    private void tapRow(int list, String text) {
        RecyclerView rows = two.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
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

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void anOfferNoticeOpensTheOfferToFinalizeScanForAndUnfinalize() throws Exception {
        openNotifications(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppRun.shownTexts(two).contains("Order settled"));
        tapRow(R.id.notificationList, "An offer for you");
        AppRun.waitUntil("the offer", () -> shown() instanceof SeeOfferDetail_Notification
                && AppRun.shownTexts(two).contains("BDAYASHA"));
        assertTrue(AppRun.shownTexts(two).contains("Birthday treat"));

        two.findViewById(R.id.finalOffer).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.notes)).setText("4");
        ask.findViewById(R.id.yes).performClick();
        AppRun.waitUntil("the welcome", () -> alertMessage().equals("Aundh Tandoor House Welcome you with 4 foodies."));
        assertEquals(View.VISIBLE, two.findViewById(R.id.unFinalOffer).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        two.findViewById(R.id.scanQr).performClick();
        AppRun.waitUntil("the scanner", () -> shown() instanceof GetInQueue);
        two.onBackPressed();
        AppRun.waitUntil("the offer again", () -> shown() instanceof SeeOfferDetail_Notification
                && two.findViewById(R.id.unFinalOffer).getVisibility() == View.VISIBLE);
        two.findViewById(R.id.unFinalOffer).performClick();
        AppRun.waitUntil("the unfinalize answer", () -> "Offer Unfinalized successfuly".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());
    }

    @Test
    public void starringFromAnOfferNoticeMarksAndUnmarksTheOffer() throws Exception {
        openNotifications(true);
        tapRow(R.id.notificationList, "An offer for you");
        AppRun.waitUntil("the offer", () -> shown() instanceof SeeOfferDetail_Notification
                && two.findViewById(R.id.showUnmarked).getVisibility() == View.VISIBLE);
        two.findViewById(R.id.showUnmarked).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.showMarked).getVisibility());

        two.findViewById(R.id.showMarked).performClick();
        AppRun.waitUntil("the unstar answer", () -> "Offer removed from Starred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.showUnmarked).getVisibility());
    }

    @Test
    public void anOfferNoticeOpensTheOfferWhereTheDeviceIsNotLocated() throws Exception {
        openNotifications(false);
        tapRow(R.id.notificationList, "An offer for you");
        AppRun.waitUntil("the offer", () -> shown() instanceof SeeOfferDetail_Notification
                && AppRun.shownTexts(two).contains("BDAYASHA"));
    }

    @Test
    public void theBellAgainLeadsBackToTheOffers() throws Exception {
        openNotifications(true);
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the offer feed", () -> shown() instanceof OfferFeedNew);
        assertEquals(View.VISIBLE, two.findViewById(R.id.bottomCard).getVisibility());
    }

    @Test
    public void clearAllEmptiesTheNotifications() throws Exception {
        openNotifications(true);
        two.findViewById(R.id.clearAll).performClick();
        AppRun.waitUntil("no notifications", () -> two.findViewById(R.id.noNotification).getVisibility() == View.VISIBLE);

        two.findViewById(R.id.seeMyNotification).performClick();
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the empty list again", () -> shown() instanceof Notifications
                && two.findViewById(R.id.noNotification).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSettledOrderNoticeOpensItsBill() throws Exception {
        openNotifications(true);
        tapRow(R.id.notificationList, "Order settled");
        AppRun.waitUntil("the bill", () -> shown() instanceof OrderBill && AppRun.shownTexts(two).contains("Paneer Tikka"));
        AppRun.waitUntil("the invoice header", () -> AppRun.shownTexts(two).contains("Spice Route, Baner Road, Baner. GSTIN 27AAAAA0000A1Z5"));
        String bill = AppRun.shownTexts(two);
        assertTrue(bill, bill.contains("TokenId #501"));
        assertTrue(bill, bill.contains("Dal Makhani"));
        assertEquals("651.00", ((TextView) two.findViewById(R.id.final_bill)).getText().toString());
    }
}
