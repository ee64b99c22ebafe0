package color.dev.com.whatsremoved.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Every current screen hands over to the SDK's rule screens when it starts (ActivityNotOriginal
 * from the package check, the purchase block on resume). open() starts a screen and drops those
 * hand-overs; of() then returns the next screen the app itself started, or null.
 */
public final class NextScreen {

    /**
     * setup() runs the whole start-up, during which the SDK screens are started.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each call pops one started intent; the loop drains them all so of() sees only what comes
        // later.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the SDK's hand-overs
        }
        return activity;
    }

    public static Intent of(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String nameOf(Activity activity) {
        Intent next = of(activity);
        // Null when nothing was started or the intent names no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
