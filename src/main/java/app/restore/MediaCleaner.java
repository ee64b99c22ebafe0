/*
 * Cleans and measures the app's media storage and records scanned files into a path cache.
 * cleanIfDue allows at most one cleanup per 12 hours. When it does, cleanupAsync runs
 * deleteOldFiles on a new thread, which deletes files older than three days directly inside each
 * directory that FileDeleter.listDirectories returns for the base directory. scanAll recurses
 * through the given roots and adds each matching file to a FilePathCache between its begin and end
 * calls. getCacheSizeMb and getSize report storage use. Failures are passed to the application
 * reporter instead of being thrown.
 */
package app.restore;

import android.app.Activity;
import android.content.Context;

import es.torrivex.api.application.ApplicationBase;

import app.songcache.FilePathCache;
import app.prefs.MaintenanceSettings;
import app.prefs.SettingsStore;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import logging.LogLevel;

import callback.OnFinishListener;

import java.io.File;
import java.util.ArrayList;

public class MediaCleaner {

    /**
     * The 12-hour window is 43,200,000 ms. The timestamp is saved before the cleanup thread
     * starts, so a cleanup that fails still waits out the next window. No finish listener is
     * passed.
     */
    public static void cleanIfDue(final Activity activity) {
        long autoCleanTime = MaintenanceSettings.getAutoCleanTime(activity);
        if (System.currentTimeMillis() - autoCleanTime > 12 * 60 * 60 * 1000) {
            MaintenanceSettings.setAutoCleanTime(activity);
            cleanupAsync(null, activity);
        }
    }

    private static boolean endsWithAny(String string, String[] ends) {
        for (String end : ends) {
            if (string.endsWith(end)) return true;
        }
        return false;
    }


    /**
     * Walks the directory tree depth-first and records path and modification time for each file.
     * Files of 5 bytes or less are skipped. A null ext accepts every file, and otherwise the
     * absolute path must end with one of the suffixes, case-sensitively. Directories whose listing
     * returns null are skipped.
     */
    private static void scanDirectory(File dir, FilePathCache helper, String[] ext, Context context) {
        if (dir == null) return;
        try {
            File[] contenido = dir.listFiles();
            if (contenido == null) return;
            for (File contenidoItem : contenido) {
                if (contenidoItem.isDirectory()) {
                    scanDirectory(contenidoItem, helper, ext, context);
                } else {
                    if (contenidoItem.length() > 5) {
                        if (ext == null || endsWithAny(contenidoItem.getAbsolutePath(), ext)) {
                            helper.addPath(contenidoItem.getAbsolutePath(), contenidoItem.lastModified());
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        } catch (OutOfMemoryError e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        } catch (Exception e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        } catch (Throwable e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        }

    }

    /**
     * The helper calls run in a fixed order: begin, then every root is scanned, then end and
     * close. Each root is recursed independently, so an error inside one subtree is reported there
     * and the others are still scanned.
     */
    public static void scanAll(File[] dir, FilePathCache helper, String[] ext, Context context) {
        try {
            helper.begin();
            for (File archivo : dir) {
                scanDirectory(archivo, helper, ext, context);
            }
            helper.end();
            helper.close();
        } catch (Throwable e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        }
    }


    /**
     * Does nothing when storage is unavailable. The listener, if given, runs on the worker thread
     * after deletion, not on the caller's thread.
     */
    public static void cleanupAsync(final OnFinishListener onfinish, final Context context) {
        if (FileDirs.isAvailable(context)) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteOldFiles(context);
                        if (onfinish != null) onfinish.onFinish();
                    }
                }).start();
            } catch (Throwable e) {
                ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
            }
        }
    }

    /**
     * The cutoff is now minus 259,200,000 ms, so a file last modified four days ago is deleted and
     * one modified two days ago is kept. Only direct files of each listed directory are examined
     * here, never their subdirectories.
     */
    public static void deleteOldFiles(final Context c) {
        try {
            final long elapsed = System.currentTimeMillis() - (24 * 60 * 60 * 1000) * 3;
            final ArrayList<String> dirs = FileDeleter.listDirectories(FileDirs.getBaseDir(c), false);
            for (final String dir : dirs) {
                // A separate try per directory means an error in one directory is reported and the
                // loop continues with the next.
                try {
                    final File[] listaArchivos = new File(dir).listFiles();
                    if (listaArchivos != null && listaArchivos.length > 0) for (File f : listaArchivos) {
                        if (!f.isDirectory() && f.lastModified() < elapsed)
                            FileDeleter.delete(f);

                    }
                } catch (Throwable e) {
                    ApplicationBase.findReporter(c).report(LogLevel.ERROR, null, e);
                }

            }
        } catch (Throwable e) {
            ApplicationBase.findReporter(c).report(LogLevel.ERROR, null, e);
        }
    }


    /**
     * Returns -1 when file detection is off, storage is unavailable, or an error occurs. Otherwise
     * it returns the base directory's total size in whole megabytes.
     */
    public static int getCacheSizeMb(final Context context) {
        try {
            if (SettingsStore.isDetectFiles(context)) {
                if (FileDirs.isAvailable(context)) {
                    return (int) toMegabytes(getSize(FileDirs.getBaseDir(context), context));
                }
            }
        } catch (Throwable e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        }
        return -1;
    }


    /**
     * Sums file lengths recursively. A null argument gives 0 and a plain file gives its own
     * length. If an error occurs partway, the total gathered so far is returned.
     */
    public static long getSize(final File dir, Context context) {
        long result = 0;
        if (dir == null) return 0;
        try {
            if (dir.isDirectory()) {
                final File[] listFiles = dir.listFiles();
                if (listFiles != null) {
                    for (final File child : listFiles) {
                        result += child.isFile() ? child.length() : getSize(child, context);
                    }
                }
            } else if (dir.isFile()) {
                return dir.length();
            }
        } catch (Throwable e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        }
        return result;
    }

    /**
     * Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1 and anything under 1,048,576
     * bytes gives 0.
     */
    public static long toMegabytes(final long size) {
        return size / 1024 / 1024;
    }
}
