/*
 * Exercises ForgotPassword's two steps, entered from the phone screen's forgot link or from the
 * password screen's reset button. Step one, ForgetStepOneNew, looks up the phone and fills the
 * email, asks for an email when the account has none, or sends an unregistered phone back to
 * LoginActivity; sending the OTP leads to step two, ForgetStepTwonew. Step two checks the password
 * rules on the fields before the backend checks the OTP. The code the backend issued is read back
 * with AppRun.backend().lastOtp, and a final sign-in shows the new password took effect.
 */
package biz.obsalio.passerby.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forgotten password: look-up of the account's email, the OTP, and the new password. */
@RunWith(AppStartRunner.class)
public class ForgotPasswordTest {

    /**
     * The activity under test, built by either open helper from the intent the login screen
     * started.
     */
    private ForgotPassword forgot;

    /**
     * The step fragment shown in the forgot frame.
     */
    private Fragment shown() {
        return forgot.getSupportFragmentManager().findFragmentById(R.id.forgotframe);
    }

    private EditText field(int id) {
        return forgot.findViewById(id);
    }

    /** The phone typed on the first login screen, then its "Forgot password" link. */
    private void openFromThePhoneScreen(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.waitUntil("the phone screen",
                () -> login.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof FirstLoginNew);
        ((EditText) login.findViewById(R.id.phone_no)).setText(phone);
        login.findViewById(R.id.forgot_pass).performClick();
        // The forgot link starts ForgotPassword; the intent is checked and then used to build it,
        // carrying the typed phone.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), next.getComponent().getClassName());
        forgot = Robolectric.buildActivity(ForgotPassword.class, next).setup().get();
        // Asserted at once rather than awaited: step one is already in place when setup returns.
        assertTrue(shown() instanceof ForgetStepOneNew);
    }

    /** The known phone looked up on the first screen, then the password screen's "Reset password". */
    private void openFromThePasswordScreen(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.waitUntil("the phone screen",
                () -> login.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof FirstLoginNew);
        ((EditText) login.findViewById(R.id.phone_no)).setText(phone);
        login.findViewById(R.id.proceedNow).performClick();
        AppRun.waitUntil("the password screen",
                () -> login.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof PasswordOrOtpLogin);
        login.findViewById(R.id.reset_password).performClick();
        // Built from whatever the password screen started, without checking its class.
        forgot = Robolectric.buildActivity(ForgotPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the work the click posted, such as starting the next
        // activity, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the start it returns, so each call sees the next recorded
     * one.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void enterNewPassword(String otp, String password, String confirmation) {
        field(R.id.otp).setText(otp);
        field(R.id.pass).setText(password);
        field(R.id.confirm_pass).setText(confirmation);
        // Submits all three fields together; each test reads the error that results.
        forgot.findViewById(R.id.reset_password).performClick();
    }

    @Test
    public void resettingWithTheSentOtpSetsTheNewPassword() throws Exception {
        openFromThePhoneScreen("9876543210");
        // The look-up answers later, so the test waits for the email field to be filled.
        AppRun.waitUntil("the account's email",
                () -> "asha.patil@example.com".equals(field(R.id.email).getText().toString()));

        forgot.findViewById(R.id.sendOtp).performClick();
        AppRun.waitUntil("the OTP notice", () -> AppRun.dialogTexts().contains("OTP sent successfully."));
        // The OTP notice's negative button is the one that moves on to step two.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        AppRun.waitUntil("step two", () -> shown() instanceof ForgetStepTwonew);

        // Uses the code the backend issued for this phone, so the OTP check on submit passes.
        enterNewPassword(AppRun.backend().lastOtp("9876543210"), "fresh-pass9", "fresh-pass9");
        AppRun.waitUntil("the success notice", () -> AppRun.dialogTexts().contains("Password reset successfully."));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), startedClass(forgot));

        // Signing in with the new password shows the reset reached the backend; the test fails if
        // that sign-in throws.
        AppRun.signIn("9876543210", "fresh-pass9");
    }

    @Test
    public void anUnregisteredPhoneIsSentToRegister() {
        openFromThePhoneScreen("9000000000");
        AppRun.waitUntil("the not-registered notice",
                () -> AppRun.dialogTexts().contains("Looks like you are not registered, please do register yourself."));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A positive answer sends the unregistered phone back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), startedClass(forgot));
    }

    @Test
    public void anAccountWithoutEmailAsksForOne() {
        openFromThePasswordScreen("9123456780");
        // The error appears only once the look-up finds an account with no email.
        AppRun.waitUntil("the email request", () -> field(R.id.email).getError() != null);
        assertEquals("Email required. Please enter", field(R.id.email).getError().toString());
    }

    @Test
    public void stepTwoChecksThePasswordRulesAndRejectsAWrongOtp() {
        openFromThePhoneScreen("9876543210");
        // Skips sending a new OTP and goes straight to step two.
        forgot.findViewById(R.id.alreadyOtp).performClick();
        AppRun.waitUntil("step two", () -> shown() instanceof ForgetStepTwonew);

        enterNewPassword("123456", "short", "short");
        // "short" has five characters, under the minimum of eight, so the password field shows the
        // error.
        assertEquals("Minimum 8 characters", field(R.id.pass).getError().toString());
        enterNewPassword("123456", "fresh-pass9", "other-pass9");
        // Both passwords are long enough but differ, so the error lands on the confirmation.
        assertEquals("Password did Not Match", field(R.id.confirm_pass).getError().toString());

        // Both field rules pass, so only the backend's OTP check refuses "123456".
        enterNewPassword("123456", "fresh-pass9", "fresh-pass9");
        AppRun.waitUntil("the wrong-OTP notice", () -> AppRun.dialogTexts().contains("OTP is not valid."));
    }

    @Test
    public void aPhoneRetypedToAnAccountWithoutEmailLetsTheEmailBeTyped() {
        // Opened with no phone, so step one looks up the phone typed into its own field.
        openFromThePhoneScreen("");
        field(R.id.phone_no).setText("9876543210");
        AppRun.waitUntil("the account's email",
                () -> "asha.patil@example.com".equals(field(R.id.email).getText().toString()));

        // Typing another phone triggers a new look-up, this time of an account without an email.
        field(R.id.phone_no).setText("9123456780");
        AppRun.waitUntil("the email request", () -> field(R.id.email).getError() != null);
        // The email field becomes focusable for that account, so the user can type the address in.
        assertTrue(field(R.id.email).isFocusable());
        field(R.id.email).setText("vikram.rao@example.com");
        forgot.findViewById(R.id.sendOtp).performClick();
        AppRun.waitUntil("the OTP notice", () -> AppRun.dialogTexts().contains("OTP sent successfully."));
    }
}
