package device;

import prefs.PreferencesStore;

import ui2.UiHelper;

/**
 * User settings about the device's behaviour, kept in the app preferences ("preferencias_app"):
 * the haptic feedback on clicks and the language the screens are shown in.
 */
public final class DeviceCheck {

    private static final String KEY_HAPTIC = "haptic";
    private static final String KEY_LANGUAGE = "language";

    private DeviceCheck() {
    }

    private static PreferencesStore store() {
        return UiHelper.getPreferences();
    }

    /**
     * The language code chosen in the app, or null to follow the system language.
     */
    public static String getLanguageOverride() {
        try {
            return store().getString(KEY_LANGUAGE, null);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Whether the user keeps haptic feedback on; on by default.
     */
    public static boolean isHapticEnabled() {
        try {
            return store().getBoolean(KEY_HAPTIC, true);
        } catch (Throwable e) {
            return true;
        }
    }

    public static void setHapticEnabled(boolean enabled) {
        store().putBoolean(KEY_HAPTIC, enabled);
    }

    /**
     * Whether haptic feedback may be played now: only while the user keeps it on.
     */
    public static boolean isHapticAvailable() {
        return isHapticEnabled();
    }
}
