/*
 * Walks LoginActivity from its start: the loginFrame fragment moves from the phone screen,
 * FirstLoginNew, to PasswordOrOtpLogin or NoAccountPresent depending on the backend's look-up. A
 * correct password starts HomeGrocery and stores a token in the "myPrefs" preferences, and a token
 * already saved there sends the activity straight to the grocery home. Started activities are read
 * from the Robolectric shadow instead of being launched, except once, where the grocery home is
 * built from that intent to check what it shows.
 */
package biz.obsalio.passerby.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start path: splash, phone look-up, password login, and the grocery home it lands on. */
@RunWith(AppStartRunner.class)
public class LoginFlowTest {

    /**
     * The activity under test; startAtPhoneScreen rebuilds it from scratch.
     */
    private LoginActivity login;

    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(R.id.loginFrame);
    }

    private void startAtPhoneScreen() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits because the phone screen is committed only after the splash.
        AppRun.waitUntil("the phone screen", () -> shown() instanceof FirstLoginNew);
    }

    private void proceedWithPhone(String phone) {
        ((EditText) login.findViewById(R.id.phone_no)).setText(phone);
        login.findViewById(R.id.proceedNow).performClick();
    }

    /**
     * Returns null while no alert dialog has been shown, so a wait on it keeps polling instead of
     * throwing.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void phoneLookUpRoutesKnownUnknownAndShortPhones() {
        startAtPhoneScreen();
        // Five digits are refused on the field itself, with no screen change.
        proceedWithPhone("98765");
        assertEquals("Enter correct phone", ((EditText) login.findViewById(R.id.phone_no)).getError().toString());

        proceedWithPhone("9000000000");
        AppRun.waitUntil("the no-account screen", () -> shown() instanceof NoAccountPresent);

        // A fresh activity is built because the old one has moved on to the no-account screen.
        startAtPhoneScreen();
        proceedWithPhone("9876543210");
        AppRun.waitUntil("the password screen", () -> shown() instanceof PasswordOrOtpLogin);
    }

    @Test
    public void backFromThePasswordScreenReturnsToThePhoneScreenWhoseBackCloses() {
        startAtPhoneScreen();
        proceedWithPhone("9876543210");
        AppRun.waitUntil("the password screen", () -> shown() instanceof PasswordOrOtpLogin);

        login.onBackPressed();
        AppRun.waitUntil("the phone screen", () -> shown() instanceof FirstLoginNew);
        // The first back press returns to the phone screen without closing the activity.
        assertFalse(login.isFinishing());
        login.onBackPressed();
        // On the phone screen, back finishes the activity.
        assertTrue(login.isFinishing());
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheirPages() {
        startAtPhoneScreen();
        TextView terms = login.findViewById(R.id.terms_conditions);
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), URLSpan.class);
        assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);
        // Two link spans are expected; index 1, the second, is the privacy link, and tapping it
        // starts a view of its address.
        assertEquals(2, links.length);
        links[1].onClick(terms);
        assertEquals("https://www.vendor.example/privacy-policy", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheRightOneOpensTheGroceryHome() {
        startAtPhoneScreen();
        proceedWithPhone("9876543210");
        AppRun.waitUntil("the password screen", () -> shown() instanceof PasswordOrOtpLogin);

        ((EditText) login.findViewById(R.id.user_password)).setText("wrong-password");
        login.findViewById(R.id.loginclick).performClick();
        AppRun.waitUntil("the login error", () -> "Invalid Username or Password. Try again".equals(dialogMessage()));

        // The error dialog is closed before the retry with the right password.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) login.findViewById(R.id.user_password)).setText("passerby1");
        login.findViewById(R.id.loginclick).performClick();
        AppRun.waitUntil("HomeGrocery", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeGrocery.class.getName(), next.getComponent().getClassName());
        // A non-empty token must be saved by the time the grocery home is started.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .getString("token", "").length() > 0);

        // The grocery home is built from the very intent the login started, and its shop list is
        // checked.
        HomeGrocery home = AppRun.openGroceryHome(next);
        assertTrue(AppRun.shownTexts(home).contains("Daily Needs Kirana"));
    }

    @Test
    public void splashSendsASavedTokenStraightToTheGroceryHome() {
        // apply updates the in-memory preferences at once, so the activity built next already sees
        // a token; only its presence matters here, and its value is "any".
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .edit().putString("token", "any").apply();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.waitUntil("HomeGrocery", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeGrocery.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
