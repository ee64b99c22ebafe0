package color.dev.com.whatsremoved.helpers;

import android.app.Activity;

import color.dev.com.whatsremoved.ActionHolder;

/**
 * Runs an action of the main screen that may first wait for an interstitial ad. No interstitial
 * is ever ready in this build (ads do not fill), so the action runs at once, unless the activity
 * is gone; after maxRetries failed tries it runs regardless.
 */
public class RetryHelper {

    public static boolean tryShow(Activity activity, int maxRetries, int retries, ActionHolder.PendingAction action) {
        if (action == null) {
            return false;
        }
        // Returns false, so the caller can try again, only while the activity is finishing and
        // tries remain. For example, maxRetries 3 with retries 3 runs anyway. A null activity runs
        // at once.
        if (activity != null && activity.isFinishing() && retries < maxRetries) {
            return false;
        }
        action.execute();
        return true;
    }
}
