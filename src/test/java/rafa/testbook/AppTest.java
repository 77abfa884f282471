/*
 * Gives the screen tests their shared helpers. start builds an activity and runs its lifecycle.
 * waitFor and settle pump the main looper so that background answers reach the screen. login
 * stores a token, and toast reads the latest toast that Robolectric recorded.
 */
package rafa.testbook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import rafa.testbook.Classes.Utils;

/**
 * Runs the app under Robolectric against the service stand-in that the build starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Runs the main looper until the condition holds, while background work and the stand-in answer. */
    static void waitFor(BooleanSupplier condition) {
        // Each wait may take up to 20 seconds before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs the tasks posted to the main looper, which is how an AsyncTask's
            // onPostExecute gets delivered between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives a request whose answer changes nothing on screen the time to come back. */
    static void settle() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The condition holds at once, so this idles the looper a single time and delivers
        // whatever has finished by then.
        waitFor(() -> true);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent becomes a plain explicit intent for the type; setup carries the activity
        // through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
    }

    static void login() {
        // This is the token that a successful login of the test user stores, so the screens behave
        // as if logged in.
        Utils.LoginShared(RuntimeEnvironment.getApplication(), "aysel-token-7f3a");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
