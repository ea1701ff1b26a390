/*
 * Drives the bell's notifications screen in ActivityTwo under Robolectric. Each test first calls
 * openNotifications, which signs in through RestaurantScreens.openFeed, taps the bell and waits
 * until a Notifications fragment fills R.id.frame and lists the offer notice. The test then taps a
 * notice row or a button and waits for the next screen. The field two holds the activity that
 * openNotifications creates, and shown() reads whichever fragment now fills the frame, so
 * openNotifications must run before either is used. Each step goes on only once its
 * AppRun.waitUntil condition holds, because screens change only after their data arrives.
 */
package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bell's notifications: an offer meant for the user, a settled order's bill, clearing them. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class NotificationsTest {

    /**
     * Assigned by openNotifications at the start of every test; all view and fragment lookups go
     * through it.
     */
    private ActivityTwo two;

    /**
     * Gives the fragment now in R.id.frame, or null when the frame is empty. The wait conditions
     * compare its type to tell which screen is up.
     */
    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * located is passed straight to openFeed; one test passes false to show that the offer notice
     * still opens when the device is not located. The wait needs the offer notice's text as well
     * as the fragment type, so the list has its rows and not just an attached fragment.
     */
    private void openNotifications(boolean located) throws Exception {
        two = RestaurantScreens.openFeed(located);
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the notifications", () -> shown() instanceof Notifications
                && AppRun.shownTexts(two).contains("An offer for you"));
    }

    @Test
    public void anOfferNoticeOpensTheOfferToFinalizeScanForAndUnfinalize() throws Exception {
        openNotifications(true);
        // Granting the camera here means the scanner that this test later opens from the offer
        // through scanQr already has the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppRun.shownTexts(two).contains("Order settled"));
        RestaurantScreens.row(two.findViewById(R.id.notificationList), "An offer for you").performClick();
        AppRun.waitUntil("the offer", () -> shown() instanceof SeeOfferDetail_Notification
                && AppRun.shownTexts(two).contains("BDAYASHA"));
        assertTrue(AppRun.shownTexts(two).contains("Birthday treat"));

        // Finalizing for 4 should bring a welcome that names that party size. Once finalized, the
        // unFinalOffer button shows.
        RestaurantScreens.finalizeFor(two, "4");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().equals("Aundh Tandoor House Welcome you with 4 foodies."));
        assertEquals(View.VISIBLE, two.findViewById(R.id.unFinalOffer).getVisibility());
        // Dismissing the welcome leaves the offer screen as the only thing showing before the
        // scanner is opened.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        two.findViewById(R.id.scanQr).performClick();
        AppRun.waitUntil("the scanner", () -> shown() instanceof GetInQueue);
        // Back from the scanner must return to the same offer, still finalized, which the visible
        // unFinalOffer confirms.
        two.onBackPressed();
        AppRun.waitUntil("the offer again", () -> shown() instanceof SeeOfferDetail_Notification
                && two.findViewById(R.id.unFinalOffer).getVisibility() == View.VISIBLE);
        two.findViewById(R.id.unFinalOffer).performClick();
        // Unfinalizing is confirmed only by the toast; finalOffer showing again proves that the
        // screen switched back.
        AppRun.waitUntil("the unfinalize answer", () -> "Offer Unfinalized successfuly".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());
    }

    @Test
    public void starringFromAnOfferNoticeMarksAndUnmarksTheOffer() throws Exception {
        openNotifications(true);
        RestaurantScreens.row(two.findViewById(R.id.notificationList), "An offer for you").performClick();
        // Waiting for showUnmarked ensures the star control is in its unstarred state before
        // starAndUnstarTheShownOffer drives it.
        AppRun.waitUntil("the offer", () -> shown() instanceof SeeOfferDetail_Notification
                && two.findViewById(R.id.showUnmarked).getVisibility() == View.VISIBLE);
        RestaurantScreens.starAndUnstarTheShownOffer(two);
    }

    @Test
    public void anOfferNoticeOpensTheOfferWhereTheDeviceIsNotLocated() throws Exception {
        openNotifications(false);
        RestaurantScreens.row(two.findViewById(R.id.notificationList), "An offer for you").performClick();
        AppRun.waitUntil("the offer", () -> shown() instanceof SeeOfferDetail_Notification
                && AppRun.shownTexts(two).contains("BDAYASHA"));
    }

    @Test
    public void theBellAgainLeadsBackToTheOffers() throws Exception {
        openNotifications(true);
        // A second bell tap while the notifications show toggles back to OfferFeedNew, with its
        // bottomCard visible again.
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the offer feed", () -> shown() instanceof OfferFeedNew);
        assertEquals(View.VISIBLE, two.findViewById(R.id.bottomCard).getVisibility());
    }

    @Test
    public void clearAllEmptiesTheNotifications() throws Exception {
        openNotifications(true);
        two.findViewById(R.id.clearAll).performClick();
        AppRun.waitUntil("no notifications", () -> two.findViewById(R.id.noNotification).getVisibility() == View.VISIBLE);

        // Two bell taps close and reopen the notifications. The reopened list must still be empty,
        // so the clearing outlasted the first fragment.
        two.findViewById(R.id.seeMyNotification).performClick();
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the empty list again", () -> shown() instanceof Notifications
                && two.findViewById(R.id.noNotification).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSettledOrderNoticeOpensItsBill() throws Exception {
        openNotifications(true);
        RestaurantScreens.row(two.findViewById(R.id.notificationList), "Order settled").performClick();
        // The bill fills in steps: the items first, then the invoice header. Each is awaited
        // separately before the whole text is read.
        AppRun.waitUntil("the bill", () -> shown() instanceof OrderBill && AppRun.shownTexts(two).contains("Paneer Tikka"));
        AppRun.waitUntil("the invoice header", () -> AppRun.shownTexts(two).contains("Spice Route, Baner Road, Baner. GSTIN 27AAAAA0000A1Z5"));
        String bill = AppRun.shownTexts(two);
        assertTrue(bill, bill.contains("TokenId #501"));
        assertTrue(bill, bill.contains("Dal Makhani"));
        // The same 651.00 total shows when this bill is reached from past orders in OrderTest.
        assertEquals("651.00", ((TextView) two.findViewById(R.id.final_bill)).getText().toString());
    }
}
