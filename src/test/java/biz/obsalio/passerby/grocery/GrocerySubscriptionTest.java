/*
 * Drives the grocery screen from the drawer's subscription list to one subscription's detail and
 * then its payment history, waiting at each step for the expected fragment and a one-row list
 * before checking the shown texts.
 */
package biz.obsalio.passerby.grocery;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The grocery subscriptions from the drawer: the shops, what is due on one, and its payments. */
@RunWith(AppStartRunner.class)
public class GrocerySubscriptionTest {

    /**
     * Set at the start of the test and read by the helpers below, so they work only after
     * startHome has run.
     */
    private HomeGrocery home;

    /**
     * Null when the grocery frame holds no fragment, so the instanceof checks in the waits stay
     * false instead of throwing.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    private boolean listed(int listId, int count) {
        RecyclerView list = home.findViewById(listId);
        // Both counts must match: an adapter that reports one item before its row is laid out
        // gives false, so getChildAt(0) below has a row to click.
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
    }

    @Test
    public void aSubscriptionShowsWhatIsDueAndThePaymentsMadeToIt() throws Exception {
        home = GroceryScreens.startHome();
        AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, R.id.subscription);
        AppRun.waitUntil("the subscriptions", () -> shown() instanceof GrocerySubscription && listed(R.id.subscription_recyler, 1));
        assertTrue(AppRun.shownTexts(home).contains("Daily Needs Kirana"));

        ((RecyclerView) home.findViewById(R.id.subscription_recyler)).getChildAt(0).performClick();
        AppRun.waitUntil("the orders billed to it", () -> shown() instanceof GrocerySubscriptionDetail && listed(R.id.ordersList, 1));
        String detail = AppRun.shownTexts(home);
        assertTrue(detail.contains("Total Due : ₹118.0"));
        assertTrue(detail.contains("#1003"));
        assertTrue(detail.contains("₹ 318.0"));

        home.findViewById(R.id.transact_history).performClick();
        AppRun.waitUntil("the payments", () -> shown() instanceof GroceryPaymentHistory && listed(R.id.payHistoryList, 1));
        assertTrue(AppRun.shownTexts(home).contains("₹ 200.00"));
    }
}
