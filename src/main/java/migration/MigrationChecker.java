package migration;

import android.content.Context;

import app.storage2.CacheDirs;

import prefs.Preferences;

import java.io.File;

/**
 * Whether the data of an older version still waits to be moved into this version's storage.
 * Older versions kept the recovered files in the "WhatsRemoved" folder at the top of shared
 * storage; this version keeps them below its own app folder (see app.storage2.AllFilesAccess and
 * CacheDirs). The migration screens run once: the "migrated" flag is set when DataMigration ends
 * well or when the user leaves a migration screen.
 */
public class MigrationChecker {

    private static final String KEY_MIGRATED = "data_migrated";

    /**
     * True until the flag is set, while the legacy folder holds at least one file. A fresh install
     * has no legacy folder, so it never sees the migration screens.
     */
    public static boolean isMigrationNeeded(Context context) {
        // Once the flag is set, the folder is not scanned again, even if files remain in it.
        if (new Preferences(context).getBoolean(KEY_MIGRATED, false)) {
            return false;
        }
        try {
            return containsFile(CacheDirs.getAllFilesDir(context));
        } catch (Throwable t) {
            return false;
        }
    }

    public static void setMigrated(boolean migrated, Context context) {
        new Preferences(context).saveBoolean(KEY_MIGRATED, migrated);
    }

    private static boolean containsFile(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            // Empty subfolders do not count; one file at any depth is enough.
            if (child.isFile() || (child.isDirectory() && containsFile(child))) {
                return true;
            }
        }
        return false;
    }
}
