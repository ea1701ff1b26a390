/*
 * Drives the hub activity under Robolectric with the AppStartRunner and the AppRun helpers. Each
 * test signs in, builds the hub with open(), then clicks a tile, a drawer entry, the bell-free
 * toolbar icons or the cart, and checks which activity was started next or which fragment now
 * fills the hub frame. started() takes each started intent off Robolectric's queue, so every click
 * is checked before the next one, or the queue answers out of order. The logout test also checks
 * that grocery addresses kept on the device for one account do not appear after another account
 * signs in.
 */
package biz.obsalio.passerby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.ManageAddress.Address;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.event.EventHome;
import biz.obsalio.passerby.grocery.GroceryDraft;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.grocery.OrderSupport;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.medicine.MedicineApp;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.Rewards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The hub: its section tiles, the session card, the drawer and its entries. */
@RunWith(AppStartRunner.class)
public class AppHomeTest {

    /**
     * Built anew by open() in each test; shown(), drawerEntry() and started() all read it, so
     * open() must run before any of them.
     */
    private AppHome home;

    /**
     * Runs the activity through its whole start-up, then waits until the hub frame holds the Home
     * fragment, so later finds and clicks meet the landing screen and not an empty frame.
     */
    private void open() {
        home = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.waitUntil("Home", () -> shown() instanceof Home);
    }

    /**
     * The fragment now in the hub's frame, or null while none has been added.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.app_home_frame);
    }

    /**
     * Picks the entry, then drains the main looper so the fragment swap or dialog the entry
     * triggers has already happened when the test looks.
     */
    private void drawerEntry(int id) {
        AppRun.pickDrawerEntry(home, R.id.navigationView, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Class name of the next queued started activity, or null when nothing was started; each call
     * removes that intent, so a second call reports the one after it.
     */
    private String started() {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tilesAndTheQrIconOpenEachSectionAndGroceryShowsItsNoticeFirst() throws Exception {
        AppRun.signIn();
        open();
        // Lets the hub's pending requests finish before the tiles are clicked, so their handlers
        // find loaded data.
        AppRun.waitForAnswers();

        home.findViewById(R.id.restfeed).performClick();
        assertEquals(ActivityTwo.class.getName(), started());
        home.findViewById(R.id.homedelivery).performClick();
        assertEquals(HomeDeliveryApp.class.getName(), started());
        home.findViewById(R.id.orderMedicine).performClick();
        assertEquals(MedicineApp.class.getName(), started());
        home.findViewById(R.id.eventsFlow).performClick();
        assertEquals(EventHome.class.getName(), started());
        // The QR icon is a field of the hub and leads to the same restaurant activity as the
        // restaurant tile.
        home.qrscan.performClick();
        assertEquals(ActivityTwo.class.getName(), started());

        // The grocery tile does not start its activity at once: it first shows a notice, and
        // HomeGrocery is started only after that dialog's OK is clicked.
        home.findViewById(R.id.mygrocery).performClick();
        assertTrue(AppRun.dialogTexts().contains("Free delivery on grocery orders above 500 this week."));
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals(HomeGrocery.class.getName(), started());
    }

    @Test
    public void aSeatedDinerSeesTheSessionCardThatOpensTheSession() throws Exception {
        // A second seeded account, one that has an open dining session; for it the hub shows the
        // session card and hides the QR icon.
        AppRun.signIn("9123456780", "passerby2");
        open();
        View card = home.findViewById(R.id.sessionInfo);
        // The card turns visible only after the hub's answer arrives, hence the wait rather than a
        // direct check.
        AppRun.waitUntil("the session card", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("Cafe Baner Bites", ((TextView) home.findViewById(R.id.whichSession)).getText().toString());
        assertEquals(View.GONE, home.qrscan.getVisibility());

        card.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTwo.class.getName(), next.getComponent().getClassName());
        // The card opens the restaurant activity too, but marks the intent with the SessionInfo
        // action so that activity can tell this path from the tile's.
        assertEquals("SessionInfo", next.getAction());
    }

    @Test
    public void offlineTheHubSaysItHasNoConnection() throws Exception {
        AppRun.signIn();
        // Clearing the active network before the activity is built makes the hub start offline, so
        // its start-up shows the no-connection dialog.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        open();
        assertTrue(AppRun.dialogTexts().contains("No Internet Connection. Please check your connection and try again."));
    }

    @Test
    public void theDrawerHeaderNamesTheDiner() throws Exception {
        AppRun.signIn();
        open();
        // The drawer header reads the diner's name from stored preferences; wait until lName is
        // saved, then open the drawer without animation and drain the looper so the header views
        // are bound.
        AppRun.waitUntil("the diner's name", () -> !AppRun.prefs().getString("lName", "").isEmpty());
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha", ((TextView) home.findViewById(R.id.firstName)).getText().toString());
        assertEquals("Patil", ((TextView) home.findViewById(R.id.lastName)).getText().toString());
    }

    @Test
    public void aboutListsTheSitesLinks() throws Exception {
        AppRun.signIn();
        open();
        drawerEntry(R.id.about);
        assertTrue(shown() instanceof AboutUs);
        // The About fragment shows the app's version string in this view.
        assertEquals("2.0.39", ((TextView) home.findViewById(R.id.version)).getText().toString());
        ListView links = home.findViewById(R.id.aboutUs);
        // Clicking the first link row starts a VIEW intent whose data is the site's address.
        links.performItemClick(null, 0, links.getItemIdAtPosition(0));
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://www.shop.example"), site.getData());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        AppRun.signIn();
        open();
        // Each entry replaces the hub frame's fragment; drawerEntry drains the looper, so shown()
        // sees the new one at once.
        drawerEntry(R.id.profile);
        assertTrue(shown() instanceof UserProfileUpdate);
        drawerEntry(R.id.refer);
        assertTrue(shown() instanceof Referral);
        drawerEntry(R.id.address);
        assertTrue(shown() instanceof Address);
        drawerEntry(R.id.rewardHome);
        assertTrue(shown() instanceof Rewards);
        drawerEntry(R.id.home_support);
        assertTrue(shown() instanceof OrderSupport);
    }

    @Test
    public void logoutAfterConfirmingSignsOutAndLeavesNothingToTheNextAccount() throws Exception {
        AppRun.signIn();
        // the grocery home keeps the account's map addresses on the device
        AppRun.openGroceryHome(null);
        open();
        drawerEntry(R.id.logout);
        assertTrue(AppRun.dialogTexts().contains("Are you sure you want to Logout ?"));
        // The positive button confirms; the looper is drained so the logout work runs before the
        // login start and the removed token are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), started());
        assertFalse(AppRun.prefs().contains("token"));

        // A third account signs in and its foodieid is set by hand before the grocery home opens;
        // the shops shown must then be this account's, with none of the first account's left
        // behind.
        AppRun.signIn("9988776655", "passerby3");
        AppRun.prefs().edit().putString("foodieid", "3").commit();
        String shops = AppRun.shownTexts(AppRun.openGroceryHome(null));
        assertTrue(shops, shops.contains("Hadapsar Super Store"));
        assertFalse(shops, shops.contains("Baner Fresh Mart"));
    }

    @Test
    public void theCartIconListsTheDraftsAndOpensOneInTheGrocerySection() throws Exception {
        AppRun.signIn();
        // Stores a grocery draft on the backend for the signed-in account.
        CartBusinessListTest.keepADraftOfApples();
        // the diner has seen the grocery shops once, another shop last
        AppRun.openGroceryHome(null);
        // shopName now names a shop other than the draft's, so the check below shows that the
        // draft list takes the name from the draft and not from this stored value.
        AppRun.prefs().edit().putString("shopName", "Daily Needs Kirana").commit();
        open();
        home.findViewById(R.id.cart).performClick();
        // The list fills only after its answer arrives; waiting for at least one child ensures a
        // row exists to click.
        AppRun.waitUntil("the draft list", () -> shown() instanceof CartBusinessList
                && ((RecyclerView) home.findViewById(R.id.businesslist)).getChildCount() > 0);
        assertTrue(AppRun.shownTexts(home).contains("Baner Fresh Mart"));

        ((RecyclerView) home.findViewById(R.id.businesslist)).getChildAt(0).performClick();
        // Opening a draft leaves the hub for the grocery activity; that intent is fed to a new
        // HomeGrocery to see it land on the draft with the draft's shop as vendor.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeGrocery.class.getName(), next.getComponent().getClassName());
        HomeGrocery grocery = Robolectric.buildActivity(HomeGrocery.class, next).setup().get();
        AppRun.waitUntil("the draft", () -> grocery.getSupportFragmentManager()
                .findFragmentById(R.id.groceryFrame) instanceof GroceryDraft);
        assertEquals("Baner Fresh Mart", ((TextView) grocery.findViewById(R.id.vendorName)).getText().toString());
    }
}
