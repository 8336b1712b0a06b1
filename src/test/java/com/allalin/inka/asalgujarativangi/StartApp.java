package com.allalin.inka.asalgujarativangi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalin.inka.asalgujarativangi.activity.SplashActivity;
import com.allalin.inka.asalgujarativangi.server.ApiServer;
import com.allalin.inka.asalgujarativangi.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The host's part of the start: serves the API stand-in on a free port, points APIURL at it, launches
// SplashActivity and prints the screen that it reaches. Run by `mvn test -Dtest=StartApp`, left out of the
// default test run; the tests use its helpers to follow the app as a user would.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Ddata replaces the served data; without it ApiServer's default is used.
        ApiServer server = ApiServer.serve(System.getProperty("data", ApiServer.DEFAULT_DATA));
        Constants.APIURL = server.url();
        // A null class accepts whatever screen the splash starts.
        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), null);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        server.stop();
    }

    // Runs the main looper until the condition holds, as the app's replies arrive on it
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s, failing the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives Volley's worker threads time to post their replies before the looper
            // runs.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Opens the screen that the activity starts, once it does, as Android would
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        // Waits, since the next screen may start only after a reply.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the intent, so the extras the app set reach the next screen.
            T next = (T) Robolectric.buildActivity(cls, intent).setup().get();
            // Runs work the new screen posted in setup, such as its request callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty text views are skipped; only a ViewGroup's children are visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
