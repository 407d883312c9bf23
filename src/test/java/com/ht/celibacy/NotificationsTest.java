/*
 * Checks the hourly NotificationService, the screens a notification tap leads to, push messages
 * arriving as GCM intents or Firebase callbacks, and the token registrations they send to the
 * ContentServer. clockAt shifts the JVM's default time zone so the real clock reads a chosen hour.
 * The zone is saved before each test and restored after, because the change affects the whole
 * process. Notifications are read from the shadow NotificationManager, and a notification's tap
 * target from its contentIntent. GCM work completes off the main thread, so those tests poll with
 * TestSupport.waitFor; the Firebase callbacks are called directly and checked at once.
 */
package com.ht.celibacy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ht.celibacy.activity.BookActivity;
import com.ht.celibacy.activity.BrahmcharyaActivity;
import com.ht.celibacy.activity.DetailActivity;
import com.ht.celibacy.activity.DummyActivity;
import com.ht.celibacy.activity.MainActivity;
import com.ht.celibacy.activity.PersonActivity;
import com.ht.celibacy.activity.QuoteActivity;
import com.ht.celibacy.activity.StoryActivity;
import com.ht.celibacy.activity.TipsActivity;
import com.ht.celibacy.activity.ViewArticleFromNotification;
import com.ht.celibacy.activity.ViewVideoActivity;
import com.ht.celibacy.gcm.GcmPushNotiTestActivity;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-20: the daily notification, push messages and the push token. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's manager, so it sees notifications posted by services as well as by
     * activities.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private ContentServer server;
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.launch();
        // Saved so that stopServer can undo whatever zone clockAt installs.
        zone = TimeZone.getDefault();
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores the zone because TimeZone.setDefault would otherwise shift the clock for every
        // later test in the process.
        TimeZone.setDefault(zone);
    }

    /** Makes the local time now the given hour and a half. */
    private static void clockAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes from UTC now to hour:30, in milliseconds. For hour 8 at 23:00 UTC: 510 − 1380 =
        // −870 min, which is −52200000 ms.
        long offset = (hour * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE))) * 60000L;
        // Folds the offset into [−12 h, 12 h). Continuing the example: −52200000 + 43200000 =
        // −9000000; floorMod 86400000 gives 77400000; minus 43200000 gives 34200000, which is +9.5
        // h, so local time is 08:30 on the next day.
        offset = Math.floorMod(offset + 12 * 3600000L, 24 * 3600000L) - 12 * 3600000L;
        // The folded offset is at most 12 h in milliseconds, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /**
     * The intent that runs when the notification is tapped.
     */
    private static Intent contentIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Pops the next launched activity's class name, so call it only after something must have
     * started.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDailyNotificationPostsOneCachedArticleOnceInTheEightOClockHour() {
        clockAt(8);
        Calendar now = Calendar.getInstance();
        // Indexed by DAY_OF_WEEK − 1, running from Sunday = 0 to Saturday = 6; the notification
        // leads to that day's section.
        Class<?>[] sectionOfDay = {PersonActivity.class, BrahmcharyaActivity.class, TipsActivity.class,
                StoryActivity.class, PersonActivity.class, BookActivity.class, QuoteActivity.class};
        Activity section = Robolectric.buildActivity(sectionOfDay[now.get(Calendar.DAY_OF_WEEK) - 1].asSubclass(Activity.class)).setup().get();
        // Opens the day's section and waits until its loading view is gone before the service
        // runs, so that section's articles have been fetched first.
        TestSupport.waitFor(() -> section.findViewById(R.id.layout_loading).getVisibility() == View.GONE);

        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // Exactly one notification is posted. Its tap target is DummyActivity with language hindi
        // (no language is stored in this test), and today's day of month is saved.
        assertEquals(1, notifications.size());
        Intent tap = contentIntent(notifications.getAllNotifications().get(0));
        assertEquals(DummyActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("hindi", tap.getStringExtra("noti_lang"));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), new Celibacy_SPS(app).getNotificationDay());

        // The dummy forwards to the day's section with the same article id.
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, tap).setup().get();
        Intent sectionLink = shadowOf(dummy).getNextStartedActivity();
        assertEquals(sectionOfDay[now.get(Calendar.DAY_OF_WEEK) - 1].getName(), sectionLink.getComponent().getClassName());
        assertEquals(tap.getStringExtra("id"), sectionLink.getStringExtra("id"));

        // After clearing, a second run in the same hour posts nothing, because the saved day
        // already matches today.
        app.getSystemService(NotificationManager.class).cancelAll();
        service.startCommand(0, 2);
        assertEquals(0, notifications.size());
    }

    @Test
    public void noDailyNotificationOutsideTheEightOClockHour() {
        // 09:30 is outside the posting hour: nothing is posted and the saved day keeps its unset
        // value −1.
        clockAt(9);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertEquals(0, notifications.size());
        assertEquals(-1, new Celibacy_SPS(app).getNotificationDay());
    }

    @Test
    public void dummyRoutesEachTableToItsSectionAndAnythingElseHome() {
        // These are parallel arrays: each table name must route to screens[i], T_EXPERIENCE to
        // home, and the dummy finishes after forwarding.
        String[] tables = {"T_VIEWS", "T_TIPS", "T_STORY", "T_IMPORTANCE", "T_BOOKS", "T_QUOTE", "T_EXPERIENCE"};
        Class<?>[] screens = {BrahmcharyaActivity.class, TipsActivity.class, StoryActivity.class, PersonActivity.class,
                BookActivity.class, QuoteActivity.class, MainActivity.class};
        for (int i = 0; i < tables.length; i++) {
            Intent tap = new Intent().putExtra("noti_type", tables[i]).putExtra("id", "7").putExtra("noti_lang", "english");
            DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, tap).setup().get();
            assertEquals(screens[i].getName(), opened(dummy));
            assertTrue(dummy.isFinishing());
        }
    }

    @Test
    public void stoppingTheServiceSchedulesItAgain() {
        // Outside the posting hour, so only the scheduling is observed: destroying the service
        // sets the hourly alarm again, aimed at the service itself.
        clockAt(9);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).destroy();
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private static Intent gcm(String action) {
        // Sends the given GCM action explicitly to GCMIntentService.
        return new Intent(action).setClass(RuntimeEnvironment.getApplication(), GCMIntentService.class);
    }

    private static String push(String title, String description) {
        // JSON payload with category 5 and article 551 fixed. Title and description are inserted
        // without escaping, so pass text without quotes or backslashes.
        return "{\"pushtitle\":\"" + title + "\",\"pushdescp\":\"" + description + "\",\"cat_id\":\"5\",\"articalid\":\"551\"}";
    }

    private void startGcm(Intent intent) {
        // Creates the service and delivers one intent. Its effects appear later, so callers wait
        // for them.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aGcmMessagePostsTheArticleNotification() {
        startGcm(gcm("com.google.android.c2dm.intent.RECEIVE").putExtra("price", push("New", "<b>Story</b> today")));
        TestSupport.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // The text joins title and description with a newline, with the description's HTML markup
        // removed.
        assertEquals("New\nStory today", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = contentIntent(notification);
        assertEquals(ViewArticleFromNotification.class.getName(), tap.getComponent().getClassName());
        assertEquals("5", tap.getStringExtra("cat_id"));
        assertEquals("551", tap.getStringExtra("id"));

        // With an empty description the notification leads to GcmPushNotiTestActivity, with the
        // title as msg, instead of to an article.
        startGcm(gcm("com.google.android.c2dm.intent.RECEIVE").putExtra("price", push("Hello", "")));
        TestSupport.waitFor(() -> GcmPushNotiTestActivity.class.getName().equals(
                contentIntent(notifications.getAllNotifications().get(0)).getComponent().getClassName()));
        assertEquals("Hello", contentIntent(notifications.getAllNotifications().get(0)).getStringExtra("msg"));
    }

    @Test
    public void aGcmMessageMissingAKeyPostsNothing() {
        // One service handles its intents in order, so the message is done once the registration is.
        Robolectric.buildService(GCMIntentService.class, gcm("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("price", "{\"pushtitle\":\"New\"}")).create().startCommand(0, 1)
                .withIntent(gcm("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "after")).startCommand(0, 2);
        TestSupport.waitFor(() -> server.tokenEvents().contains("register:after"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void gcmRegistrationAndErrorsReachTheServerAndTheUser() {
        // A new registration id is posted as register:reg-1, and success sets the stored flag.
        startGcm(gcm("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        TestSupport.waitFor(() -> server.tokenEvents().contains("register:reg-1"));
        TestSupport.waitFor(() -> new Celibacy_SPS(app).getIsGCMIdCrated());

        // Unregistering posts to the server and opens the message screen with gcm_unregistered.
        startGcm(gcm("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg-1"));
        TestSupport.waitFor(() -> server.tokenEvents().contains("unregister:reg-1"));
        assertEquals(app.getString(R.string.gcm_unregistered), shadowOf(app).getNextStartedActivity().getStringExtra("msg"));

        startGcm(gcm("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
        // peek waits without consuming the launch; getNextStartedActivity then takes it.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(GcmPushNotiTestActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(app.getString(R.string.gcm_error, "ACCOUNT_MISSING"), error.getStringExtra("msg"));

        // A deleted_messages notice reports the count taken from total_deleted.
        startGcm(gcm("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("The server deleted 3 pending messages.", shadowOf(app).getNextStartedActivity().getStringExtra("msg"));
    }

    @Test
    public void anFcmDataMessagePostsTheNotificationAndANewTokenIsRegistered() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("price", push("New", "<b>Story</b> today"));
        // Called directly, and the notification exists as soon as the call returns, with no
        // waiting needed.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, notifications.size());
        assertEquals(ViewArticleFromNotification.class.getName(),
                contentIntent(notifications.getAllNotifications().get(0)).getComponent().getClassName());

        // A new token is registered with the server before onNewToken returns.
        service.onNewToken("fcm-1");
        assertTrue(server.tokenEvents().contains("register:fcm-1"));
    }

    @Test
    public void aTokenRefreshSendsTheCurrentToken() {
        // Exactly one event is sent, registering the token Firebase currently reports.
        Robolectric.buildService(CustomFirebaseInstanceIdService.class).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !server.tokenEvents().isEmpty());
        assertEquals(Collections.singletonList("register:" + FirebaseInstanceId.getInstance().getToken()), server.tokenEvents());
    }

    @Test
    public void anArticleFromAPushOpensTheScreenOfItsCategory() {
        // Category 2 resolves article 251 to a video. The player gets its code and screen "1", the
        // same value that makes back lead home in MediaTest.
        ViewArticleFromNotification video = open("2", "251");
        TestSupport.waitFor(video::isFinishing);
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Qp2wE7rT9yU", player.getStringExtra("urlCode"));
        assertEquals("1", player.getStringExtra("screen"));

        // Category 8 opens the PDF detail screen for books, with notiReturn "1".
        ViewArticleFromNotification book = open("8", "851");
        TestSupport.waitFor(book::isFinishing);
        Intent detail = shadowOf(book).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("books", detail.getStringExtra("articleType"));
        assertEquals("brahmacharya.pdf", detail.getStringExtra("pdfname"));
        assertEquals("1", detail.getStringExtra("notiReturn"));

        // Category 1 with article 151 opens nothing: the screen stays on its empty view, and back
        // goes home.
        ViewArticleFromNotification audio = open("1", "151");
        TestSupport.waitFor(() -> audio.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.empty_view).getVisibility());
        assertNull(shadowOf(audio).getNextStartedActivity());
        audio.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(audio));
    }

    @Test
    public void anArticleFromAPushShowsTheEmptyViewOfflineOrOnFailure() {
        // With the server stopped the request fails and the empty view appears once it has
        // returned.
        server.stop();
        ViewArticleFromNotification failed = open("5", "551");
        TestSupport.waitFor(() -> failed.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // Offline, the empty view is already shown and the loading view hidden by the end of
        // setup, without waiting.
        TestSupport.goOffline();
        ViewArticleFromNotification offline = open("5", "551");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.layout_loading).getVisibility());
    }

    private static ViewArticleFromNotification open(String category, String id) {
        // Opens the article screen as a push tap would, carrying only cat_id and id.
        return Robolectric.buildActivity(ViewArticleFromNotification.class,
                new Intent().putExtra("cat_id", category).putExtra("id", id)).setup().get();
    }
}
