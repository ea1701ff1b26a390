/*
 * Exercises the Queue screen behind the bottom Scan/Session button in ActivityTwo: scanning codes,
 * joining and leaving a queue, the seated session with its service requests, feedback on leaving,
 * and a finalized offer carried into the queue. The helpers build on each other. openFeed grants
 * the camera and signs in, and openQueue then opens Queue. finalizeFromTheFeed and finalizeOfferOf
 * book an offer for two, checkIn scans a code and submits the party size, and
 * queueWithTheCafesOfferFinalized chains these for account 1. Codes reach the scanner through
 * RestaurantScreens.scan on the fragment in R.id.frame, so Queue must be showing first. Alerts are
 * answered with tapOk, and each step waits on a fragment type, a view's visibility or a text.
 */
package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bottom bar's Scan/Session screen: checking in by QR code, waiting in the queue, being seated,
 * service requests and leaving. Account 2 is seated at Cafe Baner Bites' only table in the seed.
 * The vision library finds no code on this host, so the tests hand the scanner's processor what
 * the detector would report for a QR code, the way the app receives it.
 */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class QueueTest {

    /**
     * A QR payload in the JSON form the scanner reads, naming Cafe Baner Bites with business_id
     * 102; the tests reuse it to queue there.
     */
    private static final String CAFE_QR = "{\"business_id\": \"102\", \"business_name\": \"Cafe Baner Bites\"}";

    /**
     * Assigned by openFeed, and so by every helper built on it, at the start of each test.
     */
    private ActivityTwo two;

    /**
     * Gives the fragment now in R.id.frame, or null; checkIn hands this fragment to
     * RestaurantScreens.scan.
     */
    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** With the camera allowed, signs the account in and opens the offer feed. */
    private void openFeed(String phone, String password) throws Exception {
        // Granting the camera before signing in means every scanner screen later in the test opens
        // with it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        two = RestaurantScreens.openFeed(phone, password);
    }

    /** Then taps the bottom Scan/Session. */
    private void openQueue(String phone, String password) throws Exception {
        openFeed(phone, password);
        two.findViewById(R.id.scan).performClick();
        // Only the fragment type is awaited here; callers then wait for the scanner or the session
        // view, depending on the account.
        AppRun.waitUntil("the queue screen", () -> shown() instanceof Queue);
    }

    /** From the feed, finalizes the offer of the restaurant for two, then taps the bottom Scan/Session. */
    private void finalizeOfferOf(String restaurant) {
        finalizeFromTheFeed(restaurant);
        two.findViewById(R.id.scan).performClick();
        // With an offer finalized but no session, Scan opens the scanner, and qrsurfaceView must
        // show before a code is handed in.
        AppRun.waitUntil("the scanner", () -> shown() instanceof Queue
                && two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
    }

    /** From the feed, finalizes the offer of the restaurant for two. */
    private void finalizeFromTheFeed(String restaurant) {
        RestaurantScreens.openOfferOf(two, restaurant);
        RestaurantScreens.finalizeFor(two, "2");
        // Only the prefix is checked, since the message goes on to name the party size, as in
        // "Aundh Tandoor House Welcome you with 4 foodies." in NotificationsTest.
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().startsWith(restaurant + " Welcome you with"));
        tapOk();
    }

    private void openQueueAsSeatedDiner() throws Exception {
        openQueue("9123456780", "passerby2");
        // Account 2 is already seated, so Queue shows Session Details rather than the scanner.
        AppRun.waitUntil("the session", () -> AppRun.shownTexts(two).contains("Session Details"));
    }

    /** Scans the QR code and asks to join the queue for that many people. */
    private void checkIn(String qr, String people) throws Exception {
        RestaurantScreens.scan(shown(), qr);
        // getinqueue shows only after a code has been accepted, and pax takes the party size as
        // text, such as "2".
        AppRun.waitUntil("the party size", () -> two.findViewById(R.id.getinqueue).getVisibility() == View.VISIBLE);
        ((EditText) two.findViewById(R.id.pax)).setText(people);
        two.findViewById(R.id.getinqueue).performClick();
    }

    /** Finalizes the cafe's offer, then queues there and waits for the booked offer. */
    private void queueWithTheCafesOfferFinalized() throws Exception {
        openFeed("9876543210", "passerby1");
        finalizeOfferOf("Cafe Baner Bites");
        checkIn(CAFE_QR, "2");
        // queueFinal showing means the queue entry carries the booked offer.
        AppRun.waitUntil("the booked offer", () -> two.findViewById(R.id.queueFinal).getVisibility() == View.VISIBLE);
    }

    private static void tapOk() {
        // Presses the positive button of the latest AlertDialog. Each caller uses it right after
        // waiting for its own alert, so no other alert has opened in between.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void seatedDinerSeesTheSessionAndAServiceRequestReachesTheRestaurant() throws Exception {
        openQueueAsSeatedDiner();
        // For a seated diner the bottom button reads Session instead of Scan.
        assertEquals("Session", ((Button) two.findViewById(R.id.scan)).getText().toString());
        String session = AppRun.shownTexts(two);
        assertTrue(session, session.contains("Cafe Baner Bites"));
        assertTrue(session, session.contains("T1"));
        assertTrue(session, session.contains("Leave Restaurant"));

        two.findViewById(R.id.needserviceinqueue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.water).performClick();
        AppRun.waitUntil("the service answer", () -> RestaurantScreens.alertMessage().equals("Service request sent to Restaurant."));
        tapOk();

        two.findViewById(R.id.needserviceinqueue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.water).performClick();
        // A second water request straight after the first is refused at once; the assert needs no
        // wait.
        assertEquals("Already requested. Try after some time", RestaurantScreens.alertMessage());
    }

    @Test
    public void leavingTheRestaurantWithFeedbackEndsTheSession() throws Exception {
        openQueueAsSeatedDiner();
        // For a seated diner, remove opens FoodieFeedback directly. For someone still in the queue
        // it opens a reason dialog instead.
        two.findViewById(R.id.remove).performClick();
        AppRun.waitUntil("the feedback screen", () -> shown() instanceof FoodieFeedback);
        assertEquals("Cafe Baner Bites", ((TextView) two.findViewById(R.id.restaurant_name)).getText().toString());

        ((RatingBar) two.findViewById(R.id.service)).setRating(4);
        ((RatingBar) two.findViewById(R.id.foodQuality)).setRating(5);
        ((EditText) two.findViewById(R.id.specialNote)).setText("Good coffee");
        two.findViewById(R.id.save).performClick();
        // The thanks is a custom dialog, so the wait also checks that its ok view exists before
        // tapping it.
        AppRun.waitUntil("the thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppRun.waitUntil("the offer feed", () -> shown() instanceof OfferFeedNew);
        // After leaving, the bottom button reads Scan again.
        assertEquals("Scan", ((Button) two.findViewById(R.id.scan)).getText().toString());

        two.findViewById(R.id.scan).performClick();
        AppRun.waitUntil("the scanner", () -> shown() instanceof Queue
                && two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        // Scan now opens the scanner, and no session details remain.
        assertFalse(AppRun.shownTexts(two).contains("Session Details"));
    }

    @Test
    public void theFinalizeShortcutOpensNoOfferOnceTheDinerHasLeft() throws Exception {
        openFeed("9123456780", "passerby2");
        finalizeFromTheFeed("Cafe Baner Bites");
        Intent shortcut = null;
        for (ShortcutInfo info : two.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            // Keeps the intent of the dynamic shortcut whose id is finalId. If several match, the
            // last one wins; if none match, it stays null.
            shortcut = info.getId().equals("finalId") ? info.getIntent() : shortcut;
        }

        two.findViewById(R.id.scan).performClick();
        AppRun.waitUntil("the session", () -> shown() instanceof Queue && AppRun.shownTexts(two).contains("Session Details"));
        // waitForAnswers lets the session screen finish loading before feedQ is tapped; here,
        // seated, feedQ opens feedback.
        AppRun.waitForAnswers();
        two.findViewById(R.id.feedQ).performClick();
        AppRun.waitUntil("the feedback screen", () -> shown() instanceof FoodieFeedback);
        ((RatingBar) two.findViewById(R.id.service)).setRating(4);
        two.findViewById(R.id.save).performClick();
        AppRun.waitUntil("the thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppRun.waitUntil("the offer feed", () -> shown() instanceof OfferFeedNew);
        AppRun.waitForAnswers();

        // Launching the saved shortcut after the diner has left must put no fragment in the frame.
        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, shortcut).setup().get();
        AppRun.waitForAnswers();
        assertNull(opened.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void feedbackCanBeSavedOnlyWithARating() throws Exception {
        openQueueAsSeatedDiner();
        two.findViewById(R.id.remove).performClick();
        AppRun.waitUntil("the feedback screen", () -> shown() instanceof FoodieFeedback);
        RatingBar hygiene = two.findViewById(R.id.hygiene);
        hygiene.setRating(3);
        assertEquals(View.VISIBLE, two.findViewById(R.id.save).getVisibility());
        hygiene.setRating(0);
        // save shows only while a rating is above zero; setting hygiene back to 0 makes it
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, two.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void otherOffersListTheRestaurantsOffers() throws Exception {
        openQueueAsSeatedDiner();
        two.findViewById(R.id.otherOffers).performClick();
        // otherOffers lists the current restaurant's offers, with each title and description.
        AppRun.waitUntil("the restaurant's offers", () -> shown() instanceof ViewRestaurantOffers
                && AppRun.shownTexts(two).contains("Free coffee with a snack"));
        assertTrue(AppRun.shownTexts(two).contains("A free cappuccino with any snack"));
    }

    @Test
    public void queueingAtAFullRestaurantWaitsAndLeavingTheQueueThanks() throws Exception {
        openQueue("9876543210", "passerby1");
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        // Account 2 holds the cafe's only table, so account 1 scanning the cafe's code is put in
        // the queue rather than seated.
        checkIn(CAFE_QR, "2");
        AppRun.waitUntil("the queue", () -> AppRun.shownTexts(two).contains("Queue Details"));
        assertTrue(AppRun.shownTexts(two).contains("In Queue - Since"));
        assertTrue(AppRun.shownTexts(two).contains("Cafe Baner Bites"));
        // The bottom label turns to Session while in the queue, too, not only once seated.
        AppRun.waitUntil("the Session label", () -> "Session".contentEquals(((Button) two.findViewById(R.id.scan)).getText()));

        two.findViewById(R.id.remove).performClick();
        // For someone in the queue, remove asks for a reason in a dialog; the free-text field is
        // filled before yes is tapped.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.other)).setText("Too long a wait");
        reason.findViewById(R.id.yes).performClick();
        AppRun.waitUntil("the thanks", () -> RestaurantScreens.alertMessage().equals("Thanks for using Passerby.Visit again."));
        tapOk();
        // After the thanks, the scanner shows again and the inQueue view is GONE.
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE
                && two.findViewById(R.id.inQueue).getVisibility() == View.GONE);
        AppRun.waitUntil("the Scan label", () -> "Scan".contentEquals(((Button) two.findViewById(R.id.scan)).getText()));
    }

    @Test
    public void aTableNoticeOpensTheSessionWhoseOrderButtonOpensTheMenu() throws Exception {
        openQueue("9876543210", "passerby1");
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        // Spice Route's code seats account 1 at once, which yields both Session Details and a
        // Table assigned notice.
        checkIn("{\"business_id\": \"101\", \"business_name\": \"Spice Route\"}", "2");
        AppRun.waitUntil("the session", () -> AppRun.shownTexts(two).contains("Session Details"));

        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the table notice", () -> shown() instanceof Notifications && AppRun.shownTexts(two).contains("Table assigned"));
        // AppRun.click finds the notice by its text and taps it.
        AppRun.click(two.getWindow().getDecorView(), "Table assigned");
        AppRun.waitUntil("the session", () -> shown() instanceof Queue && AppRun.shownTexts(two).contains("Session Details"));
        AppRun.waitForAnswers();
        two.findViewById(R.id.order_book).performClick();
        // order_book opens the menu of the restaurant where the diner sits; Paneer Tikka appears
        // on Spice Route's bill in NotificationsTest.
        AppRun.waitUntil("the restaurant's menu", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Paneer Tikka"));
    }

    @Test
    public void aGymsQrRegistersAttendance() throws Exception {
        openQueue("9876543210", "passerby1");
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        // A payload with business_type FITNESS registers attendance instead of offering the queue
        // form.
        RestaurantScreens.scan(shown(), "{\"business_id\": \"104\", \"business_name\": \"FitZone Gym\", \"business_type\": \"FITNESS\"}");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().equals("Your attendence has been registered. Thank you"));
        assertTrue(AppRun.dialogTexts().contains("Welcome to FitZone Gym"));
        tapOk();
        // After OK the alert has closed and the scanner shows again.
        AppRun.waitUntil("the scanner again", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void goingBackFromTheGymsWelcomeKeepsItUntilOk() throws Exception {
        openQueue("9876543210", "passerby1");
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        RestaurantScreens.scan(shown(), "{\"business_id\": \"104\", \"business_name\": \"FitZone Gym\", \"business_type\": \"FITNESS\"}");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().equals("Your attendence has been registered. Thank you"));
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        // Back does not close the gym's welcome; only the positive button does.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aStrayCodeBeforeAddingToTheQueueIsToldAndLeavesTheButtonWorking() throws Exception {
        openQueue("9876543210", "passerby1");
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        RestaurantScreens.scan(shown(), CAFE_QR);
        AppRun.waitUntil("the party size", () -> two.findViewById(R.id.getinqueue).getVisibility() == View.VISIBLE);
        // A non-JSON code scanned while the party-size form shows is refused with an alert, but
        // the form stays.
        RestaurantScreens.scan(shown(), "https://example.com/menu");
        AppRun.waitUntil("the refusal", () -> RestaurantScreens.alertMessage().equals("Invalid QR code. Scan a Valid QR"));
        tapOk();
        ((EditText) two.findViewById(R.id.pax)).setText("2");
        two.findViewById(R.id.getinqueue).performClick();
        // Submitting afterwards gives the same refusal as a toast, and getinqueue stays clickable
        // so that another scan can be tried.
        AppRun.waitUntil("the notice", () -> "Invalid QR code. Scan a Valid QR".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(two.findViewById(R.id.getinqueue).isClickable());
    }

    @Test
    public void aCodeThatIsNoPlacesIsRefused() throws Exception {
        openQueue("9876543210", "passerby1");
        AppRun.waitUntil("the scanner", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
        // A payload that is not a place's JSON is refused straight from the scanner.
        RestaurantScreens.scan(shown(), "https://example.com/menu");
        AppRun.waitUntil("the refusal", () -> RestaurantScreens.alertMessage().equals("Invalid QR code. Scan a Valid QR"));
    }

    @Test
    public void queueingElsewhereWithAFinalizedOfferShowsTheServersReason() throws Exception {
        openFeed("9876543210", "passerby1");
        finalizeOfferOf("Spice Route");
        checkIn(CAFE_QR, "2");
        // With Spice Route's offer finalized, queueing at the cafe is refused with this message,
        // and after OK the scanner shows again.
        AppRun.waitUntil("the reason", () -> RestaurantScreens.alertMessage().equals(
                "You have finalized an offer at Spice Route. Unfinalize it to queue here."));
        tapOk();
        AppRun.waitUntil("the scanner again", () -> two.findViewById(R.id.qrsurfaceView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFinalizedOfferThatCannotBeFetchedSaysSo() throws Exception {
        queueWithTheCafesOfferFinalized();

        // Stopping the backend that AppRun provides makes the offer fetch fail, which should show
        // the generic error inside ViewFinalOffer_inSession.
        AppRun.backend().stop();
        two.findViewById(R.id.finalOffer).performClick();
        AppRun.waitUntil("the error", () -> shown() instanceof ViewFinalOffer_inSession
                && RestaurantScreens.alertMessage().equals("Something went wrong. Try again."));
    }

    @Test
    public void waitingWithAFinalizedOfferShowsItAndCancellingTheBookingThanks() throws Exception {
        queueWithTheCafesOfferFinalized();
        assertTrue(AppRun.shownTexts(two).contains("Cafe Baner Bites"));

        // finalOffer opens the booked offer with its code BITES1, and back returns to the queue
        // with queueFinal still showing.
        two.findViewById(R.id.finalOffer).performClick();
        AppRun.waitUntil("the finalized offer", () -> shown() instanceof ViewFinalOffer_inSession
                && AppRun.shownTexts(two).contains("BITES1"));
        assertTrue(AppRun.shownTexts(two).contains("Free coffee with a snack"));
        two.onBackPressed();
        AppRun.waitUntil("the booked offer", () -> shown() instanceof Queue
                && two.findViewById(R.id.queueFinal).getVisibility() == View.VISIBLE);

        // callInSession asks first; tapOk confirms, and only then does the dial intent with the
        // cafe's number start.
        two.findViewById(R.id.callInSession).performClick();
        tapOk();
        AppRun.waitUntil("the dialer", () -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals("tel:9800000102", shadowOf(two).getNextStartedActivity().getData().toString());

        // While waiting in the queue, feedQ opens the cancel-reason dialog rather than feedback; a
        // reason box and free text are filled before yes.
        two.findViewById(R.id.feedQ).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((CheckBox) reason.findViewById(R.id.changedDecision)).setChecked(true);
        ((EditText) reason.findViewById(R.id.other)).setText("Plans changed");
        reason.findViewById(R.id.yes).performClick();
        AppRun.waitUntil("the thanks", () -> RestaurantScreens.alertMessage().equals("Thanks for using Passerby.Visit again."));
    }

    @Test
    public void goingBackRightAfterSavingTheFeedbackLeavesTheRestaurantWithoutACrash() throws Exception {
        openQueueAsSeatedDiner();
        two.findViewById(R.id.remove).performClick();
        AppRun.waitUntil("the feedback screen", () -> shown() instanceof FoodieFeedback);
        ((RatingBar) two.findViewById(R.id.service)).setRating(4);
        two.findViewById(R.id.save).performClick();
        // Back is pressed straight after save, without waiting for the thanks dialog.
        // executePendingTransactions and waitForAnswers let the back navigation and any reply
        // finish, and then the frame must hold Queue.
        two.onBackPressed();
        two.getSupportFragmentManager().executePendingTransactions();
        AppRun.waitForAnswers();
        assertTrue(shown() instanceof Queue);
    }
}
