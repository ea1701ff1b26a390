package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.Referral;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.OrderSupport;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The restaurant host: reached from the home tile; its drawer's screens (past orders and their
 * bills, rewards among them), going home and signing out.
 */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class ActivityTwoTest {

    private ActivityTwo two;

    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void atBaner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5600);
        here.setLongitude(73.7870);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** Signs in, comes home (where the app learns the account's id) and taps the restaurant tile. */
    private void openFeed() throws Exception {
        AppRun.signIn();
        atBaner();
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.waitUntil("the account id", () -> !RuntimeEnvironment.getApplication()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("foodieid", "").isEmpty());
        home.findViewById(R.id.restfeed).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTwo.class.getName(), next.getComponent().getClassName());
        two = Robolectric.buildActivity(ActivityTwo.class, next).setup().get();
        AppRun.waitUntil("the offer feed", () -> AppRun.shownTexts(two).contains("Spice Route"));
    }

    private void pick(int item) {
        NavigationView drawer = two.findViewById(R.id.navigationView);
        two.onNavigationItemSelected(drawer.getMenu().findItem(item));
    }

    @Test
    public void restaurantTileOpensTheOffersNearMeByLocality() throws Exception {
        openFeed();
        assertTrue(shown() instanceof OfferFeedNew);
        String feed = AppRun.shownTexts(two);
        assertTrue(feed, feed.contains("offers within 2 Km"));
        assertTrue(feed, feed.contains("Baner (3)"));
        assertTrue(feed, feed.contains("20% off on dinner"));
        assertTrue(feed, feed.contains("0.3 Km away"));
    }

    @Test
    public void drawerShowsTheNameAndItsItemsOpenTheirScreens() throws Exception {
        openFeed();
        DrawerLayout drawer = two.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        TextView firstName = two.findViewById(R.id.firstName);
        AppRun.waitUntil("the name", () -> "Asha".contentEquals(firstName.getText()));
        assertEquals("Patil", ((TextView) two.findViewById(R.id.lastName)).getText().toString());

        int[] items = {R.id.profile, R.id.referRest, R.id.about, R.id.address, R.id.support};
        Class<?>[] screens = {UserProfileUpdate.class, Referral.class, AboutUs.class, AddressList.class, OrderSupport.class};
        for (int i = 0; i < items.length; i++) {
            pick(items[i]);
            Class<?> screen = screens[i];
            AppRun.waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()));
        }
    }

    @Test
    public void logoutAfterYesClearsTheTokenAndOpensLogin() throws Exception {
        openFeed();
        pick(R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the login screen", () -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .getString("token", ""));
        assertTrue(two.isFinishing());
    }

    @Test
    public void tappingTheDrawerHeaderGoesHome() throws Exception {
        openFeed();
        NavigationView drawer = two.findViewById(R.id.navigationView);
        drawer.getHeaderView(0).performClick();
        assertEquals(AppHome.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertTrue(two.isFinishing());
    }

    @Test
    public void pastOrdersListTheSettledOrdersAndOpenTheirBill() throws Exception {
        openFeed();
        pick(R.id.order);
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders && AppRun.shownTexts(two).contains("Spice Route"));
        assertTrue(AppRun.shownTexts(two).contains("01-03-2024"));
        RecyclerView orders = two.findViewById(R.id.order_recycler);
        orders.getChildAt(0).performClick();
        AppRun.waitUntil("the bill", () -> shown() instanceof OrderBill && AppRun.shownTexts(two).contains("Fresh Lime Soda"));
        assertEquals("651.00", ((TextView) two.findViewById(R.id.final_bill)).getText().toString());
    }

    @Test
    public void rewardsShowTheCreditAndItsChanges() throws Exception {
        openFeed();
        pick(R.id.rewards);
        AppRun.waitUntil("the credit", () -> shown() instanceof Rewards
                && AppRun.shownTexts(two).contains("Your Credits : 25.0"));
        AppRun.waitUntil("the changes", () -> AppRun.shownTexts(two).contains("Aundh Tandoor House"));
        assertTrue(AppRun.shownTexts(two).contains("15.0"));
    }
}
