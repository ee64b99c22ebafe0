package app.support;

import java.util.Locale;

import prefs.Preferences;
import prefs.PreferencesStore;

/**
 * Remembers which remote messages (news, promotions, dialogs) were already shown, so a message
 * that may be closed is shown once.
 */
final class RemoteMessages {

    private static final String PREFERENCES_NAME = "sdk_remote_messages";

    private RemoteMessages() {
    }

    private static PreferencesStore store() {
        return new Preferences(PREFERENCES_NAME);
    }

    static boolean wasShown(String kind, String id) {
        // Keys that were never written read as false, so a message that was never marked counts as
        // not yet shown.
        return store().getBoolean(kind + "_" + id, false);
    }

    static void markShown(String kind, String id) {
        store().putBoolean(kind + "_" + id, true);
    }

    /**
     * The language the texts of a message are picked in.
     */
    static String language() {
        // This is read on each call, so after the device language changes, the next message picks
        // its texts in the new language.
        return Locale.getDefault().getLanguage();
    }
}
