/*
 * Reports this device's push token to the content server as a form POST, and records in
 * Celibacy_SPS whether the server holds it. register and unregister share post and change the
 * stored flag only when post returns true. post blocks until the server answers, so callers must
 * not run it on the main thread.
 */
package com.ht.celibacy.gcm;

import android.content.Context;
import android.util.Log;

import com.ht.celibacy.other.Celibacy_SPS;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends this device's push token to the content server, or withdraws it. Called off the main
 * thread by the push services.
 */
public final class ServerUtilities {

    private static final String TAG = "ServerUtilities";
    private static final String SERVER_URL = "http://content.example/Celibacy/";

    private ServerUtilities() {
    }

    /**
     * The flag is set only on HTTP 200; any failure leaves it as it was, so a later registration
     * can try again.
     */
    public static void register(Context context, String regId) {
        if (post("register", regId)) {
            new Celibacy_SPS(context).setIsGCMIdCrated(true);
        }
    }

    public static void unregister(Context context, String regId) {
        if (post("unregister", regId)) {
            new Celibacy_SPS(context).setIsGCMIdCrated(false);
        }
    }

    /**
     * Returns true only for status 200. Any exception, whether from connecting, writing or reading
     * the status, is logged under the path name and turns into false rather than reaching the
     * caller.
     */
    private static boolean post(String path, String regId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is the single field regId, URL-encoded in UTF-8. String.valueOf turns a
                // null token into the text "null" instead of throwing.
                out.write(("regId=" + URLEncoder.encode(String.valueOf(regId), "UTF-8")).getBytes("UTF-8"));
            }
            // getResponseCode waits for the server's reply, so the request has completed before
            // the status is compared.
            int status = connection.getResponseCode();
            connection.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.e(TAG, path + " failed: " + e);
            return false;
        }
    }
}
