/*
 * Base for per-ROM lookups of a settings screen. Subclasses supply ordered candidate targets and a
 * test over system property strings, and the shared methods return the first candidate that some
 * activity can handle. Four property names are exposed for subclasses to match against.
 */
package app.intent;

import android.content.Context;

import java.util.ArrayList;

public abstract class VendorSettingsResolver {
    public final String baseOsProperty = "ro.build.version.base_os";
    public final String clientIdProperty = "ro.com.google.clientidbase";
    public final String displayIdProperty = "ro.build.display.id";
    public final String incrementalProperty = "ro.build.version.incremental";

    /**
     * Returns the first entry that contains value as a substring. When no entry matches it returns
     * an empty string rather than null, so results can be tested with isEmpty.
     */
    protected static String findContaining(ArrayList<String> list, String value) {
        for (String property_name: list) {
            if (property_name.contains(value)) {
                return property_name;
            }
        }

        return "";
    }

    /**
     * Candidates are tried in array order, so earlier entries win, and a null array counts as
     * empty. If nothing resolves, use_fallback chooses between null and the generic system
     * Settings activity, which is returned without any resolve check.
     */
    public IntentTarget findAvailable(boolean use_fallback, Context context) {
        IntentTarget[] candidates = getCandidates(context);

        if (candidates != null) {
            for (IntentTarget target: candidates) {
                if (target.isAvailable(context)) {
                    return target;
                }
            }
        }

        if (use_fallback) {
            return new IntentTarget("com.android.settings/com.android.settings.Settings");
        } else {
            return null;
        }
    }

    /**
     * Same search as findAvailable, run over the secondary candidate list.
     */
    public IntentTarget findAvailableFallback(boolean use_fallback, Context context) {
        IntentTarget[] candidates = getFallbackCandidates(context);

        if (candidates != null) {
            for (IntentTarget target: candidates) {
                if (target.isAvailable(context)) {
                    return target;
                }
            }
        }

        if (use_fallback) {
            return new IntentTarget("com.android.settings/com.android.settings.Settings");
        } else {
            return null;
        }
    }

    public abstract IntentTarget[] getCandidates(Context context);
    public abstract IntentTarget[] getFallbackCandidates(Context context);
    public abstract String getRomName();
    /**
     * Decides from a list of property strings whether this resolver applies to the device.
     */
    public abstract boolean matchesRom(ArrayList<String> properties);
}
