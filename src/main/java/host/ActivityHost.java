package host;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen a plugin is attached to (plugin.Plugin). Holds the activity weakly, so a plugin that
 * outlives it does not keep it.
 */
public final class ActivityHost {

    private final WeakReference<Activity> activity;

    private ActivityHost(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Each call wraps the activity anew; check getActivity for null before every use.
     */
    public static ActivityHost from(Activity activity) {
        return new ActivityHost(activity);
    }

    /**
     * Null once the activity is gone.
     */
    public Activity getActivity() {
        return activity.get();
    }
}
