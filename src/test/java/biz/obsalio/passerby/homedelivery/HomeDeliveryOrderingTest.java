/*
 * Drives ordering from home-delivery kitchens end to end, each test starting from the kitchens
 * list and working the UI as a user would. The private helpers make one path: find a kitchen card,
 * open its menu, add items, go through the review to the priced draft, then check out with Now, a
 * payment mode and the place-order button. Each helper waits on the fragment in homedeliveryFrame
 * and the shown texts before returning, so the next helper can assume the earlier one finished.
 * The expected payables all equal the item total plus 5% plus 30, for example 320 + 16 + 30 = 366.
 */
package biz.obsalio.passerby.homedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.ManageAddress.SetCurrentAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.grocery.groceryadapter.SliderImageAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ImageSliderItem;

import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering from a home-delivery kitchen: the kitchens near the primary address, a kitchen's menu
 * groups, items and search, the draft with its coupons and bill limits, checkout, and the drafts
 * kept in the cart.
 */
@RunWith(AppStartRunner.class)
public class HomeDeliveryOrderingTest {

    private HomeDeliveryApp app;

    private Fragment shown() {
        return app.getSupportFragmentManager().findFragmentById(R.id.homedeliveryFrame);
    }

    /**
     * The whole window, used as the root for finding and clicking texts.
     */
    private View root() {
        return app.getWindow().getDecorView();
    }

    private boolean shows(String text) {
        return AppRun.shownTexts(app).contains(text);
    }

    /** Scrolls the kitchens until the kitchen's card shows, as a user does. */
    private void scrollTo(String name) {
        RecyclerView kitchens = app.findViewById(R.id.restdeliveryList);
        // Stops at the first position where the card shows, or after trying every position; if the
        // name never shows it returns quietly, which lets the address test assert a kitchen is
        // absent.
        for (int i = 0; !shows(name) && i < kitchens.getAdapter().getItemCount(); i++) {
            kitchens.scrollToPosition(i);
            // A 100 ms idle lets the list lay out the newly scrolled rows before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void openKitchen(String name, String item) throws Exception {
        scrollTo(name);
        AppRun.click(root(), name);
        AppRun.waitUntil("the menu", () -> shown() instanceof RestItemTabView && shows(item));
        // Also waits for the remaining backend answers, so the helpers that follow start only
        // after them.
        AppRun.waitForAnswers();
    }

    /** Adds the item count times from its row of the menu. */
    private void add(String item, int count, String bar) {
        // The bar text is checked only after all taps, so it must show the final total: two Veg
        // Thali taps at ₹160 must read 2 Item | Total  ₹320.00, with two spaces before the ₹.
        for (int i = 0; i < count; i++) {
            AppRun.clickNear(root(), item, R.id.addquant);
        }
        AppRun.waitUntil("the draft bar", () -> shows(bar));
    }

    /** From the menu's draft bar, through the review, to the priced draft. */
    private void openDraft(String item, String payable) {
        AppRun.clickNear(root(), item, R.id.draftmenurest);
        AppRun.waitUntil("the review", () -> shown() instanceof ReviewHomedeliveryOrder && shows(item));
        // goToHDDraft leads from the review to the priced draft, whose payable is matched with the
        // ₹ sign and two decimals.
        app.findViewById(R.id.goToHDDraft).performClick();
        AppRun.waitUntil("the priced draft", () -> shown() instanceof HomeDeliveryDraft && shows("Payable " + payable));
    }

    /** From the draft to checkout, Now, the payment mode, and the place-order button. */
    private void checkOut(String payable, String payment) {
        AppRun.clickNear(root(), "Payable " + payable, R.id.goCheckoutCardHD);
        AppRun.waitUntil("the checkout", () -> shown() instanceof CheckoutHomedelivery);
        AppRun.click(root(), "Delivery Time");
        AppRun.click(root(), "Now");
        if (payment != null) {
            AppRun.click(root(), payment);
        }
        // A tap too soon after the previous one is ignored, as the last test shows, so without
        // this the order would not be placed.
        AppRun.passTheDoubleTapGuard();
        // The button label carries the payable, so it must match the draft's figure exactly, for
        // example PLACE ORDER, TOTAL ₹366.00.
        AppRun.click(root(), "PLACE ORDER, TOTAL " + payable);
    }

    @Test
    public void addingItemsAndCheckingOutPlacesACashOrder() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        // Both kitchens near the primary address must be listed.
        scrollTo("Pashan Biryani Ghar");
        assertTrue(shows("Pashan Biryani Ghar"));
        scrollTo("Annapurna Home Kitchen");
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        assertTrue(shows("Thalis") && shows("Rotis and Rice") && shows("Phulka (4 pcs)"));
        add("Veg Thali", 1, "1 Item | Total  ₹160.00");
        add("Veg Thali", 1, "2 Item | Total  ₹320.00");
        // Two thalis: 320 + 16 (5%) + 30 = 366.00.
        openDraft("Veg Thali", "₹366.00");
        assertTrue(shows("2 Items in cart"));

        checkOut("₹366.00", "Cash");
        AppRun.waitUntil("the order placed", () -> AppRun.dialogTexts().contains("Order Placed Successfully."));
        // The new order is #2004, after the served #2003, and keeps the chosen Now time.
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2004"));
        assertTrue(shows("Expected to deliver at : Now"));
    }

    @Test
    public void fromTheHubWithNoAddressKeptYetTheKitchensAndTheOrderUseThePrimaryAddress() throws Exception {
        AppRun.signIn();
        // Starts from the AppHome hub, and HomeDeliveryApp is built from the exact intent the
        // hub's homedelivery button started.
        AppHome hub = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.waitForAnswers();
        hub.findViewById(R.id.homedelivery).performClick();
        app = HomeDeliveryScreens.skipTheFeedbackPrompt(
                Robolectric.buildActivity(HomeDeliveryApp.class, shadowOf(hub).getNextStartedActivity()).setup().get());

        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        add("Veg Thali", 2, "2 Item | Total  ₹320.00");
        AppRun.clickNear(root(), "Veg Thali", R.id.draftmenurest);
        AppRun.waitUntil("the review", () -> shown() instanceof ReviewHomedeliveryOrder && shows("Veg Thali"));
        // With no home-delivery address kept yet, the review shows the primary address.
        assertTrue(shows("Flat 12, Sunrise Society, Baner, Pune 411045"));
        app.findViewById(R.id.goToHDDraft).performClick();
        AppRun.waitUntil("the priced draft", () -> shown() instanceof HomeDeliveryDraft && shows("Payable ₹366.00"));
        checkOut("₹366.00", "Cash");
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2004"));
    }

    @Test
    public void theReviewChangesAnItemsQuantityInTheDraft() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        add("Veg Thali", 1, "1 Item | Total  ₹160.00");
        AppRun.clickNear(root(), "Veg Thali", R.id.draftmenurest);
        AppRun.waitUntil("the review", () -> shown() instanceof ReviewHomedeliveryOrder && shows("1 Item | Total  ₹160.00"));

        RecyclerView rows = app.findViewById(R.id.reviewItemsList);
        // Kept so a reload of the review can be told apart: a new adapter instance with one row
        // means the changed quantity was read back.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        AppRun.clickNear(root(), "Veg Thali", R.id.addquant);
        AppRun.waitUntil("the draft read again", () -> rows.getAdapter() != before && rows.getAdapter().getItemCount() == 1);
        assertTrue(shows("2 Item | Total  ₹320.00"));
        app.findViewById(R.id.goToHDDraft).performClick();
        AppRun.waitUntil("the priced draft", () -> shown() instanceof HomeDeliveryDraft && shows("Payable ₹366.00"));
    }

    @Test
    public void backFromCheckoutAndFromTheDraftReturnsToTheDraftAndTheMenu() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        add("Veg Thali", 1, "1 Item | Total  ₹160.00");
        // One thali: 160 + 8 + 30 = 198.00.
        openDraft("Veg Thali", "₹198.00");
        AppRun.clickNear(root(), "Payable ₹198.00", R.id.goCheckoutCardHD);
        AppRun.waitUntil("the checkout", () -> shown() instanceof CheckoutHomedelivery);

        // Back from checkout returns to the same priced draft, and back from the draft to the menu
        // with its draft bar intact.
        app.onBackPressed();
        AppRun.waitUntil("the draft", () -> shown() instanceof HomeDeliveryDraft && shows("Payable ₹198.00"));
        app.onBackPressed();
        AppRun.waitUntil("the menu", () -> shown() instanceof RestItemTabView && shows("1 Item | Total  ₹160.00"));
    }

    @Test
    public void aCouponLowersThePayableAndTheOrderIsBilledWithIt() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        add("Veg Thali", 2, "2 Item | Total  ₹320.00");
        openDraft("Veg Thali", "₹366.00");
        // Waits for the draft's answers before the coupon dialog is opened.
        AppRun.waitForAnswers();

        AppRun.click(root(), "Apply Coupon");
        View coupons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.waitUntil("the coupons", () -> AppRun.find(coupons, "HOMEMEAL15") != null);
        AppRun.clickNear(coupons, "HOMEMEAL15", R.id.coupon_apply);
        // HOMEMEAL15 takes 15% of the 320 item total, that is 48, before the 5% and the 30: 272 +
        // 13.60 + 30 = 315.60.
        AppRun.waitUntil("the discounted draft", () -> shows("Payable ₹315.60"));
        assertTrue(shows("- ₹ 48.00"));

        checkOut("₹315.60", "Cash");
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2004"));
        AppRun.click(root(), "#2004");
        // The order detail must bill the discounted 315.60, not 366.
        AppRun.waitUntil("the order's bill", () -> shown() instanceof HomeDeliveryOrderDetail && shows("₹315.60"));
    }

    @Test
    public void aCartBelowTheMinimumBillShowsWhatIsStillNeeded() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Phulka (4 pcs)");
        add("Phulka (4 pcs)", 1, "1 Item | Total  ₹40.00");
        // One phulka: 40 + 2 + 30 = 72.00.
        openDraft("Phulka (4 pcs)", "₹72.00");

        // Below the minimum the draft shows the 78.00 still needed, padded by spaces, and hides
        // the checkout card.
        assertTrue(shows(" ₹ 78.00  "));
        assertFalse(app.findViewById(R.id.goCheckoutCardHD).isShown());
    }

    @Test
    public void placingAnOrderNeedsAPaymentModeAndAnUnpaidCardPaymentPlacesNone() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        add("Veg Thali", 2, "2 Item | Total  ₹320.00");
        openDraft("Veg Thali", "₹366.00");

        // No payment mode is chosen, so placing the order raises an alert asking for one.
        checkOut("₹366.00", null);
        assertEquals("Please select Payment Mode before placing order",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRun.click(root(), "Card");
        AppRun.passTheDoubleTapGuard();
        AppRun.click(root(), "PLACE ORDER, TOTAL ₹366.00");
        AppRun.waitUntil("the payment screen", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
        Intent payment = shadowOf(app).getNextStartedActivityForResult().intent;
        // The PayUmoney activity is built from the exact intent the app started, and its result is
        // handed back unchanged; with no payment made it reports a cancellation, and the app stays
        // on checkout.
        Activity paid = Robolectric.buildActivity(PayUmoneyActivity.class, payment).setup().get();
        shadowOf(app).receiveResult(payment, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof CheckoutHomedelivery && shows("PLACE ORDER, TOTAL ₹366.00"));

        // The current orders still end at #2003, so the cancelled card payment placed no order.
        app.findViewById(R.id.myCurrentOrder_HD).performClick();
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2003"));
        assertFalse(shows("#2004"));
    }

    @Test
    public void searchingTheMenuAddsAndTakesOutAnItem() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        AppRun.click(root(), "Search");
        AppRun.waitUntil("the search box", () -> AppRun.shownSearchView(root()) != null);
        // true submits the query as well as setting it.
        AppRun.shownSearchView(root()).setQuery("rice", true);
        AppRun.waitUntil("the results", () -> shows("Jeera Rice"));

        add("Jeera Rice", 1, "1 Item | Total  ₹90.00");
        // The minus button takes the search-added item back out; with the draft at zero the draft
        // bar's button leaves the menu in place.
        AppRun.clickNear(root(), "Jeera Rice", R.id.subquant);
        AppRun.waitUntil("the emptied draft bar", () -> shows("0 Item | Total  ₹0.00"));
        AppRun.clickNear(root(), "Jeera Rice", R.id.draftmenurest);
        assertTrue(shown() instanceof RestItemTabView);
    }

    @Test
    public void theCartListsSavedDraftsThatOpenTheirKitchenAndCanBeDeleted() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Maa Ki Rasoi Tiffins", "Dal Rice Tiffin");
        add("Dal Rice Tiffin", 1, "1 Item | Total  ₹90.00");

        // The cart icon opens the saved drafts; Pashan Biryani Ghar's draft is already stored, so
        // both kitchens are listed.
        AppRun.clickNear(root(), "Dal Rice Tiffin", R.id.cart_img);
        AppRun.waitUntil("the drafts", () -> shown() instanceof CartHomeDelivery && shows("Maa Ki Rasoi Tiffins"));
        assertTrue(shows("Pashan Biryani Ghar"));
        AppRun.click(root(), "Maa Ki Rasoi Tiffins");
        AppRun.waitUntil("the kitchen", () -> shown() instanceof RestItemTabView && shows("1 Item | Total  ₹90.00"));

        AppRun.clickNear(root(), "Dal Rice Tiffin", R.id.cart_img);
        AppRun.waitUntil("the drafts", () -> shown() instanceof CartHomeDelivery && shows("Maa Ki Rasoi Tiffins"));
        // Deleting asks for confirmation; after the positive button only the other draft remains.
        AppRun.clickNear(root(), "Maa Ki Rasoi Tiffins", R.id.delete_img);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the other draft alone", () -> !shows("Maa Ki Rasoi Tiffins") && shows("Pashan Biryani Ghar"));
    }

    @Test
    public void theReviewAsksToKeepARepricedItemAndRemoveAnUnavailableOne() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Pashan Biryani Ghar", "Chicken Biryani");
        add("Chicken Biryani", 1, "1 Item | Total  ₹260.00");
        AppRun.clickNear(root(), "Chicken Biryani", R.id.draftmenurest);
        // The stored Pashan draft already holds Veg Biryani and Mutton Biryani, which this test
        // never adds; the review asks about the repriced one first.
        AppRun.waitUntil("the repriced item", () -> AppRun.dialogTexts().contains("Veg Biryani"));

        // Keeping the repriced item brings up the dialog for the unavailable one; removing that
        // leaves 2 items at ₹440.00, and no dialog is still showing.
        AppRun.clickNear(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Veg Biryani", R.id.keep_item);
        AppRun.waitUntil("the unavailable item", () -> AppRun.dialogTexts().contains("Mutton Biryani"));
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        AppRun.waitUntil("the reviewed draft", () -> shown() instanceof ReviewHomedeliveryOrder && shows("2 Item | Total  ₹440.00"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changingTheAddressListsTheKitchensThatDeliverThere() throws Exception {
        AppRun.signIn();
        // Adds a second saved address, a Work one in Pashan with its own coordinates, directly
        // through the backend before the kitchens are opened.
        AppRun.callBackend("POST", "customer_address/", new JSONObject().put("add_line_1", "Office 4__Pashan Road")
                .put("add_line_2", "Sai Chowk").put("add_line_3", "").put("landmark", "").put("locality", "Pashan")
                .put("pin_code", "411021").put("type_of_address", "Work").put("latitude", "18.5350")
                .put("longitude", "73.8000").put("foodie_id", "1"));
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        scrollTo("Maa Ki Rasoi Tiffins");
        assertTrue(shows("Maa Ki Rasoi Tiffins"));

        app.findViewById(R.id.changeLocality).performClick();
        AppRun.waitUntil("the saved addresses", () -> shown() instanceof SetCurrentAddress && shows("Office 4"));
        AppRun.click(root(), "Office 4");
        // Picking it reloads the list as RestaurantList_Delivery with Pashan as locality, and Maa
        // Ki Rasoi Tiffins no longer appears even after scrolling through every row.
        AppRun.waitUntil("the kitchens there", () -> shown() instanceof RestaurantList_Delivery && shows("Pashan Biryani Ghar"));
        AppRun.waitForAnswers();
        assertEquals("Pashan", ((TextView) app.findViewById(R.id.myLocality)).getText().toString());
        scrollTo("Maa Ki Rasoi Tiffins");
        assertFalse(shows("Maa Ki Rasoi Tiffins"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aKitchensPageShowsItsImagesAndInfoPanelsAndTracksItsOrders() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        View images = app.findViewById(R.id.sliderView);
        assertTrue(images.isShown());
        // This kitchen has two slider images; the pager is the slider view's first child.
        assertEquals(2, ((ViewPager) ((ViewGroup) images).getChildAt(0)).getAdapter().getCount());
        // each image the page shows is there to fetch at its address
        Field slides = RestItemTabView.class.getDeclaredField("sliderImageAdapter");
        slides.setAccessible(true);
        Field items = SliderImageAdapter.class.getDeclaredField("mSliderItems");
        items.setAccessible(true);
        for (ImageSliderItem image : (List<ImageSliderItem>) items.get(slides.get(shown()))) {
            assertEquals(200, ((HttpURLConnection) new URL(image.getImageUrl()).openConnection()).getResponseCode());
        }
        // Neither info text shows until its icon is tapped; the middle icon shows No data
        // available for this kitchen.
        assertFalse(shows("Delivery within 45 minutes") || shows("Home-style food cooked fresh every day"));
        app.findViewById(R.id.passerby_img).performClick();
        assertTrue(shows("Delivery within 45 minutes"));
        app.findViewById(R.id.imageView42).performClick();
        assertTrue(shows("No data available"));
        app.findViewById(R.id.imageView43).performClick();
        assertTrue(shows("Home-style food cooked fresh every day"));

        // This kitchen shows track_order and hides old_protrack_order; tapping it opens current
        // orders at #2003, and the next test checks the reverse for Maa Ki Rasoi Tiffins.
        assertFalse(app.findViewById(R.id.old_protrack_order).isShown());
        app.findViewById(R.id.track_order).performClick();
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2003"));
    }

    @Test
    public void aKitchenNotOnTheNewProfileShowsOneTrackOrderButton() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Maa Ki Rasoi Tiffins", "Dal Rice Tiffin");
        assertTrue(app.findViewById(R.id.old_protrack_order).isShown());
        assertFalse(app.findViewById(R.id.track_order).isShown());
    }

    @Test
    public void aDishSheetShowsTheDishAndChangesItsQuantity() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        AppRun.clickNear(root(), "Veg Thali", R.id.gitemname);
        // Tapping the item name opens a sheet with the name and description on separate lines; its
        // add button updates both the draft bar and the sheet's own quantity.
        assertTrue(AppRun.dialogTexts().contains("Veg Thali\nTwo sabzis, dal, rice, four phulkas"));
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        AppRun.waitUntil("the draft bar", () -> shows("1 Item | Total  ₹160.00"));
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.quant)).getText().toString());
    }

    @Test
    public void pullingTheKitchensRefreshesThemAndTheGroceryCardSwitchesToGroceries() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        SwipeRefreshLayout refresh = app.findViewById(R.id.refreshrestdeliveryList);
        AppRun.pull(refresh);
        // Waits for the refresh indicator to stop as well as for the card, so the list being
        // checked is the reloaded one.
        AppRun.waitUntil("the refreshed kitchens", () -> !refresh.isRefreshing() && shows("Annapurna Home Kitchen"));

        // The Grocery card finishes this activity and starts HomeGrocery, like the slider's first
        // page.
        AppRun.click(root(), "Grocery");
        assertTrue(app.isFinishing());
        assertEquals(HomeGrocery.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapRightAfterTheMissingPaymentAlertLeavesThePlaceOrderButtonThere() throws Exception {
        app = HomeDeliveryScreens.openKitchensFromGroceryHome();
        openKitchen("Annapurna Home Kitchen", "Veg Thali");
        add("Veg Thali", 2, "2 Item | Total  ₹320.00");
        openDraft("Veg Thali", "₹366.00");

        checkOut("₹366.00", null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.click(root(), "Cash");
        // Cash is chosen and the button tapped at once; this tap is ignored and the button stays,
        // while the same tap after passTheDoubleTapGuard places #2004.
        AppRun.click(root(), "PLACE ORDER, TOTAL ₹366.00");
        assertTrue(app.findViewById(R.id.placeMyOrder).isShown());
        AppRun.passTheDoubleTapGuard();
        AppRun.click(root(), "PLACE ORDER, TOTAL ₹366.00");
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2004"));
    }
}
