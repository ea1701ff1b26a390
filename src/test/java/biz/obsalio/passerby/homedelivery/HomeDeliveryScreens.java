package biz.obsalio.passerby.homedelivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.AppRun;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;

import org.robolectric.Robolectric;

/** The ways into home delivery that its tests share. */
final class HomeDeliveryScreens {

    private HomeDeliveryScreens() {
    }

    private static Fragment shown(HomeDeliveryApp app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.homedeliveryFrame);
    }

    /** Home delivery started with the intent (null: none), once it shows its landing screen. */
    static HomeDeliveryApp open(Intent intent) {
        HomeDeliveryApp app = Robolectric.buildActivity(HomeDeliveryApp.class, intent).setup().get();
        AppRun.waitUntil("the landing screen", () -> shown(app) != null);
        return app;
    }

    /**
     * Signed in, from the grocery home (which keeps the primary map address) by its "Food
     * Delivery" card, past the feedback prompt, to the kitchens near that address.
     */
    static HomeDeliveryApp openKitchensFromGroceryHome() throws Exception {
        AppRun.signIn();
        HomeGrocery home = AppRun.openGroceryHome(null);
        home.findViewById(R.id.foodHomeDelivery).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeDeliveryApp.class.getName(), next.getComponent().getClassName());
        return skipTheFeedbackPrompt(Robolectric.buildActivity(HomeDeliveryApp.class, next).setup().get());
    }

    /** Past the feedback prompt home delivery opens with, to the kitchens. */
    static HomeDeliveryApp skipTheFeedbackPrompt(HomeDeliveryApp app) {
        AppRun.waitUntil("the feedback prompt", () -> shown(app) instanceof HomeDeliveryOrderFeedback
                && AppRun.shownTexts(app).contains("Skip"));
        AppRun.click(app.getWindow().getDecorView(), "Skip");
        AppRun.waitUntil("the kitchens", () -> shown(app) instanceof RestaurantList_Delivery
                && AppRun.shownTexts(app).contains("Annapurna Home Kitchen"));
        return app;
    }
}
