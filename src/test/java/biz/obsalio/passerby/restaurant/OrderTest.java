/*
 * Drives ordering at the table in ActivityTwo. openOwnMenu signs in the seated account and opens
 * its restaurant's menu, menuRow finds an item's row anywhere in the visible view tree, pause
 * idles the main looper past the quantity buttons' one-second guard, and cartBar finds the visible
 * View Cart bar. Most tests go from menu to cart to the confirm dialog to the order screen, and at
 * each step wait on both the fragment type in R.id.frame and a text that proves its data arrived.
 * Before tapping the order button, tests wait until sel_txt reads Select-All, which they treat as
 * the cart's session check having finished.
 */
package biz.obsalio.passerby.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering at the table: the seated diner's Menu opens their restaurant's menu, items go to the
 * cart, the cart places the order and the order screen shows it. Account 2 is seated at Cafe Baner
 * Bites in the seed.
 */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderTest {

    /**
     * Assigned by openOwnMenu or openFeed at the start of each test.
     */
    private ActivityTwo two;

    private Fragment shown() {
        return two.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The seated diner taps the bottom Menu, which opens their restaurant's menu. */
    private void openOwnMenu() throws Exception {
        // Account 2 is the diner already seated at Cafe Baner Bites, so its Menu button leads to
        // that cafe's menu.
        two = RestaurantScreens.openFeed("9123456780", "passerby2");
        two.findViewById(R.id.MENU).performClick();
        AppRun.waitUntil("the cafe's menu", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Veg Sandwich"));
    }

    /** The shown menu row of the item. */
    private View menuRow(String item) {
        // The search starts at the decor view, so a row in any visible list is found whichever
        // fragment holds it; a missing row fails the test at once.
        View row = find(two.getWindow().getDecorView(), item);
        if (row == null) {
            throw new AssertionError("no row shows " + item);
        }
        return row;
    }

    /**
     * Depth-first search. A view that is not VISIBLE is skipped together with its whole subtree.
     * The direct children of a RecyclerView are tested first as whole rows through
     * RestaurantScreens.texts, so the row is returned rather than an inner text view. If no row
     * matches, those children are still searched like any ViewGroup's. Returns the first match in
     * child order, or null.
     */
    private static View find(View view, String item) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (RestaurantScreens.texts(list.getChildAt(i)).contains(item)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The quantity buttons ignore taps within a second of the last one. */
    private static void pause() {
        // 1100 ms is just past the one-second window, so the next tap on a quantity button counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The menu page's "View Cart" bar that is showing. */
    private View cartBar() {
        // shownViews may return more than one bar; the first is used, and finding none fails the
        // test.
        List<View> bars = AppRun.shownViews(two.getWindow().getDecorView(), R.id.draftmenurest);
        if (bars.isEmpty()) {
            throw new AssertionError("no cart bar shows");
        }
        return bars.get(0);
    }

    @Test
    public void itemsAddedAtTheTableAreOrderedFromTheCart() throws Exception {
        openOwnMenu();
        // view_order already shows before anything is added.
        assertEquals(View.VISIBLE, two.findViewById(R.id.view_order).getVisibility());
        menuRow("Veg Sandwich").findViewById(R.id.add_txt_lay).performClick();
        pause();
        // add_txt_lay adds the first sandwich and addquant the second, so the quantity reads "02",
        // padded with a leading zero.
        menuRow("Veg Sandwich").findViewById(R.id.addquant).performClick();
        AppRun.waitUntil("two sandwiches", () -> "02".contentEquals(
                ((TextView) menuRow("Veg Sandwich").findViewById(R.id.rquantity)).getText()));
        pause();
        menuRow("Masala Fries").findViewById(R.id.add_txt_lay).performClick();

        cartBar().performClick();
        AppRun.waitUntil("the cart", () -> shown() instanceof Foodie_cart && AppRun.shownTexts(two).contains("Masala Fries"));
        String cart = AppRun.shownTexts(two);
        assertTrue(cart, cart.contains("Veg Sandwich"));
        assertTrue(cart, cart.contains("\u20b9 120.0"));

        AppRun.waitUntil("the session check", () -> "Select-All".contentEquals(((TextView) two.findViewById(R.id.sel_txt)).getText()));
        two.findViewById(R.id.orderbtn).performClick();
        // The confirmation is a custom dialog taken as the latest dialog; its dia_yes places the
        // order.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Order Confirmation", ((TextView) confirm.findViewById(R.id.dia_header)).getText().toString());
        confirm.findViewById(R.id.dia_yes).performClick();

        AppRun.waitUntil("the order", () -> shown() instanceof Order && AppRun.shownTexts(two).contains("Masala Fries"));
        String order = AppRun.shownTexts(two);
        assertTrue(order, order.contains("Cafe Baner Bites"));
        assertTrue(order, order.contains("Veg Sandwich"));
        // A freshly placed order shows as Pending, under Cafe Baner Bites.
        assertTrue(order, order.contains("Pending"));
    }

    @Test
    public void theOrderScreenAsksForTheBillOnceItemsAreOrdered() throws Exception {
        openOwnMenu();
        menuRow("Cappuccino").findViewById(R.id.add_txt_lay).performClick();
        cartBar().performClick();
        AppRun.waitUntil("the session check", () -> shown() instanceof Foodie_cart
                && "Select-All".contentEquals(((TextView) two.findViewById(R.id.sel_txt)).getText()));
        two.findViewById(R.id.orderbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_yes).performClick();
        AppRun.waitUntil("the order", () -> shown() instanceof Order && AppRun.shownTexts(two).contains("Cappuccino"));

        // serv_btn opens the service dialog, and its bill option shows once items have been
        // ordered.
        two.findViewById(R.id.serv_btn).performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, service.findViewById(R.id.bill).getVisibility());
        service.findViewById(R.id.bill).performClick();
        AppRun.waitUntil("the service answer", () -> RestaurantScreens.alertMessage().equals("Service request sent to Restaurant."));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // add_fab leads back to the menu to order more.
        two.findViewById(R.id.add_fab).performClick();
        AppRun.waitUntil("the menu to order more", () -> shown() instanceof RestaurantMenuTabView
                && AppRun.shownTexts(two).contains("Veg Sandwich"));
    }

    @Test
    public void nothingCanBeOrderedWithNoItemSelected() throws Exception {
        openOwnMenu();
        menuRow("Cold Coffee").findViewById(R.id.add_txt_lay).performClick();
        cartBar().performClick();
        AppRun.waitUntil("the session check", () -> shown() instanceof Foodie_cart
                && "Select-All".contentEquals(((TextView) two.findViewById(R.id.sel_txt)).getText()));
        // Elsewhere items are ordered without touching sel_all, so tapping it here leaves none
        // selected, and ordering is refused with a toast rather than a dialog.
        two.findViewById(R.id.sel_all).performClick();
        two.findViewById(R.id.orderbtn).performClick();
        assertEquals("Select Item to Place Order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderNoticeWithoutASessionLeadsToTheRestaurantList() throws Exception {
        two = RestaurantScreens.openFeed("9876543210", "passerby1");
        // Account 1 has no session. Relaunching with the ViewOrder action shows a notice, and its
        // positive button leads to the restaurant list.
        two = Robolectric.buildActivity(ActivityTwo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityTwo.class)
                .setAction("ViewOrder")).setup().get();
        AppRun.waitUntil("the notice", () -> RestaurantScreens.alertMessage().equals("No Current Session Found With Restaurant"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the restaurant list", () -> shown() instanceof RestaurantListTabView);
    }

    @Test
    public void viewOrderFromTheMenuShowsNoOrderYet() throws Exception {
        openOwnMenu();
        // Before anything is ordered, view_order shows the empty-order state.
        two.findViewById(R.id.view_order).performClick();
        AppRun.waitUntil("the empty order", () -> shown() instanceof Order
                && two.findViewById(R.id.emptyorder).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBillSeenAgainAfterTheNotificationsShowsTheSameTotal() throws Exception {
        two = RestaurantScreens.openFeed();
        // Here the bill is reached from the drawer's past orders rather than from a notification.
        AppRun.pickDrawerEntry(two, R.id.navigationView, R.id.order);
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders && AppRun.shownTexts(two).contains("Spice Route"));
        ((RecyclerView) two.findViewById(R.id.order_recycler)).getChildAt(0).performClick();
        // The first past-order row was opened once the list showed Spice Route; its bill lists
        // Fresh Lime Soda.
        AppRun.waitUntil("the bill", () -> shown() instanceof OrderBill && AppRun.shownTexts(two).contains("Fresh Lime Soda"));
        two.findViewById(R.id.seeMyNotification).performClick();
        AppRun.waitUntil("the notifications", () -> shown() instanceof Notifications);
        // Bell then back must restore the bill with the same 651.00 total that NotificationsTest
        // reads.
        two.onBackPressed();
        AppRun.waitUntil("the bill again", () -> shown() instanceof OrderBill && AppRun.shownTexts(two).contains("Fresh Lime Soda"));
        assertEquals("651.00", ((TextView) two.findViewById(R.id.final_bill)).getText().toString());
    }

    @Test
    public void anItemTakenDownToNoneInItsSheetIsLeftOutOfTheOrder() throws Exception {
        openOwnMenu();
        menuRow("Veg Sandwich").findViewById(R.id.add_txt_lay).performClick();
        pause();
        menuRow("Masala Fries").findViewById(R.id.add_txt_lay).performClick();
        cartBar().performClick();
        AppRun.waitUntil("the session check", () -> shown() instanceof Foodie_cart
                && "Select-All".contentEquals(((TextView) two.findViewById(R.id.sel_txt)).getText()));

        // Tapping the dish name in the cart opens its quantity sheet. One count_sub takes the
        // single sandwich from 1 to 0, so the order holds only the fries.
        menuRow("Veg Sandwich").findViewById(R.id.dishname).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.count_sub).performClick();
        two.findViewById(R.id.orderbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_yes).performClick();

        AppRun.waitUntil("the order", () -> shown() instanceof Order && AppRun.shownTexts(two).contains("Masala Fries"));
        assertFalse(AppRun.shownTexts(two).contains("Veg Sandwich"));
    }
}
