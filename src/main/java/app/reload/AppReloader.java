/*
 * Copies the stored app list and settings from the AppListPrefs and SettingsPrefs readers into
 * AppSelection and SettingsStore in one pass. Every loaded app entry is refreshed against the
 * context before the list is saved. The folder list and five on/off settings are then read and
 * written one by one, each under a matching setter.
 */
package app.reload;

import apps.AppEntry;

import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.prefs2.AppListPrefs;
import app.prefs2.SettingsPrefs;

import android.content.Context;

import java.util.ArrayList;

public class AppReloader {

    public static void reloadAll(Context context) {
        ArrayList<AppEntry> allApps = AppListPrefs.loadAppEntries(context);
        for (int k = 0; k < allApps.size(); k++) {
            // Every entry is refreshed before the save, so the saved selection holds the refreshed
            // state of each app.
            allApps.get(k).refresh(context);
        }
        AppSelection.saveSelectedApps(allApps);
        SettingsStore.saveFolders(SettingsPrefs.getFolders(context), context);
        boolean is_archive_check_enabled = SettingsPrefs.isArchiveGuardEnabled(context);
        SettingsStore.setDetectFiles(is_archive_check_enabled, context);
        boolean is_history_enabled = SettingsPrefs.isHistoryEnabled(context);
        SettingsStore.setHistoryRecord(is_history_enabled, context);
        boolean is_haptic_allowed = SettingsPrefs.isHapticEnabled(context);
        SettingsStore.setHapticFeedback(is_haptic_allowed, context);
        boolean is_24hrs_enabled = SettingsPrefs.is24HourFormat(context);
        SettingsStore.set24HoursFormat(is_24hrs_enabled, context);
        boolean is_dlt_notif_enabled = SettingsPrefs.isDeletedArchiveNotifEnabled(context);
        SettingsStore.setNotificationFiles(is_dlt_notif_enabled, context);
    }
}
