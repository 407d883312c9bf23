/*
 * Shows the splash layout for two seconds and then replaces itself with MainActivity. Each time it
 * is created, it also registers a repeating wake-up alarm that starts NotificationService every
 * hour, beginning at the current time.
 */
package com.ht.celibacy.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ht.celibacy.R;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.NotificationService;

import java.util.Calendar;

public class SplashScreenActivity extends BaseActivity {

    private Celibacy_SPS sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sps = new Celibacy_SPS(SplashScreenActivity.this);

        Calendar cln = Calendar.getInstance();

        Intent intent = new Intent(this, NotificationService.class);
        // Request code 0 and flags 0 give an equal PendingIntent on every launch, so AlarmManager
        // replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Start the notification service now and repeat every hour
        am.setRepeating(AlarmManager.RTC_WAKEUP, cln.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);

        /** Create a Handler and open the main screen after 2000ms */
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            public void run() {
                // Calling finish takes the splash off the back stack, so Back from MainActivity
                // does not come here again.
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
