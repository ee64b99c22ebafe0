/*
 * Reads the stored app list as a space-separated string and wraps the text between each token's
 * <app> and </app> markers in an AppEntry.
 */
package app.prefs2;

import android.content.Context;

import apps.AppEntry;
import app.prefs.BaseStore;
import app.prefs.SettingsStore;

import java.util.ArrayList;

@Deprecated
public class AppListPrefs extends SettingsStore {
    /**
     * A blank or missing value gives no tokens rather than one empty token.
     */
    private static String[] splitAppList(Context context) {
        String raw = BaseStore.getDataStore(context).getString("LISTAAPPS", "").trim();
        return raw.length() == 0 ? new String[0] : raw.split(" ");
    }

    public static ArrayList<AppEntry> loadAppEntries(Context context) {
        String[] tokens = splitAppList(context);
        ArrayList<AppEntry> entries = new ArrayList<>();

        for (String token : tokens) {
            String len = "";
            try {
                // A token without an <app> marker throws here and yields an entry with an empty
                // value; "<app>x</app>" yields "x".
                len = token.split("<app>")[1].split("</app>")[0];
            } catch (Exception ignored) {
            }

            entries.add(new AppEntry(len));
        }

        return entries;
    }
}
