package color.dev.com.whatsremoved.ui.onboarding;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Map;

/**
 * Test host for the onboarding and migration screens: what the host grants, the apps it reports,
 * and following the screens each step starts.
 */
public final class Steps {

    private Steps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user turns on notification access for the app's listener. */
    public static void grantListenerAccess() {
        // The setting lists enabled listeners as flattened "package/class" component names. The
        // class here is the app's package plus ".NotificationListenerWhite".
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + app().getPackageName() + ".NotificationListenerWhite");
    }

    /** POST_NOTIFICATIONS and all-files access (an external volume and MANAGE_EXTERNAL_STORAGE). */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The external volume is added before the all-files grant, as this step's own comment
        // describes.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** An installed app with a launcher activity. */
    public static void installApp(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on a registered activity makes the app show up in launcher-intent
        // queries, not just as an installed package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so an intent without one fails
        // here. A type that does not match T only fails at the caller's assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A plain activity to call a step's static launch from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Gives the app's threads some real time, then moves the main looper's clock. */
    public static void idle(long millis) throws InterruptedException {
        // Real sleep is capped at 50 ms while the looper clock moves the full amount. For example,
        // idle(15000) sleeps 50 ms and advances 15 s.
        Thread.sleep(Math.min(50, millis));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next screen of the app started within the given time of the main looper; the SDK's
     * blocking screens (not original, purchases) and system screens are passed over. Null if none.
     * The splash waits in real time too: give it 15000.
     */
    public static Intent next(long millis) throws InterruptedException {
        // Polls in 100 ms looper steps with both ends included. For millis 15000 that is 151
        // rounds: about 7.5 s of real sleep and 15.1 s of looper time.
        for (long waited = 0; waited <= millis; waited += 100) {
            Intent intent;
            // Drains every queued start on each round, discarding those with no component or
            // outside the app's ui package.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null
                        && intent.getComponent().getClassName().startsWith("color.dev.com.whatsremoved.ui.")) {
                    return intent;
                }
            }
            idle(100);
        }
        return null;
    }

    /** Waits until no other thread runs code of the screen (its background loaders). */
    public static void awaitWorkers(Class<?> screen) throws InterruptedException {
        // 250 rounds of idle(10) give about 2.5 s of real and looper time before the test fails.
        for (int i = 0; i < 250; i++) {
            idle(10);
            if (!busy(screen.getName())) {
                return;
            }
        }
        fail(screen.getSimpleName() + " still works in the background");
    }

    private static boolean busy(String name) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped, since its own stack can hold the screen's frames.
            if (entry.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                // The "$" prefix also catches the screen's nested and anonymous classes, where
                // background loaders usually live.
                if (frame.getClassName().equals(name) || frame.getClassName().startsWith(name + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
