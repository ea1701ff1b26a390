/*
 * Taps the hub's bell to swap its frame between the notifications fragment and Home, and checks
 * that a token the backend rejects ends the session: the login screen starts, a toast explains,
 * and the stored token is removed. ringTheBell drains the main looper after the click so the
 * fragment swap has happened when the test looks.
 */
package biz.obsalio.passerby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The hub's bell: the diner's order notifications, and an expired session. */
@RunWith(AppStartRunner.class)
public class HomeNotificationsTest {

    private AppHome home;

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.app_home_frame);
    }

    private void ringTheBell() {
        home.homeNotification.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBellListsTheOrderNotificationsAndLeadsBackHome() throws Exception {
        AppRun.signIn();
        home = Robolectric.buildActivity(AppHome.class).setup().get();
        ringTheBell();
        assertTrue(shown() instanceof HomeNotifications);
        // The list fills after the backend's answer; waiting for an order number ensures the rows
        // are bound before their text is read.
        AppRun.waitUntil("the notifications", () -> AppRun.shownTexts(home).contains("#1002"));
        String list = AppRun.shownTexts(home);
        assertTrue(list, list.contains("Baner Fresh Mart") && list.contains("20-Feb-2024(10:10 AM)"));

        // A second tap on the bell returns the frame to Home rather than reloading the list.
        ringTheBell();
        assertTrue(shown() instanceof Home);
    }

    @Test
    public void anExpiredSessionLogsOut() {
        // No sign-in here: only a token the backend does not accept is stored, so the bell's
        // request meets an expired session.
        AppRun.prefs().edit().putString("token", "expired-token").commit();
        home = Robolectric.buildActivity(AppHome.class).setup().get();
        ringTheBell();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume what the
        // next line reads.
        AppRun.waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Session Expired.Please Login.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.prefs().contains("token"));
    }
}
