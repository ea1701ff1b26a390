/*
 * Drives the medicine ordering screens as a signed-in user: from the home tile to the nearby
 * stores, into a store's items, through the cart and checkout, and on to the order list. Most
 * tests reach the store list through openStoresFromAppHome, which sets app. The small helpers then
 * read whatever fragment and texts that activity shows. Other tests cover the minimum-bill
 * refusal, search, leaving the address picker, an account without an address, the drawer entries
 * with logout, and going back from the About screen.
 */
package biz.obsalio.passerby.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.ManageAddress.AddAddress;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.homedelivery.SetCurrentOldAddress;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering from a medical store: the stores near the current address, a store's categories, items
 * and search, the cart with its bill limits, checkout and the orders; the drawer, and leaving the
 * address picker (the picker itself: homedelivery.SetCurrentOldAddressTest).
 */
@RunWith(AppStartRunner.class)
public class MedicineTest {

    /**
     * Each test assigns this before calling shown, root, shows or the add/open helpers; those
     * helpers all dereference it.
     */
    private MedicineApp app;

    /**
     * The screen in use is whichever fragment sits in the medicalFrame container, so the tests
     * tell screens apart by checking this fragment's type.
     */
    private Fragment shown() {
        return app.getSupportFragmentManager().findFragmentById(R.id.medicalFrame);
    }

    private View root() {
        return app.getWindow().getDecorView();
    }

    private boolean shows(String text) {
        return AppRun.shownTexts(app).contains(text);
    }

    /** Signed in, from the home screen's "orderMedicine" tile to the stores near the address. */
    private void openStoresFromAppHome() throws Exception {
        AppRun.signIn();
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.waitUntil("the home tiles", () -> home.findViewById(R.id.orderMedicine) != null);
        home.findViewById(R.id.orderMedicine).performClick();
        // Building MedicineApp from the very intent the tile click started passes along the same
        // extras the app would have used.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MedicineApp.class.getName(), next.getComponent().getClassName());
        app = Robolectric.buildActivity(MedicineApp.class, next).setup().get();
        // The store list counts as loaded only when both its fragment and a known store name are
        // on screen; either one alone can show up first.
        AppRun.waitUntil("the stores", () -> shown() instanceof MedicalList && shows("Baner Medicos"));
    }

    /**
     * The item name passed in is what shows the store's item list has loaded, not only that the
     * tab fragment exists.
     */
    private void openStore(String store, String item) {
        AppRun.click(root(), store);
        AppRun.waitUntil("the items", () -> shown() instanceof MedicalTabView && shows(item));
    }

    /** Adds the item count times from its row: ADD, then plus. */
    private void add(String item, int count) {
        // clickNear finds the given control in the row whose text is the item. The first tap on
        // ADD sets the quantity to 1, so the loop taps plus count - 1 times.
        AppRun.clickNear(root(), item, R.id.add_txt_lay);
        for (int i = 1; i < count; i++) {
            AppRun.clickNear(root(), item, R.id.addquant);
        }
        // The quantity is shown as two digits, so a count of 3 is waited for as "03" and a count
        // of 1 as "01".
        String quantity = String.format("%02d", count);
        AppRun.waitUntil("the quantity", () -> shows(quantity));
    }

    private void openCart(String item, String total) {
        // The cart opens from a control near the item. The expected total doubles as the sign that
        // the cart's figures have been worked out.
        AppRun.clickNear(root(), item, R.id.draftmenugrocery);
        AppRun.waitUntil("the cart", () -> shown() instanceof MedicineDraft && shows(total));
    }

    @Test
    public void addingItemsAndCheckingOutPlacesAnOrder() throws Exception {
        openStoresFromAppHome();
        // Baner Medicos and Wellness Chemists lie within 2 km; the Aundh store does not.
        assertEquals(2, ((RecyclerView) app.findViewById(R.id.medicals)).getAdapter().getItemCount());
        openStore("Baner Medicos", "Paracetamol 500 mg (10 tablets)");
        AppRun.waitForAnswers();
        assertTrue(shows("Tablets") && shows("Syrups") && shows("Cough Syrup 100 ml"));
        add("Paracetamol 500 mg (10 tablets)", 3);
        // Three items at ₹20 each give ₹60. The two-item test below gets ₹40 from the same price.
        openCart("Paracetamol 500 mg (10 tablets)", "Total ₹60.00");
        assertTrue(shows("3 Items in cart"));

        // medicalorder, all lower case, is the cart's order button; medicalOrder, used further
        // down, opens the list of orders.
        app.findViewById(R.id.medicalorder).performClick();
        AppRun.waitUntil("the checkout", () -> shown() instanceof CheckoutMedicalOrder);
        AppRun.click(root(), "Delivery Time");
        AppRun.click(root(), "Now");
        AppRun.click(root(), "Payment Mode");
        AppRun.click(root(), "Cash");
        AppRun.click(root(), "Place Order");
        // Both checks sit in one condition, so the wait ends only when the store list is back and
        // the latest toast reports the order.
        AppRun.waitUntil("the stores again", () -> shown() instanceof MedicalList && "Order Placed".equals(ShadowToast.getTextOfLatestToast()));

        app.findViewById(R.id.medicalOrder).performClick();
        // The new order is expected as #3002, next to the earlier #3001.
        AppRun.waitUntil("the orders", () -> shown() instanceof MedicalOrders && shows("#3002"));
        assertTrue(shows("#3001"));
        AppRun.click(root(), "#3002");
        AppRun.waitUntil("the order's items", () -> shown() instanceof MedicalOrderDetail && shows("Paracetamol 500 mg (10 tablets)"));
        assertTrue(shows("3 Items") && shows("Total ₹60.00"));
    }

    @Test
    public void aCartBelowTheStoresMinimumBillCannotCheckOut() throws Exception {
        openStoresFromAppHome();
        openStore("Baner Medicos", "Paracetamol 500 mg (10 tablets)");
        add("Paracetamol 500 mg (10 tablets)", 2);
        openCart("Paracetamol 500 mg (10 tablets)", "Total ₹40.00");

        app.findViewById(R.id.medicalorder).performClick();
        // Running the queued main-thread work lets the refusal finish before the test checks that
        // the cart is still the screen shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof MedicineDraft);
        // The toast uses its own layout, so the warning is read from its minbillwarning view. ₹40
        // is under the store's 50 minimum, so checkout is refused.
        TextView warning = ShadowToast.getLatestToast().getView().findViewById(R.id.minbillwarning);
        assertEquals("Minimum Bill Rs.50.0 required to place Order", warning.getText().toString());
    }

    @Test
    public void searchingAStoreFindsItsItemsByName() throws Exception {
        openStoresFromAppHome();
        openStore("Baner Medicos", "Paracetamol 500 mg (10 tablets)");
        AppRun.click(root(), "Search");
        // The results are looked up from the search view's own root view rather than the
        // activity's decor view used by the other lookups.
        AppRun.waitUntil("the search box", () -> AppRun.shownSearchView(root()) != null);
        AppRun.shownSearchView(root()).setQuery("syrup", true);
        AppRun.waitUntil("the results", () -> {
            View results = AppRun.shownSearchView(root()).getRootView();
            return AppRun.find(results, "Cough Syrup 100 ml") != null;
        });
        add("Cough Syrup 100 ml", 1);
        openCart("Cough Syrup 100 ml", "Total ₹95.00");
    }

    @Test
    public void leavingTheAddressesAsksFirstThenShowsTheStoresAgain() throws Exception {
        openStoresFromAppHome();
        app.findViewById(R.id.filterTxt).performClick();
        AppRun.waitUntil("the addresses", () -> shown() instanceof SetCurrentOldAddress);
        // Pressing back on the address picker raises a confirmation first. Only its positive
        // button leads back to the store list.
        app.onBackPressed();
        assertTrue(AppRun.dialogTexts().contains("Continue without selecting new Address ?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the stores", () -> shown() instanceof MedicalList && shows("Baner Medicos"));
    }

    @Test
    public void withoutAnAddressTheStoreListAsksForOne() throws Exception {
        // A second account, which this test expects to have no delivery address, so opening
        // MedicineApp directly asks for one.
        AppRun.signIn("9123456780", "passerby2");
        app = Robolectric.buildActivity(MedicineApp.class).setup().get();
        AppRun.waitUntil("the question", () -> AppRun.dialogTexts().contains("It seems that we don't have any delivery address with us. Please add."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the address form", () -> shown() instanceof AddAddress);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndLogoutSignsOut() throws Exception {
        AppRun.signIn();
        app = Robolectric.buildActivity(MedicineApp.class).setup().get();
        AppRun.waitUntil("the stores", () -> shown() instanceof MedicalList);
        // entries and screens are parallel arrays: the entry at index i must open the screen at
        // index i, so both must change together.
        int[] entries = {R.id.manageaddress, R.id.medicalProfile, R.id.about};
        Class<?>[] screens = {AddressList.class, UserProfileUpdate.class, AboutUs.class};
        for (int i = 0; i < entries.length; i++) {
            AppRun.pickDrawerEntry(app, R.id.navigationViewMedical, entries[i]);
            // The lambda cannot capture the changing loop index, so the screen class is copied
            // into a final local first.
            Class<?> screen = screens[i];
            AppRun.waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()));
        }

        AppRun.pickDrawerEntry(app, R.id.navigationViewMedical, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout's confirmation work runs on the main looper; idling lets it finish before the
        // activity, the next intent and the preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Signing out removes the token key from the myPrefs preferences altogether, not just its
        // value.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).contains("token"));
    }

    @Test
    public void aThreeLetterSearchListsEachItemOnceAndRaisesNoLateFailure() throws Exception {
        openStoresFromAppHome();
        openStore("Baner Medicos", "Paracetamol 500 mg (10 tablets)");
        AppRun.click(root(), "Search");
        AppRun.waitUntil("the search box", () -> AppRun.shownSearchView(root()) != null);
        // Typing "syr" searches (every third letter typed does), and submitting it searches again.
        AppRun.shownSearchView(root()).setQuery("syr", true);
        // By this point both searches have run, one from the typing and one from the submit.
        AppRun.waitForAnswers();
        View row = AppRun.find(root(), "Cough Syrup 100 ml");
        // Walks up the parents from the result's text to the list that holds it, so the rows of
        // that list can be counted.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Exactly one row: a duplicated result from the two searches would give 2.
        assertEquals(1, ((RecyclerView) row).getAdapter().getItemCount());
        // Moving the main looper's clock on by 21 seconds lets any delayed task fire, so a late
        // search-failure toast would be the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse("Can't search item. Try again later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backFromAboutOnTheOrdersTabKeepsTheOrdersTabReachable() throws Exception {
        AppRun.signIn();
        app = Robolectric.buildActivity(MedicineApp.class).setup().get();
        AppRun.waitUntil("the stores", () -> shown() instanceof MedicalList);
        app.findViewById(R.id.medicalOrder).performClick();
        AppRun.waitUntil("the orders", () -> shown() instanceof MedicalOrders && shows("#3001"));
        AppRun.pickDrawerEntry(app, R.id.navigationViewMedical, R.id.about);
        AppRun.waitUntil("AboutUs", () -> shown() instanceof AboutUs);
        // Going back from About returns to the store list, not to the orders tab that was open
        // before.
        app.onBackPressed();
        AppRun.waitUntil("the stores", () -> shown() instanceof MedicalList);
        // The orders tab must still take clicks after that round trip.
        assertTrue(app.findViewById(R.id.medicalOrder).isClickable());
    }
}
