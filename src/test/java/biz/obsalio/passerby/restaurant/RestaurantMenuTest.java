package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browsing menus: the bottom Menu's restaurants near the user, a restaurant's menu by group, and its search. */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class RestaurantMenuTest {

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

    private void openRestaurantList() throws Exception {
        openFeed();
        two.findViewById(R.id.MENU).performClick();
        AppRun.waitUntil("the restaurants", () -> shown() instanceof RestaurantListTabView
                && AppRun.shownTexts(two).contains("Cafe Baner Bites"));
    }

    /** The search page's box, the one search box that shows. */
    private static SearchView searchBox(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    @Test
    public void menuTabListsRestaurantsNearbyAndOpensOnesMenu() throws Exception {
        openRestaurantList();
        assertTrue(AppRun.shownTexts(two).contains("RESTAURANTS WITHIN  2 KM"));
        assertTrue(AppRun.shownTexts(two).contains("Baner"));
        assertFalse(AppRun.shownTexts(two).contains("Aundh Tandoor House"));

        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Paneer Tikka"));
        String menu = AppRun.shownTexts(two);
        assertTrue(menu, menu.contains("Starters"));
        assertTrue(menu, menu.contains("Main Course"));
        assertTrue(menu, menu.contains("Veg Manchurian"));
        assertTrue(menu, menu.contains("\u20b9 240.0"));
        assertFalse(menu, menu.contains("ADD"));
    }

    @Test
    public void widerRadiusListsMoreRestaurants() throws Exception {
        openRestaurantList();
        two.findViewById(R.id.checkFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        SeekBar radius = filter.findViewById(R.id.kmselect);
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
        AppRun.waitUntil("the search box", () -> searchBox(two.getWindow().getDecorView()) != null);
        SearchView search = searchBox(two.getWindow().getDecorView());
        search.setQuery("noodles", true);
        View page = (View) search.getParent();
        AppRun.waitUntil("the found item", () -> texts(page.findViewById(R.id.restitemsview)).contains("Veg Hakka Noodles"));
        assertFalse(texts(page.findViewById(R.id.restitemsview)).contains("Paneer Tikka"));
    }

    @Test
    public void feedsMenuLinkOpensThatRestaurantsMenu() throws Exception {
        openFeed();
        RecyclerView offers = two.findViewById(R.id.openOffers);
        for (int i = 0; i < offers.getChildCount(); i++) {
            if (texts(offers.getChildAt(i)).contains("Cafe Baner Bites")) {
                offers.getChildAt(i).findViewById(R.id.menuText).performClick();
            }
        }
        AppRun.waitUntil("the cafe's menu", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Veg Sandwich"));
        assertEquals("Cafe Baner Bites", ((TextView) two.findViewById(R.id.rest_name)).getText().toString());
    }

    @Test
    public void aMenuOpenedAgainShowsItsItems() throws Exception {
        openRestaurantList();
        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu", () -> AppRun.shownTexts(two).contains("Paneer Tikka"));
        two.onBackPressed();
        AppRun.waitUntil("the restaurants", () -> shown() instanceof RestaurantListTabView
                && AppRun.shownTexts(two).contains("Spice Route"));
        AppRun.click(two.getWindow().getDecorView(), "Spice Route");
        AppRun.waitUntil("the menu again", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Paneer Tikka"));
    }
}
