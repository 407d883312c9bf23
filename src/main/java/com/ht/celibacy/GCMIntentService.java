/*
 * Receives GCM callbacks and turns incoming push payloads into a system notification. onMessage
 * reads a JSON string from the intent's "price" extra, pulls four fields from it and hands them to
 * generateNotification. That method creates the notification channel on Android O and later, picks
 * the activity a tap opens, posts the notification and briefly wakes the screen. Registration and
 * unregistration IDs go to ServerUtilities, while deletion and error callbacks show localized
 * messages through CommonUtilities. The channel id and notification id are the same ones
 * MyFirebaseMessagingService uses.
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
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.ht.celibacy.activity.ViewArticleFromNotification;
import com.ht.celibacy.gcm.CommonUtilities;
import com.ht.celibacy.gcm.GcmPushNotiTestActivity;
import com.ht.celibacy.gcm.ServerUtilities;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * Used both for the channel created in setupChannels and for the builder; on Android O and
     * later a notification whose channel does not exist is not shown, which is why setupChannels
     * runs before the builder.
     */
    private static final String ADMIN_CHANNEL_ID = "admin_channel";

    public GCMIntentService() {

        super("YOUR_GCM_SENDER_ID");

    }



    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "Device registered: regId = " + registrationId);

        Log.d("NAME", "");
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.e(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context,
                getString(R.string.gcm_unregistered));
        ServerUtilities.unregister(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.e(TAG, "Received  notification calibacy message");
        Bundle args = intent.getExtras();
        // The push payload is a JSON string carried in the "price" extra
        String mess = args.getString("price");
        Log.e("message", "" + mess);
        JSONObject obj = null;
        // Each key is read with getString, which throws if the key is absent, so a missing or
        // malformed "price" string or any missing field ends in the catch and no notification is
        // posted.
        try {
            obj = new JSONObject(mess);
            String msg_title = obj.getString("pushtitle");
            String msg_description = obj.getString("pushdescp");
            String msg_category_id = obj.getString("cat_id");
            String msg_article_id = obj.getString("articalid");

            generateNotification(context, msg_title, msg_description, msg_category_id, msg_article_id);
        } catch (Exception e) {
            Log.e(TAG, "Push message not shown: " + e);
        }

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.e(TAG, "Received deleted messages notification");
        // total is the count reported in the callback, substituted into the gcm_deleted format
        // string.
        String message = getString(R.string.gcm_deleted, total);
        CommonUtilities.displayMessage(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context,
                getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {

        Log.e(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context,
                getString(R.string.gcm_recoverable_error, errorId));
        // Returns the base class's result, so GCM's own retry decision is unchanged after the
        // message is shown.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * The title and description come from pushtitle and pushdescp; the category and article ids
     * are forwarded only when the description is non-empty.
     */
    private void generateNotification(Context context, String title, String description, String msg_category_id, String msg_article_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        Intent notificationIntent;
        // A non-empty description sends the tap to the article viewer with cat_id and id extras;
        // otherwise only the title goes on, e.g. pushdescp "" opens GcmPushNotiTestActivity with
        // the title as "msg".
        if (description != null && !description.isEmpty()) {
            notificationIntent = new Intent(this, ViewArticleFromNotification.class);
            notificationIntent.putExtra("cat_id", msg_category_id);
            notificationIntent.putExtra("id", msg_article_id);
        } else {
            notificationIntent = new Intent(this, GcmPushNotiTestActivity.class);

            notificationIntent.putExtra("msg", title);
        }

        // HTML markup in the description is flattened to plain text, so title "Hi" and description
        // "<b>New</b>" give msg "Hi\nNew".
        String description1 = Html.fromHtml(description).toString();
        String msg = title + "\n" + description1;
        String appName = context.getString(R.string.app_name);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
        // activity and replaces it, so a tap delivers the extras of the latest push.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = null;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(appName);
        builder.setWhen(0);
        builder.setAutoCancel(true);
        builder.setContentTitle(appName);
        // BigTextStyle lets the combined title and description expand past one line;
        // setContentText holds the same text for the collapsed view.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        builder.setContentIntent(intent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        builder.setContentText(msg);
        notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each new push replaces the notification already shown rather than
        // adding another.
        notificationManager.notify(1, notification);

        // ===== Wake up screen on receive message
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on; the timed acquire
        // releases the lock by itself after 15000 ms, so no release call follows.
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wl.acquire(15000);

    }

    /**
     * Runs before every notification; creating a channel whose id already exists keeps the
     * importance and sound it was first created with, so edits here only reach devices where
     * admin_channel does not exist yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, "test", NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription("test");
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        adminChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
