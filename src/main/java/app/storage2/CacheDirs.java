package app.storage2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * The legacy layout in shared storage and its permissions (READ/WRITE_EXTERNAL_STORAGE, up to
 * Android 10).
 *
 * <p>Older versions kept recovered files in "WhatsRemoved" at the top of the primary shared
 * storage and recorded paths relative to that top, e.g. "/WhatsRemoved/Imagen/IMG-1.jpg". The
 * folders here are read beside the current ones in {@link AllFilesAccess}.</p>
 */
public class CacheDirs {

    // Request code of the legacy storage permission request
    private static final int REQUEST_CODE = 123;

    /**
     * Both are checked and requested together, so hasLegacyStorage is false when either one is
     * missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Granted at install time below Android 6; from then on both read and write storage
     * permissions are needed.
     */
    public static boolean hasLegacyStorage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAccess(Context context) {
        return hasLegacyStorage(context);
    }

    /**
     * Asks for both storage permissions; the answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    public static void requestAccess(Activity activity) {
        // The answer carries request code 123, which the activity uses to tell this request from
        // its others.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    /**
     * The top of the primary shared storage.
     */
    public static File getFallbackDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getRootPath() {
        return getFallbackDir().getAbsolutePath();
    }

    /**
     * The part of a path that marks an app-specific folder in shared storage.
     */
    public static String getPackageSegment() {
        // Both slashes belong to the segment, so it matches only a folder named exactly "data"
        // directly inside "Android".
        return "/Android/data/";
    }

    /**
     * A legacy record path (relative to the top of shared storage) as a file; it may not exist.
     */
    public static File findCacheFile(String retainedName, Context context) {
        // With a storage top of "/sd", "/WhatsRemoved/Imagen/IMG-1.jpg" becomes
        // "/sd/WhatsRemoved/Imagen/IMG-1.jpg", and the doubled slash from the join is collapsed.
        return new File(FileDeleter.normalizePath(getRootPath() + "/" + retainedName));
    }

    /**
     * The legacy "WhatsRemoved" folder, which holds all the typed folders.
     */
    public static File getAllFilesDir(Context context) {
        // Uses the same folder names as AllFilesAccess, so a legacy record path and a current one
        // differ only in the root they are resolved against.
        return new File(getFallbackDir(), AllFilesAccess.APP_FOLDER);
    }

    /** Voice notes. */
    public static File getVoiceNotesDir(Context context) {
        return new File(getAllFilesDir(context), AllFilesAccess.VOICE_FOLDER);
    }

    /** Videos. */
    public static File getVideosDir(Context context) {
        return new File(getAllFilesDir(context), AllFilesAccess.VIDEO_FOLDER);
    }

    /** Music and other audio. */
    public static File getAudioDir(Context context) {
        return new File(getAllFilesDir(context), AllFilesAccess.AUDIO_FOLDER);
    }

    public static File getImagesDir(Context context) {
        return new File(getAllFilesDir(context), AllFilesAccess.IMAGE_FOLDER);
    }
}
