/*
 * Runs a whole grocery order with online payment on the HomeGrocery activity. The test signs in
 * and opens a shop, adds one item, and goes from the cart bar through the review and the draft to
 * checkout. It chooses the Online and ASAP options, places the order, and catches the payment
 * activity the app starts. It creates that activity with the paid id already set, hands its result
 * back to home, and expects the orders list to show the new order paid by card.
 */
package com.payumoney.sdkui.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.CheckoutGroceryOrder;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.grocery.MyGroceryOrders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A grocery order paid online through PayUmoney: here the payment stand-in is set to answer paid,
 * which only a test in its own package may do. The screen is tall so that every row of the short
 * seeded lists is laid out.
 */
@RunWith(AppStartRunner.class)
@Config(qualifiers = "h2000dp")
public class GroceryOnlinePaymentTest {

    /**
     * Set by the test before the helpers below use it; both helpers read it.
     */
    private HomeGrocery home;

    /**
     * paidPayuMoneyId is static, so it outlives this test; resetting it keeps later tests in the
     * same run from being answered as paid.
     */
    @After
    public void answerUnpaidAgain() {
        PayUmoneyActivity.paidPayuMoneyId = null;
    }

    /**
     * The waitUntil conditions compare this with null, so it serves both as a lookup and as a
     * check that the row is shown yet.
     */
    private View row(int listId, String text) {
        return AppRun.row(home.findViewById(listId), text);
    }

    /**
     * The fragment in groceryFrame shows which step of the flow is on screen, such as checkout or
     * the orders list.
     */
    private Object shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    @Test
    public void aPaidOnlinePaymentPlacesTheOrderAsPaidByCard() throws Exception {
        // The sign-in, the stored foodieid and the location permission are all in place before the
        // activity is built, so it finds them as it starts.
        AppRun.signIn();
        // commit() writes the preference at once, so it is stored before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("foodieid", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through create, start and resume, so its fragments and lists
        // begin loading.
        home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        AppRun.waitUntil("the shop list", () -> row(R.id.groceries, "Daily Needs Kirana") != null);

        AppRun.click(home.getWindow().getDecorView(), "Daily Needs Kirana");
        AppRun.waitUntil("the items", () -> row(R.id.groceryitemsview, "Wheat Flour 5 kg") != null);
        // One tap on the row's add control puts one unit of the item in the cart, which makes the
        // cart bar appear.
        row(R.id.groceryitemsview, "Wheat Flour 5 kg").findViewById(R.id.addquant).performClick();
        AppRun.waitUntil("the cart bar", () -> home.findViewById(R.id.draftmenugrocery).isShown());
        // The same cart bar is clicked twice: the first click leads to the review list, and the
        // second to the draft list with the checkout card.
        home.findViewById(R.id.draftmenugrocery).performClick();
        AppRun.waitUntil("the review", () -> row(R.id.reviewItemsList, "Wheat Flour 5 kg") != null);
        home.findViewById(R.id.draftmenugrocery).performClick();
        AppRun.waitUntil("the draft", () -> row(R.id.draftList, "Wheat Flour 5 kg") != null
                && home.findViewById(R.id.goCheckoutCard).isShown());
        home.findViewById(R.id.goCheckoutCard).performClick();
        // Besides the checkout fragment, this also waits until the card radio's label reads Online
        // and the ASAP slot is shown, so both can be checked next.
        AppRun.waitUntil("online payment", () -> shown() instanceof CheckoutGroceryOrder
                && "Online".contentEquals(((TextView) home.findViewById(R.id.radioCard)).getText())
                && home.findViewById(R.id.asapslot).isShown());

        ((RadioButton) home.findViewById(R.id.radioCard)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.asapslot)).setChecked(true);
        AppRun.passTheDoubleTapGuard();
        home.findViewById(R.id.placeMyOrder).performClick();
        // peek leaves the started intent in place, and getNextStartedActivityForResult below takes
        // it.
        AppRun.waitUntil("the payment screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null);

        // Set before the payment activity is created, because only create() is run and its result
        // is read straight after.
        PayUmoneyActivity.paidPayuMoneyId = "PAYU-1001";
        ShadowActivity.IntentForResult payment = shadowOf(home).getNextStartedActivityForResult();
        ActivityController<PayUmoneyActivity> paymentScreen = Robolectric.buildActivity(PayUmoneyActivity.class, payment.intent).create();
        // The payment activity's result code and intent are passed to home against the intent it
        // was started with, as if it had finished.
        shadowOf(home).receiveResult(payment.intent, shadowOf(paymentScreen.get()).getResultCode(), shadowOf(paymentScreen.get()).getResultIntent());

        // The wait ends only when the orders fragment is shown and holds the new order's row.
        AppRun.waitUntil("the new order", () -> shown() instanceof MyGroceryOrders && row(R.id.mygroceryOrder, "#1004") != null);
        assertTrue(AppRun.dialogTexts().contains("Order Placed Successfully."));
        assertTrue(AppRun.holds(row(R.id.mygroceryOrder, "#1004"), "Card"));
    }
}
