/*
 * Receives Firebase Cloud Messaging callbacks: new tokens go to ServerUtilities.register, and data
 * messages carrying a JSON string under "price" become a system notification. onMessageReceived
 * parses four fields and passes them to generateNotification. That method picks the activity a tap
 * opens and creates the channel on Android O and later if it is missing. It then posts the
 * notification and wakes the screen briefly. The NotificationManager is cached in a field on first
 * use. The channel id and notification id match GCMIntentService, so pushes from either path share
 * one channel and replace each other's notification.
 */
package com.ht.celibacy;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ht.celibacy.activity.ViewArticleFromNotification;
import com.ht.celibacy.gcm.GcmPushNotiTestActivity;
import com.ht.celibacy.gcm.ServerUtilities;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "GCMIntentService";
    private static final String ADMIN_CHANNEL_ID = "admin_channel";

    /**
     * Fetched lazily in generateNotification and then reused for both the channel lookup and
     * notify.
     */
    private NotificationManager notificationManager;

    @Override
    public void onNewToken(String regId) {
        super.onNewToken(regId);
        Log.e(TAG, "Device registered2: regId =" + regId);
        ServerUtilities.register(this, regId);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "received messge");
        // Only messages with a non-empty data map are handled; an empty one posts nothing here.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "From: " + remoteMessage.getFrom());
            // The push payload is a JSON string carried in the "price" field
            String mess = remoteMessage.getData().get("price");
            Log.e("message", "" + mess);
            JSONObject obj = null;
            // Each key is read with getString, which throws if the key is absent, so a missing or
            // malformed "price" string or any missing field is logged and no notification is
            // posted.
            try {
                obj = new JSONObject(mess);
                String msg_title = obj.getString("pushtitle");
                String msg_description = obj.getString("pushdescp");
                String msg_category_id = obj.getString("cat_id");
                String msg_article_id = obj.getString("articalid");
                generateNotification(this, msg_title, msg_description, msg_category_id, msg_article_id);
            } catch (Exception e) {
                Log.e(TAG, "Push message not shown: " + e);
            }
        }
    }

    @SuppressLint("NewApi")
    private void generateNotification(Context context, String message, String description, String category_id, String article_id) {

        Intent notificationIntent;

        // A non-empty description sends the tap to the article viewer with cat_id and id extras;
        // otherwise the text alone goes on, e.g. pushdescp "" opens GcmPushNotiTestActivity with
        // the title as "msg".
        if (description != null && !description.isEmpty()) {
            notificationIntent = new Intent(this, ViewArticleFromNotification.class);
            notificationIntent.putExtra("cat_id", category_id);
            notificationIntent.putExtra("id", article_id);
        } else {
            notificationIntent = new Intent(this, GcmPushNotiTestActivity.class);

            notificationIntent.putExtra("msg", message);
        }

        // HTML markup is flattened to plain text, so message "Hi" and description "<b>New</b>"
        // give msg "Hi\nNew".
        String description1 = Html.fromHtml(description).toString();
        String msg = message + "\n" + description1;
        String appName = context.getString(R.string.app_name);


        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same
        // activity, so a tap delivers the extras of the latest push.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = null;
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is looked up first and created only when absent; once it exists, the
            // system keeps its importance, sound and vibration, so edits below reach only devices
            // that have no admin_channel yet.
            NotificationChannel adminChannel = notificationManager.getNotificationChannel(ADMIN_CHANNEL_ID);

            String adminChannelName = getString(R.string.app_name);
            if (adminChannel == null) {
                // IMPORTANCE_HIGH allows heads-up display; if GCMIntentService created
                // admin_channel first, its IMPORTANCE_DEFAULT settings stay in force instead.
                adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
                adminChannel.setSound(sound, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
                adminChannel.enableVibration(true);
                adminChannel.enableLights(true);
                adminChannel.setLightColor(Color.RED);
                // The pattern alternates wait and vibrate durations in milliseconds, starting with
                // a wait: 100 ms off, 200 ms on, 300 ms off, and so on across nine entries.
                adminChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(adminChannel);
            }
            builder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
            // setDefaults(-1) sets every default flag (sound, vibration, lights); on O and later
            // the channel's sound and vibration apply rather than these builder values.
            builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(appName)
                    .setWhen(0)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setTicker(appName)
                    .setAutoCancel(true)
                    .setDefaults(-1)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setShowWhen(true)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setContentIntent(intent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentText(msg);
        } else {
            // Below O the channel id is ignored, so sound is attached to the notification itself
            // with setSound, since no channel carries it.
            builder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(appName)
                    .setWhen(0)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setTicker(appName)
                    .setAutoCancel(true)
                    .setDefaults(-1)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setShowWhen(true)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setContentIntent(intent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setSound(sound)

                    .setContentText(msg);

        }
        notification = builder.build();
        // The fixed id 1 means each new push replaces the notification already shown.
        notificationManager.notify(1, notification);


        // ===== Wake up screen on receive message
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The screen is turned on, and the timed acquire releases the lock by itself after 15000
        // ms without a release call.
        wl.acquire(15000);
    }
}
