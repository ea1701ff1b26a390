/*
 * Exercises HomeDeliveryApp as a whole activity: most tests sign in, open it through
 * HomeDeliveryScreens, then judge where it landed by the fragment in homedeliveryFrame and the
 * texts on screen. Within a test the first open after sign-in shows the feedback prompt for order
 * #2001, and a second open shows the kitchens slider, so tests that need the slider open the
 * activity twice. Other tests cover a kitchen link, the drawer entries, logout, a rejected token,
 * the two order-notification actions and back navigation from the kitchens.
 */
package biz.obsalio.passerby.homedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.ManageAddress.Address;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.Referral;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.grocery.OrderSupport;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.Rewards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home delivery's host: its landing screens, drawer, session and notification actions. */
@RunWith(AppStartRunner.class)
public class HomeDeliveryAppTest {

    private HomeDeliveryApp app;

    private Fragment shown() {
        return app.getSupportFragmentManager().findFragmentById(R.id.homedeliveryFrame);
    }

    private boolean shows(String text) {
        return AppRun.shownTexts(app).contains(text);
    }

    @Test
    public void ratingThePendingOrderSendsTheFeedbackAndMovesOnToTheKitchens() throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        AppRun.waitUntil("the feedback prompt", () -> shown() instanceof HomeDeliveryOrderFeedback && shows("(#2001)"));
        // Submit stays hidden until a rating and the Yes answer are given; after submitting, the
        // kitchens appear as RestaurantList_Delivery rather than the slider.
        assertFalse(shows("Submit"));

        ((RatingBar) app.findViewById(R.id.service)).setRating(4);
        AppRun.click(app.getWindow().getDecorView(), "Yes");
        AppRun.click(app.getWindow().getDecorView(), "Submit");
        AppRun.waitUntil("the kitchens", () -> shown() instanceof RestaurantList_Delivery && shows("Annapurna Home Kitchen"));
    }

    @Test
    public void laterVisitsOpenTheKitchensWhoseGroceryPageSwitchesToGroceries() throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        AppRun.waitUntil("the feedback prompt", () -> shown() instanceof HomeDeliveryOrderFeedback);
        // The second open in the same test skips the prompt already seen and lands on the slider.
        app = HomeDeliveryScreens.open(null);
        AppRun.waitUntil("the kitchens", () -> shown() instanceof SliderRestHomedelivery && shows("Annapurna Home Kitchen"));

        ((ViewPager) app.findViewById(R.id.home_del_viewpager)).setCurrentItem(0);
        assertTrue(app.isFinishing());
        assertEquals(HomeGrocery.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aKitchenLinkOpensThatKitchen() throws Exception {
        // Signs in with an account other than the default one; for it the linked menu is expected
        // straight away, with no feedback prompt first.
        AppRun.signIn("9988776655", "passerby3");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://passerby.example/kitchen?restaurantId=201"));
        // The manifest must route this https link to HomeDeliveryApp; restaurantId=201 then opens
        // that kitchen's menu, which lists Veg Thali.
        assertEquals(HomeDeliveryApp.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        app = HomeDeliveryScreens.open(link);
        AppRun.waitUntil("the kitchen's menu", () -> shown() instanceof RestItemTabView && shows("Veg Thali"));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        Menu drawer = ((com.google.android.material.navigation.NavigationView) app.findViewById(R.id.navigationViewHomedelivery)).getMenu();
        // The subscription entry is hidden for this user.
        assertFalse(drawer.findItem(R.id.subscription).isVisible());
        // entries and screens are parallel arrays: entry i must open screens[i], so any change has
        // to touch both arrays in the same order.
        int[] entries = {R.id.groceryProfile, R.id.manageaddress, R.id.pastOrderGro, R.id.rewardsList,
                R.id.referGrocery, R.id.gro_support, R.id.about};
        Class<?>[] screens = {UserProfileUpdate.class, Address.class, PastOrders_HD.class, Rewards.class,
                Referral.class, OrderSupport.class, AboutUs.class};
        for (int i = 0; i < entries.length; i++) {
            app.findViewById(R.id.profImage).performClick();
            AppRun.pickDrawerEntry(app, R.id.navigationViewHomedelivery, entries[i]);
            // Copied into a local so the lambda can capture it, since i changes each round.
            Class<?> screen = screens[i];
            AppRun.waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()));
        }
    }

    @Test
    public void loggingOutFromTheDrawerClearsTheSessionAndOpensLogin() throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        AppRun.pickDrawerEntry(app, R.id.navigationViewHomedelivery, R.id.logout);
        // Logout asks for confirmation; only the positive button ends the session.
        assertTrue(AppRun.dialogTexts().contains("Are you sure you want to Logout ?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Because "" is also the default, this passes whether the token was removed or blanked.
        assertEquals("", AppRun.prefs().getString("token", ""));
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogin() throws Exception {
        // No sign-in here: a stored token the backend rejects, with the activity built directly,
        // must start LoginActivity, finish this activity and remove the token key entirely.
        AppRun.prefs().edit().putString("token", "expired").commit();
        app = Robolectric.buildActivity(HomeDeliveryApp.class).setup().get();
        // peek leaves the started intent in place so the next line can still take it with
        // getNextStartedActivity.
        AppRun.waitUntil("the login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.isFinishing());
        assertFalse(AppRun.prefs().contains("token"));
    }

    @Test
    public void orderNotificationsOpenCurrentAndPastOrders() throws Exception {
        AppRun.signIn();
        // The intent's action alone picks the screen: HomeDeliveryOrderConfirm opens current
        // orders showing #2002, RestHomeOrderSettle opens past orders showing #2001.
        app = HomeDeliveryScreens.open(new Intent(RuntimeEnvironment.getApplication(), HomeDeliveryApp.class)
                .setAction("HomeDeliveryOrderConfirm"));
        AppRun.waitUntil("the current orders", () -> shown() instanceof HomeDeliveryOrder && shows("#2002"));

        app = HomeDeliveryScreens.open(new Intent(RuntimeEnvironment.getApplication(), HomeDeliveryApp.class)
                .setAction("RestHomeOrderSettle"));
        AppRun.waitUntil("the past orders", () -> shown() instanceof PastOrders_HD && shows("#2001"));
    }

    @Test
    public void backFromTheKitchensTheBellReturnedToGoesHome() throws Exception {
        AppRun.signIn();
        app = HomeDeliveryScreens.open(null);
        AppRun.waitUntil("the feedback prompt", () -> shown() instanceof HomeDeliveryOrderFeedback);
        app = HomeDeliveryScreens.open(null);
        AppRun.waitUntil("the kitchens", () -> shown() instanceof SliderRestHomedelivery && shows("Annapurna Home Kitchen"));

        // The bell toggles: the first tap opens notifications and the second returns to the
        // kitchens as RestaurantList_Delivery, from which back goes to the slider.
        app.findViewById(R.id.seeMyNotification_HD).performClick();
        AppRun.waitUntil("the notifications", () -> shown() instanceof HomeDeliveryNotifications);
        app.findViewById(R.id.seeMyNotification_HD).performClick();
        AppRun.waitUntil("the kitchens", () -> shown() instanceof RestaurantList_Delivery && shows("Annapurna Home Kitchen"));

        app.onBackPressed();
        AppRun.waitUntil("the home screen", () -> shown() instanceof SliderRestHomedelivery);
    }
}
