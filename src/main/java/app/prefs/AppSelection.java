/*
 * Keeps the selected apps in one preference string set, each app encoded as "package===>value".
 * Every operation reads the whole set into AppEntry objects, works on that list, and writes the
 * whole set back through saveSelectedApps.
 */
package app.prefs;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import apps.AppEntry;
import prefs.Preferences;

public class AppSelection extends SettingsStore {


    public static void addSelectedApp(String packageName, Context context) {
        ArrayList<AppEntry> apps = getSelectedApps(context);
        AppEntry entry = new AppEntry(packageName, context);
        boolean exist = false;
        // The match ignores case, so "Pkg" and "pkg" count as one app. A duplicate leaves the
        // stored set untouched and skips the write.
        for (AppEntry app2 : apps) {
            try {
                // An exception while comparing one entry is ignored, and that entry counts as
                // different.
                if (app2.getPackageName().equalsIgnoreCase(entry.getPackageName())) exist = true;
            } catch (Exception ignored) {
            }
        }
        if (!exist) {
            apps.add(entry);
            saveSelectedApps(apps);
        }
    }

    public static ArrayList<AppEntry> getSelectedApps(Context context) {
        ArrayList<AppEntry> arrayList = new ArrayList<>();
        Preferences preferences = new Preferences();
        Set<String> apps = preferences.loadStringSet("tr_list_apps_sel", new HashSet<>());

        // Each entry is stored as "<package>===><value>"
        for (String app : apps) {
            // The limit of 2 splits only at the first separator: "a===>b===>c" gives package "a"
            // and value "b===>c".
            String[] split = app.split("===>", 2);
            // Strings with no separator give one element and are skipped.
            if (split != null && split.length > 1) {
                String str = split[0];
                if (str != null) {
                    String str2 = split[1];
                    if (str2 != null) {
                        arrayList.add(new AppEntry(str, str2));
                    }
                }
            }
        }
        return arrayList;
    }

    public static boolean isAppSelected(String packageName, Context context) {
        ArrayList<AppEntry> apps = getSelectedApps(context);
        for (AppEntry entry : apps) {
            if (entry.getPackageName().equalsIgnoreCase(packageName)) return true;
        }
        return false;
    }

    public static void removeSelectedApp(String packageName, Context context) {
        ArrayList<AppEntry> apps = getSelectedApps(context);
        ArrayList<AppEntry> newApps = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            // This match is exact and case-sensitive.
            if (!apps.get(i).getPackageName().equals(packageName)) newApps.add(apps.get(i));
        }
        // The set is rewritten even when nothing matched.
        saveSelectedApps(newApps);
    }

    public static void saveSelectedApps(ArrayList<AppEntry> appEntries) {
        // A HashSet keeps no order, and identical encoded strings collapse into one.
        Set<String> s2 = new HashSet<>();
        for (AppEntry appEntry : appEntries) {
            s2.add(appEntry.getPackageName() + "===>" + appEntry.getValue());
        }
        Preferences preferences = new Preferences();
        preferences.saveStringSet("tr_list_apps_sel", s2);
    }

}
