/*
 * Signs in, stores one grocery draft on the backend, opens the grocery home with fine location
 * granted and taps its cart icon, then works on the draft card that CartBusinessList shows. One
 * test opens the draft into the shop's tab view; the other deletes it through the confirm dialog
 * and waits for the empty-cart text. keepADraftOfApples is package-visible so that AppHomeTest can
 * store the same draft before opening its own cart.
 */
package biz.obsalio.passerby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.grocery.GroceryTabView;
import biz.obsalio.passerby.grocery.HomeGrocery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The draft orders list of the grocery section's cart: a draft per shop, opened or deleted. */
@RunWith(AppStartRunner.class)
public class CartBusinessListTest {

    private HomeGrocery grocery;

    /** The diner's earlier basket: two kilos of apples from Baner Fresh Mart, to the home address. */
    static void keepADraftOfApples() throws Exception {
        // Posts a single draft for grocery 1 and address 1 with one item line of quantity 2; the
        // card checked below counts 2 items for it.
        AppRun.callBackend("POST", "grocery/grocery_draft/", new JSONObject(
                "{\"grocery_id\": \"1\", \"address_id\": \"1\", \"item_data\": [{\"itemid\": \"1\", \"quantity\": \"2\"}]}"));
    }

    private Fragment shown() {
        return grocery.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    private RecyclerView drafts() {
        return grocery.findViewById(R.id.businesslist);
    }

    private void openTheCart() throws Exception {
        AppRun.signIn();
        keepADraftOfApples();
        // Granted before the activity is built, so the grocery home starts with fine location
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        grocery = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        // Lets the grocery home's start-up requests finish before the cart icon is tapped.
        AppRun.waitForAnswers();
        grocery.findViewById(R.id.cart_img).performClick();
        // The list is filled only after its answer arrives; an adapter with at least one child
        // means the draft row exists to read or click.
        AppRun.waitUntil("the draft list", () -> shown() instanceof CartBusinessList
                && drafts().getAdapter() != null && drafts().getChildCount() > 0);
    }

    @Test
    public void theCartListsEachDraftAndOpensItsShop() throws Exception {
        openTheCart();
        String card = AppRun.shownTexts(grocery);
        assertTrue(card, card.contains("Baner Fresh Mart"));
        assertTrue(card, card.contains("2 items |"));

        drafts().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof GroceryTabView);
        // The tab view's shopId argument carries the draft's grocery id, 1 as posted above.
        assertEquals("1", shown().getArguments().getString("shopId"));
    }

    @Test
    public void deletingADraftAfterConfirmingEmptiesTheCart() throws Exception {
        openTheCart();
        // Clicks the Delete control inside the first row, which asks for confirmation naming the
        // draft's shop.
        AppRun.click(drafts().getChildAt(0), "Delete");
        assertTrue(AppRun.dialogTexts().contains("Are you sure to delete item's of Baner Fresh Mart"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the list empties asynchronously; the empty-cart text turning visible
        // marks the delete's end.
        AppRun.waitUntil("the empty cart", () -> grocery.findViewById(R.id.empty_cart_txt).getVisibility() == View.VISIBLE);
        assertFalse(AppRun.shownTexts(grocery).contains("Baner Fresh Mart"));
    }
}
