/*
 * Turns Firebase Cloud Messaging pushes into local notifications and stores each new registration
 * token in the "myPrefs" shared preferences. onMessageReceived branches on whether the message
 * carries a data map. Data messages get a random id and go through setNotificationData, which
 * counts them in preferences, fills title and body from the data keys, and uses the "type" key to
 * pick the activity and intent action to open. Messages without data use the notification payload
 * and open LoginActivity. On Android 8.0 and later both paths first make sure the sound channel
 * exists and tie the builder to it, while older versions set the sound on the builder.
 */
package biz.obsalio.passerby.notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.medicine.MedicineApp;
import biz.obsalio.passerby.restaurant.ActivityTwo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FirebaseMessageService extends FirebaseMessagingService {

    /**
     * Reassigned from the "myPrefs" file in each method that uses it rather than kept between
     * calls.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;


    private static final String PRIMARY_CHANNEL_ID = "passerby_notification_channel";
    private static final String SOUND_CHANNEL_ID = "passerby_notification_sound";

    /**
     * Stores the fresh token under "deviceId" and resets "deviceIdSent" to false, marking the new
     * token as not yet sent; apply writes asynchronously.
     */
    @Override
    public void onNewToken(String deviceId) {
        super.onNewToken(deviceId);
        prefs = getApplicationContext().getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
        edit = prefs.edit();
        edit.putString("deviceId", deviceId);
        edit.putBoolean("deviceIdSent", false);
        edit.apply();
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if(message == null) {
            return;
        }
        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. The id serves as both the
        // notification id and the PendingIntent request code, so separate data notifications
        // normally neither replace each other nor share one PendingIntent's extras.
        Random random = new Random();
        int notificationId = random.nextInt(8999)+1000;

        Map<String, String> data = message.getData();

        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Below Android 5.0 a data message posts nothing, because only the LOLLIPOP branch builds
        // a notification.
        if(data.size() > 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // V 5.0 onwards
                // From 8.0 the channel decides the sound, so the channel must exist before notify
                // is called.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // V 8.0 onwards
                    createSoundChannel(manager);
                    builder = new NotificationCompat.Builder(this, SOUND_CHANNEL_ID); // and we are setting our channel's id here.
                    builder.setChannelId(SOUND_CHANNEL_ID);

                    setNotificationData(data, builder, manager, notificationId);
                } else {  // if Android sdk is between 5.0 and 8.0
                    builder = new NotificationCompat.Builder(this, SOUND_CHANNEL_ID);
                    Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() +  "/" + R.raw.notice);
                    builder.setSound(soundUri);
                    setNotificationData(data, builder, manager, notificationId);
                }
            }
        } else {

            // The cast requires applogofaint to resolve to a BitmapDrawable; a vector or other
            // drawable type would throw ClassCastException, both here and in setNotificationData.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.applogofaint);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // V 8.0 onwards
                createSoundChannel(manager);
            }
            builder = new NotificationCompat.Builder(this, SOUND_CHANNEL_ID);
            builder.setLargeIcon(bitmap);
            // Title and body come from the notification payload when the message has one.
            RemoteMessage.Notification notification = message.getNotification();
            String title = notification != null ? notification.getTitle() : data.get("message_title");
            String body = notification != null ? notification.getBody() : data.get("message_body");
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            builder.setSmallIcon(R.drawable.applogofaint);
            builder.setColor(getResources().getColor(R.color.notifyBack));
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 0));
            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() +  "/" + R.raw.notice);
            builder.setSound(soundUri);
            builder.setAutoCancel(true);
            // Fixed id 0, shared with the fallback paths in setNotificationData, so each of these
            // notifications replaces the one already shown under 0.
            manager.notify(0, builder.build());
        }
    }

    /** The channel that both kinds of message post to, playing the sound in the raw resources. */
    private void createSoundChannel(NotificationManager manager) {
        // Points at the raw resource R.raw.notice inside this app's package.
        Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() +  "/" + R.raw.notice);

        // Calling this for every message creates no duplicate, since a channel with an existing id
        // is reused. Once a channel exists, however, its sound, importance, lights and vibration
        // can't be changed from code, so edits here only take effect where the channel is new.
        // IMPORTANCE_HIGH lets the notification appear as a heads-up.
        NotificationChannel channel = new NotificationChannel(SOUND_CHANNEL_ID, "Passerby Notification", NotificationManager.IMPORTANCE_HIGH);

        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);

        // Alarm usage tells the system to play the sound as alarm audio rather than as
        // notification audio.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();


        channel.setSound(soundUri, attributes);       // the channel plays the sound stored in the raw resources
        manager.createNotificationChannel(channel);
    }

    /**
     * Called only for data messages, after the builder already has its channel or sound; it posts
     * the notification itself rather than returning it.
     */
    private void setNotificationData(Map<String, String> data, NotificationCompat.Builder builder, NotificationManager manager, int notificationId) {
        prefs = getApplicationContext().getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
        edit = prefs.edit();

        // Bumps a running count of data notifications, for example a stored 4 becomes 5. The count
        // happens before any type check, so every data message adds one, even one that falls
        // through to the LoginActivity fallback.
        int count = prefs.getInt("notification_count", 0);
        count = count + 1;

        edit.putInt("notification_count", count);
        edit.apply();

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.applogofaint);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // Fields common to every type are set before the branch on "type"; each branch only adds
        // the tap target, auto-cancel and the notify call.
        builder.setSmallIcon(R.drawable.applogofaint);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(data.get("message_title"));
        builder.setContentText(data.get("message_body"));
        builder.setColor(getResources().getColor(R.color.notifyBack));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("message_body")));

        if(data.size() > 0) {
            // Type names and actions don't always match: "checked" reuses the AssignTable action,
            // RestHomeOrderConfirm and RestHomeItemStatus both send HomeDeliveryOrderConfirm to
            // HomeDeliveryApp, and GroceryItemStatus sends GroceryOrderConfirm to HomeGrocery.
            String notice = data.get("type");

            if (notice != null) {
                if(notice.equals("AssignTable")) {
                    Intent intent = new Intent(this, ActivityTwo.class);
                    intent.setAction("AssignTable");
                    // NEW_TASK with CLEAR_TASK clears any existing task so the target activity
                    // starts as the root of a new one; the action tells it what the tap was for.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // With FLAG_UPDATE_CURRENT, a PendingIntent matching an existing one with the
                    // same request code gets its extras refreshed instead of keeping the old ones.
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("Subscription")) {
                    Intent intent = new Intent(this, HomeGrocery.class);
                    intent.setAction("Subscription");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("OrderConfirm")) {
                    Intent intent = new Intent(this, ActivityTwo.class);
                    intent.setAction("OrderConfirm");
                    // The payload's "foodie_id" is forwarded under the extra key "foodie"; a
                    // missing key puts null.
                    String foodie = data.get("foodie_id");
                    intent.putExtra("foodie", foodie);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("OrderReview")) {
                    Intent intent = new Intent(this, HomeGrocery.class);
                    intent.setAction("OrderReview");
                    // Forwarded under the same key "order_id"; a missing key puts null.
                    String orderID = data.get("order_id");
                    intent.putExtra("order_id", orderID);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("GroceryOrderConfirm")) {
                    Intent intent = new Intent(this, HomeGrocery.class);
                    intent.setAction("GroceryOrderConfirm");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("GroceryHomeOrderSettle")) {
                    Intent intent = new Intent(this, HomeGrocery.class);
                    intent.setAction("GroceryHomeOrderSettle");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("RestHomeOrderConfirm")) {
                    Intent intent = new Intent(this, HomeDeliveryApp.class);
                    intent.setAction("HomeDeliveryOrderConfirm");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("RestHomeOrderSettle")) {
                    Intent intent = new Intent(this, HomeDeliveryApp.class);
                    intent.setAction("RestHomeOrderSettle");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("MedicineOrderConfirm")) {
                    // Opens MedicineApp with no action, extras or task flags, unlike most other
                    // types.
                    Intent intent = new Intent(this,MedicineApp.class);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("OrderSettle")) {
                    Intent intent = new Intent(this, ActivityTwo.class);
                    intent.setAction("OrderSettle");
                    String order_id = data.get("order_id");
                    // "bill_date" is read into pay_date and forwarded under its original key.
                    String pay_date = data.get("bill_date");
                    intent.putExtra("order_id", order_id );
                    intent.putExtra("bill_date", pay_date);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("Item")) {
                    Intent intent = new Intent(this, ActivityTwo.class);
                    intent.setAction("ViewOrder");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("MyOffer")) {
                    // No action or flags are set for MyOffer, so ActivityTwo receives a plain
                    // intent.
                    Intent intent = new Intent(this, ActivityTwo.class);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("checked")) {
                    Intent intent = new Intent(this, ActivityTwo.class);
                    intent.setAction("AssignTable");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("profile_update")) {
                    Intent intent = new Intent(this, AppHome.class);
                    intent.setAction("ProfileUpdate");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("tableready")) {
                    // No content intent is set, so a tap opens no activity.
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("RestHomeItemStatus")) {
                    Intent intent = new Intent(this, HomeDeliveryApp.class);
                    intent.setAction("HomeDeliveryOrderConfirm");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else if(notice.equals("GroceryItemStatus")) {
                    Intent intent = new Intent(this, HomeGrocery.class);
                    intent.setAction("GroceryOrderConfirm");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    manager.notify(notificationId, builder.build());
                } else {
                    // Unknown types use request code 0 and notification id 0, like the no-data
                    // path, so they replace each other instead of stacking.
                    builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 0));
                    builder.setAutoCancel(true);
                    manager.notify(0, builder.build());
                }
            } else {
                // Reached when the data has no "type" key, and handled the same way as an unknown
                // type.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 0));
                builder.setAutoCancel(true);
                manager.notify(0, builder.build());
            }
        }
    }
}
