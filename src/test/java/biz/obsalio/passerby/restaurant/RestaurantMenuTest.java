/*
 * Drives the app's restaurant screens under Robolectric. Each test enters ActivityTwo's offer feed
 * through RestaurantScreens.openFeed, then moves between fragments with clicks and back presses,
 * and checks which fragment sits in R.id.frame and which texts show. The field two holds the
 * current test's activity, and shown() reads its fragment, so openFeed or openRestaurantList must
 * run before either is used. Each check that follows a tap polls with AppRun.waitUntil instead of
 * expecting the screen to be filled at once.
 */
package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browsing menus: the bottom Menu's restaurants near the user, a restaurant's menu by group, and its search. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class RestaurantMenuTest {

    /**
     * Activity of the running test. It is set by openFeed in each test, and JUnit builds a fresh
     * instance of this class per test, so nothing carries over.
     */
    private ActivityTwo two;

    /**
     * Returns the fragment now placed in the R.id.frame container, or null when there is none. The
     * waits use it to tell which screen is up.
     */
    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Opens the feed, taps the bottom Menu button and returns only once the list fragment shows
     * and a known row has filled in, so callers can click rows right away.
     */
    private void openRestaurantList() throws Exception {
        two = RestaurantScreens.openFeed();
        two.findViewById(R.id.MENU).performClick();
        AppRun.waitUntil("the restaurants", () -> shown() instanceof RestaurantListTabView
                && AppRun.shownTexts(two).contains("Cafe Baner Bites"));
    }

    @Test
    public void menuTabListsRestaurantsNearbyAndOpensOnesMenu() throws Exception {
        openRestaurantList();
        // The heading for the default radius has two spaces before the distance. Aundh Tandoor
        // House is expected to be outside that radius.
        assertTrue(AppRun.shownTexts(two).contains("RESTAURANTS WITHIN  2 KM"));
        assertTrue(AppRun.shownTexts(two).contains("Baner"));
        assertFalse(AppRun.shownTexts(two).contains("Aundh Tandoor House"));

        // Tapping a restaurant's name swaps the list for its menu tab. Seeing Paneer Tikka means
        // the items have loaded.
        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Paneer Tikka"));
        String menu = AppRun.shownTexts(two);
        assertTrue(menu, menu.contains("Starters"));
        assertTrue(menu, menu.contains("Main Course"));
        assertTrue(menu, menu.contains("Veg Manchurian"));
        // Prices show as the rupee sign, a space and the value with one decimal, so 240 reads "₹
        // 240.0".
        assertTrue(menu, menu.contains("\u20b9 240.0"));
        // Items on this tab carry no ADD buttons.
        assertFalse(menu, menu.contains("ADD"));
    }

    @Test
    public void widerRadiusListsMoreRestaurants() throws Exception {
        openRestaurantList();
        two.findViewById(R.id.checkFilter).performClick();
        // The filter dialog is the latest dialog, the one opened by the checkFilter tap.
        Dialog filter = ShadowDialog.getLatestDialog();
        SeekBar radius = filter.findViewById(R.id.kmselect);
        // setProgress notifies onProgressChanged but never onStopTrackingTouch, so that callback
        // is invoked by hand through the shadow. At 100 the heading is expected to read "WITHIN
        // Pune" instead of a distance.
        radius.setProgress(100);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        filter.findViewById(R.id.applyfilter).performClick();
        AppRun.waitUntil("the city's restaurants", () -> AppRun.shownTexts(two).contains("Aundh"));
        assertTrue(AppRun.shownTexts(two).contains("RESTAURANTS WITHIN  Pune"));
    }

    @Test
    public void searchTabFindsTheRestaurantsItems() throws Exception {
        openRestaurantList();
        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu", () -> AppRun.shownTexts(two).contains("Paneer Tikka"));
        ((ViewPager) two.findViewById(R.id.viewpager)).setCurrentItem(0);
        AppRun.waitUntil("the search box", () -> AppRun.shownSearchView(two.getWindow().getDecorView()) != null);
        SearchView search = AppRun.shownSearchView(two.getWindow().getDecorView());
        // Passing true submits the query rather than only filling it in.
        search.setQuery("noodles", true);
        // The results list is looked up from the search box's parent page, not the whole window.
        // That keeps lists on other pages from matching.
        View page = (View) search.getParent();
        AppRun.waitUntil("the found item", () -> RestaurantScreens.texts(page.findViewById(R.id.restitemsview)).contains("Veg Hakka Noodles"));
        assertFalse(RestaurantScreens.texts(page.findViewById(R.id.restitemsview)).contains("Paneer Tikka"));
    }

    @Test
    public void feedsMenuLinkOpensThatRestaurantsMenu() throws Exception {
        two = RestaurantScreens.openFeed();
        // Each feed row has its own menu link, tapped here. Tapping the row itself opens the offer
        // detail instead.
        RestaurantScreens.row(two.findViewById(R.id.openOffers), "Cafe Baner Bites").findViewById(R.id.menuText).performClick();
        AppRun.waitUntil("the cafe's menu", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Veg Sandwich"));
        assertEquals("Cafe Baner Bites", ((TextView) two.findViewById(R.id.rest_name)).getText().toString());
    }

    @Test
    public void aMenuThatFailsToLoadSaysSoAndLeavesNoSpinner() throws Exception {
        two = RestaurantScreens.openFeed();
        // FitZone Gym's menu is the one whose load is answered with the server error.
        RestaurantScreens.row(two.findViewById(R.id.openOffers), "FitZone Gym").findViewById(R.id.menuText).performClick();
        AppRun.waitUntil("the server error", () -> RestaurantScreens.alertMessage().contains("Something went wrong on the server"));
        // No progress dialog may still be showing after the error.
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            assertFalse(shownDialog instanceof ProgressDialog && shownDialog.isShowing());
        }
    }

    @Test
    public void aMenuOpenedAgainShowsItsItems() throws Exception {
        openRestaurantList();
        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu", () -> AppRun.shownTexts(two).contains("Paneer Tikka"));
        // Going back and opening the same restaurant again checks that the second visit also fills
        // the menu.
        two.onBackPressed();
        AppRun.waitUntil("the restaurants", () -> shown() instanceof RestaurantListTabView
                && AppRun.shownTexts(two).contains("Spice Route"));
        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu again", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Paneer Tikka"));
    }

    @Test
    public void backFromTheRestaurantListReturnsToTheOffers() throws Exception {
        openRestaurantList();
        // Back from the list returns to the offer feed fragment rather than leaving the activity.
        two.onBackPressed();
        AppRun.waitUntil("the offer feed", () -> shown() instanceof OfferFeedNew
                && AppRun.shownTexts(two).contains("20% off on dinner"));
    }
}
