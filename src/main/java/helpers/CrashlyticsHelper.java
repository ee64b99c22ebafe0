package helpers;

import android.content.Context;

import prefs.Preferences;

/**
 * The user's consent to send crash reports, asked on the migration and privacy-update screens.
 * No crash-report service is bundled (Firebase Crashlytics is not served); the answer is kept for
 * whatever reporter reads it.
 */
public class CrashlyticsHelper {

    private static final String KEY_ENABLED = "crashlytics_enabled";

    /**
     * Stored in the default preferences; until the first save the answer reads as enabled.
     */
    public static void setEnabled(boolean enabled, Context context) {
        new Preferences(context).saveBoolean(KEY_ENABLED, enabled);
    }

    /**
     * True until the user turns it off.
     */
    public static boolean isEnabled(Context context) {
        return new Preferences(context).getBoolean(KEY_ENABLED, true);
    }
}
