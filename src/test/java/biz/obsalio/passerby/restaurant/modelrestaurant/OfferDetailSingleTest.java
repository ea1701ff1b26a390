/*
 * Exercises one offer's detail screen: starring, finalizing, sharing and calling. Most tests open
 * ActivityTwo's feed through RestaurantScreens, open an offer row, tap its buttons and wait on
 * toasts, alert messages or button visibility. Other ways in are built as intents and fed to a
 * fresh ActivityTwo: view links for shared offers, and the dynamic launcher shortcuts the app
 * registers, read back by shortcut(). What the server keeps between requests within a test, such
 * as a finalized offer, shapes later answers, as the second-offer and reopen tests check.
 * shortcut() reads from two, so it works only after openFeed has set it.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.View;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.RestaurantScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One offer's detail, opened from the feed: starring, finalizing, sharing and calling. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class OfferDetailSingleTest {

    /**
     * Activity opened by openFeed. Tests that start from a view intent build a local activity
     * instead and leave this unset.
     */
    private ActivityTwo two;

    /**
     * finalizeFor answers the party-size question with 2, and the alert echoes it. The buttons
     * then swap: unFinalOffer and scanQr appear and finalOffer goes. Unfinalizing swaps them back.
     */
    @Test
    public void finalizingBooksTheOfferAndUnfinalizingGivesItBack() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());

        RestaurantScreens.finalizeFor(two, "2");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().equals("Spice Route Welcome you with 2 guests."));
        assertEquals(View.VISIBLE, two.findViewById(R.id.unFinalOffer).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.scanQr).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.finalOffer).getVisibility());
        // Dismissed so alertMessage, which reports only a showing dialog, no longer returns the
        // welcome.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        two.findViewById(R.id.unFinalOffer).performClick();
        AppRun.waitUntil("the unfinalize answer", () -> "Offer Unfinalized successfuly".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.unFinalOffer).getVisibility());
    }

    @Test
    public void finalizingASecondOfferShowsTheServersReason() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        RestaurantScreens.finalizeFor(two, "2");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().startsWith("Spice Route Welcome you"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back returns to the feed, where a second restaurant is picked while Spice Route is still
        // finalized.
        two.onBackPressed();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Cafe Baner Bites"));

        RestaurantScreens.openOfferOf(two, "Cafe Baner Bites");
        RestaurantScreens.finalizeFor(two, "3");
        // The server refuses the second finalize and its reason is shown word for word. finalOffer
        // stays visible because nothing was booked.
        AppRun.waitUntil("the reason", () -> RestaurantScreens.alertMessage().equals("You have already finalized an offer at Spice Route."));
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());
    }

    @Test
    public void aStarredOfferCanBeFinalized() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        // The offer is starred first, so finalizing starts from a starred offer.
        two.findViewById(R.id.showUnmarked).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));

        // finalizing adds its app shortcut to the starred one
        RestaurantScreens.finalizeFor(two, "2");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().equals("Spice Route Welcome you with 2 guests."));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // opened again, the offer shows what the stand-in holds: starred and finalized
        two.onBackPressed();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Cafe Baner Bites"));
        RestaurantScreens.openOfferOf(two, "Spice Route");
        // Waiting for unFinalOffer first makes sure the reopened detail has loaded its state
        // before the star is checked.
        AppRun.waitUntil("the offer's state", () -> two.findViewById(R.id.unFinalOffer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, two.findViewById(R.id.showMarked).getVisibility());
    }

    @Test
    public void starringFromTheDetailMarksAndUnmarksTheOffer() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        // The helper checks both toasts and the star swapping between showMarked and showUnmarked.
        RestaurantScreens.starAndUnstarTheShownOffer(two);
    }

    @Test
    public void sharingGivesALinkThatOpensTheOffer() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        two.findViewById(R.id.shareoffer).performClick();
        // The share tap starts a chooser. The actual send intent travels inside it as
        // EXTRA_INTENT.
        AppRun.waitUntil("the share sheet", () -> shadowOf(two).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(two).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // the link service hands the app the deep link that the shared link carries
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.parse(text.substring(text.indexOf("https://"))).getQueryParameter("link")));
        assertEquals(ActivityTwo.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        // A fresh ActivityTwo built from that link opens straight into the offer detail with the
        // code SPICE20.
        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, view).setup().get();
        AppRun.waitUntil("the shared offer", () -> AppRun.shownTexts(opened).contains("SPICE20"));
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OfferDetailSingle);
        assertTrue(AppRun.shownTexts(opened).contains("20% off on the food bill after 7 PM"));
    }

    @Test
    public void aSharedOfferMeantForSomeoneElseShowsAnErrorAndNoCallDirectionsOrFinalize() throws Exception {
        // A different account opens offer id 6 by link. The server answers with an error, and the
        // detail hides call, directions and finalize.
        AppRun.signIn("9988776655", "passerby3");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.links.example/?id=6"));
        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, view).setup().get();
        // The call button turning GONE marks that the answer has arrived and the other checks can
        // run.
        AppRun.waitUntil("the offer's answer", () -> opened.findViewById(R.id.call).getVisibility() == View.GONE);
        assertEquals(View.GONE, opened.findViewById(R.id.showDirection).getVisibility());
        assertEquals(View.GONE, opened.findViewById(R.id.finalOffer).getVisibility());
        assertEquals("Something went wrong on the server. Try again later.", RestaurantScreens.alertMessage());
    }

    @Test
    public void leavingTheDetailBeforeTheStarIsAnsweredKeepsTheAppRunning() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        // The star request is sent and back is pressed before it is answered.
        // executePendingTransactions removes the detail at once, and waitForAnswers lets the late
        // answer arrive after that. The feed must still show.
        two.findViewById(R.id.showUnmarked).performClick();
        two.onBackPressed();
        two.getSupportFragmentManager().executePendingTransactions();
        AppRun.waitForAnswers();
        assertTrue(AppRun.shownTexts(two).contains("Cafe Baner Bites"));
    }

    @Test
    public void callFromTheDetailDialsTheRestaurant() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        two.findViewById(R.id.call).performClick();
        // The call tap asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the dialer", () -> shadowOf(two).peekNextStartedActivity() != null);
        // The started intent carries the restaurant's number as a tel: URI.
        assertEquals("tel:9800000101", shadowOf(two).getNextStartedActivity().getData().toString());
    }

    @Test
    public void callFromASharedOfferDialsTheRestaurant() throws Exception {
        AppRun.signIn();
        // A link to offer id 1 opens the Spice Route offer (SPICE20) for the seeded account.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.links.example/?id=1"));
        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, view).setup().get();
        AppRun.waitUntil("the shared offer", () -> AppRun.shownTexts(opened).contains("SPICE20"));
        opened.findViewById(R.id.call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the dialer", () -> shadowOf(opened).peekNextStartedActivity() != null);
        assertEquals("tel:9800000101", shadowOf(opened).getNextStartedActivity().getData().toString());
    }

    /** The intent of the app's launcher shortcut with that id. */
    private Intent shortcut(String id) {
        // Scans two's dynamic shortcuts by id. When none matches it throws an AssertionError
        // naming the id, so a missing shortcut fails the test.
        for (ShortcutInfo shortcut : two.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (shortcut.getId().equals(id)) {
                return shortcut.getIntent();
            }
        }
        throw new AssertionError("no shortcut " + id);
    }

    @Test
    public void theFinalizeShortcutOpensTheFinalizedOffer() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        RestaurantScreens.finalizeFor(two, "2");
        AppRun.waitUntil("the welcome", () -> RestaurantScreens.alertMessage().startsWith("Spice Route Welcome you"));

        // The finalId shortcut's intent opens a fresh ActivityTwo on the finalized offer, with
        // unFinalOffer showing.
        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, shortcut("finalId")).setup().get();
        AppRun.waitUntil("the finalized offer", () -> opened.getSupportFragmentManager().findFragmentById(R.id.frame)
                instanceof OfferDetailSingle && AppRun.shownTexts(opened).contains("SPICE20"));
        assertEquals(View.VISIBLE, opened.findViewById(R.id.unFinalOffer).getVisibility());
    }

    @Test
    public void theStarredShortcutOpensTheStarredOffers() throws Exception {
        two = RestaurantScreens.openFeed();
        RestaurantScreens.openOfferOf(two, "Spice Route");
        two.findViewById(R.id.showUnmarked).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));

        // The staredId shortcut opens the starred offers. Both named offers must show, while First
        // week free must not.
        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, shortcut("staredId")).setup().get();
        AppRun.waitUntil("the starred offers", () -> AppRun.shownTexts(opened).contains("20% off on dinner")
                && AppRun.shownTexts(opened).contains("Free coffee with a snack"));
        assertFalse(AppRun.shownTexts(opened).contains("First week free"));
    }
}
