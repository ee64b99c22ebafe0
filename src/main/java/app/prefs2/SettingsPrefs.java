/*
 * Static readers of user settings from the shared BaseStore data store, each returning the stored
 * value or its default when unset.
 */
package app.prefs2;

import android.content.Context;

import app.prefs.BaseStore;
import storage.PromoPreferences;
import app.restore.MediaFile;

import java.util.ArrayList;

@Deprecated
public class SettingsPrefs extends BaseStore {
    public static boolean is24HourFormat(Context context) {
        return BaseStore.getDataStore(context).getBoolean("Formato24Horas", true);
    }

    public static ArrayList<MediaFile> getFolders(Context context) {
        PromoPreferences prefs = BaseStore.getDataStore(context);
        ArrayList<MediaFile> folders = new ArrayList<>();

        // Folders are stored as a count plus one string per index under "CARPETAS//" followed by
        // the index; empty slots are skipped, so the list may be shorter than the count.
        int count = prefs.getInt("CARPETAS_TAMANHO", 0);

        for (int i = 0; i < count; i++) {
            String stored = prefs.getString("CARPETAS//" + i, "");
            if (stored.isEmpty()) {
                continue;
            }
            folders.add(MediaFile.parse(stored));
        }

        return folders;
    }

    public static boolean isArchiveGuardEnabled(Context context) {
        PromoPreferences prefs = BaseStore.getDataStore(context);
        // When unset, the default depends on INSTALACION: enabled unless that value is 1, and a
        // missing INSTALACION counts as 2, so enabled.
        return prefs.getBoolean("GuArchivos", prefs.getInt("INSTALACION", 2) != 1);
    }

    public static boolean isHistoryEnabled(Context context) {
        return BaseStore.getDataStore(context).getBoolean("GUhistorial", true);
    }

    public static boolean isDeletedArchiveNotifEnabled(Context context) {
        return BaseStore.getDataStore(context).getBoolean("notifArchEliminado", false);
    }

    public static boolean isHapticEnabled(Context context) {
        return BaseStore.getDataStore(context).getBoolean("refHaptico", true);
    }
}
