/*
 * Starts both countdown services under Robolectric, gathers every broadcast they send through
 * receivers registered on the application, and advances the main looper's clock to read the time
 * each reports and to see that each stops itself. The two services broadcast under different
 * actions and put the remaining milliseconds under different extra keys, which the loop tells
 * apart by action.
 */
package biz.obsalio.passerby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.AppStartRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The five-minute countdowns the order screens wait on after asking for service. */
@RunWith(AppStartRunner.class)
public class BroadcastServiceTest {

    /**
     * Filled by both receivers in arrival order; the loop below keeps only the last value heard
     * for each action.
     */
    private final List<Intent> heard = new ArrayList<>();

    /**
     * Registers a receiver for one action on the application context, so broadcasts from either
     * service reach it.
     */
    private void listen(String action) {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
    }

    @Test
    public void bothCountdownsBroadcastTheTimeLeftEachSecondAndStopAfterFiveMinutes() {
        listen(BroadcastService.COUNTDOWN_BR);
        listen(GroceryBroadcast.GROCOUNTDOWN_BR);
        BroadcastService homeDelivery = Robolectric.buildService(BroadcastService.class).create().get();
        GroceryBroadcast grocery = Robolectric.buildService(GroceryBroadcast.class).create().get();

        // Five minutes is 300000 ms; after 1.5 s of looper time the last reported value must
        // exceed 297000, that is lie within three seconds of the full span, and can never exceed
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long homeDeliveryLeft = -1;
        long groceryLeft = -1;
        for (Intent intent : heard) {
            if (intent.getAction().equals(BroadcastService.COUNTDOWN_BR)) {
                homeDeliveryLeft = intent.getLongExtra("countdown", -1);
            } else {
                groceryLeft = intent.getLongExtra("countdown_time", -1);
            }
        }
        assertTrue("home delivery " + homeDeliveryLeft, homeDeliveryLeft > 297000 && homeDeliveryLeft <= 300000);
        assertTrue("grocery " + groceryLeft, groceryLeft > 297000 && groceryLeft <= 300000);

        // Five more minutes of looper time carry both countdowns past their end, when each must
        // have called stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(shadowOf(homeDelivery).isStoppedBySelf());
        assertTrue(shadowOf(grocery).isStoppedBySelf());
    }
}
