package app.storage2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * All-files access (MANAGE_EXTERNAL_STORAGE, Android 11 and up), which the app needs to watch the
 * messaging apps' media folders, and the roots of the app's own storage.
 *
 * <p>The app root is the app-specific external files folder (internal files when there is no
 * external storage), so the app can write there without any permission. Recovered files are kept
 * by type below its "WhatsRemoved" folder. Records store a file's path relative to the app root,
 * e.g. "/WhatsRemoved/Imagen/IMG-1.jpg", the same form the older versions used relative to the
 * top of shared storage (see {@link CacheDirs#findCacheFile}).</p>
 */
public class AllFilesAccess {

    /**
     * These names are part of every stored record path, so renaming one leaves older records
     * pointing at a folder that no longer holds their files.
     */
    public static final String APP_FOLDER = "WhatsRemoved";
    public static final String IMAGE_FOLDER = "Imagen";
    public static final String VIDEO_FOLDER = "Video";
    public static final String AUDIO_FOLDER = "Audio";
    public static final String VOICE_FOLDER = "Voz";
    public static final String DOCUMENTS_FOLDER = "Documentos";

    /**
     * True when the user has granted all-files access; always false before Android 11, where the
     * legacy storage permissions apply instead (see {@link CacheDirs#hasLegacyStorage}).
     */
    public static boolean hasAllFilesAccess(Context context) {
        // Environment.isExternalStorageManager exists only from Android 11 on. The catch turns any
        // failure of the check into "not granted" rather than a crash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                return Environment.isExternalStorageManager();
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    public static boolean hasAccess(Context context) {
        // From Android 11 on only all-files access counts, and the legacy permissions are not
        // consulted there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return CacheDirs.hasLegacyStorage(context);
        }
        return hasAllFilesAccess(context);
    }

    /**
     * Opens the system screen where the user grants this app all-files access, or the general
     * list when that screen is missing. Before Android 11 it asks for the legacy storage
     * permissions instead.
     */
    public static void requestAccess(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            CacheDirs.requestAccess(activity);
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package Uri selects this app's own switch on the settings screen.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Throwable t) {
            try {
                // Reached when the per-app screen can't be started. If the general list fails too,
                // nothing opens and access stays as it was.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The app-specific external files folder, or the internal files folder when no external
     * storage is mounted.
     */
    public static File getAppRoot(Context context) {
        try {
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            // The first entry is the primary external storage, and it is null while that storage
            // is unavailable.
            if (dirs.length > 0 && dirs[0] != null) return dirs[0];
        } catch (Throwable ignored) {
        }
        return context.getFilesDir();
    }

    /**
     * The "WhatsRemoved" folder below the app root, which holds the typed folders.
     */
    private static File getMediaRoot(Context context) {
        return new File(getAppRoot(context), APP_FOLDER);
    }

    /**
     * A record path (relative to the app root) as a file; it may not exist.
     */
    public static File findFile(String retainedName, Context context) {
        // With an app root of "/r/files", "/WhatsRemoved/Imagen/IMG-1.jpg" joins to
        // "/r/files//WhatsRemoved/..." and collapses to "/r/files/WhatsRemoved/Imagen/IMG-1.jpg".
        // A name without the leading slash gives the same file.
        return new File(FileDeleter.normalizePath(getAppRoot(context).getAbsolutePath() + "/" + retainedName));
    }

    /** Images (type 3). */
    public static File getImagesRoot(Context context) {
        return new File(getMediaRoot(context), IMAGE_FOLDER);
    }

    /** Videos (type 2). */
    public static File getVideosRoot(Context context) {
        return new File(getMediaRoot(context), VIDEO_FOLDER);
    }

    /** Music and other audio (type 1). */
    public static File getAudioRoot(Context context) {
        return new File(getMediaRoot(context), AUDIO_FOLDER);
    }

    /** Voice notes (type 4). */
    public static File getVoiceNotesRoot(Context context) {
        return new File(getMediaRoot(context), VOICE_FOLDER);
    }

    /** Any other file (type 0). */
    public static File getDocumentsRoot(Context context) {
        return new File(getMediaRoot(context), DOCUMENTS_FOLDER);
    }

    /**
     * Data files of the app, kept apart from the media folders.
     */
    public static File getDataRoot(Context context) {
        return new File(getAppRoot(context), "data");
    }
}
