/*
 * Opens the events section from the hub's events tile and checks what each list row does.
 * openEvents asserts that the tile asks to start EventHome, then builds that activity from the
 * recorded Intent and waits for both seeded events to show. Under Robolectric a started activity
 * is only recorded, so started() idles the main looper and returns the next recorded Intent. The
 * tests read that Intent for a tap on a row (view its page), on share (a chooser with the link)
 * and on call (a dial after confirming).
 */
package biz.obsalio.passerby.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.AppConstants;

/** The events section from the hub's events tile: the list, each event's page, share and call. */
@RunWith(AppStartRunner.class)
public class EventsListTest {

    /**
     * The EventHome built from the hub's Intent, so the activity gets whatever extras the hub put
     * on it.
     */
    private EventHome events;

    private RecyclerView list() {
        return events.findViewById(R.id.eventsList);
    }

    private void openEvents() throws Exception {
        AppRun.signIn();
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        home.findViewById(R.id.eventsFlow).performClick();
        // The hub's click only records the Intent; the test starts EventHome itself with it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EventHome.class.getName(), next.getComponent().getClassName());
        events = Robolectric.buildActivity(EventHome.class, next).setup().get();
        AppRun.waitUntil("the events", () -> list().getChildCount() == 2);
    }

    private Intent started() {
        // Lets posted click work run first, otherwise the Intent may not be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(events).getNextStartedActivity();
    }

    @Test
    public void eventsShowAndOpenTheirPage() throws Exception {
        openEvents();
        String shown = AppRun.shownTexts(events);
        assertTrue(shown, shown.contains("Baner Food Festival") && shown.contains("Live Music Night"));

        list().getChildAt(0).performClick();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page URL is the service address and port followed by /events/1/, the id of the first
        // event.
        assertEquals(Uri.parse(AppConstants.service_url + AppConstants.service_port + "/events/1/"), page.getData());
    }

    @Test
    public void sharingAnEventOffersItsLink() throws Exception {
        openEvents();
        list().getChildAt(0).findViewById(R.id.shareButton).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share Intent, whose text carries the event link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("View the Amazing Event   https://links.example/?link="));
    }

    @Test
    public void callingAnEventDialsItsContactAfterConfirming() throws Exception {
        openEvents();
        list().getChildAt(0).findViewById(R.id.callEvent).performClick();
        assertTrue(AppRun.dialogTexts().contains("Do you really want to call ?"));
        // Confirms the dialog; nothing is dialled before this tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Intent carries the event's contact number.
        assertEquals(Uri.parse("tel:9822222222"), dial.getData());
    }
}
