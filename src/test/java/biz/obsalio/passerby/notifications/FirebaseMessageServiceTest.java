/*
 * Drives the push service directly. A new device id is stored locally and handed to the server
 * once the signed-in home screen opens. Incoming messages each post a notification, and a tap on
 * it opens a screen chosen by the message's type. receiveAndTap posts a message, finds its
 * notification by title, fires the tap and returns the intent of the activity that was started, so
 * each assertion checks where the tap would lead.
 */
package biz.obsalio.passerby.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push: the device id handed to the server, and a message's notification and where its tap leads. */
@RunWith(AppStartRunner.class)
public class FirebaseMessageServiceTest {

    /**
     * One service instance serves every message in a test, so notification_count adds up across
     * the messages sent by that test.
     */
    private final FirebaseMessageService service = Robolectric.buildService(FirebaseMessageService.class).create().get();

    /** Posts the message and taps its notification; the intent of the screen it opens. */
    private Intent receiveAndTap(RemoteMessage message) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message);
        // All earlier notifications stay in the manager, so the one for this message is picked by
        // matching its title to message_title. If none matches, shown stays null and the send
        // below throws NullPointerException.
        Notification shown = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (message.getData().get("message_title").equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                shown = notification;
            }
        }
        // Sending the content intent acts as the tap; the activity it starts is then taken from
        // the application's shadow.
        shown.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewDeviceIdIsSentToTheServerFromTheHub() throws Exception {
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", AppRun.prefs().getString("deviceId", ""));

        AppRun.signIn();
        Robolectric.buildActivity(AppHome.class).setup();
        // The home screen sends the id. The test waits until the stored deviceId is removed, then
        // checks that deviceIdSent was set.
        AppRun.waitUntil("the id accepted", () -> !AppRun.prefs().contains("deviceId"));
        assertTrue(AppRun.prefs().getBoolean("deviceIdSent", false));
    }

    @Test
    public void aMessageNotifiesAndItsTapOpensTheScreenOfItsType() throws Exception {
        // An OrderReview message leads to the grocery home, with the type as the intent action and
        // order_id passed on as an extra.
        Intent review = receiveAndTap(new RemoteMessage.Builder("app@fcm").addData("type", "OrderReview")
                .addData("order_id", "1001").addData("message_title", "Rate your order")
                .addData("message_body", "How was it?").build());
        assertEquals(HomeGrocery.class.getName(), review.getComponent().getClassName());
        assertEquals("OrderReview", review.getAction());
        assertEquals("1001", review.getStringExtra("order_id"));

        // A type with no screen of its own, "Greeting" here, falls back to the login screen.
        Intent unknown = receiveAndTap(new RemoteMessage.Builder("app@fcm").addData("type", "Greeting")
                .addData("message_title", "Hello").build());
        assertEquals(LoginActivity.class.getName(), unknown.getComponent().getClassName());
        // Two messages so far, so the count is 2.
        assertEquals(2, AppRun.prefs().getInt("notification_count", 0));

        Intent profile = receiveAndTap(new RemoteMessage.Builder("app@fcm").addData("type", "profile_update")
                .addData("message_title", "Complete your profile").build());
        // The sign-in comes after the tap, before the home screen is built from the tapped intent.
        // That intent's extras make it show the profile fragment in app_home_frame.
        AppRun.signIn();
        AppHome home = Robolectric.buildActivity(AppHome.class, profile).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.app_home_frame) instanceof UserProfileUpdate);
    }
}
