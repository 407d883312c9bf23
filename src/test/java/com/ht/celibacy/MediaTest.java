/*
 * Exercises the audio list and player and the video list under Robolectric, with ShadowMediaPlayer
 * providing the player and a fresh ContentServer for each test. Every track is reported as one
 * minute long. play advances the main looper's clock, so preparation, completion and the player
 * card's periodic refresh run in order. The tests follow one track through tap, pause, seek,
 * previous, next and automatic advance, check that the player is released when the screen is
 * destroyed, and check the download and video launches.
 */
package com.ht.celibacy;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ht.celibacy.activity.AudioActivity;
import com.ht.celibacy.activity.MainActivity;
import com.ht.celibacy.activity.VideoActivity;
import com.ht.celibacy.activity.ViewVideoActivity;
import com.ht.celibacy.other.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-14: the audio player and the video list. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private ContentServer server;
    /**
     * Set by each test; playing and playPauseIcon read from it, so assign it before calling them.
     */
    private AudioActivity audio;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.launch();
        // The device's player: every track is a minute long and ready 10 ms after preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits until the list shows two rows, the number of items the tests expect from the server.
     */
    private RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    /** Lets the player and the card's 500 ms refresh run. */
    private void play(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String playing() {
        // The player card's title, which shows the current track.
        return ((TextView) audio.findViewById(R.id.textView_audio_Title)).getText().toString();
    }

    private int playPauseIcon() {
        ImageView button = audio.findViewById(R.id.imageView_Play_Pause);
        // The drawable resource the button was set from, compared against the platform's play and
        // pause icons.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTappedTrackPlaysAndTheControlsMoveThroughTheList() {
        audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        // Building the screen asks for permission to write external storage.
        assertTrue(Arrays.asList(shadowOf(audio).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        RecyclerView list = list(audio, R.id.recycler_view_audio);
        // The player card stays hidden until a track is tapped.
        assertEquals(View.GONE, audio.findViewById(R.id.cardView_Music_Player).getVisibility());

        list.getChildAt(0).performClick();
        // 600 ms covers the 10 ms preparation and at least one 500 ms refresh.
        play(600);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.cardView_Music_Player).getVisibility());
        assertEquals("प्रातः सत्संग", playing());
        assertTrue(((TextView) audio.findViewById(R.id.textView_desc)).getText().toString().startsWith("प्रातः सत्संग: "));
        // The pause icon shows while playing, and the next two taps switch to play and back.
        assertEquals(android.R.drawable.ic_media_pause, playPauseIcon());

        audio.findViewById(R.id.imageView_Play_Pause).performClick();
        play(600);
        assertEquals(android.R.drawable.ic_media_play, playPauseIcon());
        audio.findViewById(R.id.imageView_Play_Pause).performClick();
        play(600);
        assertEquals(android.R.drawable.ic_media_pause, playPauseIcon());

        SeekBar seekBar = audio.findViewById(R.id.seekbar_player);
        // setProgress alone does not call the tracking callbacks, so the stop callback is called
        // by hand to make the screen seek. The range allows a small advance during 600 ms of
        // playback but not a return to the start.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        play(600);
        assertTrue(seekBar.getProgress() >= 50 && seekBar.getProgress() < 55);

        // Previous from the first track wraps to the last of the two, and next wraps back to the
        // first.
        audio.findViewById(R.id.imageView_Previous).performClick();
        play(600);
        assertEquals("संध्या भजन", playing());
        audio.findViewById(R.id.imageView_Next).performClick();
        play(600);
        assertEquals("प्रातः सत्संग", playing());

        // 61000 ms passes the 60000 ms track length, so completion moves on to the second track.
        play(61000);
        assertEquals("संध्या भजन", playing());
    }

    @Test
    public void aTrackPreparingSlowlyStillPlaysAndLeavingReleasesThePlayer() {
        // As on a device: a player asked for its length while preparing fails with error -38.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1200));
        // A one-slot array lets the lambda hand back the shadow of the player the screen creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            // EMULATE makes calls made in the wrong state behave as on a device instead of
            // throwing.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player[0] = shadow;
        });
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class).setup();
        audio = screen.get();
        list(audio, R.id.recycler_view_audio).getChildAt(0).performClick();
        play(600);
        // 600 ms after the tap the 1200 ms preparation is still running. 1200 ms later it has
        // finished and playback has begun, so the screen starts playing once preparation
        // completes.
        assertEquals(ShadowMediaPlayer.State.PREPARING, player[0].getState());
        play(1200);
        assertEquals(android.R.drawable.ic_media_pause, playPauseIcon());

        // Leaving the screen releases the player (END). Once the looper drains, no task remains
        // scheduled, so the card's refresh loop has stopped too.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        shadowOf(getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aTracksDownloadSavesItsMp3() {
        audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        // Row 1's download button starts DownloadService with the file's URL, its title and the
        // type audio.
        list(audio, R.id.recycler_view_audio).getChildAt(1).findViewById(R.id.button_download).performClick();
        Intent download = shadowOf(audio).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://audio-host.example/Celibacy/public/cly_audio/sandhya.mp3", download.getStringExtra("URL"));
        assertEquals("संध्या भजन", download.getStringExtra("title"));
        assertEquals("audio", download.getStringExtra("TYPE"));
    }

    @Test
    public void aFailedAudioRequestSaysSo() {
        // With the server stopped the list request fails and the empty view shows its message.
        server.stop();
        audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        TextView empty = audio.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No Data available.", empty.getText().toString());
    }

    @Test
    public void aVideoOpensItsPlayer() {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Tapping a video passes its code to the player as urlCode.
        list(videos, R.id.recycler_view_video).getChildAt(0).performClick();
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Qp2wE7rT9yU", player.getStringExtra("urlCode"));

        // Rebuilt with screen set to "1", as when opened from a notification. The page loads the
        // embed address made from the code, and back goes home and finishes.
        ViewVideoActivity fromNotification = Robolectric.buildActivity(ViewVideoActivity.class,
                new Intent(player).putExtra("screen", "1")).setup().get();
        // The WebView is the first child of the content frame.
        WebView page = (WebView) ((android.view.ViewGroup) fromNotification.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/Qp2wE7rT9yU", shadowOf(page).getLastLoadedUrl());
        fromNotification.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromNotification.isFinishing());
    }
}
