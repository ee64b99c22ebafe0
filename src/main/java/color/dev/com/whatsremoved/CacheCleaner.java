package color.dev.com.whatsremoved;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.prefs.SettingsStore;

/**
 * The older media backup. When a message with media arrives, the newest matching file of the
 * watched folders is copied into the cache (/WhatsRemoved/temp, mirroring its path); when such a
 * message is deleted, the newest cached file of that kind is moved to /WhatsRemoved/<folder>,
 * where the main screen lists it. The media kinds are the codes of
 * MachineLearning.getMediaTypeCode: 10 photo, 11 music, 12 video, 13 document, 14 voice note.
 */
public class CacheCleaner {

    public interface Callback {
        void onDone();
    }

    static final String APP_FOLDER = "WhatsRemoved";
    static final String CACHE_FOLDER = "temp";

    /**
     * A file counts as the one a new message carries when it changed this recently.
     */
    static final long NEW_FILE_WINDOW_MS = 2 * 60 * 1000L;

    public static File getAppDir() {
        return new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
    }

    public static File getCacheDir() {
        return new File(getAppDir(), CACHE_FOLDER);
    }

    /**
     * Whether files of this kind are kept: file saving on, and the kind's own switch on.
     */
    static boolean isKept(int code, Context context) {
        // Preferences is initialised before isDetectFiles reads the current store.
        AppSettings.init(context);
        if (!SettingsStore.isDetectFiles(context)) {
            return false;
        }
        // Code 13 (document) has no switch of its own. Like any other code not listed, it follows
        // the "all" switch.
        switch (code) {
            case 10:
                return AppSettings.isImageEnabled(context);
            case 11:
                return AppSettings.isAudioEnabled(context);
            case 12:
                return AppSettings.isVideoEnabled(context);
            case 14:
                return AppSettings.isNoteEnabled(context);
            default:
                return AppSettings.isAllEnabled(context);
        }
    }

    /**
     * Removes, in the background, the cached files of the kinds that are no longer kept.
     */
    public static void clean(final Context context) {
        // The thread keeps the application context, so it does not hold an activity alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> files = new ArrayList<>();
                listFiles(getCacheDir(), files);
                for (File file : files) {
                    // A file is judged by the lowest code it matches. The break stops a second
                    // delete of the same file.
                    for (int code = 10; code <= 14; code++) {
                        if (MachineLearning.matchesMediaType(file.getName(), code) && !isKept(code, appContext)) {
                            file.delete();
                            break;
                        }
                    }
                }
                // Runs after the deletions, so folders they emptied are removed too.
                cleanUp();
            }
        }).start();
    }

    /**
     * Empties the whole cache in the background, then calls back on the UI thread.
     */
    public static void clear(final Callback callback, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(getCacheDir());
                // Without both a callback and an activity, the cache is still cleared but nothing
                // is called back.
                if (callback != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty folder. A plain file lists
        // null and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // True only when the given file or folder itself is gone.
        return file.delete();
    }

    /**
     * Removes the empty folders left in the app folder.
     */
    public static void cleanUp() {
        // The app folder itself is kept. Empty folders inside it are removed, the cache folder
        // included.
        File[] children = getAppDir().listFiles();
        if (children != null) {
            for (File child : children) {
                removeEmptyDirs(child);
            }
        }
    }

    private static boolean removeEmptyDirs(File dir) {
        // A file counts as content, so any folder holding one is kept.
        if (!dir.isDirectory()) {
            return false;
        }
        File[] children = dir.listFiles();
        boolean empty = true;
        if (children != null) {
            for (File child : children) {
                // Every child is visited even after one is found not empty, so empty folders
                // deeper down are still removed.
                if (!removeEmptyDirs(child)) {
                    empty = false;
                }
            }
        }
        // Deletion is only tried when everything inside was removed.
        return empty && dir.delete();
    }

    /**
     * Copies into the cache the newest file of this kind that appeared in the watched folders.
     * True when a file was copied.
     */
    public static boolean handleNewMedia(Context context, int code) {
        // When this kind is not kept, no folder is searched.
        if (!isKept(code, context)) {
            return false;
        }
        File root = Environment.getExternalStorageDirectory();
        ArrayList<String> folders = MachineLearning.removeSentEntries(AppSettings.getFolders(context));
        File newest = null;
        for (String folder : folders) {
            // A missing or unreadable folder gives null and is skipped. Only the top level of each
            // folder is searched.
            File[] files = new File(root, folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && MachineLearning.matchesMediaType(file.getName(), code)
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        // A file that changed more than 120,000 ms (2 minutes) ago is taken as not the message's,
        // and nothing is copied.
        if (newest == null || System.currentTimeMillis() - newest.lastModified() > NEW_FILE_WINDOW_MS) {
            return false;
        }
        // The path under the storage root, e.g. /a/b.jpg for <root>/a/b.jpg, so the cache mirrors
        // the folder tree.
        String relative = newest.getAbsolutePath().substring(root.getAbsolutePath().length());
        File target = new File(getCacheDir(), relative);
        // A cached copy of the same size counts as done, so the file is not copied again.
        if (target.exists() && target.length() == newest.length()) {
            return true;
        }
        return copy(newest, target);
    }

    /**
     * Moves the newest cached file of this kind to /WhatsRemoved/<its folder> and records it in
     * the deleted feed. True when a file was moved.
     */
    public static boolean handleDeletedMedia(Context context, int code) {
        ArrayList<File> cached = new ArrayList<>();
        listFiles(getCacheDir(), cached);
        File newest = null;
        for (File file : cached) {
            if (MachineLearning.matchesMediaType(file.getName(), code)
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        if (newest == null) {
            return false;
        }
        String folderName = MachineLearning.extractFolderName(newest.getParent() + "/");
        if (folderName.length() == 0 || folderName.contains("/")) {
            // When no single folder name comes out: a file lying directly in the cache goes to
            // Media, any other to its parent folder's name.
            folderName = CACHE_FOLDER.equals(newest.getParentFile().getName()) ? "Media" : newest.getParentFile().getName();
        }
        File target = new File(new File(getAppDir(), folderName), newest.getName());
        // renameTo can fail, e.g. across file systems or when the target folder does not exist
        // yet. copy then makes the folder. The source is deleted only after a good copy.
        if (!newest.renameTo(target)) {
            if (!copy(newest, target)) {
                return false;
            }
            newest.delete();
        }
        // Stored relative to the storage root, the same way handleNewMedia works out its paths.
        String relative = target.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length());
        MessageDatabase feed = new MessageDatabase(false, "FEED_BORRADO", context);
        feed.insert(new ChatMessage("", "", relative, "", "" + System.currentTimeMillis(), 2));
        feed.close();
        return true;
    }

    private static void listFiles(File dir, ArrayList<File> out) {
        // Missing or unreadable folders add nothing. Unlike CachedFileScanner, there is no depth
        // limit here.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static boolean copy(File source, File target) {
        File parent = target.getParentFile();
        // The target's folders are made first. If that fails, nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Stops when read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Keeps the source's time, so handleNewMedia and handleDeletedMedia compare cached
            // files by when the original changed.
            target.setLastModified(source.lastModified());
            return true;
        } catch (IOException e) {
            // A partial copy is removed, so a short file is never taken later as complete.
            target.delete();
            return false;
        }
    }
}
