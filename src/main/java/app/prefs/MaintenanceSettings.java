/*
 * Records and reads two timestamps in milliseconds. The auto-clean time is stored as a long
 * preference; the last error time is stored as a decimal string. Both read back as 0 when nothing
 * has been saved.
 */
package app.prefs;

import android.content.Context;

import prefs.Preferences;

public class MaintenanceSettings extends AppSelection {

    public static long getAutoCleanTime(Context context) {
        Preferences preferences = new Preferences();
        // A result of 0 means the time was never set.
        return preferences.getLong("autoLimpiezaArch",0);
    }

    public static void saveLastErrorTime(Context context) {
        Preferences preferences = new Preferences();
        // The time is stored as a string, so getLastErrorTime has to parse it back into a long.
        preferences.saveString("ULTERRORLONG", "" + System.currentTimeMillis());
    }

    /**
     * Parses the string written by saveLastErrorTime. Any exception yields 0, the same value as
     * "never recorded".
     */
    public static long getLastErrorTime(Context context) {
        long valueLong = 0;
        try {
            Preferences preferences = new Preferences();
            valueLong = Long.parseLong(preferences.getString("ULTERRORLONG", "0"));
        } catch (Exception ignored) {
        }
        return valueLong;
    }

    public static void setAutoCleanTime(Context context) {
        Preferences preferences = new Preferences();
        preferences.saveLong("autoLimpiezaArch", System.currentTimeMillis());
    }

}
