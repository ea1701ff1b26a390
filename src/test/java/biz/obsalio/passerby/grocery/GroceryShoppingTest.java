/*
 * Walks a customer from HomeGrocery's shop list into a shop, then through the cart review and the
 * draft bill to checkout and payment, on seeded backend data for three customers. The helpers
 * follow the screens in order: start signs in and builds the activity, openShop waits for a shop's
 * items, add taps plus, review and draft move through the cart, checkout waits for the payment
 * options, and placeOrder submits. Screens are identified by the fragment in groceryFrame and rows
 * by their texts, and each step waits for both before the next tap. Dialogs are read newest first
 * through ShadowDialog.
 */
package biz.obsalio.passerby.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.CartBusinessList;
import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.ManageAddress.SetCurrentAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.Referral;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.Rewards;

import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

import database.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shopping for groceries from HomeGrocery: the shop list near the primary address, a shop's page
 * with its category tabs and search, the cart review, the draft bill and checkout. The screen is
 * tall so that every row of the short seeded lists is laid out.
 */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h2000dp")
public class GroceryShoppingTest {

    /** The seeded customer in Hadapsar, with server carts that hold a changed price and an item no longer sold. */
    private static final String HADAPSAR_PHONE = "9988776655";

    /**
     * Replaced by each start and by each rebuild inside a test. The view helpers read it, so they
     * are used only after start.
     */
    private HomeGrocery home;

    @After
    public void leaveTheDynamicLinkFlow() {
        // Runs after every test, and once mid-test between two link starts, so each start meets
        // the link flow in the same way.
        Constants.break_dynamic_link_flow();
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the account in as a returning user (its foodie id stored by an earlier start) and opens the grocery home. */
    private void start(String phone, String password, String foodieId, Intent intent) throws Exception {
        // The sign-in, the stored foodieid and the location grant must all be in place before
        // buildActivity, because setup runs HomeGrocery's create, start and resume inside that
        // call.
        AppRun.signIn(phone, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("foodieid", foodieId).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only a link intent is checked. It must resolve through the manifest to HomeGrocery, so a
        // change to the intent filter fails here rather than the screen being opened directly.
        if (intent != null) {
            // a link reaches the screen whose intent filter takes it, as the platform resolves it
            assertEquals(HomeGrocery.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        }
        // A null intent builds the activity with a default launch intent.
        home = Robolectric.buildActivity(HomeGrocery.class, intent).setup().get();
    }

    private void startAtShopList() throws Exception {
        // The first seeded customer, foodie id 1, whose primary address has three shops.
        start("9876543210", "passerby1", "1", null);
        waitFor("the shop list", () -> row(R.id.groceries, "Baner Fresh Mart") != null);
    }

    /** Opens the grocery home of the Hadapsar customer and closes the welcome message. */
    private void startInHadapsar() throws Exception {
        start(HADAPSAR_PHONE, "passerby3", "3", null);
        waitFor("the shop list and the welcome message", () -> row(R.id.groceries, "Hadapsar Super Store") != null
                && dialogTexts().contains("Welcome"));
        // Cancelling the welcome message means dialog() afterwards finds only the dialogs the test
        // raises.
        ShadowDialog.getLatestDialog().cancel();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    private static void waitFor(String what, BooleanSupplier done) {
        AppRun.waitUntil(what, done);
    }

    private String screen() {
        return AppRun.shownTexts(home);
    }

    /** The first shown row, in any list with this id, that holds a view with exactly this text; else null. */
    private View row(int listId, String text) {
        // Searches the whole activity window, including every fragment. A dialog has its own
        // window, so dialogs use the static form with the dialog's root.
        return row(home.getWindow().getDecorView(), listId, text);
    }

    private static View row(View root, int listId, String text) {
        // shownViews yields only the views with this id that are shown, so a list on a hidden page
        // is not searched. The first matching row in the first such list wins.
        for (View list : AppRun.shownViews(root, listId)) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View row = ((ViewGroup) list).getChildAt(i);
                if (AppRun.holds(row, text)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // The id must name a TextView under parent. A missing id or a different view type throws
        // instead of returning null.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /** The names shown in the rows of the list, top to bottom. */
    private List<String> names(int listId, int nameId) {
        RecyclerView list = home.findViewById(listId);
        List<String> names = new ArrayList<>();
        // getChildCount counts only the rows that are laid out, so a list longer than the screen
        // would be cut short here.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), nameId));
        }
        return names;
    }

    /** The window of the dialog shown last that still shows, else null. */
    private static View dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and skips the closed ones, so closing a dialog
        // uncovers the one beneath it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The texts of that dialog, one view a line, or "" when none shows. */
    private static String dialogTexts() {
        // Returning an empty string when nothing shows lets contains checks inside waits fail
        // quietly instead of throwing.
        return dialog() == null ? "" : AppRun.shownTexts(dialog());
    }

    private void openShop(String shop, String item) {
        // The shop is tapped by its name anywhere in the window. The wait then needs both the
        // shop's tab view and the item's row.
        AppRun.click(home.getWindow().getDecorView(), shop);
        waitFor(item + " in " + shop, () -> shown() instanceof GroceryTabView && row(R.id.groceryitemsview, item) != null);
    }

    /**
     * Taps + on the item's row the given number of times, as a person's taps are spaced: each tap
     * sends the new quantity, and answers to taps sent together may come in any order.
     */
    private void add(String item, int times) throws Exception {
        // waitForAnswers after each tap lets that tap's answer land before the next tap goes out,
        // so the last quantity sent is the one that stays.
        for (int i = 0; i < times; i++) {
            row(R.id.groceryitemsview, item).findViewById(R.id.addquant).performClick();
            AppRun.waitForAnswers();
        }
        // The wait ends once the row shows any quantity other than 0, not a particular count.
        waitFor(item + " in the cart", () -> {
            View row = row(R.id.groceryitemsview, item);
            return row != null && !text(row, R.id.gquantity).equals("0");
        });
    }

    /** From the shop page's cart bar to the review of the server draft. */
    private void review(String item) {
        // findViewById would take the first view with this id in the tree whether or not it is
        // shown, so the first shown view is used instead.
        AppRun.shownViews(home.getWindow().getDecorView(), R.id.draftmenugrocery).get(0).performClick();
        waitFor("the review", () -> shown() instanceof ReviewGroceryOrderitems && row(R.id.reviewItemsList, item) != null);
    }

    /** From the review to the draft bill. */
    private void draft(String item) {
        home.findViewById(R.id.draftmenugrocery).performClick();
        // Waiting for the Payable prefix keeps the bill's amounts from being read before they are
        // set.
        waitFor("the draft", () -> shown() instanceof GroceryDraft && row(R.id.draftList, item) != null
                && text(R.id.totPrice).startsWith("Payable"));
    }

    private void checkout() {
        home.findViewById(R.id.goCheckoutCard).performClick();
        // The cash option and the ASAP slot must both show, because tests pick them straight
        // afterwards.
        waitFor("the checkout", () -> shown() instanceof CheckoutGroceryOrder && home.findViewById(R.id.radioCash).isShown()
                && home.findViewById(R.id.asapslot).isShown());
    }

    /** Taps Place Order once past its double-tap guard. */
    private void placeOrder() {
        AppRun.passTheDoubleTapGuard();
        home.findViewById(R.id.placeMyOrder).performClick();
    }

    /** A maps app is installed: it opens https map links. */
    private void installMapsApp() {
        // The component is registered with a filter for ACTION_VIEW, the https scheme and the
        // default category. The default category is what lets startActivity match an implicit
        // intent to it.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    /** Taps the view showing this text, then lets the main looper run what the tap posted (dialog buttons post their clicks). */
    private static void tap(View root, String text) {
        AppRun.click(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressBack() {
        // Only an ACTION_UP back key is sent, and to the shown fragment's view rather than the
        // activity, so the fragment's own key handling decides where to go.
        shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ---------------------------------------------------------------- shop list (Grocerieslist)

    @Test
    public void shopListShowsTheShopsNearThePrimaryAddressPromotedFirstThenNearestFirst() throws Exception {
        startAtShopList();

        // The locality comes from the primary address. Distance shows to one decimal place,
        // followed by km.
        assertEquals("Baner", text(R.id.myLocality));
        List<String> shops = names(R.id.groceries, R.id.name);
        assertEquals(List.of("Daily Needs Kirana", "Baner Fresh Mart", "Green Basket Grocers"), shops);
        assertEquals("0.6 km", text(row(R.id.groceries, "Baner Fresh Mart"), R.id.km_away));
    }

    @Test
    public void newDataBannerShowsWhenShopsChangedSinceTheCacheAndPullToRefreshReloadsTheList() throws Exception {
        startAtShopList();
        // The first start fills the cache. Finishing it lets the rebuilt activity read that cache
        // with the older stamp set below.
        home.finish();
        // The cache was filled before the seeded shops last changed.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).fill_updatedtime("GROCERY", "1", "2024-01-06T12:00:00");

        // Alongside the banner, the list still shows the three shops from the cache.
        home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        waitFor("the banner", () -> home.findViewById(R.id.textView29) != null && home.findViewById(R.id.textView29).isShown());
        assertEquals(3, names(R.id.groceries, R.id.name).size());

        // The pull has to both hide the banner and reload the rows, so the two are awaited
        // separately.
        AppRun.pull(home.findViewById(R.id.refreshGrogeryList));
        waitFor("the banner to go", () -> !home.findViewById(R.id.textView29).isShown());
        waitFor("the reloaded list", () -> row(R.id.groceries, "Green Basket Grocers") != null);
        assertEquals(List.of("Daily Needs Kirana", "Baner Fresh Mart", "Green Basket Grocers"), names(R.id.groceries, R.id.name));
    }

    @Test
    public void flashMessagesShowOneByOneAndARewardMessageOpensRewards() throws Exception {
        // The test expects a welcome message first and a reward message after it.
        start(HADAPSAR_PHONE, "passerby3", "3", null);
        waitFor("the first message", () -> dialogTexts().contains("Welcome"));
        tap(dialog(), "OK");
        // Marking the message seen and asking for the next one go out together: when the answer
        // comes first, the same message shows once more.
        waitFor("the next message", () -> {
            if (dialogTexts().contains("Welcome")) {
                tap(dialog(), "OK");
            }
            return dialogTexts().contains("You have reward points waiting.");
        });
        // View on the reward message opens the rewards screen in the grocery frame.
        tap(dialog(), "View");
        waitFor("the rewards", () -> shown() instanceof Rewards);
        home.finish();

        // Rebuilt after both messages were seen, the home must show no message again.
        home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        waitFor("the shop list", () -> row(R.id.groceries, "Hadapsar Super Store") != null);
        // All answers are let through first, so a late message would already be showing when the
        // check runs.
        AppRun.waitForAnswers();
        assertEquals("", dialogTexts());
    }

    @Test
    public void callingAShopOpensTheDialerAndItsDistanceOpensMaps() throws Exception {
        startAtShopList();
        // Calling asks first. After Yes, ACTION_DIAL opens the dialer with the shop's number
        // filled in and places no call.
        row(R.id.groceries, "Daily Needs Kirana").findViewById(R.id.call).performClick();
        assertTrue(dialogTexts().contains("Do you really want to call ?"));
        tap(dialog(), "Yes");
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000003", dial.getDataString());

        // The maps app has to be installed first so that the https map link has an activity to
        // open in. The link carries the shop's coordinates and its place id.
        installMapsApp();
        row(R.id.groceries, "Baner Fresh Mart").findViewById(R.id.km_away).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=18.5603,73.781&query_place_id=stand-in-place-baner-fresh-mart",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void shopListLinksOpenTheLocalityPickerAndFoodDelivery() throws Exception {
        startAtShopList();
        // The locality link swaps in the address picker. Backing out asks first, and YES returns
        // to the shop list.
        home.findViewById(R.id.changeLocality).performClick();
        waitFor("the locality picker", () -> shown() instanceof SetCurrentAddress);

        home.onBackPressed();
        tap(dialog(), "YES");
        waitFor("the shop list", () -> row(R.id.groceries, "Baner Fresh Mart") != null);
        // Food Delivery leaves grocery: HomeGrocery finishes and starts HomeDeliveryApp.
        AppRun.click(home.getWindow().getDecorView(), "Food Delivery");
        assertTrue(home.isFinishing());
        assertEquals(HomeDeliveryApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingLocationLoadsTheShopList() throws Exception {
        AppRun.signIn();
        // Built with no location granted, so the home shows but its list stays empty.
        home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        waitFor("the grocery home", () -> shown() instanceof BusinessSlider && shown().getView() != null);
        // Pending answers are let through first, so the missing row does not mean an answer that
        // is merely slow.
        AppRun.waitForAnswers();
        assertNull(row(R.id.groceries, "Baner Fresh Mart"));

        // The user allows the location request that HomeGrocery makes as it starts (request code 1).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand because no system dialog runs here. The permission is
        // also granted on the application so that later checks pass.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the shop list", () -> row(R.id.groceries, "Baner Fresh Mart") != null);
    }

    @Test
    public void withNoDeliveryAddressTheShopListAsksForOne() throws Exception {
        // The second seeded customer has no delivery address, so the home asks for one and Ok
        // opens the address map.
        start("9123456780", "passerby2", "2", null);
        waitFor("the request", () -> dialogTexts().contains("It seems that we don't have any delivery address with us. Please add."));
        tap(dialog(), "Ok");
        waitFor("the map", () -> shown() instanceof AddressMap);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        startAtShopList();
        // The two arrays run in step: entry i must open screen i.
        int[] entries = {R.id.groceryProfile, R.id.rewardsList, R.id.referGrocery, R.id.about};
        Class<?>[] screens = {UserProfileUpdate.class, Rewards.class, Referral.class, AboutUs.class};
        for (int i = 0; i < entries.length; i++) {
            AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, entries[i]);
            // Copied to a local because the lambda needs an effectively final value.
            Class<?> screen = screens[i];
            waitFor(screen.getSimpleName(), () -> screen.isInstance(shown()));
        }
    }

    @Test
    public void aServerCartComesBackAfterLoggingOutAndIn() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Tomatoes 1 kg");
        // Three taps of plus leave a server cart that survives logging out.
        add("Tomatoes 1 kg", 3);
        AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, R.id.logout);
        // YES on the logout dialog sends the app to the login screen.
        tap(dialog(), "YES");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Signing in again restores the cart at quantity 3. The total of 120 makes the tomatoes 40
        // each.
        startAtShopList();
        openShop("Baner Fresh Mart", "Tomatoes 1 kg");
        waitFor("the restored cart", () -> "3".equals(text(row(R.id.groceryitemsview, "Tomatoes 1 kg"), R.id.gquantity)));
        assertEquals("3 Item | Total  \u20B9120.00", text(R.id.itemTotal));
    }

    // ---------------------------------------------------------------- a shop's page (GroceryTabView)

    @Test
    public void shopPageShowsItsCategoriesAndInfoDialogs() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        // The category tabs show in order, and tapping Dairy brings up its items.
        assertEquals("Baner Fresh Mart", text(R.id.rest_name));
        assertTrue(screen().contains("Fruits and vegetables\nDairy\n"));
        AppRun.click(home.getWindow().getDecorView(), "Dairy");
        waitFor("the dairy items", () -> row(R.id.groceryitemsview, "Paneer 200 g") != null);

        // Each info link opens a dialog headed by its title. dialog() reads the newest, so each
        // check sees the dialog just opened.
        home.findViewById(R.id.delivery_in).performClick();
        assertTrue(dialogTexts().contains("Delivery Info\nDelivery within 1 hour"));
        home.findViewById(R.id.offer_txt).performClick();
        assertTrue(dialogTexts().contains("Offers\n10% off on bills of 200 and more with FRESH10"));
        home.findViewById(R.id.more_info).performClick();
        assertTrue(dialogTexts().contains("More Info\nOpen 8 AM to 9 PM"));

        // The directions button opens the same map link as the distance on the shop list.
        installMapsApp();
        home.findViewById(R.id.direction).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=18.5603,73.781&query_place_id=stand-in-place-baner-fresh-mart",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void trackOrderShowsOnlyAtAShopWithCurrentOrdersAndOpensThem() throws Exception {
        startAtShopList();
        openShop("Green Basket Grocers", "Toor Dal 1 kg");
        // A shop with no current order hides the track button, while the seeded current order
        // makes it appear at the other shop.
        assertFalse(home.findViewById(R.id.track_order).isShown());

        home.onBackPressed();
        waitFor("the shop list", () -> row(R.id.groceries, "Baner Fresh Mart") != null);
        openShop("Baner Fresh Mart", "Apples 1 kg");
        // The track button shows only once the shop's orders have been fetched, hence the wait.
        waitFor("the track button", () -> home.findViewById(R.id.track_order).isShown());
        home.findViewById(R.id.track_order).performClick();
        waitFor("the orders", () -> shown() instanceof MyGroceryOrders);
    }

    @Test
    public void shopPageIconsOpenTheDrawerNotificationsAndTheCart() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        // The profile icon opens the navigation drawer.
        home.findViewById(R.id.profile_img).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // The drawer slides in as frames are drawn; this host draws none, so each frame's scroll step runs here.
        waitFor("the drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The drawer is closed so that the next taps reach the shop page.
        drawer.closeDrawer(GravityCompat.START);

        home.findViewById(R.id.notification_img).performClick();
        waitFor("the notifications", () -> shown() instanceof GroceryNotifications);
        home.onBackPressed();
        // Back from notifications rebuilds the shop page, so the wait needs its view and a cart
        // icon that is shown.
        waitFor("the shop page", () -> shown() instanceof GroceryTabView && shown().getView() != null
                && !AppRun.shownViews(shown().getView(), R.id.cart_img).isEmpty());
        // The cart icon is searched inside the shop fragment's view, which skips copies on hidden
        // pages.
        AppRun.shownViews(shown().getView(), R.id.cart_img).get(0).performClick();
        waitFor("the cart", () -> shown() instanceof CartBusinessList);
    }

    @Test
    public void aShopLinkOpensTheShopWhenItDeliversToThePrimaryAddress() throws Exception {
        // A shop link with groceryId 1 goes straight to that shop's items.
        start("9876543210", "passerby1", "1", new Intent(Intent.ACTION_VIEW, Uri.parse("https://passerby.example/shop?groceryId=1")));
        waitFor("the shop's items", () -> shown() instanceof GroceryTabView && row(R.id.groceryitemsview, "Apples 1 kg") != null);
        assertEquals("Baner Fresh Mart", text(R.id.rest_name));
    }

    @Test
    public void aShopLinkExplainsWhenTheShopDoesNotDeliverOrThereIsNoAddress() throws Exception {
        // groceryId 4 names a shop that does not deliver to this customer's primary address.
        start("9876543210", "passerby1", "1", new Intent(Intent.ACTION_VIEW, Uri.parse("https://passerby.example/shop?groceryId=4")));
        waitFor("the refusal", () -> dialogTexts().contains("We are sorry, we do not serve at your current addresses."));
        // The first activity finishes and the link flow is reset before the second start.
        home.finish();
        Constants.break_dynamic_link_flow();

        // The second customer has no address, so even a link to a shop that delivers asks for one.
        start("9123456780", "passerby2", "2", new Intent(Intent.ACTION_VIEW, Uri.parse("https://passerby.example/shop?groceryId=1")));
        waitFor("the address request", () -> dialogTexts().contains("It seems that we don't have any delivery address with us. Please add."));
    }

    @Test
    public void aShopWithNoCategoriesYetSaysStayTunedAndReturnsToTheList() throws Exception {
        startInHadapsar();
        // This shop has no categories, so the notice shows and Ok returns to the shop list.
        AppRun.click(home.getWindow().getDecorView(), "Magarpatta Daily Mart");
        waitFor("the notice", () -> dialogTexts().contains("Stay Tuned: We are working to update the grocery list"));
        tap(dialog(), "Ok");
        waitFor("the shop list", () -> shown() instanceof Grocerieslist);
    }

    @Test
    public void anExpiredSessionOnTheShopPageGoesBackToLogin() throws Exception {
        startAtShopList();
        // The server no longer knows the stored token.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        // Opening a shop with the stale token sends the app to login, finishes the home, shows a
        // toast and clears the stored token.
        AppRun.click(home.getWindow().getDecorView(), "Baner Fresh Mart");
        waitFor("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("Session Expired.Please Login.", ShadowToast.getTextOfLatestToast());
        // getString with a default of "" passes whether the token was removed or set to empty.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("token", ""));
    }

    // ---------------------------------------------------------------- items (GroceryItemByCategory)

    @Test
    public void searchingTheShopListsMatchingItemsFromThreeLetters() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        AppRun.click(home.getWindow().getDecorView(), "Search");
        SearchView search = (SearchView) AppRun.shownViews(home.getWindow().getDecorView(), R.id.search_item).get(0);
        View searchPage = (View) search.getParent();

        // Two letters: after two seconds and all answers there is still no result, so a search
        // needs three letters.
        search.setQuery("mi", false);
        // idleFor moves the main looper's clock on by two seconds, so any delayed search would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.waitForAnswers();
        assertNull(row(searchPage, R.id.groceryitemsview, "Milk 1 litre"));

        search.setQuery("mil", false);
        // The third letter brings milk into the search page's list.
        waitFor("the result", () -> row(searchPage, R.id.groceryitemsview, "Milk 1 litre") != null);
        // add looks for the row across the whole window, and the row on the search page is the one
        // that shows.
        add("Milk 1 litre", 1);
        // One milk makes one item at 56.
        assertEquals("1 Item | Total  \u20B956.00", text(R.id.itemTotal));
    }

    @Test
    public void takingTheLastItemOutEmptiesTheCart() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Tomatoes 1 kg");
        add("Tomatoes 1 kg", 1);
        // The cart bar and the filled-cart drawable show while anything is in the cart.
        assertTrue(home.findViewById(R.id.draftmenugrocery).isShown());
        assertEquals(R.drawable.filled_cart_new, shadowOf(((ImageView) home.findViewById(R.id.cart_img)).getDrawable()).getCreatedFromResId());

        // Minus on the only item brings it to 0. The bar then hides and the cart icon changes to
        // the empty drawable.
        row(R.id.groceryitemsview, "Tomatoes 1 kg").findViewById(R.id.subquant).performClick();
        waitFor("the empty cart", () -> "0".equals(text(row(R.id.groceryitemsview, "Tomatoes 1 kg"), R.id.gquantity)));
        assertFalse(home.findViewById(R.id.draftmenugrocery).isShown());
        assertEquals(R.drawable.empty_cart_new, shadowOf(((ImageView) home.findViewById(R.id.cart_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anItemSheetShowsTheItemAndChangesItsQuantity() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        // Tapping the item's name opens its sheet, which shows the name and description.
        AppRun.click(row(R.id.groceryitemsview, "Apples 1 kg"), "Apples 1 kg");
        assertTrue(dialogTexts().contains("Apples 1 kg\nShimla apples"));
        // Plus on the sheet raises the quantity both on the sheet and on the list row, and the
        // cart total becomes 160 for one apple.
        dialog().findViewById(R.id.add).performClick();
        assertEquals("1", text(dialog(), R.id.quant));
        waitFor("the list", () -> "1".equals(text(row(R.id.groceryitemsview, "Apples 1 kg"), R.id.gquantity)));
        assertEquals("1 Item | Total  \u20B9160.00", text(R.id.itemTotal));
    }

    // ---------------------------------------------------------------- the cart review (ReviewGroceryOrderitems)

    @Test
    public void reviewQuantitiesChangeTheServerDraftAndAnEmptyDraftReturnsToTheShop() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        add("Apples 1 kg", 1);
        review("Apples 1 kg");

        // Plus in the review updates the server draft: two apples at 160 make 320.
        row(R.id.reviewItemsList, "Apples 1 kg").findViewById(R.id.addquant).performClick();
        waitFor("the new total", () -> text(R.id.totalAmount).equals("2 Item | Total  \u20B9320.00"));
        // Going back to the shop and reviewing again reloads the draft, which still holds quantity
        // 2.
        pressBack();
        waitFor("the shop page", () -> shown() instanceof GroceryTabView && row(R.id.groceryitemsview, "Apples 1 kg") != null);
        review("Apples 1 kg");
        assertEquals("2", text(row(R.id.reviewItemsList, "Apples 1 kg"), R.id.gquantity));

        // Two taps of minus take the draft to zero, and an empty review returns to the shop.
        row(R.id.reviewItemsList, "Apples 1 kg").findViewById(R.id.subquant).performClick();
        waitFor("the new total", () -> text(R.id.totalAmount).equals("1 Item | Total  \u20B9160.00"));
        row(R.id.reviewItemsList, "Apples 1 kg").findViewById(R.id.subquant).performClick();
        waitFor("the shop page", () -> shown() instanceof GroceryTabView);
    }

    @Test
    public void keepingAChangedPriceAndRemovingItemsNoLongerSoldCleansTheDraft() throws Exception {
        startInHadapsar();
        // This customer's server cart is restored when the shop opens, so the cart bar shows
        // without anything being added.
        openShop("Hadapsar Super Store", "Salt 1 kg");
        waitFor("the restored cart", () -> home.findViewById(R.id.draftmenugrocery).isShown());
        review("Salt 1 kg");
        // The review first shows a dialog listing items whose price has changed.
        waitFor("the changed price", () -> dialog() != null && row(dialog(), R.id.modifiedItemsList, "Rice 1 kg") != null);
        // Keep accepts the new price. The next dialog then lists the items no longer sold.
        row(dialog(), R.id.modifiedItemsList, "Rice 1 kg").findViewById(R.id.keep_item).performClick();
        waitFor("the unavailable items", () -> dialogTexts().contains("Poha 500 g"));
        // Removing the unsold items leaves three items for 145.
        dialog().findViewById(R.id.removeUnavailableItems).performClick();
        waitFor("the kept item", () -> row(R.id.reviewItemsList, "Rice 1 kg") != null);
        assertEquals("3 Item | Total  \u20B9145.00", text(R.id.totalAmount));

        // Leaving and reviewing again shows no dialog, so both answers were saved in the draft.
        pressBack();
        waitFor("the shop page", () -> shown() instanceof GroceryTabView && row(R.id.groceryitemsview, "Salt 1 kg") != null);
        review("Rice 1 kg");
        assertEquals("", dialogTexts());
        assertEquals("3 Item | Total  \u20B9145.00", text(R.id.totalAmount));
    }

    @Test
    public void removingAChangedPriceItemTakesItOutOfTheDraft() throws Exception {
        startInHadapsar();
        openShop("Hadapsar Super Store", "Salt 1 kg");
        waitFor("the restored cart", () -> home.findViewById(R.id.draftmenugrocery).isShown());
        review("Salt 1 kg");
        waitFor("the changed price", () -> dialog() != null && row(dialog(), R.id.modifiedItemsList, "Rice 1 kg") != null);
        // Removing the rice leaves one item for 25. Against the 3 items for 145 when it is kept,
        // the rice line held two items and 120.
        row(dialog(), R.id.modifiedItemsList, "Rice 1 kg").findViewById(R.id.remove_item).performClick();
        waitFor("the unavailable items", () -> dialogTexts().contains("Poha 500 g"));
        dialog().findViewById(R.id.removeUnavailableItems).performClick();
        waitFor("the draft without it", () -> text(R.id.totalAmount).equals("1 Item | Total  \u20B925.00"));
        assertNull(row(R.id.reviewItemsList, "Rice 1 kg"));
    }

    @Test
    public void changingTheAddressReviewsTheCartOfThatAddress() throws Exception {
        startInHadapsar();
        openShop("Hadapsar Super Store", "Salt 1 kg");
        waitFor("the restored cart", () -> home.findViewById(R.id.draftmenugrocery).isShown());
        review("Salt 1 kg");
        waitFor("the changed price", () -> dialog() != null && row(dialog(), R.id.modifiedItemsList, "Rice 1 kg") != null);
        // The price dialog is dismissed without an answer, so the draft stays unchanged.
        ShadowDialog.getLatestDialog().dismiss();

        home.findViewById(R.id.change_address).performClick();
        // The address list opens in a dialog. Picking Work and confirming with yes loads the cart
        // kept for that address: three items for 75.
        waitFor("the addresses", () -> dialog() != null && row(dialog(), R.id.address_list, "Work") != null);
        row(dialog(), R.id.address_list, "Work").performClick();
        tap(dialog(), "yes");
        waitFor("the other cart", () -> text(R.id.totalAmount).equals("3 Item | Total  \u20B975.00"));
        assertEquals("Work", text(R.id.deliveryTo));
        assertEquals("Office 21, Tower 5, Magarpatta, Pune 411013", text(R.id.deliveryAddress));
    }

    // ---------------------------------------------------------------- the draft bill (GroceryDraft)

    @Test
    public void applyingACouponTakesItsDiscountOffTheBill() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        add("Apples 1 kg", 2);
        review("Apples 1 kg");
        draft("Apples 1 kg");
        // Two apples make 320, and the bill's payable is 340, which is 20 more.
        assertEquals("Payable \u20B9340.00", text(R.id.totPrice));

        waitFor("the coupon offer", () -> home.findViewById(R.id.is_coupon_available).isShown());
        home.findViewById(R.id.is_coupon_available).performClick();
        waitFor("the coupons", () -> row(dialog(), R.id.coupons_list, "FRESH10") != null);
        // FRESH10 takes 10% of the 320, which is 32, so payable drops from 340 to 308.
        row(dialog(), R.id.coupons_list, "FRESH10").findViewById(R.id.coupon_apply).performClick();
        waitFor("the discount", () -> text(R.id.totPrice).equals("Payable \u20B9308.00"));
        assertEquals("- \u20B9 32.00", text(R.id.coupon_discount));
        checkout();
        // The checkout button carries the discounted total.
        assertEquals("Place Order, Total \u20B9308.00", text(R.id.placeMyOrder));
    }

    @Test
    public void aBillBelowTheShopMinimumCannotGoToCheckoutUntilItReachesIt() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Tomatoes 1 kg");
        add("Tomatoes 1 kg", 1);
        review("Tomatoes 1 kg");
        draft("Tomatoes 1 kg");
        // One tomato leaves the bill under the shop's minimum, so the checkout card hides and the
        // remaining amount, 60, shows in its place.
        assertFalse(home.findViewById(R.id.goCheckoutCard).isShown());
        assertTrue(home.findViewById(R.id.cartAmountCard).isShown());
        assertEquals(" \u20B9 60.00  ", text(R.id.cartAmountRemaining));

        // Each tomato adds 40, so payable goes to 100 and then 140, and at 140 the checkout card
        // replaces the remaining-amount card.
        row(R.id.draftList, "Tomatoes 1 kg").findViewById(R.id.addquant).performClick();
        waitFor("the new bill", () -> text(R.id.totPrice).equals("Payable \u20B9100.00"));
        row(R.id.draftList, "Tomatoes 1 kg").findViewById(R.id.addquant).performClick();
        waitFor("the new bill", () -> text(R.id.totPrice).equals("Payable \u20B9140.00"));
        assertTrue(home.findViewById(R.id.goCheckoutCard).isShown());
        assertFalse(home.findViewById(R.id.cartAmountCard).isShown());
    }

    @Test
    public void anItemNoLongerSoldLeavesTheBillWhenTheCustomerContinuesWithoutIt() throws Exception {
        startInHadapsar();
        openShop("Hadapsar Super Store", "Salt 1 kg");
        waitFor("the restored cart", () -> home.findViewById(R.id.draftmenugrocery).isShown());
        review("Salt 1 kg");
        waitFor("the changed price", () -> dialog() != null && row(dialog(), R.id.modifiedItemsList, "Rice 1 kg") != null);
        // Cancelling the price dialog leaves the unsold item in the draft, so the bill step raises
        // its own notice about it.
        ShadowDialog.getLatestDialog().cancel();

        home.findViewById(R.id.draftmenugrocery).performClick();
        waitFor("the notice", () -> dialogTexts().contains("Oops. Item Unavailable\nPoha 500 g"));
        // Continue drops the unsold item, and the bill comes to 145.
        tap(dialog(), "Continue");
        waitFor("the bill without it", () -> row(R.id.draftList, "Rice 1 kg") != null && text(R.id.totPrice).equals("Payable \u20B9145.00"));
        assertNull(row(R.id.draftList, "Poha 500 g"));
    }

    // ---------------------------------------------------------------- checkout (CheckoutGroceryOrder)

    @Test
    public void addingItemsAndCheckingOutPlacesACashOrder() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        // Two apples: 320 on the shop page and in the review, and 340 as payable on the bill and
        // on Place Order.
        add("Apples 1 kg", 2);
        assertEquals("2 Item | Total  \u20B9320.00", text(R.id.itemTotal));
        review("Apples 1 kg");
        assertEquals("2 Item | Total  \u20B9320.00", text(R.id.totalAmount));
        draft("Apples 1 kg");
        assertEquals("Payable \u20B9340.00", text(R.id.totPrice));
        checkout();
        assertEquals("Place Order, Total \u20B9340.00", text(R.id.placeMyOrder));

        ((RadioButton) home.findViewById(R.id.radioCash)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.asapslot)).setChecked(true);
        // After a cash order the current orders show along with the success dialog. The new order
        // takes token 1004, after the seeded orders 1001 to 1003.
        placeOrder();
        waitFor("the orders", () -> shown() instanceof MyGroceryOrders);
        assertTrue(dialogTexts().contains("Order Placed Successfully."));
        waitFor("the new order", () -> row(R.id.mygroceryOrder, "#1004") != null);
        View order = row(R.id.mygroceryOrder, "#1004");
        assertTrue(AppRun.holds(order, "Cash"));
        assertTrue(AppRun.holds(order, "Expected to deliver at : ASAP"));
    }

    @Test
    public void payingLaterForADeliverySlotPlacesTheOrderForThatSlot() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Milk 1 litre");
        add("Milk 1 litre", 2);
        review("Milk 1 litre");
        draft("Milk 1 litre");
        checkout();
        // Pay later and the first slot are awaited because they show only once checkout has loaded
        // them.
        waitFor("pay later", () -> home.findViewById(R.id.payLater).isShown() && home.findViewById(R.id.slot1).isShown());

        ((RadioButton) home.findViewById(R.id.payLater)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.slot1)).setChecked(true);
        placeOrder();
        waitFor("the new order", () -> shown() instanceof MyGroceryOrders && row(R.id.mygroceryOrder, "#1004") != null);
        View order = row(R.id.mygroceryOrder, "#1004");
        assertTrue(AppRun.holds(order, "Pay Later"));
        // The chosen slot's time is shown on the order.
        assertTrue(AppRun.holds(order, "Expected to deliver at : 10:00 AM - 12:00 PM"));
    }

    @Test
    public void placingAnOrderAsksForAPaymentModeAndADeliveryTime() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        add("Apples 1 kg", 1);
        review("Apples 1 kg");
        draft("Apples 1 kg");
        checkout();

        // With nothing picked, the tap asks for a payment mode. With cash picked, it asks for a
        // delivery time, and the checkout stays.
        placeOrder();
        assertTrue(dialogTexts().contains("Please select Payment Mode before placing order"));
        tap(dialog(), "Ok");

        ((RadioButton) home.findViewById(R.id.radioCash)).setChecked(true);
        placeOrder();
        assertTrue(dialogTexts().contains("Please select Delivery time before placing order"));
        assertTrue(shown() instanceof CheckoutGroceryOrder);
    }

    @Test
    public void aConfirmedSubscriberPaysBySubscription() throws Exception {
        startAtShopList();
        openShop("Daily Needs Kirana", "Wheat Flour 5 kg");
        add("Wheat Flour 5 kg", 1);
        review("Wheat Flour 5 kg");
        draft("Wheat Flour 5 kg");
        checkout();
        // The subscription mode is awaited because it shows only at this shop for this customer.
        waitFor("the subscription payment", () -> home.findViewById(R.id.subscribepayment).isShown());

        ((RadioButton) home.findViewById(R.id.subscribepayment)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.asapslot)).setChecked(true);
        placeOrder();
        waitFor("the new order", () -> shown() instanceof MyGroceryOrders && row(R.id.mygroceryOrder, "#1004") != null);
        assertTrue(AppRun.holds(row(R.id.mygroceryOrder, "#1004"), "Subscription"));
    }

    /**
     * Puts the item in the cart and places the order to be paid online (the mode the shop's
     * gateway names "Online" or "UPI"), delivered as soon as possible.
     */
    private void placeAnOnlineOrder(String shop, String item, String mode) throws Exception {
        openShop(shop, item);
        add(item, 1);
        review(item);
        draft(item);
        checkout();
        // The online option's label must match the mode named by the shop's gateway before it is
        // picked.
        waitFor("online payment", () -> mode.equals(text(R.id.radioCard)) && home.findViewById(R.id.radioCard).isShown());
        ((RadioButton) home.findViewById(R.id.radioCard)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.asapslot)).setChecked(true);
        placeOrder();
    }

    @Test
    public void aPayUmoneyPaymentThatIsNotMadePlacesNoOrder() throws Exception {
        startAtShopList();
        placeAnOnlineOrder("Daily Needs Kirana", "Wheat Flour 5 kg", "Online");
        // PayUmoneyActivity is started for a result. The test creates it from the same intent and
        // hands its result back.
        waitFor("the payment screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PayUmoneyActivity.class.getName(), payment.intent.getComponent().getClassName());
        ActivityController<PayUmoneyActivity> paymentScreen = Robolectric.buildActivity(PayUmoneyActivity.class, payment.intent).create();
        shadowOf(home).receiveResult(payment.intent, shadowOf(paymentScreen.get()).getResultCode(), shadowOf(paymentScreen.get()).getResultIntent());

        // Created but never paid, the payment screen returns RESULT_CANCELED, and the checkout
        // stays with Place Order shown.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paymentScreen.get()).getResultCode());
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof CheckoutGroceryOrder);
        assertTrue(home.findViewById(R.id.placeMyOrder).isShown());
    }

    @Test
    public void aRazorpayPaymentThatIsNotMadePlacesNoOrder() throws Exception {
        startAtShopList();
        // Here the cancel reaches the app as a toast rather than through an activity result handed
        // back by the test.
        placeAnOnlineOrder("Green Basket Grocers", "Toor Dal 1 kg", "Online");
        waitFor("the payment's answer", () -> "Payment Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitForAnswers();
        assertTrue(shown() instanceof CheckoutGroceryOrder);
    }

    @Test
    public void aUpiPaymentThatIsNotMadePlacesNoOrder() throws Exception {
        // The UPI shop is in the shop list of the customer in HADAPSAR_PHONE.
        startInHadapsar();
        placeAnOnlineOrder("Amanora Organic Store", "Organic Jaggery 1 kg", "UPI");
        waitFor("the payment's answer", () -> "Cancelled in easy upi".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitForAnswers();
        assertTrue(shown() instanceof CheckoutGroceryOrder);

        // The current orders must not list the shop, which shows that the unpaid attempt placed no
        // order.
        home.findViewById(R.id.myCurrentOrder).performClick();
        waitFor("the orders", () -> shown() instanceof MyGroceryOrders);
        AppRun.waitForAnswers();
        assertFalse(screen().contains("Amanora Organic Store"));
    }

    @Test
    public void aBillOverTheShopMaximumSaysSoInsteadOfAnAmountToAdd() throws Exception {
        startAtShopList();
        openShop("Green Basket Grocers", "Basmati Rice 5 kg");
        // Six bags take the bill over the shop's 3000 limit. The card then states the limit
        // instead of an amount to add.
        add("Basmati Rice 5 kg", 6);
        review("Basmati Rice 5 kg");
        draft("Basmati Rice 5 kg");
        assertFalse(home.findViewById(R.id.goCheckoutCard).isShown());
        assertTrue(home.findViewById(R.id.cartAmountCard).isShown());
        assertEquals(" Bill is over the limit of \u20B9 3000.00  ", text(R.id.cartAmountRemaining));
        assertFalse(screen(), screen().contains("Add items worth"));
    }

    @Test
    public void reviewingTheCartOfflineSaysSoAndLeavesNoSpinner() throws Exception {
        startAtShopList();
        openShop("Baner Fresh Mart", "Apples 1 kg");
        add("Apples 1 kg", 1);
        // With no active network the app sees itself as offline before the review opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        AppRun.shownViews(home.getWindow().getDecorView(), R.id.draftmenugrocery).get(0).performClick();
        // Idling runs the work the tap posted. It must end with the offline dialog showing and no
        // progress dialog still up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ReviewGroceryOrderitems);
        assertTrue(dialogTexts().contains("No Internet Connection. Please check your connection and try again."));
        // Every shown dialog is checked, not just the newest, so a spinner left under the alert
        // would still be caught.
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            assertFalse(shownDialog instanceof ProgressDialog && shownDialog.isShowing());
        }
    }
}
