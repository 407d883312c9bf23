/*
 * Exercises the app's article screens under Robolectric against the content server that
 * TestSupport.launch returns. Each test opens activities, runs the main looper through
 * TestSupport.waitFor until loading ends, and then checks the rows, the stored preference flags,
 * the database writes, the started intents and the toasts. Some tests stop that server, clear the
 * active network through the connectivity shadow, or point the JVM's HTTP proxy port at a local
 * server that answers 500. This lets them reach the cached, empty and failed paths after a first
 * successful load has filled the cache.
 */
package com.ht.celibacy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ht.celibacy.activity.BookActivity;
import com.ht.celibacy.activity.BrahmcharyaActivity;
import com.ht.celibacy.activity.DetailActivity;
import com.ht.celibacy.activity.MainActivity;
import com.ht.celibacy.activity.OurExperienceActivity;
import com.ht.celibacy.activity.PersonActivity;
import com.ht.celibacy.activity.QuoteActivity;
import com.ht.celibacy.activity.StoryActivity;
import com.ht.celibacy.activity.TipsActivity;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.CalibacyLocalDB;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.DownloadService;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-12: the article sections, their deep links and the article detail. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /**
     * Created anew for each test by startServer and stopped by stopServer, which JUnit runs after
     * a failing test as well.
     */
    private ContentServer server;
    /**
     * A preferences wrapper on the application context, through which the tests read the flags and
     * the day that the screens store after a fetch.
     */
    private Celibacy_SPS sps;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.launch();
        sps = new Celibacy_SPS(RuntimeEnvironment.getApplication());
        // Set before any activity is built, so every screen opened in a test starts with the same
        // stored language.
        sps.setCelibacyLanguage("english");
    }

    @After
    public void stopServer() {
        // Stopping here lets the next test's launch build its own server.
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned. A
        // null intent makes Robolectric supply a default one.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String rowTitle(RecyclerView list, int row) {
        // getChildAt counts only the laid-out children, so row 0 is the topmost row on screen,
        // which the section tests treat as the newest.
        return ((TextView) list.getChildAt(row).findViewById(R.id.textView_title)).getText().toString();
    }

    /** Opens the screen and waits for its list to show the given number of rows. */
    private static RecyclerView showRows(Class<? extends Activity> screen, int listId, int rows) {
        Activity activity = open(screen, null);
        RecyclerView list = activity.findViewById(listId);
        View loading = activity.findViewById(R.id.layout_loading);
        // Both parts must hold at once, and the count must match exactly. A list that stops short
        // of or passes the given number of rows fails by timing out after ten seconds.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void eachSectionFetchesStoresAndShowsItsListNewestFirst() {
        // Each row holds the screen, its list id, the expected title of the top row and the
        // preference flag the screen should set once it has stored its rows. The method references
        // need the explicit cast because an Object array gives them no target type.
        Object[][] sections = {
                {BrahmcharyaActivity.class, R.id.recycler_view_brahmcharya, "A Reader Writes", (BooleanSupplier) sps::getViewsData_FirstTime},
                {TipsActivity.class, R.id.recycler_view_tips, "Guard the Senses", (BooleanSupplier) sps::getTipsData_FirstTime},
                {StoryActivity.class, R.id.recycler_view_story, "Strength of Resolve", (BooleanSupplier) sps::getStoryData_FirstTime},
                {QuoteActivity.class, R.id.recycler_view_quote, "On Inner Strength", (BooleanSupplier) sps::getQuoteData_FirstTime},
                {PersonActivity.class, R.id.recycler_view_person, "Clarity of Mind", (BooleanSupplier) sps::getImportanceData_FirstTime},
                {BookActivity.class, R.id.recycler_view_book, "Path of Restraint", (BooleanSupplier) sps::getBooksData_FirstTime},
                {OurExperienceActivity.class, R.id.recycler_view_exp, "What Changed for Me", (BooleanSupplier) sps::getExperienceData_FirstTime},
        };
        // All seven screens load in turn from the same server within one test, so each one is
        // checked after the earlier ones have already written their own data.
        for (Object[] section : sections) {
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) section[0];
            RecyclerView list = showRows(screen, (Integer) section[1], 2);
            assertEquals(screen.getSimpleName(), section[2], rowTitle(list, 0));
            // A true flag shows that the screen stored what it fetched, not merely that it
            // displayed it.
            assertTrue(screen.getSimpleName(), ((BooleanSupplier) section[3]).getAsBoolean());
        }
        // The books screen also records the day of the month of its fetch, so its value must match
        // today's.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), sps.getBooksData_Day());
    }

    @Test
    public void storingASectionLeavesNoCursorOpen() {
        CalibacyLocalDB db = new CalibacyLocalDB(RuntimeEnvironment.getApplication());
        // The second row has the first one's id, so both the insert and the already-stored branch run.
        List<CelibacyModel> rows = Arrays.asList(new CelibacyModel(), new CelibacyModel());
        // Takes the count before the writes, so only close-guard reports raised by the seven add
        // calls are compared.
        int open = ShadowCloseGuard.getErrors().size();
        // The && chain stops at the first add that returns false, so a failing table leaves the
        // tables after it unwritten and fails the assertion.
        assertTrue(db.addViewsDetail(rows, "del") && db.addTipsDetail(rows, "del") && db.addStoryDetail(rows, "del")
                && db.addExperienceDetail(rows, "del") && db.addImportanceDetail(rows, "del")
                && db.addBooksDetail(rows, "del") && db.addQuoteDetail(rows, "del"));
        // An unchanged count means that no database resource opened during the writes was left
        // unclosed.
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void aRowOpensItsArticleAndBooksCarryTheirPdf() {
        RecyclerView list = showRows(BookActivity.class, R.id.recycler_view_book, 2);
        // Clicking the top row must start the detail screen with that row's fields as extras.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("802", detail.getStringExtra("id"));
        assertEquals("Path of Restraint", detail.getStringExtra("title"));
        assertEquals("http://content.example/Celibacy/public/cly_img/cat8.png", detail.getStringExtra("image_url"));
        assertTrue(detail.getStringExtra("Description").contains("<b>Path of Restraint</b>"));
        // "0" marks an article opened from a list. The deep-link test expects "1", and the book
        // test shows that "1" makes Back open the home screen.
        assertEquals("0", detail.getStringExtra("notiReturn"));
        assertEquals("books", detail.getStringExtra("articleType"));
        // Only book rows are expected to carry a pdf name, which the detail screen later turns
        // into the link it opens.
        assertEquals("sanyam.pdf", detail.getStringExtra("pdfname"));
    }

    @Test
    public void offlineShowsCachedRowsOrOnlyAToast() {
        // The first, online load fills the local cache that the offline load relies on.
        showRows(TipsActivity.class, R.id.recycler_view_tips, 2);
        server.stop();
        TestSupport.goOffline();
        // With no server and no active network, the same two rows must still come from the cache.
        RecyclerView cached = showRows(TipsActivity.class, R.id.recycler_view_tips, 2);
        assertEquals("Guard the Senses", rowTitle(cached, 0));

        // The story list was never fetched in this test, so offline there is nothing to show but a
        // toast.
        StoryActivity neverLoaded = open(StoryActivity.class, null);
        // Runs the posted work so that the toast has been shown before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("No internet connection available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) neverLoaded.findViewById(R.id.recycler_view_story)).getChildCount());
    }

    @Test
    public void aFailedRequestSaysWhy() throws Exception {
        showRows(TipsActivity.class, R.id.recycler_view_tips, 2);
        server.stop();
        // Port 0 lets the system choose a free loopback port, and backlog 0 takes the default.
        HttpServer serverError = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serverError.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        serverError.start();
        // Points the JVM's HTTP proxy port at the 500 server, so the app's requests that use the
        // proxy settings now fail with a server error.
        System.setProperty("http.proxyPort", String.valueOf(serverError.getAddress().getPort()));
        // A failed request on a screen that has cached rows still shows those rows.
        assertEquals("Guard the Senses", rowTitle(showRows(TipsActivity.class, R.id.recycler_view_tips, 2), 0));
        PersonActivity neverLoaded = open(PersonActivity.class, null);
        TextView nothingCached = neverLoaded.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> nothingCached.getVisibility() == View.VISIBLE
                && neverLoaded.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        // Where nothing is cached, the failure shows this message in the empty view, not the
        // no-data text expected below.
        assertEquals("Data not found.", nothingCached.getText().toString());
        serverError.stop(0);

        QuoteActivity online = open(QuoteActivity.class, null);
        TextView empty = online.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE
                && online.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        // The quote screen was never loaded and the network is still reported up, so its empty
        // view must show a message distinct from the failure case above.
        assertEquals("No Data available.", empty.getText().toString());

        QuoteActivity droppedOff = Robolectric.buildActivity(QuoteActivity.class).create().get();
        TestSupport.goOffline();
        TextView noNetwork = droppedOff.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> noNetwork.getText().toString().equals("No Internet connection available."));
    }

    @Test
    public void aDeepLinkOpensTheCachedArticleOnlyWhenFound() {
        // Loading the list first caches article 701, which the deep link then looks up.
        showRows(PersonActivity.class, R.id.recycler_view_person, 2);
        // The id and language extras make the screen look for one cached article instead of only
        // listing.
        Intent link = new Intent().putExtra("id", "701").putExtra("noti_lang", "english");
        PersonActivity person = open(PersonActivity.class, link);
        // peek leaves the start queued, so the get on the next line still finds it.
        TestSupport.waitFor(() -> shadowOf(person).peekNextStartedActivity() != null);
        Intent detail = shadowOf(person).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Energy and Health", detail.getStringExtra("title"));
        assertEquals("1", detail.getStringExtra("notiReturn"));

        // No row has id 999, so once loading stops the screen must not have started anything.
        PersonActivity unknown = open(PersonActivity.class, new Intent().putExtra("id", "999").putExtra("noti_lang", "english"));
        TestSupport.waitFor(() -> unknown.findViewById(R.id.layout_loading).getVisibility() != View.VISIBLE);
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /**
     * Builds a detail intent whose description holds HTML with exactly one link. Only the article
     * type and notiReturn vary between the tests.
     */
    private static Intent article(String type, String notiReturn) {
        return new Intent().putExtra("id", "301").putExtra("title", "Why Celibacy Matters")
                .putExtra("Description", "<p><b>Why</b> read <a href=\"http://content.example/Celibacy/\">more</a></p>")
                .putExtra("image_url", "http://content.example/Celibacy/public/cly_img/cat3.png")
                .putExtra("notiReturn", notiReturn).putExtra("articleType", type).putExtra("pdfname", "sanyam.pdf");
    }

    @Test
    public void detailShowsTheArticleSharesAndDownloads() {
        DetailActivity detail = open(DetailActivity.class, article("", null));
        assertEquals("Why Celibacy Matters", ((TextView) detail.findViewById(R.id.textView_title)).getText().toString());
        TextView description = detail.findViewById(R.id.textView_description);
        // The HTML tags are stripped in rendering, and trim drops the line breaks that the
        // paragraph adds at the end.
        assertEquals("Why read more", description.getText().toString().trim());
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class).length);
        // Without LinkMovementMethod the URLSpan would be displayed but would not respond to taps.
        assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);

        detail.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share screen starts a chooser that wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Only the end of the text is fixed: the title, a blank line, the plain description and a
        // blank line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Why Celibacy Matters\n\nWhy read more\n\n"));

        detail.findViewById(R.id.layout_Download).performClick();
        // For a non-book article the download button starts DownloadService with the image URL,
        // not an activity.
        Intent download = shadowOf(detail).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://content.example/Celibacy/public/cly_img/cat3.png", download.getStringExtra("URL"));
        assertEquals("image", download.getStringExtra("TYPE"));

        detail.onBackPressed();
        // Without notiReturn, Back only finishes the screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aBookOpensItsPdfAndBackFromANotificationGoesHome() {
        DetailActivity book = open(DetailActivity.class, article("books", "1"));
        book.findViewById(R.id.layout_Download).performClick();
        Intent pdf = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // For books, the download button opens the pdf named in the extras under a fixed files
        // path: "sanyam.pdf" becomes .../cly_audio/sanyam.pdf on the files host.
        assertEquals("http://files.example/Celibacy/public/cly_audio/sanyam.pdf", pdf.getDataString());

        book.onBackPressed();
        // With notiReturn "1", Back first starts the home screen and then finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        assertTrue(book.isFinishing());
    }
}
