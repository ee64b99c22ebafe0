package app.storage2;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;
import es.torrivex.api.application.ApplicationBase;
import logging.LogLevel;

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

    public static File getCacheDir(Context context) {
        return AllFilesAccess.getCacheRoot(context);
    }

    public static File getFilesDir(Context context) {
        return AllFilesAccess.getFilesRoot(context);
    }

    public static File getDataDir(Context context) {
        return AllFilesAccess.getDataRoot(context);
    }

    /**
     * Maps type codes to directories: 1 files, 2 internal, 3 download, 4 app files; any other
     * value falls back to the cache root.
     */
    public static File getDirForType(int type, Context context) {
        switch (type) {
            case 4:
                return getAppFilesDir(context);
            case 2:
                return getInternalDir(context);
            case 1:
                return getFilesDir(context);
            case 3:
                return getDownloadDir(context);
            default:
                return getCacheDir(context);
        }
    }

    public static File getDownloadDir(Context context) {
        return AllFilesAccess.getDownloadRoot(context);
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

    public static File getInternalDir(Context context) {
        return AllFilesAccess.getInternalRoot(context);
    }

    public static File getAppFilesDir(Context context) {
        return AllFilesAccess.getAppFilesRoot(context);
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


}
