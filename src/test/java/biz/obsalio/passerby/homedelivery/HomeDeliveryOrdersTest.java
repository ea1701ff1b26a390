/*
 * Drives the home-delivery activity under Robolectric through the signed-in user's order screens
 * and checks what each fragment in the home-delivery frame shows. Each test opens the activity
 * through HomeDeliveryScreens, taps into a tab or an order, then waits with AppRun.waitUntil until
 * the frame holds the expected fragment type and the window shows the expected text, because the
 * screens fill from backend answers that arrive later. Each test assigns the app field before
 * shown, root or shows read it. The edit tests share editOrderToCheckout, which stops on the
 * edited checkout with "Now" chosen, so each test only picks the payment and places the order.
 */
package biz.obsalio.passerby.homedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.BroadcastService;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.OrderTracking;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The caller's home-delivery orders: current and past lists, an order's detail and bill,
 * cancelling, tracking and editing an order, and the kitchens' notifications.
 */
@RunWith(AppStartRunner.class)
public class HomeDeliveryOrdersTest {

    /**
     * The activity under test, set by openOrders, by the bell test or by editOrderToCheckout, and
     * read by every helper below.
     */
    private HomeDeliveryApp app;

    /**
     * Whichever fragment occupies the home-delivery frame, or null before one is committed; the
     * waits compare its type to tell which screen is up.
     */
    private Fragment shown() {
        return app.getSupportFragmentManager().findFragmentById(R.id.homedeliveryFrame);
    }

    /**
     * The window's decor view, used as the root in which AppRun.click looks for the text to tap.
     */
    private View root() {
        return app.getWindow().getDecorView();
    }

    /**
     * A substring test on the screen's text, so "#200" would already match while "#2003" is
     * showing.
     */
    private boolean shows(String text) {
        return AppRun.shownTexts(app).contains(text);
    }

    /** Signed in, home delivery opened on its landing screen, then one of its order tabs. */
    private void openOrders(int tab, Class<? extends Fragment> list, String shows) throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        // The tab is tapped only after open has waited for the landing screen, so the tab view is
        // there.
        app.findViewById(tab).performClick();
        // Requiring both the fragment type and a known order number keeps the wait from passing on
        // a list that has not filled yet.
        AppRun.waitUntil("the orders", () -> list.isInstance(shown()) && shows(shows));
    }

    @Test
    public void cancellingAnUnsettledOrderFromItsDetailDropsItFromCurrentOrders() throws Exception {
        openOrders(R.id.myCurrentOrder_HD, HomeDeliveryOrder.class, "#2003");
        assertTrue(shows("#2002"));
        AppRun.click(root(), "#2003");
        AppRun.waitUntil("the detail", () -> shown() instanceof HomeDeliveryOrderDetail && shows("Phulka (4 pcs)"));
        // The total and the "Edit Order" button mark #2003 as the unsettled, still editable order
        // before it is cancelled.
        assertTrue(shows("₹240.00") && shows("Edit Order"));

        app.findViewById(R.id.cancelOrderHD).performClick();
        // Confirms the cancel prompt through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2002"));
        // Checked only once #2002 is back on screen, so the list has reloaded rather than still
        // being on the detail.
        assertFalse(shows("#2003"));
    }

    @Test
    public void leavingAnOrderBeforeItsDetailArrivesReturnsToTheOrders() throws Exception {
        openOrders(R.id.myCurrentOrder_HD, HomeDeliveryOrder.class, "#2003");
        AppRun.click(root(), "#2003");
        // the user goes back as soon as the detail opens, before its answer comes
        app.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof HomeDeliveryOrderDetail);
        app.onBackPressed();
        app.getSupportFragmentManager().executePendingTransactions();
        // The abandoned detail's answer arrives only now, after the fragment has gone; the test
        // passes only if the orders screen still shows up after it.
        AppRun.waitForAnswers();
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2003"));
    }

    @Test
    public void aDispatchedOrderShowsItsDeliveryBoyAndOpensTracking() throws Exception {
        openOrders(R.id.myCurrentOrder_HD, HomeDeliveryOrder.class, "#2002");
        AppRun.click(root(), "#2002");
        AppRun.waitUntil("the detail", () -> shown() instanceof HomeDeliveryOrderDetail && shows("Poli Bhaji Tiffin"));
        assertTrue(shows("Ramesh Jadhav") && shows("₹240.50"));
        // Unlike #2003, the dispatched order offers no "Edit Order".
        assertFalse(shows("Edit Order"));

        AppRun.click(root(), "Track Order");
        AppRun.waitUntil("the tracking", () -> shown() instanceof OrderTracking);
        // The tracking screen gets its mode and order from arguments; the order listed as #2002
        // goes out with the id "2".
        assertTrue(shown().getArguments().getBoolean("isHomeDelivery"));
        assertEquals("2", shown().getArguments().getString("order_id"));

        app.onBackPressed();
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2002"));
    }

    @Test
    public void askingAnOpenOrdersKitchenForServiceSendsItOnceAndThenWaitsForTheCoolDown() throws Exception {
        openOrders(R.id.myCurrentOrder_HD, HomeDeliveryOrder.class, "#2003");
        AppRun.click(root(), "#2003");
        AppRun.waitUntil("the detail", () -> shown() instanceof HomeDeliveryOrderDetail && shows("Phulka (4 pcs)"));
        app.findViewById(R.id.rest_serviceHD).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bill).performClick();
        AppRun.waitUntil("the confirmation", () -> AppRun.dialogTexts().contains("Service request sent to Restaurant."));
        // The system runs the started service: it counts down and tells the screen.
        AppRun.runTheStartedService(app, BroadcastService.class);
        // Advances the main looper 61 seconds so the started service's countdown runs; the later
        // toast then reports 3:59 still to wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Closes the confirmation so the second tap reaches the detail's service button.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        app.findViewById(R.id.rest_serviceHD).performClick();
        // A second request within the cool-down sends nothing and only toasts the time left.
        assertEquals("Next Service Call after 3:59 minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSettledOrderAmongTheOrdersOpensItsSavedInvoice() throws Exception {
        openOrders(R.id.myCurrentOrder_HD, HomeDeliveryOrder.class, "#2002");
        // The oldest order is the third row: the user scrolls down to it.
        ((RecyclerView) app.findViewById(R.id.myHomedeliveryOrder)).scrollToPosition(2);
        AppRun.waitUntil("the settled order", () -> shows("#2001"));
        AppRun.click(root(), "#2001");
        // From the current orders a settled order opens HomeDeliveryViewBill, while past orders
        // open HomeDelivery_ViewBill; the class names differ only by an underscore.
        AppRun.waitUntil("the invoice", () -> shown() instanceof HomeDeliveryViewBill && shows("Invoice No:2001"));
        assertTrue(shows("Annapurna Home Kitchen, Shree Residency, Baner") && shows("Thank you. Eat well.")
                && shows("₹ 408.00") && shows("Token:2001"));
    }

    @Test
    public void pastOrdersOpenTheBillOfASettledOrder() throws Exception {
        openOrders(R.id.myPastOrders_HD, PastOrders_HD.class, "#2001");
        // Past orders hold only settled ones, so the dispatched #2002 is absent.
        assertFalse(shows("#2002"));
        AppRun.click(root(), "#2001");
        AppRun.waitUntil("the bill", () -> shown() instanceof HomeDelivery_ViewBill && shows("Veg Thali"));
        assertTrue(shows("Order 2001") && shows("₹ 408.00"));
    }

    @Test
    public void theBellListsTheKitchensUpdates() throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        // The bell is tapped on the landing screen with no order tab chosen.
        app.findViewById(R.id.seeMyNotification_HD).performClick();
        AppRun.waitUntil("the notifications", () -> shown() instanceof HomeDeliveryNotifications && shows("Order Dispatched"));
        assertTrue(shows("Order Confirm") && shows("Order Delivered") && shows("Maa Ki Rasoi Tiffins"));
    }

    /**
     * From the grocery home (which keeps the primary map address) to home delivery, the unsettled
     * cash order #2003, its edit with one more Veg Thali, the draft and the edited checkout.
     */
    private void editOrderToCheckout() throws Exception {
        // Unlike openOrders, this enters through the intent the grocery home starts, and the
        // helper signs in itself.
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();

        app.findViewById(R.id.myCurrentOrder_HD).performClick();
        AppRun.waitUntil("the orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2003"));
        AppRun.click(root(), "#2003");
        AppRun.waitUntil("the detail", () -> shown() instanceof HomeDeliveryOrderDetail && shows("Edit Order"));
        AppRun.click(root(), "Edit Order");
        AppRun.waitUntil("the order's items", () -> shown() instanceof EditOrderCategoriesTabHD && shows("Veg Thali"));
        // Before the change the bar reads 2 items for ₹200.00; one more Veg Thali makes it 3 items
        // for ₹360.00, so that Veg Thali is priced at ₹160.00.
        assertTrue(shows("2 Item | Total  ₹200.00"));
        AppRun.clickNear(root(), "Veg Thali", R.id.addquant);
        AppRun.waitUntil("the changed draft bar", () -> shows("3 Item | Total  ₹360.00"));
        AppRun.clickNear(root(), "Veg Thali", R.id.draftmenurest);
        // The draft prices the order at ₹408.00 payable, ₹48.00 above the ₹360.00 shown in the
        // bar.
        AppRun.waitUntil("the priced draft", () -> shown() instanceof HomeDeliveryDraft && shows("Payable ₹408.00"));
        AppRun.clickNear(root(), "Payable ₹408.00", R.id.goCheckoutCardHD);
        AppRun.waitUntil("the checkout", () -> shown() instanceof CheckoutEditedHomeDelivery);
        // Choosing "Now" keeps the date and slot pickers closed; the later-slot test taps "Later"
        // instead.
        AppRun.click(root(), "Now");
    }

    @Test
    public void editingAnUnsettledCashOrderRebillsIt() throws Exception {
        editOrderToCheckout();
        AppRun.click(root(), "Cash");
        // Called before each "Place Order" tap so that tap is not taken as a double tap.
        AppRun.passTheDoubleTapGuard();
        AppRun.click(root(), "Place Order, Total ₹408.00");
        AppRun.waitUntil("the order placed", () -> AppRun.dialogTexts().contains("Order Placed Successfully."));
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2003"));
        AppRun.click(root(), "#2003");
        // The detail now shows ₹408.00 in place of the earlier ₹240.00.
        AppRun.waitUntil("the rebilled order", () -> shown() instanceof HomeDeliveryOrderDetail && shows("₹408.00"));
        // 320.00 is twice the ₹160.00 that one added Veg Thali put on the bar (₹360.00 − ₹200.00).
        assertTrue(shows("320.00"));
    }

    @Test
    public void anEditedOrderPaidByCardButLeftUnpaidStaysAsItWas() throws Exception {
        editOrderToCheckout();
        AppRun.click(root(), "Card");
        AppRun.passTheDoubleTapGuard();
        AppRun.click(root(), "Place Order, Total ₹408.00");
        // The card payment comes back unpaid, reported by the "Payment Cancelled" toast while the
        // checkout stays on screen.
        AppRun.waitUntil("the unpaid answer", () -> "Payment Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof CheckoutEditedHomeDelivery);

        // Back is sent as a key down then a key up; the checkout answers with a prompt asking
        // whether to cancel the edit.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppRun.dialogTexts().contains("Do you want to cancel Edit Order ?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2003"));
        AppRun.click(root(), "#2003");
        // After the unpaid card attempt is abandoned, the order keeps its old ₹240.00 total.
        AppRun.waitUntil("the unchanged order", () -> shown() instanceof HomeDeliveryOrderDetail && shows("₹240.00"));
    }

    @Test
    public void anEditedOrderForALaterSlotPaidByCardStartsThePayment() throws Exception {
        editOrderToCheckout();
        AppRun.click(root(), "Later");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the date button posted, so the time slots are showing before
        // one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.click(root(), "8 PM - 10 PM");
        AppRun.click(root(), "Card");
        AppRun.passTheDoubleTapGuard();
        AppRun.click(root(), "Place Order, Total ₹408.00");
        AppRun.waitUntil("the unpaid answer", () -> "Payment Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The later slot does not change the outcome: the payment stays unpaid and the checkout
        // stays open.
        assertTrue(shown() instanceof CheckoutEditedHomeDelivery);
    }
}
