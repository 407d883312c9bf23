/*
 * Builds its whole screen in code: a single TextView with 32 px padding and 18 sp text shows the
 * "msg" extra of the launching intent, or empty text when that extra is absent.
 */
package com.ht.celibacy.gcm;

import android.os.Bundle;
import android.widget.TextView;

import com.ht.celibacy.activity.BaseActivity;

/**
 * Shows the push message it is opened with ("msg").
 */
public class GcmPushNotiTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setTextSize(18);
        textView.setText(getIntent().getStringExtra("msg"));
        setContentView(textView);
    }
}
