/*
 * Tests the restaurant host activity, which each test opens through RestaurantScreens.openFeed, on
 * a 1600dp-tall screen configuration. The screen in use is the fragment in the frame container.
 * Drawer entries replace that fragment, while the header and logout start other activities and
 * finish this one. The checks cover the offer feed, the drawer header's name, each drawer screen,
 * logout, going home, past orders with their bill, and rewards.
 */
package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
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

    /**
     * Set by openFeed at the start of each test. shown() dereferences it.
     */
    private ActivityTwo two;

    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void restaurantTileOpensTheOffersNearMeByLocality() throws Exception {
        // The tile leads straight to the offer feed as the first fragment.
        two = RestaurantScreens.openFeed();
        assertTrue(shown() instanceof OfferFeedNew);
        // shownTexts returns the screen text as a single string. Passing it as the assertion
        // message prints the whole screen when a check fails.
        String feed = AppRun.shownTexts(two);
        assertTrue(feed, feed.contains("offers within 2 Km"));
        assertTrue(feed, feed.contains("Baner (3)"));
        assertTrue(feed, feed.contains("20% off on dinner"));
        assertTrue(feed, feed.contains("0.3 Km away"));
    }

    @Test
    public void drawerShowsTheNameAndItsItemsOpenTheirScreens() throws Exception {
        two = RestaurantScreens.openFeed();
        DrawerLayout drawer = two.findViewById(R.id.drawerLayout);
        // Opened without animation, so the header's name fields are laid out straight away.
        drawer.openDrawer(GravityCompat.START, false);
        TextView firstName = two.findViewById(R.id.firstName);
        // contentEquals compares against the CharSequence directly, with no need to convert it to
        // a String first.
        AppRun.waitUntil("the name", () -> "Asha".contentEquals(firstName.getText()));
        assertEquals("Patil", ((TextView) two.findViewById(R.id.lastName)).getText().toString());

        // items and screens are parallel arrays: the entry at index i must open the screen at
        // index i.
        int[] items = {R.id.profile, R.id.referRest, R.id.about, R.id.address, R.id.support};
        Class<?>[] screens = {UserProfileUpdate.class, Referral.class, AboutUs.class, AddressList.class, OrderSupport.class};
        for (int i = 0; i < items.length; i++) {
            AppRun.pickDrawerEntry(two, R.id.navigationView, items[i]);
            Class<?> screen = screens[i];
            AppRun.waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()));
        }
    }

    @Test
    public void logoutAfterYesClearsTheTokenAndOpensLogin() throws Exception {
        two = RestaurantScreens.openFeed();
        AppRun.pickDrawerEntry(two, R.id.navigationView, R.id.logout);
        // Logout asks for confirmation first; only its positive button signs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the login screen", () -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        // Reading with an empty default makes the check pass whether the token was removed or set
        // to empty.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .getString("token", ""));
        assertTrue(two.isFinishing());
    }

    @Test
    public void tappingTheDrawerHeaderGoesHome() throws Exception {
        two = RestaurantScreens.openFeed();
        NavigationView drawer = two.findViewById(R.id.navigationView);
        // The header is the drawer's first header view. Tapping it starts the home screen and
        // finishes this activity.
        drawer.getHeaderView(0).performClick();
        assertEquals(AppHome.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertTrue(two.isFinishing());
    }

    @Test
    public void pastOrdersListTheSettledOrdersAndOpenTheirBill() throws Exception {
        two = RestaurantScreens.openFeed();
        AppRun.pickDrawerEntry(two, R.id.navigationView, R.id.order);
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders && AppRun.shownTexts(two).contains("Spice Route"));
        assertTrue(AppRun.shownTexts(two).contains("01-03-2024"));
        RecyclerView orders = two.findViewById(R.id.order_recycler);
        // The first row of the orders list opens the bill for that order.
        orders.getChildAt(0).performClick();
        AppRun.waitUntil("the bill", () -> shown() instanceof OrderBill && AppRun.shownTexts(two).contains("Fresh Lime Soda"));
        // final_bill shows the bill total with two decimals.
        assertEquals("651.00", ((TextView) two.findViewById(R.id.final_bill)).getText().toString());
    }

    @Test
    public void rewardsShowTheCreditAndItsChanges() throws Exception {
        two = RestaurantScreens.openFeed();
        AppRun.pickDrawerEntry(two, R.id.navigationView, R.id.rewards);
        AppRun.waitUntil("the credit", () -> shown() instanceof Rewards
                && AppRun.shownTexts(two).contains("Your Credits : 25.0"));
        // The credit total and its list of changes are checked with separate waits, because the
        // total can appear on screen before the list of changes.
        AppRun.waitUntil("the changes", () -> AppRun.shownTexts(two).contains("Aundh Tandoor House"));
        assertTrue(AppRun.shownTexts(two).contains("15.0"));
    }
}
