/*
 * Runs as an IntentService, so each start intent is handled in turn on a worker thread, and hands
 * a file download to the system DownloadManager. onHandleIntent reads the URL, title and type
 * extras into fields and calls downloadPDF. That method picks a destination under the public
 * Downloads folder, creates its folder and enqueues the request with a completion notification.
 * The transfer itself is carried on by DownloadManager after the request is enqueued.
 */
package com.ht.celibacy.other;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DownloadService extends IntentService {
    private long enqueue;
    private DownloadManager dm;
    private String title, pdfType;
    private String pdfUrl;

    public DownloadService() {
        super(DownloadService.class.getName());
        Log.e("chapter---------?", "service constructor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            pdfUrl = intent.getStringExtra("URL");
            pdfUrl = pdfUrl.trim();
            title = intent.getStringExtra("title");
            pdfType = intent.getStringExtra("TYPE");
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                pdfUrl = pdfUrl.replace("https", "http");
            }
            Log.e("title", title);
            downloadPDF();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void downloadPDF() {
        try {
            String textFileName = "";
            File dest = null;
            // Spaces are removed so the title can serve as the audio file name and the
            // notification title; for example, Part One becomes PartOne.
            title = title.replace(" ", "");
            // Any TYPE other than audio, ignoring case, is saved as a jpg image.
            if (pdfType.equalsIgnoreCase("audio")) {
                File audioDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Celibacy Audio");
                textFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Celibacy Audio/" + title + ".mp3";
                dest = new File(textFileName);
                // Rejects titles whose resolved path leaves the audio folder, such as one holding
                // ../ segments; in that case nothing is downloaded.
                if (!isInsideFolder(dest, audioDir)) {
                    Log.e("donwload error", "invalid file name: " + title);
                    return;
                }
                //check if directory exists else create one
                if (!dest.getParentFile().exists()) {
                    dest.getParentFile().mkdirs();
                }
            } else {
                long time = System.currentTimeMillis();
                // Image files are named by the millisecond clock, so saving the same picture twice
                // gives two different names.
                textFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Celibacy Images/" + time + ".jpg";
                dest = new File(textFileName);
                //check if directory exists else create one
                if (!dest.getParentFile().exists()) {
                    dest.getParentFile().mkdirs();
                }
            }
            Log.e("log path", dest.getAbsolutePath());
            dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfUrl));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(title);
            request.setDestinationUri(Uri.fromFile(dest));
            // Returns the download id kept in the enqueue field; the method does not wait for the
            // transfer.
            enqueue = dm.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("donwload error", e.toString());
        }
    }

    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // The trailing separator keeps a sibling folder such as Celibacy Audio2 from counting as
        // inside. getCanonicalPath resolves .. and symbolic links before the comparison, and its
        // IOException reaches the catch in downloadPDF.
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }
}
