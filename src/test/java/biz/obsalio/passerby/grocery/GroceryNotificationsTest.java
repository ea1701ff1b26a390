/*
 * Opens the grocery notifications from the bell on HomeGrocery, checks that all nine seeded order
 * notifications are listed with the newest first, then taps the same bell again and expects the
 * shop list back.
 */
package biz.obsalio.passerby.grocery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The grocery notifications behind the bell of HomeGrocery. */
@RunWith(AppStartRunner.class)
public class GroceryNotificationsTest {

    private HomeGrocery home;

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    @Test
    public void theBellListsTheOrderNotificationsNewestFirstAndTogglesBackHome() throws Exception {
        home = GroceryScreens.startHome();

        home.findViewById(R.id.seeMyNotificationGrocery).performClick();
        AppRun.waitUntil("the notifications", () -> {
            RecyclerView list = home.findViewById(R.id.groceryNotificationList);
            // Counts adapter items rather than child views, since a RecyclerView lays out only the
            // rows that fit on screen.
            return shown() instanceof GroceryNotifications && list != null && list.getAdapter() != null
                    && list.getAdapter().getItemCount() == 9;
        });
        // Row 0 must be the newest notification, the dispatch of order #1002.
        View newest = ((RecyclerView) home.findViewById(R.id.groceryNotificationList)).getChildAt(0);
        assertEquals("Order Dispatched", ((TextView) newest.findViewById(R.id.type)).getText().toString());
        assertEquals("Baner Fresh Mart", ((TextView) newest.findViewById(R.id.groName)).getText().toString());
        assertEquals("#1002", ((TextView) newest.findViewById(R.id.oToken)).getText().toString());

        // The bell toggles: a second tap on the same button swaps the shop list back in.
        home.findViewById(R.id.seeMyNotificationGrocery).performClick();
        AppRun.waitUntil("the shop list", () -> shown() instanceof Grocerieslist);
    }
}
