/*
 * Exercises the offer feed, OfferFeedNew, inside ActivityTwo. It covers starring and unstarring
 * rows, the filter dialog's chips and the label they set, the call and directions buttons, opening
 * an offer's detail, and what happens when the stored token is rejected. filterBy applies a chip
 * through the filter dialog. flatListShows, label and row read back the R.id.openOffers list and
 * the R.id.filterinfo label. Some tests rebuild ActivityTwo after a first openFeed, either after
 * changing the token in shared preferences or with a launch action, so the feed starts in that
 * state.
 */
package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;
import biz.obsalio.passerby.restaurant.restaurantadapter.OpenOffersAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The offer feed: offers near the user, its filters, starring, calling and the offer's detail. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class OfferFeedNewTest {

    /**
     * Set at the start of each test. When a test rebuilds the activity it is replaced, so later
     * lookups go to the new one.
     */
    private ActivityTwo two;

    /** Opens the filter from the toolbar icon, picks a chip and applies it. */
    private void filterBy(int chip) {
        two.findViewById(R.id.checkFilter).performClick();
        // The filter is taken as the latest dialog, so it has to be read right after the toolbar
        // tap, before any other dialog opens.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(chip).performClick();
        filter.findViewById(R.id.applyfilter).performClick();
    }

    /** The offer list shows the flat (unsectioned) list with that many rows. */
    private boolean flatListShows(int rows) {
        // Requiring OpenOffersAdapter keeps a list with another adapter type but the same item
        // count from passing.
        RecyclerView.Adapter<?> list = ((RecyclerView) two.findViewById(R.id.openOffers)).getAdapter();
        return list instanceof OpenOffersAdapter && list.getItemCount() == rows;
    }

    private String label() {
        // This label names the active filter and its radius, for example "Starred offers within 2
        // Km".
        return ((TextView) two.findViewById(R.id.filterinfo)).getText().toString();
    }

    /** The shown row of the offer list whose texts include text. */
    private View row(String text) {
        return RestaurantScreens.row(two.findViewById(R.id.openOffers), text);
    }

    @Test
    public void starringOffersInARowPutsThemUnderTheStarredFilter() throws Exception {
        two = RestaurantScreens.openFeed();
        row("Spice Route").findViewById(R.id.mark).performClick();
        AppRun.waitUntil("the star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast record makes the next wait see the second star's toast rather than
        // the first one that is still stored.
        ShadowToast.reset();
        // the second star adds to the app shortcuts that the first one made
        row("FitZone Gym").findViewById(R.id.mark).performClick();
        AppRun.waitUntil("the second star answer", () -> "Offer added to Starred".equals(ShadowToast.getTextOfLatestToast()));
        // Once starred, a row shows its filled star, markfill.
        assertEquals(View.VISIBLE, row("FitZone Gym").findViewById(R.id.markfill).getVisibility());

        filterBy(R.id.stared);
        // Three rows are expected: the two offers starred here plus Cafe Baner Bites. That row
        // starts starred, which is why the unstar test below taps its markfill.
        AppRun.waitUntil("the starred list", () -> flatListShows(3));
        assertEquals("Starred offers within 2 Km", label());
        String starred = AppRun.shownTexts(two);
        assertTrue(starred, starred.contains("Free coffee with a snack") && starred.contains("20% off on dinner")
                && starred.contains("First week free"));
    }

    @Test
    public void unstarringAnOfferTakesItOffTheStarredFilter() throws Exception {
        two = RestaurantScreens.openFeed();
        // Cafe Baner Bites starts starred, so tapping its filled star unstars it and leaves the
        // starred filter with zero rows.
        row("Cafe Baner Bites").findViewById(R.id.markfill).performClick();
        filterBy(R.id.stared);
        // There is no row text to wait for, so the test waits for the filter dialog to close
        // before checking the empty count.
        AppRun.waitUntil("the starred list", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Starred offers within 2 Km", label());
        assertEquals(0, ((RecyclerView) two.findViewById(R.id.openOffers)).getAdapter().getItemCount());
    }

    @Test
    public void myOffersFilterListsTheOffersMeantForTheUser() throws Exception {
        two = RestaurantScreens.openFeed();
        filterBy(R.id.myoffer);
        AppRun.waitUntil("the personal offer", () -> AppRun.shownTexts(two).contains("Birthday treat"));
        // Only the label's prefix is checked, so the rest of the "Your offers" label is not fixed
        // by this test.
        assertTrue(label(), label().startsWith("Your offers"));
        // "Birthday treat" is the offer meant for this user; Spice Route's public dinner offer
        // must not be listed.
        assertFalse(AppRun.shownTexts(two).contains("20% off on dinner"));
    }

    @Test
    public void fitnessFilterListsOnlyGymOffers() throws Exception {
        two = RestaurantScreens.openFeed();
        filterBy(R.id.fitness);
        AppRun.waitUntil("the fitness label", () -> label().equals("Fitness offers within 2 Km"));
        AppRun.waitUntil("the gym's offer", () -> AppRun.shownTexts(two).contains("First week free"));
        // Letting pending replies land first keeps the absence check from passing on a list that
        // simply has not refreshed yet.
        AppRun.waitForAnswers();
        assertFalse(AppRun.shownTexts(two).contains("Spice Route"));
    }

    @Test
    public void flashFilterListsTheFlashOffersNearby() throws Exception {
        two = RestaurantScreens.openFeed();
        filterBy(R.id.flash);
        AppRun.waitUntil("the flash offer", () -> AppRun.shownTexts(two).contains("Happy hour mocktails"));
        assertEquals("Flash offers within 2 Km", label());
        assertFalse(AppRun.shownTexts(two).contains("20% off on dinner"));
    }

    @Test
    public void wellnessFilterShowsNoOffers() throws Exception {
        two = RestaurantScreens.openFeed();
        filterBy(R.id.wellness);
        // These checks follow the apply step with no wait: the empty-state view shows and the list
        // is GONE.
        assertEquals("Wellness offers within 2 Km", label());
        assertEquals(View.VISIBLE, two.findViewById(R.id.noOffer).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.openOffers).getVisibility());
    }

    @Test
    public void callAsksFirstThenDialsTheRestaurant() throws Exception {
        two = RestaurantScreens.openFeed();
        row("Spice Route").findViewById(R.id.call_resto).performClick();
        // Call first asks for confirmation; only the positive button leads to an ACTION_DIAL
        // intent with the restaurant's number.
        assertTrue(AppRun.dialogTexts().contains("Do you really want to call ?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        AppRun.waitUntil("the dialer", () -> shadowOf(two).peekNextStartedActivity() != null);
        Intent dial = shadowOf(two).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000101", dial.getData().toString());
    }

    @Test
    public void tappingAnOfferOpensItsDetail() throws Exception {
        two = RestaurantScreens.openFeed();
        // Tapping the row itself, rather than a button inside it, opens OfferDetailSingle with the
        // full description and the offer code.
        row("Spice Route").performClick();
        AppRun.waitUntil("the offer detail", () -> two.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OfferDetailSingle);
        String detail = AppRun.shownTexts(two);
        assertTrue(detail, detail.contains("20% off on the food bill after 7 PM"));
        assertTrue(detail, detail.contains("SPICE20"));
    }

    @Test
    public void aRejectedTokenSignsOutToLogin() throws Exception {
        two = RestaurantScreens.openFeed();
        // commit writes synchronously, so the activity rebuilt next reads the expired token.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        two = Robolectric.buildActivity(ActivityTwo.class).setup().get();
        // The rebuilt activity still shows the feed; the move to LoginActivity, with the token
        // removed from preferences, is expected after the starred filter is applied.
        AppRun.waitUntil("the kept feed", () -> AppRun.shownTexts(two).contains("Spice Route"));
        filterBy(R.id.stared);
        AppRun.waitUntil("the login screen", () -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).contains("token"));
    }

    @Test
    public void directionsOpenTheMapAtTheRestaurant() throws Exception {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // Registers an activity that resolves VIEW intents for http and https links, so the
        // package manager has a handler when directions are tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        links.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, links);
        two = RestaurantScreens.openFeed();
        row("Spice Route").findViewById(R.id.get_dirResto).performClick();
        Intent map = shadowOf(two).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map link carries the restaurant's coordinates and its place id as query parameters.
        assertEquals("https://www.google.com/maps/search/?api=1&query=18.5612,73.784&query_place_id=place-101", map.getData().toString());
    }

    @Test
    public void backFromAnOfferKeepsTheFilterChosenAfterTheStarredShortcut() throws Exception {
        RestaurantScreens.openFeed();
        // The first openFeed only signs in; a fresh ActivityTwo launched with the ISSTARRED action
        // opens the feed already on the starred list. That list has one row, Cafe Baner Bites, the
        // only offer starred in the seed.
        two = Robolectric.buildActivity(ActivityTwo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityTwo.class)
                .setAction(OfferFeedNew.ISSTARRED)).setup().get();
        AppRun.waitUntil("the starred list", () -> flatListShows(1));
        filterBy(R.id.myoffer);
        AppRun.waitUntil("the personal offer", () -> AppRun.shownTexts(two).contains("Birthday treat"));
        row("Birthday treat").performClick();
        AppRun.waitUntil("the offer detail", () -> two.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OfferDetailSingle);
        // Back from the detail must restore the myoffer filter chosen later, not the starred
        // action the activity was launched with.
        two.onBackPressed();
        AppRun.waitUntil("the feed again", () -> two.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OfferFeedNew);
        AppRun.waitForAnswers();
        assertTrue(label(), label().startsWith("Your offers"));
        assertTrue(AppRun.shownTexts(two).contains("Birthday treat"));
    }

    @Test
    public void aRowOpensItsMenuWhenTheSessionCheckFails() throws Exception {
        two = RestaurantScreens.openFeed();
        // An expired token is written before the rebuild, as in the sign-out test above.
        AppRun.prefs().edit().putString("token", "expired").commit();
        two = Robolectric.buildActivity(ActivityTwo.class).setup().get();
        AppRun.waitUntil("the kept feed", () -> AppRun.shownTexts(two).contains("Spice Route"));
        AppRun.waitForAnswers();
        // Even with the token rejected, the row's menu link must still open RestaurantMenuTabView.
        row("Spice Route").findViewById(R.id.menuText).performClick();
        AppRun.waitUntil("the menu", () -> two.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof RestaurantMenuTabView);
    }
}
