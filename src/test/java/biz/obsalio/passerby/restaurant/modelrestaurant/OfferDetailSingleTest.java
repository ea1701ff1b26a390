package biz.obsalio.passerby.restaurant.modelrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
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
import biz.obsalio.passerby.restaurant.ActivityTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One offer's detail, opened from the feed: starring, finalizing, sharing and calling. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class OfferDetailSingleTest {

    private ActivityTwo two;

    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Signs in, comes home (where the app learns the account's id) and taps the restaurant tile. */
    private void openFeed() throws Exception {
        AppRun.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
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

    /** Taps the feed's row of the restaurant and waits for the offer's detail. */
    private void openOfferOf(String restaurant) {
        RecyclerView offers = two.findViewById(R.id.openOffers);
        for (int i = 0; i < offers.getChildCount(); i++) {
            if (texts(offers.getChildAt(i)).contains(restaurant)) {
                offers.getChildAt(i).performClick();
                AppRun.waitUntil("the offer detail", () -> shown() instanceof OfferDetailSingle);
                return;
            }
        }
        throw new AssertionError("no row shows " + restaurant);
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

    /** Taps Finalize and answers the party-size question. */
    private void finalizeFor(String people) {
        two.findViewById(R.id.finalOffer).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.notes)).setText(people);
        ask.findViewById(R.id.yes).performClick();
    }

    private static String alertMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void finalizingBooksTheOfferAndUnfinalizingGivesItBack() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());

        finalizeFor("2");
        AppRun.waitUntil("the welcome", () -> alertMessage().equals("Spice Route Welcome you with 2 guests."));
        assertEquals(View.VISIBLE, two.findViewById(R.id.unFinalOffer).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.scanQr).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.finalOffer).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        two.findViewById(R.id.unFinalOffer).performClick();
        AppRun.waitUntil("the unfinalize answer", () -> "Offer Unfinalized successfuly".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.unFinalOffer).getVisibility());
    }

    @Test
    public void finalizingASecondOfferShowsTheServersReason() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        finalizeFor("2");
        AppRun.waitUntil("the welcome", () -> alertMessage().startsWith("Spice Route Welcome you"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        two.onBackPressed();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Cafe Baner Bites"));

        openOfferOf("Cafe Baner Bites");
        finalizeFor("3");
        AppRun.waitUntil("the reason", () -> alertMessage().equals("You have already finalized an offer at Spice Route."));
        assertEquals(View.VISIBLE, two.findViewById(R.id.finalOffer).getVisibility());
    }

    @Test
    public void starringFromTheDetailMarksAndUnmarksTheOffer() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        two.findViewById(R.id.showUnmarked).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.showMarked).getVisibility());

        two.findViewById(R.id.showMarked).performClick();
        AppRun.waitUntil("the unstar answer", () -> "Offer removed from Starred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.showUnmarked).getVisibility());
    }

    @Test
    public void sharingGivesALinkThatOpensTheOffer() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        two.findViewById(R.id.shareoffer).performClick();
        AppRun.waitUntil("the share sheet", () -> shadowOf(two).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(two).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("https://"));

        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        AppRun.waitUntil("the shared offer", () -> AppRun.shownTexts(opened).contains("SPICE20"));
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OfferDetailSingle);
        assertTrue(AppRun.shownTexts(opened).contains("20% off on the food bill after 7 PM"));
    }

    @Test
    public void callFromTheDetailDialsTheRestaurant() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        two.findViewById(R.id.call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the dialer", () -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals("tel:9800000101", shadowOf(two).getNextStartedActivity().getData().toString());
    }

    /** The intent of the app's launcher shortcut with that id. */
    private Intent shortcut(String id) {
        for (ShortcutInfo shortcut : two.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (shortcut.getId().equals(id)) {
                return shortcut.getIntent();
            }
        }
        throw new AssertionError("no shortcut " + id);
    }

    @Test
    public void theFinalizeShortcutOpensTheFinalizedOffer() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        finalizeFor("2");
        AppRun.waitUntil("the welcome", () -> alertMessage().startsWith("Spice Route Welcome you"));

        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, shortcut("finalId")).setup().get();
        AppRun.waitUntil("the finalized offer", () -> opened.getSupportFragmentManager().findFragmentById(R.id.frame)
                instanceof OfferDetailSingle && AppRun.shownTexts(opened).contains("SPICE20"));
        assertEquals(View.VISIBLE, opened.findViewById(R.id.unFinalOffer).getVisibility());
    }

    @Test
    public void theStarredShortcutOpensTheStarredOffers() throws Exception {
        openFeed();
        openOfferOf("Spice Route");
        two.findViewById(R.id.showUnmarked).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));

        ActivityTwo opened = Robolectric.buildActivity(ActivityTwo.class, shortcut("staredId")).setup().get();
        AppRun.waitUntil("the starred offers", () -> AppRun.shownTexts(opened).contains("20% off on dinner")
                && AppRun.shownTexts(opened).contains("Free coffee with a snack"));
        assertFalse(AppRun.shownTexts(opened).contains("First week free"));
    }
}
