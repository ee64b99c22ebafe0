package migration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.storage2.CacheDirs;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The migration of an older version's data, started on its own thread as soon as it is made.
 * Every file of the legacy "WhatsRemoved" folder in shared storage moves to the same relative path
 * below this version's "WhatsRemoved" folder, or is copied there when the old files are kept, so
 * the paths kept in the records (relative to either root) find them there. Progress is reported
 * in percent from the worker thread; the end is reported on the main thread. When every file has
 * moved, the "migrated" flag is set (see {@link MigrationChecker}) so the migration runs once.
 */
public class DataMigration {

    public interface Callback {

        /**
         * On the main thread, once every file has moved.
         */
        void onFinished();

        /**
         * On the main thread, when at least one file could not be moved; those files stay where
         * they were.
         */
        void onFailed();

        /**
         * From the worker thread, 0 to 100.
         */
        void onProgress(int progress);
    }

    private final Context context;
    private final Callback callback;
    private final boolean deleteOnFinish;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DataMigration(Context context, Callback callback) {
        this(context, true, callback);
    }

    public DataMigration(Context context, boolean deleteOnFinish, Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        this.deleteOnFinish = deleteOnFinish;
        new Thread(this::run, "DataMigration").start();
    }

    private void run() {
        boolean success;
        try {
            success = migrate();
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
            success = false;
        }
        if (success) {
            MigrationChecker.setMigrated(true, context);
        }
        final boolean finished = success;
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (finished) {
                callback.onFinished();
            } else {
                callback.onFailed();
            }
        });
    }

    /**
     * Moves the files one by one and reports the share done after each; true when none failed.
     */
    private boolean migrate() {
        File source = CacheDirs.getAllFilesDir(context);
        File target = FileDirs.getAllFilesDir(context);
        List<File> files = new ArrayList<>();
        collectFiles(source, files);

        reportProgress(0);
        boolean success = true;
        String base = source.getAbsolutePath();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String relative = file.getAbsolutePath().substring(base.length());
            if (!moveFile(file, new File(target.getAbsolutePath() + relative))) {
                success = false;
            }
            reportProgress((i + 1) * 100 / files.size());
        }
        if (files.isEmpty()) {
            reportProgress(100);
        }
        removeEmptyDirs(source);
        return success;
    }

    /**
     * A file already at the target is kept and the legacy copy left in place; otherwise the file
     * is renamed, or copied and deleted where a rename across folders is refused. When the old
     * files are kept, it is only copied.
     */
    private boolean moveFile(File from, File to) {
        if (to.exists()) {
            return true;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (deleteOnFinish && from.renameTo(to)) {
            return true;
        }
        if (FileDeleter.copyFile(from, to, false, context)) {
            if (deleteOnFinish) {
                from.delete();
            }
            return true;
        }
        return false;
    }

    private void reportProgress(int progress) {
        if (callback != null) {
            try {
                callback.onProgress(progress);
            } catch (Throwable t) {
                ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
            }
        }
    }

    private static void collectFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else if (child.isFile()) {
                out.add(child);
            }
        }
    }

    /**
     * Deletes the folders left empty below dir, and dir itself when it ends up empty.
     */
    private static void removeEmptyDirs(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                removeEmptyDirs(child);
            }
        }
        String[] left = dir.list();
        if (left != null && left.length == 0) {
            dir.delete();
        }
    }
}
