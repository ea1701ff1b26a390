/*
 * Runs a five-minute countdown as a started Service and broadcasts the time left once a second.
 * onCreate builds and starts the timer. Each tick puts the remaining milliseconds into the shared
 * intent under "countdown_time" and sends it, the finish callback stops the service, and onDestroy
 * cancels the timer if one exists.
 */
package biz.obsalio.passerby;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

public class GroceryBroadcast extends Service {
    private static final String TAG = "BroadcastService_GRO";
    public static final String GROCOUNTDOWN_BR = "biz.obsalio.passerby.grocery_countdown_br";
    /**
     * One intent object is reused for every tick, and each putExtra overwrites the previous value
     * before sending.
     */
    Intent intent = new Intent(GROCOUNTDOWN_BR);
    CountDownTimer gro_cdt = null;

    public GroceryBroadcast() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG,"Starting timer...");
        //300000L milliseconds means a CountDownTimer of 5 mins
        gro_cdt = new CountDownTimer(300000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Grocery Countdown remaining: " + millisUntilFinished / 1000);
                intent.putExtra("countdown_time", millisUntilFinished);
                sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                stopSelf();
                Log.i(TAG, "Timer finished");
            }
        };

        gro_cdt.start();
    }

    @Override
    public void onDestroy() {
        if (gro_cdt != null) {
            gro_cdt.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
