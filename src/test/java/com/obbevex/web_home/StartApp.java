/*
 * Runs one Robolectric test as a standalone program. A BackendServer on a free port becomes the
 * app's API base, and the launcher activity is built and given time to load. Its visible texts are
 * then printed and the whole window is rendered into a PNG. main drives JUnit itself so the run's
 * outcome becomes the process exit code. Once started, the server is stopped whether the test
 * passes or throws.
 */
package com.obbevex.web_home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.stubserver.BackendServer;
import com.obbevex.web_home.utils.ApiClient;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start example: starts the backend stand-in on a free local port, points the app at it, launches
 * the launcher activity in Robolectric, prints the visible texts and writes target/start-screen.png.
 * Run with `mvn -q test-compile exec:java@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // runClasses lets the RobolectricTestRunner named in @RunWith set up the Android
        // environment, which a plain main method could not provide.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's looper thread is not a daemon
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick any free port; server.url() then reports the one actually
        // bound.
        BackendServer server = BackendServer.start(0);
        try {
            // Set before the activity is built, so any request made during its setup already goes
            // to this server.
            ApiClient.baseUrl = server.url();
            // Registers Picasso's content provider explicitly under this authority, so Picasso has
            // an application context when images load here.
            Robolectric.setupContentProvider(PicassoProvider.class, "com.obbevex.web_home.com.squareup.picasso");
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Twenty rounds of 50 ms of virtual main-looper time plus 20 ms of real sleep. The
            // looper runs queued UI work, and the sleeps give background threads real time to
            // answer and post back. That is about 1 s virtual and 0.4 s wall time in all.
            for (int i = 0; i < 20; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            // createBitmap throws on a zero width or height, so this relies on the decor view
            // having been laid out during setup.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Resolved against the working directory; if target does not exist, opening the stream
            // fails.
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk in child order. isShown is false when this view or any ancestor is not
     * visible, so a hidden branch is skipped whole, and views with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
