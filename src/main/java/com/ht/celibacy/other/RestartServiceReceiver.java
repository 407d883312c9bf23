/*
 * Schedules NotificationService through an hourly repeating RTC_WAKEUP alarm whose first run is
 * due now, each time any broadcast reaches this receiver.
 */
package com.ht.celibacy.other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class RestartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set the alarm here.
        Calendar cal = Calendar.getInstance();

        Intent serviceIntent = new Intent(context, NotificationService.class);
        // Request code 0 with no flags yields an equal PendingIntent on every receipt, so
        // setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent service = PendingIntent.getService(context,0,serviceIntent,0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, service);

    }
}
