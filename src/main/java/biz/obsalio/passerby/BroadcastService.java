/*
 * Counts down 300000 ms (five minutes) in one-second steps while the service lives: onCreate
 * builds and starts the timer, each tick stores the milliseconds left under the extra "countdown"
 * and broadcasts the intent with action COUNTDOWN_BR, and the finish callback stops the service,
 * whose onDestroy cancels the timer.
 */
package biz.obsalio.passerby;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

/*Broadcasts the remaining time of a five minute countdown*/
public class BroadcastService extends Service {

    private static final String TAG = "BroadcastService";
    public static final String COUNTDOWN_BR = "your_package_name.countdown_br";
    /**
     * One intent is reused, so each tick overwrites the previous countdown extra before sending
     * it.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    CountDownTimer cdt = null;

    public BroadcastService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Starting timer...");
        /*To broadcast remaining time for every 1 second*/
         cdt = new CountDownTimer(300000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division logs whole seconds only, for example 299999 ms left is logged
                // as 299.
                Log.i(TAG, "Countdown seconds remaining: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
                sendBroadcast(bi);
            }

            @Override
            public void onFinish() {
                stopSelf();
                Log.i(TAG, "Timer finished");
            }
        };

        cdt.start();
    }

    @Override
    public void onDestroy() {
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
