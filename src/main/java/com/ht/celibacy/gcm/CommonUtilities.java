package com.ht.celibacy.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Puts a message of the push service before the user on the GCM screen.
 */
public final class CommonUtilities {

    private CommonUtilities() {
    }

    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(context, GcmPushNotiTestActivity.class);
        intent.putExtra("msg", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
