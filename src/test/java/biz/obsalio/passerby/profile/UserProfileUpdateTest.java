/*
 * Opens the profile from the home screen's drawer, edits it and saves it through the update
 * button, then opens it again to see what the server returned. openProfile waits for the diner's
 * id to be stored before picking the drawer entry. waitForTheEmployers waits for the employer
 * spinner's adapter, because the profile fields and the employer list load separately. The other
 * tests cover an employer typed under the last choice, email checks on save, an expired token that
 * logs out, and closing the hub while a save is still pending.
 */
package biz.obsalio.passerby.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The profile from the hub's drawer: shown, edited and saved, and an expired session. */
@RunWith(AppStartRunner.class)
public class UserProfileUpdateTest {

    /**
     * Replaced on each openProfile call, so the field and spinner helpers always read from the
     * latest home screen.
     */
    private AppHome home;

    private EditText field(int id) {
        return home.findViewById(id);
    }

    private Spinner employers() {
        return home.findViewById(R.id.emp_dropdwn);
    }

    private void openProfile() {
        home = Robolectric.buildActivity(AppHome.class).setup().get();
        // The drawer entry is picked only once foodieid is stored, since the profile depends on
        // that id.
        AppRun.waitUntil("the diner's id", () -> !AppRun.prefs().getString("foodieid", "").isEmpty());
        AppRun.pickDrawerEntry(home, R.id.navigationView, R.id.profile);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForTheEmployers() {
        // The profile text fields can fill in before the employer list does, so the spinner is
        // checked only once it has an adapter.
        AppRun.waitUntil("the employer list", () -> employers().getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void saveAndWait() {
        home.findViewById(R.id.update).performClick();
        // A save counts as done only when this exact toast text is the latest one.
        AppRun.waitUntil("the saved notice", () -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProfileShowsTheDinerAndKeepsAnEdit() throws Exception {
        AppRun.signIn();
        openProfile();
        AppRun.waitUntil("the profile", () -> "9876543210".equals(field(R.id.phone).getText().toString()));
        waitForTheEmployers();
        assertEquals("Asha", field(R.id.firstName).getText().toString());
        assertEquals("asha.patil@example.com", field(R.id.email).getText().toString());
        // The fields start read-only; edit_profile must be clicked before they can be changed.
        assertFalse(field(R.id.firstName).isEnabled());
        // Five employer choices, with "Not Set" selected before any edit.
        assertEquals(5, employers().getCount());
        assertEquals("Not Set", employers().getSelectedItem());

        home.findViewById(R.id.edit_profile).performClick();
        field(R.id.firstName).setText("Ashwini");
        // Index 2 is the third choice. After reopening, the test expects it to come back as the
        // selected employer.
        employers().setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        saveAndWait();
        // The saved first name is also written to the fName preference, not only sent to the
        // server.
        assertEquals("Ashwini", AppRun.prefs().getString("fName", ""));

        openProfile();
        AppRun.waitUntil("the profile read again", () -> "Ashwini".equals(field(R.id.firstName).getText().toString()));
        waitForTheEmployers();
        assertEquals("Sunrise Hospital", employers().getSelectedItem());
    }

    @Test
    public void anEmployerTypedUnderOtherIsKept() throws Exception {
        AppRun.signIn();
        openProfile();
        waitForTheEmployers();
        home.findViewById(R.id.edit_profile).performClick();
        // Picks the last choice, index count - 1, which is 4 of 5. Idling lets the spinner's
        // selection callback run before the typed-employer field is filled.
        employers().setSelection(employers().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        field(R.id.employeer).setText("Acme Labs");
        saveAndWait();

        openProfile();
        // The typed name comes back as the spinner's selected item, so the check waits for both
        // the adapter and that selection.
        AppRun.waitUntil("the profile read again", () -> employers().getAdapter() != null
                && "Acme Labs".equals(employers().getSelectedItem()));
    }

    @Test
    public void anUpdateNeedsAValidEmail() throws Exception {
        // The second account is used here, and its phone number confirms that its profile has
        // loaded.
        AppRun.signIn("9123456780", "passerby2");
        openProfile();
        AppRun.waitUntil("the profile", () -> "9123456780".equals(field(R.id.phone).getText().toString()));
        waitForTheEmployers();
        home.findViewById(R.id.edit_profile).performClick();
        field(R.id.email).setText("not-an-email");
        home.findViewById(R.id.update).performClick();
        // The email check runs when update is clicked and reports through the field's error, with
        // no waiting for the server.
        assertEquals("Enter correct email", field(R.id.email).getError().toString());
    }

    @Test
    public void anExpiredSessionLogsOut() {
        // A stored token and diner id stand in for a sign-in, so the profile request is made with
        // a token that is expected to be rejected.
        AppRun.prefs().edit().putString("token", "expired-token").putString("foodieid", "1").commit();
        openProfile();
        AppRun.waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Session Expired.Please Login.", ShadowToast.getTextOfLatestToast());
        // Logging out on expiry removes the token key entirely.
        assertFalse(AppRun.prefs().contains("token"));
    }

    @Test
    public void leavingTheHubRightAfterSavingDoesNotCrashTheApp() throws Exception {
        AppRun.signIn();
        // The controller is kept so that the hub can be paused, stopped and destroyed later.
        ActivityController<AppHome> hub = Robolectric.buildActivity(AppHome.class).setup();
        home = hub.get();
        AppRun.waitUntil("the diner's id", () -> !AppRun.prefs().getString("foodieid", "").isEmpty());
        AppRun.pickDrawerEntry(home, R.id.navigationView, R.id.profile);
        shadowOf(Looper.getMainLooper()).idle();
        waitForTheEmployers();
        home.findViewById(R.id.edit_profile).performClick();
        field(R.id.firstName).setText("Ashwini");
        home.findViewById(R.id.update).performClick();
        AppRun.waitForAnswers();

        // The hub closes before the saved notice, which comes 4 s after the server's answer.
        hub.pause().stop().destroy();
        // Idling 5 seconds passes the 4-second delay. The test passes as long as nothing throws
        // once the hub is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
