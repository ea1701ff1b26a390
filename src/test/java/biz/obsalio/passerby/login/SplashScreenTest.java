/*
 * Starts the login screen with no active network and checks that the offline notice is visible
 * once a Retry action is shown. It then puts the saved network info back and taps Retry, expecting
 * the phone-number step in the login frame. The network info is read before it is cleared so that
 * the same object can be restored; without it, Retry would still find no connection.
 */
package biz.obsalio.passerby.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash screen without a connection: the offline notice and its Retry. */
@RunWith(AppStartRunner.class)
public class SplashScreenTest {

    @Test
    public void offlineStartShowsTheNoticeAndRetryMovesOnOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // This must run before the activity is built, because the start-up connection check is
        // what brings up the offline notice.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.waitUntil("the Retry action", () -> AppRun.shownTexts(login).contains("Retry"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.appisoffline).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppRun.click(login.getWindow().getDecorView(), "Retry");
        AppRun.waitUntil("the phone screen",
                () -> login.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof FirstLoginNew);
    }
}
