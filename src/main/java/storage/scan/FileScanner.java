/*
 * Builds a list of folders from external storage on construction. A TrashFileFilter walks each
 * external root's subdirectories recursively and collects those it accepts as MediaFile entries,
 * with the current root held in the shared rootPath. Folders stored in settings are loaded,
 * dropped if they no longer exist, and stripped of app/media folders. That list is combined with
 * the scan results through FileDeleter.excludeAll and FileDeleter.unique, and getResults returns
 * the combination.
 */
package storage.scan;

import android.content.Context;

import app.prefs.SettingsStore;
import app.restore.MediaFile;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import logging.LogLevel;

public class FileScanner {
    /**
     * Needed only during the scan; the constructor sets it to null afterwards.
     */
    private TrashFileFilter junkFilter;
    private final ArrayList<MediaFile> results = new ArrayList<>();
    /**
     * Root of the external directory being scanned, set in scanStorage before descending;
     * scanDirectory strips it from each absolute path.
     */
    private String rootPath;
    private final ArrayList<MediaFile> filteredFiles;

    /**
     * Adds dir when the filter accepts it, then recurses into subdirectories; errors are reported,
     * so one failing branch does not stop the scan of its siblings.
     */
    private void scanDirectory(File dir, Context context) {
        try {
            if (this.junkFilter.isCleanable(dir)) {
                // Stored relative to the root: root /storage/emulated/0 and dir
                // /storage/emulated/0/Foo/Bar give /Foo/Bar; replace removes every occurrence of
                // the root string.
                this.results.add(0, new MediaFile(this.rootPath, dir.getAbsolutePath().replace(this.rootPath, "")));
            }
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        try {
                            // limit the recursion depth
                            if (f.getPath().split("/").length < 12) {
                                scanDirectory(f, context);
                            }
                        } catch (StackOverflowError e) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                        } catch (Throwable e2) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e2);
                        }
                    }
                }
            }
        } catch (NullPointerException e3) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e3);
        } catch (OutOfMemoryError e4) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e4);
        } catch (Throwable e5) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e5);
        }
    }

    /**
     * Without storage access, only the empty results are sorted. Each root is scanned in its own
     * try, so a failing root is reported and the next one still runs.
     */
    private void scanStorage(Context context) {
        if (FileDirs.hasStorageAccess(context)) {
            try {
                for (File root : FileDirs.getExternalDirs(context)) {
                    try {
                        this.rootPath = root.getAbsolutePath();
                        File[] files = root.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f.isDirectory()) {
                                    scanDirectory(f, context);
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                    } catch (OutOfMemoryError e2) {
                        ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e2);
                    } catch (Exception e3) {
                        try {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e3);
                        } catch (Exception e4) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e4);
                        }
                    }
                }
            } catch (Throwable e5) {
                ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e5);
            }
        }
        // Results are inserted at the front during the walk, so this sort sets their final order.
        Collections.sort(this.results);
    }

    /**
     * Without storage access, the stored list is only sorted and not checked for existence.
     */
    private ArrayList<MediaFile> loadCachedFiles(Context context) {
        ArrayList<MediaFile> files = SettingsStore.getFolders(context);
        if (FileDirs.hasStorageAccess(context)) {
            try {
                // Walks backwards so removing an entry does not shift the indices still to be
                // visited.
                for (int i = files.size() - 1; i >= 0; i--) {
                    try {
                        if (!new File(files.get(i).getFullPath()).exists()) {
                            files.remove(i);
                        }
                    } catch (Exception e) {
                        ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                    }
                }
            } catch (Exception e2) {
                ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e2);
            }
        }
        Collections.sort(files);
        return files;
    }

    private ArrayList<MediaFile> removeMediaFolders(ArrayList<MediaFile> files) {
        ArrayList<MediaFile> kept = new ArrayList<>();
        for (MediaFile f : files) {
            // The check ignores case, so /sdcard/App/Media and /sdcard/app/media/ are both
            // dropped.
            if (!f.getFullPath().toLowerCase().endsWith("app/media") && !f.getFullPath().toLowerCase().endsWith("app/media/")) {
                kept.add(f);
            }
        }
        return kept;
    }

    public FileScanner(Context context) {
        this.junkFilter = new TrashFileFilter(context);
        // The scan must finish before the filter is released and before results is read below.
        scanStorage(context);
        this.junkFilter = null;
        this.filteredFiles = FileDeleter.unique(FileDeleter.excludeAll(removeMediaFolders(loadCachedFiles(context)), this.results));
    }

    public ArrayList<MediaFile> getResults() {
        return this.filteredFiles;
    }
}
