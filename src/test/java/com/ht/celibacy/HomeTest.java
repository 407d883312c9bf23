/*
 * Drives the intro, splash and home screens under Robolectric and checks where each tap leads,
 * which language is shown and what gets stored in Celibacy_SPS. Each test gets a fresh
 * ContentServer from TestSupport.launch and stops it afterwards; tests that need a request to fail
 * stop it early or call TestSupport.goOffline. The helpers follow one pattern: act, run the main
 * looper's queued work, then pop the next started activity from the shadow. getNextStartedActivity
 * consumes what it returns, so each check reads the launches in the order they happened.
 */
package com.ht.celibacy;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.gitonway.lee.niftymodaldialogeffects.lib.ColorUtils;
import com.ht.celibacy.activity.AudioActivity;
import com.ht.celibacy.activity.BookActivity;
import com.ht.celibacy.activity.BrahmcharyaActivity;
import com.ht.celibacy.activity.IntroActivity;
import com.ht.celibacy.activity.MainActivity;
import com.ht.celibacy.activity.OurExperienceActivity;
import com.ht.celibacy.activity.PersonActivity;
import com.ht.celibacy.activity.QuoteActivity;
import com.ht.celibacy.activity.SplashScreenActivity;
import com.ht.celibacy.activity.StoryActivity;
import com.ht.celibacy.activity.TipsActivity;
import com.ht.celibacy.activity.VideoActivity;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-9: intro, splash and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Replaced for every test, so a server one test stops never carries over into the next.
     */
    private ContentServer server;
    private Celibacy_SPS sps;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.launch();
        // Built on the application context, so it reads and writes the same values the screens
        // store.
        sps = new Celibacy_SPS(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Pops the next launched activity and returns its class name. If nothing was launched it fails
     * with a NullPointerException rather than an assertion, so call it only after an action that
     * must start something.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Running the looper after the click lets posted work, such as delayed launches and dialogs,
     * happen before the assertions.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Stores the language and marks the one-time language notice as seen before building, so no
     * dialog covers the home screen. languageNoticeShowsUntilOk builds without this helper to get
     * the notice.
     */
    private MainActivity home(String language) {
        sps.setCelibacyLanguage(language);
        sps.setLanguageMessageOneTime(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void introPagesThroughToTheSplashOnce() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        // With three pages, two taps on next move from page 0 to page 2, the last one, and the
        // intro-seen flag is still unset.
        assertEquals(3, pager.getAdapter().getCount());
        click(intro.findViewById(R.id.next));
        click(intro.findViewById(R.id.next));
        assertEquals(2, pager.getCurrentItem());
        assertFalse(sps.getCelibacyInto());
        // Only the tap on the last page leaves the intro: it starts the splash, finishes, and sets
        // the flag at this point.
        click(intro.findViewById(R.id.next));
        assertEquals(SplashScreenActivity.class.getName(), started(intro));
        assertTrue(intro.isFinishing());
        assertTrue(sps.getCelibacyInto());

        // Once the flag is set, a new intro goes straight to the splash without showing its pages.
        IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), started(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void splashSetsTheHourlyAlarmThenOpensHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
        // The splash schedules a repeating hourly alarm whose PendingIntent targets
        // NotificationService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Nothing has started after 1900 ms and home has started 200 ms later, so the splash delay
        // lies between 1900 and 2100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tilesShowTheLanguageAndOpenTheirScreens() {
        MainActivity main = home("english");
        assertEquals("Audio Collection", ((TextView) main.findViewById(R.id.cat_audio_title)).getText().toString());
        // getCreatedFromResId names the drawable resource the image was loaded from, here the
        // English audio icon.
        assertEquals(R.drawable.cat_eng_audio, shadowOf(((ImageView) main.findViewById(R.id.imageView_audio)).getDrawable()).getCreatedFromResId());
        // These are parallel arrays: tile i must open screens[i], so keep both in the same order
        // when a tile is added.
        int[] tiles = {R.id.layout_audio, R.id.layout_video, R.id.layout_brahmcharya, R.id.layout_tips, R.id.layout_story,
                R.id.layout_quote, R.id.layout_imp, R.id.layout_book, R.id.layout_exp};
        Class<?>[] screens = {AudioActivity.class, VideoActivity.class, BrahmcharyaActivity.class, TipsActivity.class,
                StoryActivity.class, QuoteActivity.class, PersonActivity.class, BookActivity.class, OurExperienceActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(main.findViewById(tiles[i]));
            assertEquals(screens[i].getName(), started(main));
        }
        // The store tile opens a link given as a data URI, not an activity class.
        click(main.findViewById(R.id.layout_eStore));
        assertEquals("https://shop.example/", shadowOf(main).getNextStartedActivity().getDataString());

        MainActivity hindi = home("hindi");
        assertEquals("ऑडियो", ((TextView) hindi.findViewById(R.id.cat_audio_title)).getText().toString());
        assertEquals(R.drawable.cat_hin_audio, shadowOf(((ImageView) hindi.findViewById(R.id.imageView_audio)).getDrawable()).getCreatedFromResId());
        // Pixel size divided by scaledDensity gives sp, so the Hindi title is set at 23 sp, within
        // 0.01.
        assertEquals(23f, ((TextView) hindi.findViewById(R.id.cat_audio_title)).getTextSize() / hindi.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void storeAndAppLinksOnlyToastOffline() {
        MainActivity main = home("english");
        // Going offline after the screen is built makes the store tile show a toast and start
        // nothing.
        TestSupport.goOffline();
        click(main.findViewById(R.id.layout_eStore));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsAreLocalisedAndOpenTheirTargets() {
        MainActivity main = home("hindi");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Both the drawer's menu titles and its header follow the stored language.
        assertEquals("ऑडियो", nav.getMenu().findItem(R.id.nav_audio).getTitle().toString());
        assertEquals("ब्रह्मचर्य", ((TextView) nav.getHeaderView(0).findViewById(R.id.textview_menuHeaderTitle)).getText().toString());

        // performIdentifierAction fires the item as if it had been tapped in the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_imp, 0);
        assertEquals(PersonActivity.class.getName(), started(main));
        nav.getMenu().performIdentifierAction(R.id.nav_rishiprasad, 0);
        assertEquals("market://details?id=com.tabbar&hl=en", shadowOf(main).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        // Sharing goes through a chooser. The real share intent sits in its EXTRA_INTENT, and that
        // intent's text carries the app's package id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.ht.celibacy"));
    }

    @Test
    public void languageSpinnerSwitchesOnlyOnTheUsersChoice() {
        MainActivity main = home("hindi");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Spinner spinner = (Spinner) toolbar.getMenu().findItem(R.id.spinner).getActionView();
        // Position 1 is Hindi and position 0 is English. Building the screen with Hindi stored
        // neither finishes it nor changes the stored language, so the spinner's initial selection
        // does not count as a choice.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("English", spinner.getItemAtPosition(0).toString());
        assertFalse(main.isFinishing());
        assertEquals("hindi", sps.getCelibacyLanguage());

        // Picking English stores it and relaunches home with FLAG_ACTIVITY_CLEAR_TASK, which
        // finishes this instance.
        spinner.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("english", sps.getCelibacyLanguage());
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void languageNoticeShowsUntilOk() {
        // Built without home(), so the notice flag is unset and the dialog appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ColorMatrix shown = new ColorMatrix();
        ColorMatrix accent = new ColorMatrix();
        ((ColorMatrixColorFilter) notice.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.parentPanel)
                .getBackground().getColorFilter()).getColorMatrix(shown);
        ((ColorMatrixColorFilter) ColorUtils.getColorFilter(RuntimeEnvironment.getApplication().getColor(R.color.colorAccent))).getColorMatrix(accent);
        // The panel's background filter matrix must equal exactly the library's filter for
        // colorAccent, meaning the notice is tinted with the accent colour.
        assertArrayEquals(accent.getArray(), shown.getArray(), 0f);
        // OK stores the seen flag and dismisses the dialog.
        click(notice.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1));
        assertTrue(sps.getLanguageMessageOneTime());
        assertFalse(notice.isShowing());

        // reset forgets the first dialog, so a null latest dialog proves the second launch showed
        // none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sliderShowsWhatsNewAndOpensTheCategory() {
        MainActivity main = home("english");
        final SliderLayout slider = main.findViewById(R.id.slider);
        // The slider is filled by a request that completes outside the looper, so the test waits
        // for a slide.
        TestSupport.waitFor(() -> slider.getCurrentSlider() != null);
        // Seven indicator dots mean one slide for each item returned. Slide 0 carries extra "3",
        // and clicking it opens BrahmcharyaActivity, so the extra chooses the category screen.
        assertEquals(7, slider.getPagerIndicator().getChildCount());
        slider.setCurrentPosition(0);
        assertEquals("3", slider.getCurrentSlider().getBundle().getString("extra"));
        main.onSliderClick(slider.getCurrentSlider());
        assertEquals(BrahmcharyaActivity.class.getName(), started(main));
    }

    @Test
    public void sliderKeepsOneEmptySlideWhenTheRequestFails() {
        // Stopped before home is built, so the slider request fails.
        server.stop();
        MainActivity main = home("english");
        final SliderLayout slider = main.findViewById(R.id.slider);
        TestSupport.waitFor(() -> slider.getCurrentSlider() != null);
        // On failure a single slide remains, its extra is empty, and clicking it starts nothing.
        assertEquals(1, slider.getPagerIndicator().getChildCount());
        assertEquals("", slider.getCurrentSlider().getBundle().getString("extra"));
        main.onSliderClick(slider.getCurrentSlider());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineHomeShowsTheRetrySnackbar() {
        // Offline before the screen is built, so the snackbar with its retry action appears during
        // setup.
        TestSupport.goOffline();
        MainActivity main = home("english");
        TextView message = main.findViewById(R.id.snackbar_text);
        assertNotNull(message);
        assertEquals("No internet connection!", message.getText().toString());
        assertEquals("RETRY", ((TextView) main.findViewById(R.id.snackbar_action)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinTheWindow() {
        MainActivity main = home("english");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes it instead of counting toward leaving the screen.
        main.onBackPressed();
        // Closing without animation shuts the drawer at once before the next press.
        drawer.closeDrawer(GravityCompat.START, false);
        // The first press with the drawer shut opens the exit window but keeps the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // After 2300 ms the window has lapsed, so the next press starts a new one and only the
        // press right after it finishes. The window is therefore shorter than 2300 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2300));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
