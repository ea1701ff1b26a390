/*
 * Drives the grocery Support screen inside the real grocery home activity. openSupport opens
 * Support from the drawer and waits until the fragment in groceryFrame is OrderSupport with both
 * spinners filled; each test then works the spinners, the comment box and the buttons. The tests
 * check the prefilled contact details, the prompts for a missing order or issue, the thanks dialog
 * that leads back to the shop list, and the dial intent for the support number.
 */
package biz.obsalio.passerby.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Help with a grocery order, from the grocery drawer: the support questions and the call. */
@RunWith(AppStartRunner.class)
public class OrderSupportTest {

    private HomeGrocery home;

    /**
     * The fragment now in groceryFrame; every test here judges which screen is showing by this
     * fragment's class.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    private Spinner spinner(int id) {
        return home.findViewById(id);
    }

    /** The grocery home, then Support from its drawer, with the orders and issues loaded. */
    private void openSupport() throws Exception {
        home = GroceryScreens.startHome();
        AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, R.id.gro_support);
        // Waits for exact counts, 4 orders and 6 issues, so any change to the served orders or
        // issues makes every test here time out at this step.
        AppRun.waitUntil("the orders and issues", () -> shown() instanceof OrderSupport
                && spinner(R.id.orderList).getCount() == 4 && spinner(R.id.issuesList).getCount() == 6);
    }

    private void choose(int spinnerId, int position) {
        spinner(spinnerId).setSelection(position);
        // setSelection alone can leave the selection callbacks queued; idling the main looper lets
        // them run before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void askingAboutAnOrderSendsTheIssueAndReturnsToTheShops() throws Exception {
        openSupport();
        assertEquals("asha.patil@example.com", ((EditText) home.findViewById(R.id.email)).getText().toString());
        assertTrue(AppRun.shownTexts(home).contains("9876543210"));

        choose(R.id.orderList, 3);
        // Position 3 brings order 1001 into view; the trailing comma and space are part of the
        // expected text.
        assertTrue(AppRun.shownTexts(home).contains("1001, "));
        choose(R.id.issuesList, 2);
        ((EditText) home.findViewById(R.id.comment)).setText("The milk was not in the bag.");
        home.findViewById(R.id.submitQuery).performClick();
        AppRun.waitUntil("the thanks", () -> AppRun.dialogTexts().contains("Thank you for submitting support request."));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the shop list", () -> shown() instanceof Grocerieslist);
    }

    @Test
    public void submittingAsksForAnOrderAndAnIssueFirst() throws Exception {
        openSupport();
        // With nothing chosen the order prompt comes first; once an order is chosen the issue
        // prompt follows, and no thanks dialog appears because nothing was sent.
        home.findViewById(R.id.submitQuery).performClick();
        assertEquals("Please select order first", ShadowToast.getTextOfLatestToast());

        choose(R.id.orderList, 1);
        home.findViewById(R.id.submitQuery).performClick();
        assertEquals("Please select your issue", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.dialogTexts().contains("Thank you"));
    }

    @Test
    public void callingSupportDialsItsNumber() throws Exception {
        openSupport();
        // Call asks in a dialog first; only its positive button, with the looper idled, starts the
        // ACTION_DIAL activity, so the number is dialled but not called.
        home.findViewById(R.id.call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000099", dial.getData().toString());
    }
}
