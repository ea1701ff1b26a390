package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import utils.AppConstants;

/**
 * Runs the app against the backend stand-in: starts the stand-in afresh from its seed and points
 * AppConstants at it before ApiUrls first reads them (the port stays the same for the whole run,
 * as ApiUrls keeps the addresses it built), and waits for the app's answers on the main looper.
 */
public final class AppRun {

    private static BackendServer server;
    private static int port;

    private AppRun() {
    }

    public static BackendServer startBackend() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(port);
        port = server.getPort();
        AppConstants.service_url = "http://127.0.0.1";
        AppConstants.service_port = ":" + port;
        return server;
    }

    /** Runs the main looper, its clock moving on, until done holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts the activity shows, in screen order, one view a line. */
    public static String shownTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
