/*
 * Posts at most one daily content notification, chosen at random from the local database, when the
 * service is started during the 8 o'clock hour. onCreate opens the shared preferences wrapper and
 * the database; each onStart reads the clock into cal and dayOfMonth, and getNotification depends
 * on both being set first. getNotification maps the weekday to a table and its columns, checks a
 * per-table flag in sps, and saves today's day so later starts that day skip it. It then hands one
 * random row to showNotification, which builds a notification that opens DummyActivity and briefly
 * wakes the screen.
 */
package com.ht.celibacy.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.ht.celibacy.R;
import com.ht.celibacy.activity.DummyActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NotificationService extends Service {
    private static final String ADMIN_CHANNEL_ID = "admin_channel";
    /**
     * Day of month read in the latest onStart; it is compared with the saved notification day, and
     * getNotification saves it once a table's flag allows a notification.
     */
    private int dayOfMonth;
    private Celibacy_SPS sps;
    /**
     * Set only by onStart; getNotification reads DAY_OF_WEEK from it, so it must not run before
     * onStart has filled this field.
     */
    private Calendar cal;
    private CalibacyLocalDB myDatabase ;

    public NotificationService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service does its work only when it is
        // started.
        return null;
    }

    @Override
    public void onCreate() {
        // The Service lifecycle calls onCreate before any onStart, so both helpers exist by the
        // time onStart uses sps.
        sps = new Celibacy_SPS(getApplicationContext());
        myDatabase = new CalibacyLocalDB(getApplicationContext());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        Log.e("savedat", "" + sps.getNotificationDay());
        Log.e("curdat", "" + dayOfMonth);
        // For example, at 08:20 on the 12th with 11 saved, a notification is attempted; at 08:50
        // the saved day is already 12, and at 09:20 the hour is 9, so both of those starts do
        // nothing.
        if (hours == 8 && sps.getNotificationDay() != dayOfMonth) {
            getNotification();

        }
    }
   /**
    * Chooses a table and its column names from the weekday, and goes on only if that table's flag
    * in sps is true. It reads every row in the current language and passes one random row's id,
    * plain-text title and description, plus the table name, to showNotification.
    */
   private  void getNotification()
   {
       try{
           // Every Calendar.DAY_OF_WEEK value is handled below, so TABLE_NAME is never left empty.
           // Sunday and Thursday both use T_IMPORTANCE.
           int currentDayInt=cal.get(Calendar.DAY_OF_WEEK);
           String tablename = "";
           String ColValue = "";
           String ColDesc = "";
           String ColType = "";
           String ColLang = "";
           String TABLE_NAME = "";
           if (Calendar.MONDAY == currentDayInt) {
               ColValue = "view_id";
               ColDesc = "view_desc";
               ColType = "view_title";
               ColLang = "view_lang";
               tablename = "T_VIEWS";
               TABLE_NAME = "T_VIEWS";

           } else if (Calendar.TUESDAY == currentDayInt) {
               ColValue = "tips_id";
               ColDesc = "tips_desc";
               ColType = "tips_title";
               ColLang = "tips_lang";
               tablename = "T_TIPS";
               TABLE_NAME = "T_TIPS";
           } else if (Calendar.WEDNESDAY == currentDayInt) {
               ColValue = "story_id";
               ColDesc = "story_desc";
               ColType = "story_title";
               ColLang = "story_lang";
               tablename = "T_STORY";
               TABLE_NAME = "T_STORY";
           } else if (Calendar.THURSDAY == currentDayInt) {
               ColValue = "importance_id";
               ColDesc = "importance_desc";
               ColType = "importance_title";
               ColLang = "importance_lang";
               tablename = "T_IMPORTANCE";
               TABLE_NAME = "T_IMPORTANCE";
           } else if (Calendar.FRIDAY == currentDayInt) {
               ColValue = "books_id";
               ColDesc = "books_desc";
               ColType = "books_title";
               ColLang = "books_lang";
               tablename = "T_BOOKS";
               TABLE_NAME = "T_BOOKS";
           } else if (Calendar.SATURDAY == currentDayInt) {
               ColValue = "quote_id";
               ColDesc = "quote_desc";
               ColType = "quote_title";
               ColLang = "quote_lang";
               tablename = "T_QUOTE";
               TABLE_NAME = "T_QUOTE";
           } else if (Calendar.SUNDAY == currentDayInt) {
               ColValue = "importance_id";
               ColDesc = "importance_desc";
               ColType = "importance_title";
               ColLang = "importance_lang";
               tablename = "T_IMPORTANCE";
               TABLE_NAME = "T_IMPORTANCE";
           }
           // Each table has its own boolean in sps; when it is false, nothing is shown and the
           // notification day is not saved, so later starts within the 8 o'clock hour try again.
           boolean hasNotificationData = false;
           if (TABLE_NAME.equalsIgnoreCase("T_VIEWS")) {
               if (sps.getViewsData_FirstTime()) {
                   hasNotificationData = true;
               }
           } else if (TABLE_NAME.equalsIgnoreCase("T_TIPS")) {
               if (sps.getTipsData_FirstTime()) {
                   hasNotificationData = true;
               }
           } else if (TABLE_NAME.equalsIgnoreCase("T_STORY")) {
               if (sps.getStoryData_FirstTime()) {
                   hasNotificationData = true;
               }
           } else if (TABLE_NAME.equalsIgnoreCase("T_IMPORTANCE")) {
               if (sps.getImportanceData_FirstTime()) {
                   hasNotificationData = true;
               }
           } else if (TABLE_NAME.equalsIgnoreCase("T_BOOKS")) {
               if (sps.getBooksData_FirstTime()) {
                   hasNotificationData = true;
               }
           } else if (TABLE_NAME.equalsIgnoreCase("T_QUOTE")) {
               if (sps.getQuoteData_FirstTime()) {
                   hasNotificationData = true;
               }
           }
           if (hasNotificationData) {

               // Saved before the query runs, so a query with no rows or one that throws still
               // counts as today's attempt.
               sps.setNotificationDay(dayOfMonth);

               SQLiteDatabase MyDB = myDatabase.getReadableDatabase();

               ArrayList<String> list_ids = new ArrayList<String>();
               ArrayList<String> list_desc = new ArrayList<String>();
               ArrayList<String> list_title = new ArrayList<String>();

               // On Monday the query becomes: select DISTINCT CAST(view_id as INTEGER) as
               // article_id ,view_desc , view_title , view_lang from T_VIEWS where view_lang= ?
               // ORDER BY article_id DESC.
               String sqlQueryAudio = "";

               // The language is passed as a bound argument
               sqlQueryAudio = "select DISTINCT CAST(" + ColValue + " as INTEGER) as article_id ," + ColDesc + " , " + ColType + " , " + ColLang + " from " + tablename + " where " + ColLang + "= ? ORDER BY article_id  DESC";


               Log.e("sql", sqlQueryAudio);

               Cursor cursor = MyDB.rawQuery(sqlQueryAudio, new String[]{String.valueOf(sps.getCelibacyLanguage())});
               Log.e("error", "error1");
               // Random.nextInt throws on zero, so this check keeps the bound positive; with no
               // rows, no notification is shown.
               if (cursor.getCount() > 0) {
                   Log.e("error", "error2");
                   while (cursor.moveToNext()) {
                       Log.e("error", "error3");
                       list_ids.add(cursor.getString(0));
                       list_desc.add(cursor.getString(1));
                       list_title.add(cursor.getString(2));
                       Log.e("PDF URL", cursor.getString(1));
                   }
                   Random obj = new Random();
                   // With 5 rows this gives an index from 0 to 4, and the same index picks from
                   // all three lists because they were filled in step.
                   int rand_num = obj.nextInt(list_ids.size());

                   // Html.fromHtml parses the stored markup, and toString keeps only its plain
                   // text for the notification.
                   showNotification(Html.fromHtml(list_desc.get(rand_num)).toString(), list_ids.get(rand_num), TABLE_NAME, Html.fromHtml(list_title.get(rand_num)).toString());

               }
               cursor.close();

           }
       }
       catch (Exception e)
       {
           // Any failure ends here after logging; it is not retried during this start.
           Log.e("error","service");
       }

   }
    /**
     * The tap intent carries the row id, the source table name as noti_type and the current
     * language, so the opened activity can find the same item.
     */
    private void showNotification(String desc, String id, String noti_type, String title) {
        try {
            Intent resultIntent = new Intent(this, DummyActivity.class);
            resultIntent.putExtra("id", id);
            resultIntent.putExtra("noti_type", noti_type);
            resultIntent.putExtra("noti_lang", sps.getCelibacyLanguage());

            // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent for an equal intent and request
            // code 0, so a tap delivers the newest extras.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, 0 /* Request code */, resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification;
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                    .setContentIntent(resultPendingIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher))
                    .setContentText(desc)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            // The fixed id 1 replaces any earlier notification from this service rather than
            // stacking another one.
            notificationManager.notify(1, notification);

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The lock turns the screen on and is given a 15000 ms timeout, so it is released on
            // its own after 15 seconds.
            PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            //Acquire the lock
            wl.acquire(15000);

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    @Override
    public void onDestroy() {

        // Broadcasts the action YouWillNeverKillMe while the service is being destroyed, so any
        // receiver registered for that action can start it again.
        sendBroadcast(new Intent("YouWillNeverKillMe"));
        super.onDestroy();
    }
}
