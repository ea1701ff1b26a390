/*
 * Checks Google sign-in from LoginActivity's no-account and password screens. lookUpPhone builds
 * the activity and submits a phone, signInWithGoogle taps the Google card and delivers a
 * GoogleSignInAccount built from JSON as the sign-in screen's result, and waitForTheGroceryHome
 * waits for HomeGrocery to be started with a token saved. A phone with no account gets one, while
 * a known phone is accepted only with the Google account whose email matches its own.
 */
package biz.obsalio.passerby.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Google sign-in from the no-account and password screens: the sign-in screen (a stand-in) is
 * answered with the account the user picked, and the app logs in with it.
 */
@RunWith(AppStartRunner.class)
public class GoogleSignInTest {

    /**
     * The activity under test; lookUpPhone rebuilds it each time it is called.
     */
    private LoginActivity login;

    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(R.id.loginFrame);
    }

    private void lookUpPhone(String phone) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.waitUntil("the phone screen", () -> shown() instanceof FirstLoginNew);
        ((EditText) login.findViewById(R.id.phone_no)).setText(phone);
        login.findViewById(R.id.proceedNow).performClick();
    }

    /** Taps the Google card and answers the sign-in screen with the account of that email. */
    private void signInWithGoogle(String email, String name, String googleId) throws Exception {
        login.findViewById(R.id.new_sign_in_card).performClick();
        // The Google card starts the sign-in for a result; getNextStartedActivity then drops the
        // same start from the plain queue, so waitForTheGroceryHome's peek sees only a later
        // start.
        Intent signInScreen = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signInScreen.getComponent().getClassName());
        // The account is built from JSON fields; its token id is derived from googleId, so each
        // test account carries its own token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("id", googleId).put("tokenId", "id-token-of-" + googleId).put("email", email)
                .put("displayName", name).put("expirationTime", "4102444800")
                .put("obfuscatedIdentifier", googleId).put("grantedScopes", new JSONArray()).toString());
        // Answers the sign-in request with RESULT_OK and the account under the
        // "googleSignInAccount" extra.
        shadowOf(login).receiveResult(signInScreen, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
    }

    private void waitForTheGroceryHome() {
        // Waits for any activity start; the next line requires it to be the grocery home.
        AppRun.waitUntil("HomeGrocery", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeGrocery.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A non-empty "token" in the preferences shows the login was saved.
        assertTrue(AppRun.prefs().getString("token", "").length() > 0);
    }

    @Test
    public void anUnknownPhoneSignsUpWithGoogle() throws Exception {
        lookUpPhone("9000000000");
        AppRun.waitUntil("the no-account screen", () -> shown() instanceof NoAccountPresent);
        signInWithGoogle("ravi.kumar@example.com", "Ravi Kumar", "g-ravi");
        waitForTheGroceryHome();
        // "prevuser" holds the phone the account was created with.
        assertEquals("9000000000", AppRun.prefs().getString("prevuser", ""));

        // Removing the token signs out, so the next activity does not skip the look-up; commit
        // writes before that activity reads the preferences.
        AppRun.prefs().edit().remove("token").commit();
        lookUpPhone("9000000000");
        // The same phone now has an account, so the look-up leads to the password screen.
        AppRun.waitUntil("the password screen of the new account", () -> shown() instanceof PasswordOrOtpLogin);
    }

    @Test
    public void aKnownPhoneSignsInWithItsOwnGoogleAccountOnly() throws Exception {
        lookUpPhone("9876543210");
        AppRun.waitUntil("the password screen", () -> shown() instanceof PasswordOrOtpLogin);
        signInWithGoogle("someone.else@example.com", "Someone Else", "g-else");
        // A Google account whose email differs from the phone's account is refused with a dialog.
        AppRun.waitUntil("the refusal", () -> AppRun.dialogTexts().contains("Invalid Username or OTP. Try again"));

        // Retrying from the same screen with the matching email signs in.
        signInWithGoogle("asha.patil@example.com", "Asha Patil", "g-asha");
        waitForTheGroceryHome();
    }
}
