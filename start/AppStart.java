/*
 * Walks the app's screens in the order the app itself starts them. Each started intent is built
 * into a real activity, given time to run, and drawn to a file, and the next started activity
 * taken from its shadow decides what opens next. When a screen starts nothing, its view with the
 * id named next is clicked until it does, drawing the screen after each click. The walk ends when
 * a screen starts nothing and either has no such view or the shared budget of clicks is spent.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.ht.celibacy.TestSupport;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, under Robolectric, with the stand-in content server behind its
 * HTTP: launches the manifest's launcher activity, presses the intro's Next until the app moves on,
 * lets each screen open the next one (the splash's timed jump to the home screen), and saves a PNG
 * of each screen reached under target/screens/ while printing the texts shown on it.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * A relative path, so the images land under the directory the test runs from.
     */
    private final File screens = new File("target/screens");
    /**
     * Numbers the images in the order they were taken and is shared by every screen and dialog.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        ContentServer server = TestSupport.launch();
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A single budget of ten clicks for the whole walk, not reset for each screen, so a screen
        // that never moves on cannot loop forever.
        int pressesLeft = 10;
        while (next != null) {
            // The class comes from the started intent's component, and that same intent is passed
            // to the activity so it sees the extras it was started with.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Three seconds of looper time, which is long enough for timed jumps that fire within
            // that span.
            settle(3000);
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
            // Taking the started intent removes it from the shadow, so each start is followed only
            // once.
            next = shadowOf(activity).getNextStartedActivity();
            // The view is looked up by the name next, and a screen without it gets no clicks.
            View nextButton = activity.findViewById(activity.getResources().getIdentifier("next", "id", app.getPackageName()));
            // The decrement runs only when a click is about to happen, because the conditions
            // before it short-circuit. Once the count reaches zero, the test fails and the walk
            // ends.
            while (next == null && nextButton != null && pressesLeft-- > 0) {
                System.out.println("  (pressing Next)");
                nextButton.performClick();
                settle(500);
                show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        server.stop();
    }

    /** Lets the app's timers and the server's answers run for the given time. */
    private static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            // Each step advances the looper's clock by 100 ms, so a settle of 3000 ms is 30 steps.
            // The 20 ms real sleep gives work on other threads, such as server replies, time to
            // arrive.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void show(String name, View root) throws Exception {
        // Measures and lays out again at the window's current size, so the drawn bitmap matches
        // what is on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter is zero-padded so the files sort in order: the third image of MainActivity
        // becomes 03-MainActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
