/*
 * Static getters and setters over Preferences for app options, each creating a fresh Preferences
 * per call. Boolean options default to true and sensitivity defaults to 7. The selected folders
 * are saved as a string set of MediaFile.serialize output and read back with MediaFile.parse.
 * getFolderArray expands them by scanning each folder that exists as a directory.
 */
package app.prefs;

import android.content.Context;

import es.torrivex.api.application.ApplicationBase;

import app.restore.MediaFile;
import app.scan2.MediaScanner;
import app.scan2.PathExclusions;

import logging.LogLevel;
import prefs.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SettingsStore extends BaseStore {


    public static void saveFolders(ArrayList<MediaFile> folders, Context context) {
        // The set keeps no order, and folders that serialize to the same string collapse into one.
        Set<String> s2 = new HashSet<String>();
        for (MediaFile folder : folders) {
            s2.add(folder.serialize());
        }
        Preferences preferences = new Preferences();
        preferences.saveStringSet("tr_list_folders_sel", s2);
    }

    public static void set24HoursFormat(boolean value, Context context) {
        Preferences preferences = new Preferences();
        preferences.saveBoolean("Option24HoursFormat",value);
    }

    public static boolean is24HoursFormat(Context context) {
        Preferences preferences = new Preferences();
        return preferences.getBoolean("Option24HoursFormat",true);
    }

    public static ArrayList<MediaFile> getFolders(Context context) {
        ArrayList<MediaFile> arrayList = new ArrayList<>();
        Preferences preferences = new Preferences();
        Set<String> apps = preferences.loadStringSet("tr_list_folders_sel", new HashSet<>());

        for (String app : apps) {
            arrayList.add(MediaFile.parse(app));
        }
        return arrayList;
    }

    public static MediaFile[] getFolderArray(Context context) {
        // The empty array is what gets returned when no folders are saved or none of them is an
        // existing directory.
        MediaFile[] folders = new MediaFile[0];
        ArrayList<MediaFile> folderList = getFolders(context);
        if (folderList.size() > 0) {
            // One PathExclusions built from the whole selected list is shared by every scan below.
            PathExclusions pathExclusions = new PathExclusions(folderList);
            for (MediaFile mf : folderList) {
                try {
                    File dir = new File(mf.getFullPath());
                    if (dir.exists() && dir.isDirectory()) {
                        // Each call receives the array built so far and its result replaces it, so
                        // the output accumulates across folders.
                        folders = MediaScanner.scan(dir, folders, mf.getRoot(), pathExclusions);
                    }
                } catch (Throwable t) {
                    // A failure in one folder is logged through the application's reporter, and
                    // the loop carries on with the next folder.
                    ApplicationBase.findReporter(context).log(LogLevel.ERROR,null,t);
                }
            }
        }
        return folders;
    }

    public static int getSensitivity(Context context) {
        Preferences preferences = new Preferences();
        // Returns 7 when no value was ever saved.
        return preferences.getInt("algoritmoSensibilidad",7);
    }

    public static void setSensitivity(int value, Context context) {
        Preferences preferences = new Preferences();
        preferences.saveInt("algoritmoSensibilidad", value);
    }

    public static void setDetectFiles(boolean value, Context context) {
        Preferences preferences = new Preferences();
        preferences.saveBoolean("OptionDetectFiles",value);
    }

    public static boolean isDetectFiles(Context context) {
        Preferences preferences = new Preferences();
        return preferences.getBoolean("OptionDetectFiles",true);
    }

    public static void setHistoryRecord(Boolean value, Context context) {
        Preferences preferences = new Preferences();
        // A null value is saved as true, the same value the getter returns when nothing is stored.
        boolean val = value == null || value.booleanValue();
        preferences.saveBoolean("OptionHistoryRecord", val);
    }

    public static boolean isHistoryRecord(Context context) {
        Preferences preferences = new Preferences();
        return preferences.getBoolean("OptionHistoryRecord", true);
    }

    public static void setNotificationFiles(boolean value, Context context) {
        Preferences preferences = new Preferences();
        preferences.saveBoolean("OptionNotificationFiles",value);
    }

    public static boolean isNotificationFiles(Context context) {
        Preferences preferences = new Preferences();
        return preferences.getBoolean("OptionNotificationFiles",true);
    }

    public static void setNotificationMessages(boolean value, Context context) {
        Preferences preferences = new Preferences();
        preferences.saveBoolean("OptionNotificationMessages",value);
    }

    public static boolean isNotificationMessages(Context context) {
        Preferences preferences = new Preferences();
        return preferences.getBoolean("OptionNotificationMessages",true);
    }

    public static void setHapticFeedback(boolean value, Context context) {
        Preferences preferences = new Preferences();
        preferences.saveBoolean("OptionHapticRef",value);
    }

    public static boolean isHapticFeedback(Context context) {
        Preferences preferences = new Preferences();
        return preferences.getBoolean("OptionHapticRef",true);
    }

}
