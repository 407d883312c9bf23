/*
 * Routes a notification tap to the right screen. The "noti_type" extra, matched without case,
 * picks one of six content activities, and the "id" and "noti_lang" extras are forwarded to it. An
 * unknown or missing type, or any exception while reading the extras (such as no extras at all),
 * falls back to MainActivity. Each path launches its target with CLEAR_TOP and NEW_TASK and then
 * finishes this activity.
 */
package com.ht.celibacy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class DummyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String notiType = getIntent().getExtras().getString("noti_type");
            String notiId = getIntent().getExtras().getString("id");
            String notiLang = getIntent().getExtras().getString("noti_lang");

            Intent i = null;
            if (notiType != null && notiType.equalsIgnoreCase("T_VIEWS")) {
                i = new Intent(DummyActivity.this, BrahmcharyaActivity.class);
            } else if (notiType != null && notiType.equalsIgnoreCase("T_TIPS")) {
                i = new Intent(DummyActivity.this, TipsActivity.class);
            } else if (notiType != null && notiType.equalsIgnoreCase("T_STORY")) {
                i = new Intent(DummyActivity.this, StoryActivity.class);
            } else if (notiType != null && notiType.equalsIgnoreCase("T_IMPORTANCE")) {
                i = new Intent(DummyActivity.this, PersonActivity.class);
            } else if (notiType != null && notiType.equalsIgnoreCase("T_BOOKS")) {
                i = new Intent(DummyActivity.this, BookActivity.class);
            } else if (notiType != null && notiType.equalsIgnoreCase("T_QUOTE")) {
                i = new Intent(DummyActivity.this, QuoteActivity.class);
            } else {
                openActivity();
            }
            // i is null only when openActivity already ran in the else branch, so this block
            // cannot start a second activity.
            if (i != null) {
                i.putExtra("id", notiId);
                i.putExtra("noti_lang", notiLang);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            Log.e("dummyACT", e.toString());
            openActivity();
        }
    }

    /**
     * Fallback used for unknown types and for failures; it clears anything above MainActivity in
     * the task and closes this screen.
     */
    private void openActivity() {
        Intent i1 = new Intent(DummyActivity.this, MainActivity.class);
        i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i1);
        finish();
    }
}
