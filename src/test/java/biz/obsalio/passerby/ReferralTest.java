/*
 * Opens the hub, picks Refer from its navigation drawer and waits until the diner's referral code
 * is shown. registerFriend fills every field of the friend form and presses register. One test
 * registers a new friend, sees the success notice and the cleared form, then signs in as that
 * friend. The other checks two refusals: the form's own phone check, and the server refusing a
 * phone that already has an account.
 */
package biz.obsalio.passerby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.AppRun;
import app.AppStartRunner;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Refer from the hub's drawer: the diner's own code, and a friend registered with it. */
@RunWith(AppStartRunner.class)
public class ReferralTest {

    private AppHome home;

    private void openRefer() throws Exception {
        AppRun.signIn();
        home = Robolectric.buildActivity(AppHome.class).setup().get();
        AppRun.pickDrawerEntry(home, R.id.navigationView, R.id.refer);
        // Runs the drawer selection's queued main-thread work before the wait starts polling for
        // the code.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.waitUntil("the referral code", () -> ((TextView) home.findViewById(R.id.code)).getText().length() > 0);
    }

    /**
     * The same password goes into both password fields, so a mismatch check cannot be the reason a
     * registration fails.
     */
    private void registerFriend(String phone, String password, String email, String firstName) {
        ((EditText) home.findViewById(R.id.username)).setText(phone);
        ((EditText) home.findViewById(R.id.password)).setText(password);
        ((EditText) home.findViewById(R.id.confirmPassword)).setText(password);
        ((EditText) home.findViewById(R.id.email)).setText(email);
        ((EditText) home.findViewById(R.id.firstName)).setText(firstName);
        home.findViewById(R.id.register).performClick();
    }

    @Test
    public void aFriendRegisteredWithTheCodeCanLogIn() throws Exception {
        openRefer();
        registerFriend("9000000001", "friend-pass1", "kiran@example.com", "Kiran");
        AppRun.waitUntil("the success notice",
                () -> AppRun.dialogTexts().contains("Your friend is registered with your referral code."));
        // After success the form is cleared, so the username field is empty.
        assertEquals("", ((EditText) home.findViewById(R.id.username)).getText().toString());

        // Signing in with the new credentials proves the account now exists on the backend.
        AppRun.signIn("9000000001", "friend-pass1");
    }

    @Test
    public void theFormAndTheServerRefuseWhatCannotBeRegistered() throws Exception {
        openRefer();
        registerFriend("12345", "friend-pass1", "kiran@example.com", "Kiran");
        // Five digits fail the local phone check; the error is set on the layout at once, so no
        // wait is needed.
        assertEquals("Enter correct phone", ((TextInputLayout) home.findViewById(R.id.tiluser)).getError().toString());

        // A well-formed ten-digit phone passes the form but is already registered, so the refusal
        // comes from the server's reply.
        registerFriend("9123456780", "friend-pass1", "kiran@example.com", "Kiran");
        AppRun.waitUntil("the server's reason", () -> AppRun.dialogTexts().contains("This phone already has an account."));
    }
}
