/*
 * Calls DownloadService.onHandleIntent directly and reads back the requests queued on
 * Robolectric's DownloadManager shadow. The tests check each request's source URI, destination
 * path and title, and also check that a title which would leave its folder queues no request at
 * all.
 */
package com.ht.celibacy.other;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: downloads go to their folders through DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
    /**
     * The shadow counts every request the service enqueues, which lets download tell whether a
     * call queued anything.
     */
    private final ShadowDownloadManager downloads = shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE));

    private ShadowDownloadManager.ShadowRequest download(String url, String title, String type) {
        int before = downloads.getRequestCount();
        // The URL is padded with spaces, so the assertions also check that the request's URI comes
        // back without them.
        service.onHandleIntent(new Intent().putExtra("URL", " " + url + " ").putExtra("title", title).putExtra("TYPE", type));
        // Returns null when the call queued nothing. Otherwise it returns the first new request,
        // at index before, since requests are numbered in order from zero.
        return downloads.getRequestCount() == before ? null : shadowOf(downloads.getRequest(before));
    }

    @Test
    public void imagesAndAudioLandInTheirFolders() {
        ShadowDownloadManager.ShadowRequest image = download("http://content.example/Celibacy/public/cly_img/cat3.png", "", "image");
        assertEquals("http://content.example/Celibacy/public/cly_img/cat3.png", image.getUri().toString());
        // Images are named by digits with a .jpg ending whatever the source's extension is.
        assertTrue(image.getDestination().getPath().matches(".*/Download/Celibacy Images/\\d+\\.jpg"));

        ShadowDownloadManager.ShadowRequest audio = download("http://audio-host.example/Celibacy/public/cly_audio/satsang.mp3", "Morning Satsang", "audio");
        // The title's space is dropped: "Morning Satsang" becomes MorningSatsang.mp3.
        assertTrue(audio.getDestination().getPath().endsWith("/Download/Celibacy Audio/MorningSatsang.mp3"));
        assertEquals("MorningSatsang", audio.getTitle().toString());
    }

    @Test
    public void anAudioTitleLeavingItsFolderIsRefused() {
        // "../../evil" would leave the audio folder, so no request may be queued.
        assertEquals(null, download("http://audio-host.example/Celibacy/public/cly_audio/satsang.mp3", "../../evil", "audio"));
        assertEquals(0, downloads.getRequestCount());
    }
}
