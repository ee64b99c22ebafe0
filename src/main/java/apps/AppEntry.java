package apps;

import android.content.Context;

/**
 * One app by package name, with a stored value: its label as read when the entry was made. The
 * selected-app list (app/prefs/AppSelection) stores each entry as "<package>===><value>", and
 * AppData lists the installed apps as entries of this kind.
 */
public class AppEntry {
    private final String packageName;
    private String value;

    /**
     * Reads the app's label now; an app that is not installed keeps its package name as value.
     */
    public AppEntry(String packageName, Context context) {
        this.packageName = packageName;
        // value is still null here, so a missing app falls back to its package name.
        refresh(context);
    }

    public AppEntry(String packageName, String value) {
        this.packageName = packageName;
        this.value = value;
    }

    /**
     * An entry from the old app list, which stored package names only; refresh fills the value.
     */
    public AppEntry(String packageName) {
        // The value starts as the package name, so refresh keeps that while the app is missing and
        // replaces it once the app is installed.
        this(packageName, packageName);
    }

    /**
     * Reads the label again, so the value follows a renamed or reinstalled app. Without a label
     * (app not installed) the value already held is kept.
     */
    public void refresh(Context context) {
        String label = AppData.findLabel(packageName, context);
        if (label != null) {
            // A label that is found always replaces the stored value.
            value = label;
        } else if (value == null) {
            value = packageName;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getValue() {
        return value;
    }

    /**
     * The key of the app's message table and of the group its files are tagged with.
     */
    public String getId() {
        return packageName;
    }

    /**
     * The installed app's label, else the stored value, else the package name.
     */
    public String getLabel(Context context) {
        String label = AppData.findLabel(packageName, context);
        if (label != null) {
            return label;
        }
        // An empty stored value counts as none.
        return value != null && value.length() > 0 ? value : packageName;
    }

    /**
     * Name of the app's own media folder in shared storage, which messaging apps name after
     * themselves ("WhatsApp", "Telegram").
     */
    public String getDirName(Context context) {
        // Follows the current label, so a renamed app points to a differently named folder.
        return getLabel(context);
    }

    /**
     * The app's media folder from Android 11 on, relative to the storage root.
     */
    public String getSubPath() {
        return "Android/media/" + packageName;
    }
}
