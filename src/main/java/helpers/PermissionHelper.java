package helpers;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

/**
 * Follows one storage-permission step of the onboarding. The step shows a guide notification
 * (id 987622, the one WRActivity.showNotification posts) while the user is in the system
 * settings; cancel drops that guide when the user declines.
 */
public class PermissionHelper {

    /**
     * Must equal the id WRActivity.showNotification posts, or cancel leaves the guide notification
     * shown.
     */
    private static final int GUIDE_NOTIFICATION_ID = 987622;

    private final Activity activity;
    private boolean cancelled = false;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // The flag is set first, so the step counts as declined even if removing the notification
        // fails.
        cancelled = true;
        try {
            // Without an activity only the flag is set.
            if (activity != null) {
                NotificationManagerCompat.from(activity).cancel(GUIDE_NOTIFICATION_ID);
            }
        } catch (Throwable ignored) {
        }
    }
}
