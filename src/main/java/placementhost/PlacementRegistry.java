package placementhost;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The place of one screen where its ad placements attach (placements.AdPlacement). There is one
 * per activity; it holds the activity weakly.
 */
public final class PlacementRegistry {

    /**
     * Entries go away once their activity is collected.
     */
    private static final Map<Activity, PlacementRegistry> REGISTRIES = new WeakHashMap<>();

    /**
     * A strong reference here would keep the map's key reachable, and its entry would never be
     * cleared.
     */
    private final WeakReference<Activity> activity;

    private PlacementRegistry(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * This is synchronized because WeakHashMap is not thread-safe.
     */
    public static synchronized PlacementRegistry getInstance(Activity activity) {
        PlacementRegistry registry = REGISTRIES.get(activity);
        if (registry == null) {
            registry = new PlacementRegistry(activity);
            REGISTRIES.put(activity, registry);
        }
        return registry;
    }

    /**
     * Null once the activity is gone.
     */
    public Activity getActivity() {
        return activity.get();
    }
}
