package app.storage2;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;
import es.torrivex.api.application.ApplicationBase;
import logging.LogLevel;

import app.prefs.SettingsStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Facade for directory and file-path resolution.
 *
 * <p>Directory roots are resolved by {@link AllFilesAccess}. FileDirs adds
 * type-based dir selection, package-path checks, data-file helpers,
 * storage access checks, external-dir discovery, and share/temp
 * directory management.</p>
 */
public class FileDirs {

    /**
     * Deletes any earlier contents before recreating the folder, so each share starts from an
     * empty directory; a failure from mkdirs is swallowed and leaves the folder missing.
     */
    public static void prepareShareDir(Context context) {
        File shareDir = getShareDir(context);
        FileDeleter.clearDir(shareDir);
        try {
            shareDir.mkdirs();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Lookup order is the resolved root first, then the name taken as a path by itself, then the
     * cache, which is only tried when storage access is granted. Returns null when none of them
     * exists.
     */
    public static File findExistingFile(String retainedName, Context context) {
        File primary = AllFilesAccess.findFile(retainedName, context);
        if (primary.exists()) return primary;
        File direct = new File(retainedName);
        if (direct.exists()) return direct;
        if (hasStorageAccess(context)) {
            File cacheFile = CacheDirs.findCacheFile(retainedName, context);
            if (cacheFile.exists()) return cacheFile;
        }
        return null;
    }

    public static File resolveFile(String retainedName, Context context) {
        return findExistingFile(retainedName, context);
    }

    public static File getDocumentsDir(Context context) {
        return AllFilesAccess.getDocumentsRoot(context);
    }

    public static File getDataDir(Context context) {
        return AllFilesAccess.getDataRoot(context);
    }

    /**
     * Maps the type codes of FileDeleter to the typed folders: 1 audio, 2 video, 3 image, 4 voice
     * note (the message parser's 2 video, 3 image, 4 audio land on the same folders); any other
     * value falls back to the folder of other files.
     */
    public static File getDirForType(int type, Context context) {
        switch (type) {
            case 4:
                return getVoiceNotesDir(context);
            case 2:
                return getVideosDir(context);
            case 1:
                return getAudioDir(context);
            case 3:
                return getImagesDir(context);
            default:
                return getDocumentsDir(context);
        }
    }

    public static File getDataFile(String retainedName, Context context) {
        File target = new File(getDataDir(context), retainedName);
        return target;
    }

    /**
     * The directory is chosen from the name itself, so the same name always lands in the same
     * directory type.
     */
    public static File getTypedFile(String retainedName, Context context) {
        int type = FileDeleter.dirTypeFor(retainedName);
        File dir = getDirForType(type, context);
        return new File(dir, retainedName);
    }

    /**
     * Turns each app-specific external dir into the root of its storage volume by cutting the path
     * at "Android/data/<package>". For example "/storage/emulated/0/Android/data/x.y/files"
     * becomes "/storage/emulated/0/".
     */
    public static File[] getExternalDirs(Context context) {
        try {
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            for (int i = 0; i < dirs.length; i++) {
                try {
                    // A null entry (an unmounted volume) throws here and is replaced by the
                    // fallback dir.
                    if (dirs[i].getAbsolutePath().contains("Android/data/" + context.getPackageName())) {
                        try {
                            dirs[i] = new File(dirs[i].getAbsolutePath().split("Android/data/" + context.getPackageName())[0]);
                        } catch (Exception e) {
                            dirs[i] = CacheDirs.getFallbackDir();
                        }
                    }
                } catch (Exception e) {
                    dirs[i] = CacheDirs.getFallbackDir();
                }
            }
            // Skip null entries and paths already listed (case-insensitive)
            ArrayList<File> filtered = new ArrayList<>();
            for (File dir : dirs) {
                // Null entries count as already found, so they are never added to the result.
                boolean found = dir == null;
                for (int i = 0; i < filtered.size(); i++) {
                    if (dir != null && filtered.get(i).getAbsolutePath().equalsIgnoreCase(dir.getAbsolutePath())) {
                        found = true;
                    }
                }
                if (!found) filtered.add(dir);
            }
            File[] result = new File[filtered.size()];
            for (int i = 0; i < filtered.size(); i++) {
                result[i] = filtered.get(i);
            }
            return result;
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(
                    LogLevel.ERROR,
                    null,
                    t
            );
            return new File[]{CacheDirs.getFallbackDir()};
        }
    }

    public static java.util.ArrayList<String> getExternalDirPaths(Context context) {
        File[] dirs = getExternalDirs(context);
        java.util.ArrayList<String> result = new java.util.ArrayList<>();
        for (File dir : dirs) {
            if (dir != null) result.add(dir.getAbsolutePath());
        }
        return result;
    }

    public static File getShareDir(Context context) {
        return new File(AllFilesAccess.getAppRoot(context), "share");
    }

    public static File getTempFile(String retainedName, Context context) {
        return new File(getTempDir(context), retainedName);
    }

    public static File getTempDir(Context context) {
        return new File(AllFilesAccess.getAppRoot(context), "temp");
    }

    /**
     * Replaces every occurrence of the temp dir path with "/", not only a leading one, and the
     * extra slash is not collapsed.
     */
    public static String toRelativePath(String absolutePath, Context context) {
        File tempDir = getTempDir(context);
        return absolutePath.replace(tempDir.getAbsolutePath(), "/");
    }

    /**
     * From Android R onward only all-files access counts; before R only legacy storage counts.
     * hasStorageAccess accepts either one on any version.
     */
    public static boolean canUseStorage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AllFilesAccess.hasAllFilesAccess(context);
        } else {
            return CacheDirs.hasLegacyStorage(context);
        }
    }

    public static boolean hasStorageAccess(Context context) {
        if (AllFilesAccess.hasAllFilesAccess(context)) return true;
        return CacheDirs.hasLegacyStorage(context);
    }

    public static boolean isPackagePath(String path) {
        return path.contains(CacheDirs.getPackageSegment());
    }

    /**
     * Returns the path of a file relative to the app root directory.
     *
     * @param cachePath Absolute path within the app root.
     * @param context   Application context.
     * @return Path with the app root prefix replaced by "/".
     */
    public static String toPathRelativeToStorage(File cachePath, Context context) {
        // Collapsing "//" afterwards handles the root prefix being replaced by "/" directly before
        // the path's own separator.
        File appDir = AllFilesAccess.getAppRoot(context);
        return cachePath.getAbsolutePath()
                .replace(appDir.getAbsolutePath(), "/")
                .replace("//", "/");
    }

    // ---- backups of watched media (the cache) and the trash of recovered files

    /**
     * The cache of the app: the temp folder, which holds the backups of watched media (see
     * {@link #getBackupDir}) and the media cached from notifications. These copies expire:
     * MediaCleaner deletes the ones older than three days. It is never the app root nor the
     * "WhatsRemoved" folder, whose recovered files are kept until the user deletes them.
     */
    public static File getBaseDir(Context context) {
        return getTempDir(context);
    }

    /**
     * The folder below which {@link #getBackupFile} keeps one copy of each watched media file,
     * mirroring the file's absolute path: "/storage/emulated/0/WhatsApp/Media/x.jpg" is kept as
     * "&lt;temp&gt;/backup/storage/emulated/0/WhatsApp/Media/x.jpg".
     */
    public static File getBackupDir(Context context) {
        return new File(getTempDir(context), "backup");
    }

    /**
     * The backup of a watched file, given the file's path. A path that already lies in the backup
     * folder names a backup, and is returned as it is.
     */
    public static File getBackupFile(String path, Context context) {
        String base = getBackupDir(context).getAbsolutePath();
        String normalized = FileDeleter.normalizePath(path);
        if (normalized.startsWith(base + "/")) return new File(normalized);
        return new File(FileDeleter.normalizePath(base + "/" + normalized));
    }

    /**
     * The path of the original file that a backup stands for (see {@link #getBackupFile}). A path
     * outside the backup folder (e.g. a media file cached from a notification) is no backup and is
     * returned as it is, so it always counts as present.
     */
    public static String toOriginalPath(String backupPath, Context context) {
        String base = getBackupDir(context).getAbsolutePath();
        String normalized = FileDeleter.normalizePath(backupPath);
        if (!normalized.startsWith(base + "/")) return normalized;
        return normalized.substring(base.length());
    }

    /**
     * Roots of the storage volumes, as prefixes under which an original path given relative to
     * its volume would lie.
     */
    public static ArrayList<String> getSourceDirs(Context context) {
        return getExternalDirPaths(context);
    }

    /**
     * Where a recovered file of this name is kept: the folder of its type (see
     * {@link #getDirForType}). A name already taken gets a number, "IMG-1.jpg" becoming
     * "IMG-1 (1).jpg", so an earlier recovered file is never overwritten.
     */
    public static File getTrashFile(String name, Context context) {
        File dir = getDirForType(FileDeleter.dirTypeFor(name), context);
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file;
    }

    /**
     * The path stored in a record for a file of the app's storage: relative to the app root, as
     * {@link #findExistingFile} reads it back.
     */
    public static String toRecordPath(File file, Context context) {
        return toPathRelativeToStorage(file, context);
    }

    // ---- transient work folders, emptied before each scan (FileRestorer.cleanDirectories)

    private static File getWorkFolder(String name, Context context) {
        return new File(context.getCacheDir(), name);
    }

    public static File getStagingDir(Context context) {
        return getWorkFolder("staging", context);
    }

    public static File getPendingDir(Context context) {
        return getWorkFolder("pending", context);
    }

    public static File getWorkDir(Context context) {
        return getWorkFolder("work", context);
    }

    public static File getScratchDir(Context context) {
        return getWorkFolder("scratch", context);
    }

    public static File getBufferDir(Context context) {
        return getWorkFolder("buffer", context);
    }

    /**
     * The temp folder of the app's cache (the one ActivityLauncher.clearCache removes), not the
     * backup folder {@link #getTempDir}.
     */
    public static File getCacheTempDir(Context context) {
        return getWorkFolder("temp", context);
    }

    // ---- state of the storage

    /**
     * True when the app root can be used: it exists or can be made.
     */
    public static boolean isAvailable(Context context) {
        try {
            File root = AllFilesAccess.getAppRoot(context);
            return root.isDirectory() || root.mkdirs();
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean exists(String path) {
        try {
            return path != null && new File(path).exists();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * File detection is set up: the storage access is granted and at least one folder is watched.
     */
    public static boolean isConfigured(Context context) {
        return hasStorageAccess(context) && !SettingsStore.getFolders(context).isEmpty();
    }

    // ---- the folders of recovered files, by type (the legacy ones are in CacheDirs)

    /**
     * The "WhatsRemoved" folder of the app root, which holds the typed folders.
     */
    public static File getAllFilesDir(Context context) {
        return new File(AllFilesAccess.getAppRoot(context), AllFilesAccess.APP_FOLDER);
    }

    /** Voice notes (type 4). */
    public static File getVoiceNotesDir(Context context) {
        return AllFilesAccess.getVoiceNotesRoot(context);
    }

    /** Videos (type 2). */
    public static File getVideosDir(Context context) {
        return AllFilesAccess.getVideosRoot(context);
    }

    /** Music and other audio (type 1). */
    public static File getAudioDir(Context context) {
        return AllFilesAccess.getAudioRoot(context);
    }

    /** Images (type 3). */
    public static File getImagesDir(Context context) {
        return AllFilesAccess.getImagesRoot(context);
    }
}
