/*
 * Drives HomeGrocery once an order exists: the current and past order lists, an order's detail,
 * its bill, the tracking map, calls, cancelling, service requests, pay-later payment, editing and
 * paging. Tests either run on the seeded data, where the current orders hold one order and the
 * past orders two, or go through openPlacedOrder, which posts a draft and then an order to the
 * backend before the screen opens, so its list shows two current orders. Every check reads the
 * field home and the fragment in groceryFrame. Each step waits on that fragment's type and its
 * shown content before the next tap.
 */
package biz.obsalio.passerby.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.GroceryBroadcast;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A grocery order after it is placed: the order lists, its detail, bill, tracking and actions. */
@RunWith(AppStartRunner.class)
public class GroceryOrdersTest {

    /**
     * The activity under test. Each start or recreate replaces it, and every helper reads views
     * through it, so a helper works only after the test has assigned it.
     */
    private HomeGrocery home;

    /**
     * The screen that shows is identified by the fragment in the groceryFrame container, so waits
     * compare that fragment's type rather than the activity.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    private RecyclerView orderList() {
        return home.findViewById(R.id.mygroceryOrder);
    }

    /**
     * Both counts must match. The adapter count means the answer is bound, and the child count
     * means the rows are laid out, which clicks by text and getChildAt depend on.
     */
    private void waitForOrders(int count) {
        AppRun.waitUntil(count + " orders", () -> orderList() != null && orderList().getAdapter() != null
                && orderList().getAdapter().getItemCount() == count && orderList().getChildCount() == count);
    }

    /**
     * The detail fragment can be in place before its main layout is visible, so both conditions
     * are checked before its texts are read.
     */
    private void openDetail() {
        AppRun.waitUntil("the order detail", () -> shown() instanceof GroceryOrderDetail
                && home.findViewById(R.id.gro_order_main_lay).getVisibility() == View.VISIBLE);
    }

    /**
     * The Facebook SDK keeps the application of the first test in this JVM, while each test runs a
     * new one; the payment hash request reads the signed-in token through it (GetHashForPayment).
     */
    private static void pointFacebookSdkAtThisApplication() throws Exception {
        // The field is private and static, so reflection opens it and set takes a null target. The
        // call has to run before the pay-now tap that asks for the hash.
        Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Presses the positive button of the alert dialog shown last. */
    private static void answerYes() {
        // getLatestAlertDialog returns the dialog shown last, so the tap just before this call
        // must be the one that raised the dialog being answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places an order of three kilos of tomatoes at Baner Fresh Mart through the backend; its token is 1004. */
    private static void placeOrder(String payment) throws Exception {
        // One line of item 2 in quantity 3. The draft's answer carries the draft_id that the order
        // then names, so the draft has to be posted first.
        JSONObject line = new JSONObject().put("itemid", 2).put("quantity", 3);
        JSONObject draft = new JSONObject(AppRun.callBackend("POST", "grocery/grocery_draft/", new JSONObject()
                .put("item_data", new JSONArray().put(line)).put("grocery_id", 1).put("address_id", 1)));
        // The payment string becomes the order's mode. With "Cash" the detail shows cancel and
        // edit; with "Pay Later" it shows the payment action and hides edit.
        AppRun.callBackend("POST", "grocery/grocery_order/", new JSONObject().put("delivered_time", "ASAP")
                .put("payment", payment).put("address", 1).put("customer_id", 1).put("delivery_charges", 20.0)
                .put("draft_id", draft.getLong("draft_id")).put("grocery_id", 1).put("order_by_vendor", false));
    }

    /** Signed in with the order placed, the grocery home started, the placed order's detail opened from the current orders. */
    private void openPlacedOrder(String payment) throws Exception {
        AppRun.signIn();
        placeOrder(payment);
        home = GroceryScreens.startHome();
        home.findViewById(R.id.myCurrentOrder).performClick();
        // Two rows are expected: the one seeded current order plus the order just placed.
        waitForOrders(2);
        AppRun.click(orderList(), "#1004");
        openDetail();
    }

    /** The shown page of the edit screen: the search page, or the category page. */
    private View editPage(boolean search) {
        // The edit screen keeps its pages as fragments, told apart by their searchitem argument. A
        // page without a view is skipped, and null comes back when no page matches yet, so callers
        // that poll must allow for it.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof EditOrderItemsList && page.getView() != null && page.getArguments().getBoolean("searchitem") == search) {
                return page.getView();
            }
        }
        return null;
    }

    private String texts() {
        return AppRun.shownTexts(home);
    }

    @Test
    public void currentOrdersShowTheOrderOnItsWayAndBothTheListAndItsDetailCallTheDeliveryBoy() throws Exception {
        // Runs on the seeded data alone. No order is placed, so exactly one current order shows.
        home = GroceryScreens.startHome();
        home.findViewById(R.id.myCurrentOrder).performClick();
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);
        waitForOrders(1);
        assertTrue(texts().contains("Baner Fresh Mart\n#1002"));
        assertTrue(texts().contains("Ramesh Jadhav"));
        // The row's call button asks first. After yes, the started activity's data is the delivery
        // boy's tel: URI.
        orderList().getChildAt(0).findViewById(R.id.callBoy).performClick();
        answerYes();
        assertEquals("tel:9811111111", shadowOf(home).getNextStartedActivity().getData().toString());

        orderList().getChildAt(0).performClick();
        openDetail();
        assertTrue(texts().contains("Tomatoes 1 kg"));
        assertTrue(texts().contains("₹190.00"));

        // The detail screen reaches the same number through its own button. It uses ACTION_DIAL,
        // which opens the dialer with the number filled in and places no call.
        home.findViewById(R.id.call_deliveryboy).performClick();
        answerYes();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9811111111", dial.getData().toString());
    }

    @Test
    public void trackingFollowsTheDeliveryBoyOnTheMap() throws Exception {
        home = GroceryScreens.startHome();
        home.findViewById(R.id.myCurrentOrder).performClick();
        waitForOrders(1);
        orderList().getChildAt(0).performClick();
        openDetail();

        home.findViewById(R.id.track_order).performClick();
        AppRun.waitUntil("the tracking screen", () -> shown() instanceof OrderTracking);
        AppRun.waitUntil("the delivery boy", () -> texts().contains("Your order is on the way"));
        // getMapAsync hands the map to a callback, so a one-slot array carries it out of the
        // lambda and the wait polls until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        AppRun.waitUntil("the map", () -> map[0] != null);
        // The camera is expected to centre on the delivery boy's seeded position, compared to
        // within a millionth of a degree.
        assertEquals(18.5575, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(73.7890, map[0].getCameraPosition().target.longitude, 1e-6);

        // Back from tracking returns to the current orders, not to the detail that tracking was
        // opened from.
        home.onBackPressed();
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);
    }

    /** HomeGrocery opens its home afresh when the screen turns; the order's old screen drops its answer. */
    @Test
    public void turningTheScreenWhileAnOrderLoadsReopensTheGroceryHome() throws Exception {
        AppRun.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity is built here rather than through GroceryScreens because the test needs the
        // controller in order to recreate it.
        ActivityController<HomeGrocery> screen = Robolectric.buildActivity(HomeGrocery.class).setup();
        home = screen.get();
        AppRun.waitUntil("the grocery home", () -> shown() instanceof BusinessSlider);
        home.findViewById(R.id.myCurrentOrder).performClick();
        waitForOrders(1);
        orderList().getChildAt(0).performClick();
        // Committing the detail transaction now makes its request start on the old activity before
        // the recreate.
        home.getSupportFragmentManager().executePendingTransactions();
        // recreate keeps the controller but gives it a new activity, so home has to be read again.
        home = screen.recreate().get();
        // Lets the old screen's answer arrive. The new activity must stay on its home in spite of
        // it.
        AppRun.waitForAnswers();
        assertTrue(shown() instanceof BusinessSlider);
    }

    @Test
    public void pastOrdersOpenTheBillOfADeliveredOrder() throws Exception {
        home = GroceryScreens.startHome();
        // Past orders open from a drawer entry, while current orders have a button on the home.
        AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, R.id.pastOrderGro);
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders_GRO);
        // The two seeded past orders show, and the tap picks the one with token 1001 by its text.
        waitForOrders(2);
        assertTrue(texts().contains("Daily Needs Kirana\n#1003"));

        AppRun.click(orderList(), "#1001");
        // The bill's main layout has to be visible as well, so that its texts are loaded before
        // they are read.
        AppRun.waitUntil("the bill", () -> shown() instanceof Grocery_ViewBill
                && home.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
        assertTrue(texts().contains("Order 1001"));
        assertTrue(texts().contains("Apples 1 kg"));
        // The bill puts a space after the rupee sign, unlike the amounts on the detail screen.
        assertTrue(texts().contains("₹ 396.00"));
    }

    @Test
    public void pushActionsOpenTheOrderWithItsAnnouncementsTheCurrentAndPastOrdersAndTheSubscriptions() throws Exception {
        // Each push action is the intent's action string. OrderReview also carries the order_id
        // extra as a string and opens that order's detail directly.
        Intent review = new Intent("OrderReview").putExtra("order_id", "1");
        home = GroceryScreens.startHome(review);
        openDetail();
        assertTrue(texts().contains("Apples 1 kg"));
        // The announcement count arrives in its own answer, so it gets its own wait before the
        // button is tapped.
        AppRun.waitUntil("the announcement count", () -> "(1)".contentEquals(((TextView) home.findViewById(R.id.orderdiscussion)).getText()));
        home.findViewById(R.id.orderdiscussion).performClick();
        AppRun.waitUntil("the announcements", () -> AppRun.dialogTexts().contains("Kinnaur apples"));

        // startHome with an intent waits only for a first screen, not for the shop home, so each
        // wait below looks for the screen that the action chooses.
        home = GroceryScreens.startHome(new Intent("GroceryOrderConfirm"));
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);
        waitForOrders(1);

        home = GroceryScreens.startHome(new Intent("GroceryHomeOrderSettle"));
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders_GRO);
        waitForOrders(2);

        home = GroceryScreens.startHome(new Intent("Subscription"));
        AppRun.waitUntil("the subscriptions", () -> shown() instanceof GrocerySubscription);
    }

    @Test
    public void cancellingAnOpenCashOrderTakesItOffTheCurrentOrders() throws Exception {
        openPlacedOrder("Cash");
        // The cancel button shows for an open cash order, and this check guards the premise of the
        // test.
        assertTrue(home.findViewById(R.id.cancelOrder).isShown());

        home.findViewById(R.id.cancelOrder).performClick();
        answerYes();
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);
        // Back to one row: the cancelled order is gone and the seeded order remains.
        waitForOrders(1);
        assertFalse(texts().contains("#1004"));
    }

    @Test
    public void askingForServiceSendsItOnceAndThenWaitsForTheCoolDown() throws Exception {
        openPlacedOrder("Cash");
        home.findViewById(R.id.gro_service).performClick();
        // The service dialog's bill option sends the request. R.id.bill is looked up in the
        // dialog's window, not in the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bill).performClick();
        AppRun.waitUntil("the confirmation", () -> AppRun.dialogTexts().contains("Service request sent."));
        // The system runs the started service: it counts down and tells the screen.
        AppRun.runTheStartedService(home, GroceryBroadcast.class);
        // 61 seconds pass on the main looper. Together with the 3:59 the toast reports later, that
        // adds up to a five-minute wait from the first request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The latest alert dialog is closed so that the tap below reaches the screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        home.findViewById(R.id.gro_service).performClick();
        // A second request within the wait sends nothing and shows the time left as a toast.
        assertEquals("Next Service Call after 3:59 minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingAPayLaterOrderInCashSetsItsPayment() throws Exception {
        openPlacedOrder("Pay Later");
        // A pay-later order shows no edit button. After the cash payment below, the edit button
        // appears.
        assertFalse(home.findViewById(R.id.editOrder).isShown());

        home.findViewById(R.id.payment_action).performClick();
        // Both radio groups are awaited, because the payment modes and the delivery slots show
        // once DelayPayment has loaded them.
        AppRun.waitUntil("the payment modes", () -> shown() instanceof DelayPayment && home.findViewById(R.id.radioCash).isShown()
                && home.findViewById(R.id.asapslot).isShown());
        ((RadioButton) home.findViewById(R.id.radioCash)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.asapslot)).setChecked(true);
        // Paying in cash returns to the current orders. The order keeps its token, so it is found
        // again as #1004.
        home.findViewById(R.id.pay_now).performClick();
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);
        waitForOrders(2);

        AppRun.click(orderList(), "#1004");
        openDetail();
        assertTrue(texts().contains("Collected Amount(via Cash)"));
        assertTrue(home.findViewById(R.id.editOrder).isShown());
    }

    @Test
    public void payingAPayLaterOrderNeedsADeliveryTimeAndAnOnlinePaymentNotMadeLeavesItUnpaid() throws Exception {
        // Must run before the payment tap; see the helper.
        pointFacebookSdkAtThisApplication();
        openPlacedOrder("Pay Later");
        home.findViewById(R.id.payment_action).performClick();
        // The online option is identified by its label, which must read Online before it is
        // picked.
        AppRun.waitUntil("online payment", () -> shown() instanceof DelayPayment && home.findViewById(R.id.radioCard).isShown()
                && "Online".contentEquals(((RadioButton) home.findViewById(R.id.radioCard)).getText()));
        ((RadioButton) home.findViewById(R.id.radioCard)).setChecked(true);
        // Without a delivery time the tap is refused with a dialog and no payment starts.
        home.findViewById(R.id.pay_now).performClick();
        assertTrue(AppRun.dialogTexts().contains("Please select Delivery time before placing order"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((RadioButton) home.findViewById(R.id.asapslot)).setChecked(true);
        home.findViewById(R.id.pay_now).performClick();
        // The payment screen is started for a result. The test builds it from the same intent and
        // hands its result back, because no other activity runs here.
        AppRun.waitUntil("the payment screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(home).getNextStartedActivityForResult();
        // The payment screen is only created and never paid, so its result is whatever creation
        // alone leaves set, and the home reports a cancelled transaction.
        PayUmoneyActivity paymentScreen = Robolectric.buildActivity(PayUmoneyActivity.class, payment.intent).create().get();
        shadowOf(home).receiveResult(payment.intent, shadowOf(paymentScreen).getResultCode(), shadowOf(paymentScreen).getResultIntent());
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        // When no payment is made, the screen stays on DelayPayment and the order keeps its
        // payment action.
        assertTrue(shown() instanceof DelayPayment);

        home.findViewById(R.id.myCurrentOrder).performClick();
        waitForOrders(2);
        AppRun.click(orderList(), "#1004");
        openDetail();
        assertTrue(home.findViewById(R.id.payment_action).isShown());
    }

    @Test
    public void editingAnOpenOrderAddsAnItemToIt() throws Exception {
        openPlacedOrder("Cash");
        home.findViewById(R.id.editOrder).performClick();
        // The edit screen loads the shop's items into its category page. The order holds no
        // apples, so adding them changes it.
        AppRun.waitUntil("the shop's items", () -> shown() instanceof EditOrderCategoriesTab && texts().contains("Apples 1 kg"));
        // row finds the apples row inside the category page's list, and its plus button adds one.
        AppRun.row(editPage(false).findViewById(R.id.groceryitemsview), "Apples 1 kg").findViewById(R.id.addquant).performClick();
        // The edit goes through a draft and a checkout, as a new order does, but under the
        // fragment for edited orders.
        home.findViewById(R.id.draftmenugrocery).performClick();
        AppRun.waitUntil("the edited bill", () -> shown() instanceof GroceryDraft && texts().contains("Apples 1 kg"));
        home.findViewById(R.id.goCheckoutCard).performClick();
        AppRun.waitUntil("the checkout", () -> shown() instanceof CheckoutEditedOrder && home.findViewById(R.id.radioCash).isShown());
        ((RadioButton) home.findViewById(R.id.radioCash)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.asap_slot)).setChecked(true);
        // Place Order is behind a double-tap guard, so the guard is passed before the click.
        AppRun.passTheDoubleTapGuard();
        home.findViewById(R.id.placeMyOrder).performClick();
        AppRun.waitUntil("the edit confirmation", () -> AppRun.dialogTexts().contains("Order Placed Successfully."));
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);

        waitForOrders(2);
        AppRun.click(orderList(), "#1004");
        openDetail();
        assertTrue(texts().contains("Apples 1 kg"));
    }

    @Test
    public void searchingWhileEditingFindsTheShopsItems() throws Exception {
        openPlacedOrder("Cash");
        home.findViewById(R.id.editOrder).performClick();
        // The search page may not exist yet when the tab screen shows, so the wait also needs
        // editPage(true). Tab 0 is then selected and the query is set without submitting, so the
        // results come from typing alone.
        AppRun.waitUntil("the search page", () -> shown() instanceof EditOrderCategoriesTab && editPage(true) != null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        ((SearchView) editPage(true).findViewById(R.id.search_item)).setQuery("Pan", false);
        AppRun.waitUntil("the search results", () -> {
            RecyclerView results = editPage(true).findViewById(R.id.groceryitemsview);
            // Three letters are typed, and exactly one row, paneer, must match.
            return results.getChildCount() == 1 && AppRun.holds(results, "Paneer 200 g");
        });
    }

    @Test
    public void backingOutOfAnEditLeavesTheOrderAsItWas() throws Exception {
        openPlacedOrder("Cash");
        home.findViewById(R.id.editOrder).performClick();
        AppRun.waitUntil("the shop's items", () -> shown() instanceof EditOrderCategoriesTab && texts().contains("Apples 1 kg"));
        AppRun.row(editPage(false).findViewById(R.id.groceryitemsview), "Apples 1 kg").findViewById(R.id.addquant).performClick();

        // A full back press, down then up, goes through the activity, which asks before it drops
        // the edit.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppRun.dialogTexts().contains("Do you want to cancel Edit Order ?"));
        // Confirming drops the added apples, and the order is left with its tomatoes alone.
        answerYes();
        AppRun.waitUntil("the current orders", () -> shown() instanceof MyGroceryOrders);
        waitForOrders(2);
        AppRun.click(orderList(), "#1004");
        openDetail();
        assertTrue(texts().contains("Tomatoes 1 kg"));
        assertFalse(texts().contains("Apples 1 kg"));
    }

    @Test
    public void currentOrdersLoadTheirNextPageWhenDraggedToTheEnd() throws Exception {
        AppRun.signIn();
        // Ten new orders plus the seeded one make eleven current orders, one more than the first
        // page holds.
        for (int i = 0; i < 10; i++) {
            placeOrder("Cash");
        }
        home = GroceryScreens.startHome();
        home.findViewById(R.id.myCurrentOrder).performClick();
        // Only the adapter count is checked here, because rows beyond the screen are not laid out.
        AppRun.waitUntil("the first page", () -> orderList() != null && orderList().getAdapter() != null
                && orderList().getAdapter().getItemCount() == 10);

        RecyclerView list = orderList();
        long time = SystemClock.uptimeMillis();
        // A drag from y 400 up to y -3000 in steps of 20 pixels, each 10 ms apart, scrolls the
        // list to its end so that it asks for the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y > -3000; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 100, -3000, 0));
        // The second page brings in the eleventh order.
        AppRun.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aRejectedSessionOnTheOrdersLogsOut() throws Exception {
        home = GroceryScreens.startHome();
        // The stored token is replaced with one the server rejects before the orders are asked
        // for.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        home.findViewById(R.id.myCurrentOrder).performClick();
        AppRun.waitUntil("the login screen", () -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // The token must be removed from the preferences, not just emptied, and the home must
        // finish.
        assertTrue(home.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).contains("token"));
    }

    @Test
    public void backFromThePastOrdersOfASettledOrderGoesHomeAndThenLeaves() throws Exception {
        home = GroceryScreens.startHome(new Intent("GroceryHomeOrderSettle"));
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders_GRO);
        // The first back lands on the shop home rather than finishing, because past orders were
        // the first screen of this start. The second back then ends the activity.
        home.onBackPressed();
        AppRun.waitUntil("the grocery home", () -> shown() instanceof BusinessSlider);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
