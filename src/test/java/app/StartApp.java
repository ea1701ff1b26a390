package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.login.FirstLoginNew;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.login.PasswordOrOtpLogin;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command (scripts/start.sh), not part of the test run: the app from its launcher,
 * LoginActivity, against the backend stand-in, signing the seeded account in the way a user
 * does, printing what each screen shows and, where the machine can draw, writing a screenshot of
 * it to target/screens/.
 */
@RunWith(AppStartRunner.class)
public class StartApp {

    private int screens;

    @Test
    public void run() {
        System.out.println("Backend stand-in on 127.0.0.1:" + AppRun.backend().getPort());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.waitUntil("the phone screen", () -> shown(login) instanceof FirstLoginNew);
        show("phone screen", login);

        ((EditText) login.findViewById(R.id.phone_no)).setText("9876543210");
        login.findViewById(R.id.proceedNow).performClick();
        AppRun.waitUntil("the password screen", () -> shown(login) instanceof PasswordOrOtpLogin);
        show("password screen", login);

        ((EditText) login.findViewById(R.id.user_password)).setText("passerby1");
        login.findViewById(R.id.loginclick).performClick();
        AppRun.waitUntil("the grocery home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();

        // the grocery home, with the location permission it asks for granted as the user grants it
        HomeGrocery home = AppRun.openGroceryHome(next);
        show("grocery home: shops near the primary address", home);
    }

    private static Object shown(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.loginFrame);
    }

    private void show(String name, Activity activity) {
        screens++;
        System.out.println("\n== " + screens + ". " + name + " (" + activity.getClass().getSimpleName() + ") ==");
        System.out.print(AppRun.shownTexts(activity));
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + screens + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("(screenshot: " + file + ")");
        } catch (Exception e) {
            System.out.println("(no screenshot: " + e + ")");
        }
    }
}
