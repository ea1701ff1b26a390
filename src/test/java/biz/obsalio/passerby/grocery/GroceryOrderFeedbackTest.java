/*
 * Signs in as the seeded account that has a delivered order awaiting feedback and starts
 * HomeGrocery, which must open on the feedback card. The tests read the backend's pending-feedback
 * list afterwards: submitting ratings must empty it, while skipping must leave the order still
 * asked for. Both paths must end on the shop list. startAtFeedback also checks that the card names
 * the right shop and order.
 */
package biz.obsalio.passerby.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The feedback prompt HomeGrocery shows at its first start while a delivered order awaits
 * feedback (the seeded account 9870012345 has one, #1000 from Baner Fresh Mart).
 */
@RunWith(AppStartRunner.class)
public class GroceryOrderFeedbackTest {

    private HomeGrocery home;

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    private void startAtFeedback() throws Exception {
        // This account holds the pending feedback; the default sign-in would not open the prompt.
        AppRun.signIn("9870012345", "passerby4");
        // Granted before setup() so the home starts with location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        AppRun.waitUntil("the feedback card", () -> {
            RecyclerView cards = home.findViewById(R.id.orderfeedlist);
            // Exactly one card, for the single pending order.
            return shown() instanceof GroceryOrderFeedback && cards != null && cards.getChildCount() == 1;
        });
        // The card puts the shop name and the order token on two lines.
        assertTrue(AppRun.shownTexts(home).contains("Baner Fresh Mart\n(#1000)"));
    }

    /** The orders the backend still asks feedback for. */
    private static JSONArray pendingFeedback() throws Exception {
        // Queried after each path; its length is the number of orders still awaiting feedback.
        return new JSONArray(AppRun.callBackend("GET", "grocery/grocery_feedback/", null));
    }

    @Test
    public void ratingTheDeliveredOrderSubmitsTheFeedbackAndOpensTheShops() throws Exception {
        startAtFeedback();
        ((RatingBar) home.findViewById(R.id.service)).setRating(4);
        ((RatingBar) home.findViewById(R.id.productquality)).setRating(5);
        ((RadioButton) home.findViewById(R.id.yes)).setChecked(true);
        ((EditText) home.findViewById(R.id.specialNote)).setText("Fresh paneer.");
        // The submit button must be shown once both ratings and the yes answer are set.
        assertTrue(home.findViewById(R.id.submitFeedback).isShown());

        home.findViewById(R.id.submitFeedback).performClick();
        AppRun.waitUntil("the shop list", () -> shown() instanceof Grocerieslist);
        // Submitting clears the order from the pending list.
        assertEquals(0, pendingFeedback().length());
    }

    @Test
    public void skippingTheFeedbackOpensTheShopsAndLeavesItAsked() throws Exception {
        startAtFeedback();
        home.findViewById(R.id.skip).performClick();
        AppRun.waitUntil("the shop list", () -> shown() instanceof Grocerieslist);
        // Skipping moves on but keeps the order pending.
        assertEquals(1, pendingFeedback().length());
    }
}
