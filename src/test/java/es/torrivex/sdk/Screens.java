package es.torrivex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper for the SDK's screens: the activities the app started, opened as Android would.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The next started activity of this class; the ones started before it (such as the package
     * check's hand-over to ActivityNotOriginal) are passed over. Null when none was started.
     */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        // Each call takes an intent off the queue, so the ones that don't match are gone for good,
        // and a later call can't find them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Forgets the activities started so far.
     */
    public static void clearStarted() {
        // The body is empty on purpose: each call in the condition removes one intent, and the
        // loop stops once the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app's threads and the main looper run until done holds, or the timeout passes.
     */
    public static boolean waitFor(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // Counted in steps: the clock the app reads is Robolectric's, which real waiting doesn't move.
        for (long step = 0; step < timeoutMillis / 20; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // Runs the looper once more and checks a last time. With timeoutMillis 500 the loop makes
        // 25 steps; below 20 it makes none, and only this check is done.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
