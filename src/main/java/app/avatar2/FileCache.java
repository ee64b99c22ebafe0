package app.avatar2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.ExecutorService;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

/**
 * The cached profile pictures of the senders, one file per app and sender:
 * files/profile_pictures/&lt;app package&gt;/&lt;sender&gt;.png in the app's private storage.
 */
public class FileCache {
    private static final String DIR_NAME = "profile_pictures";
    /**
     * Pictures untouched for 30 days are removed by cleanOldFiles.
     */
    private static final long MAX_AGE_MS = 30L * 24 * 60 * 60 * 1000;

    private final Context context;

    public FileCache(Context context) {
        // Keeps the application context when there is one, so no Activity is held.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Where the picture of this sender of this app is kept, whether it exists or not; null when
     * either name is missing.
     */
    private File getPictureFile(String app, String sender) {
        // Blank names give null rather than a file in the root or app folder.
        if (app == null || sender == null || app.trim().isEmpty() || sender.trim().isEmpty()) {
            return null;
        }
        // Both names pass through safeName, so a separator in a sender adds no folder level.
        File appDir = new File(getRoot(context), safeName(app));
        return new File(appDir, safeName(sender) + ".png");
    }

    /**
     * The sender's cached picture, or null when there is none.
     */
    public File getCachedFile(String app, String sender) {
        File file = getPictureFile(app, sender);
        // An empty file counts as no picture.
        if (file != null && file.isFile() && file.length() > 0) {
            return file;
        }
        return null;
    }

    public File getFile(String app, String sender) {
        return getCachedFile(app, sender);
    }

    public File findProfilePicture(String app, String sender) {
        return getCachedFile(app, sender);
    }

    /**
     * The cached picture as a file Uri, or null when there is none.
     */
    public Uri getUserImageUri(String app, String sender) {
        File file = getCachedFile(app, sender);
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * Deletes, on the executor, the pictures not written for 30 days.
     */
    public static void cleanOldFiles(final Context context, ExecutorService executor) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Age is the modification time, so rewriting a picture restarts its 30 days.
                    long limit = System.currentTimeMillis() - MAX_AGE_MS;
                    File[] appDirs = getRoot(context).listFiles();
                    // Null when the folder does not exist yet or cannot be read.
                    if (appDirs == null) {
                        return;
                    }
                    for (File appDir : appDirs) {
                        File[] pictures = appDir.listFiles();
                        if (pictures == null) {
                            continue;
                        }
                        for (File picture : pictures) {
                            // Only files are removed; the app folders stay, even when emptied.
                            if (picture.isFile() && picture.lastModified() < limit) {
                                // The result of delete is not checked; a file left behind is tried
                                // again on the next run.
                                picture.delete();
                            }
                        }
                    }
                } catch (Throwable t) {
                    ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
                }
            }
        });
    }

    private static File getRoot(Context context) {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    /**
     * A name usable as a file name: path separators and other reserved characters become '_'.
     */
    private static String safeName(String name) {
        // Trimmed first, then each reserved or control character becomes '_': " x/y:z " gives
        // "x_y_z".
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
    }
}
