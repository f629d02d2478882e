/*
 * Base for the Robolectric tests. Before each test it starts QuestionServer on the data folder,
 * and after each test it stops whichever server the field holds. Its helpers run the main looper
 * until a condition holds, and open a screen by clicking a home button and launching the intent
 * that was recorded. Two more helpers write and read the coin balance in the same preference file
 * and key that the app uses.
 */
package com.renlara.earningapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stub.QuestionServer;

/**
 * Serves stubs/server/data for each test, as the app's server would, and opens screens as the
 * app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Not final: a subclass may stop this server and store a new one, and stopServer then stops
     * that replacement.
     */
    HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = QuestionServer.start(Path.of("stubs/server/data"));
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, which frees the fixed port for the next test's
        // start.
        server.stop(0);
    }

    /** Runs the main looper, with short real sleeps, until the condition holds or 10 s pass. */
    static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, so about 10 s. The condition is checked before each sleep,
        // so it returns at once if it already holds. On timeout it returns quietly, and the
        // caller's own assert reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs the tasks that work on other threads posted to the main thread during the
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks a home screen button and opens the screen that it starts. */
    static <T extends Activity> T openFromHome(int buttonId, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        // Pops the intent that the click recorded. The assert fails if the click started a
        // different screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen with that intent gives it the same extras a real launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void storeCoins(int coins) {
        // commit writes synchronously, so the balance is stored before the screen under test reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("question_number", Context.MODE_PRIVATE)
                .edit().putInt("coin_wallet", coins).commit();
    }

    static int storedCoins() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("question_number", Context.MODE_PRIVATE)
                .getInt("coin_wallet", 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
