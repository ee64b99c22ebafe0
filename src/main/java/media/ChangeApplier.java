package media;

import android.content.Context;

import app.prefs.SettingsStore;
import app.restore.FileRestorer;
import app.restore.MediaFile;
import app.restore.NotificationImages;
import app.storage.ContentWriter;
import app.storage2.FileDeleter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import messaging.ChangeItem;

/**
 * Applies the media side of a message comparison to the saved files.
 * <ul>
 * <li>a new message with a media Uri: its content is copied to the notification cache;</li>
 * <li>a removed message with a media Uri: the cached copy is kept for good
 * (NotificationImages.saveNotificationImage), recorded under the app and announced;</li>
 * <li>a new message that only announces a file ("📷 Photo"): the matching files just written in the
 * watched folders are backed up, and remembered;</li>
 * <li>a removed message that announced a file: a remembered file of that kind that is gone from
 * its folder is restored from its backup (FileRestorer.moveFileAndNotify).</li>
 * </ul>
 */
public class ChangeApplier {
    /** A file written this long before the message arrived still counts as its file. */
    private static final long RECENT_MS = 2 * 60 * 1000L;
    /** How many announced files are remembered. */
    private static final int MAX_REMEMBERED = 50;

    private final ContentWriter writer;
    private final Context context;
    /**
     * Every access is under a lock on the list itself, since the scan and the restore can run on
     * different threads.
     */
    private final ArrayList<File> announcedFiles = new ArrayList<>();

    public ChangeApplier(ContentWriter writer, Context context) {
        this.writer = writer;
        this.context = context;
    }

    public void applyInsert(ChangeItem item) {
        // A message without a media Uri has nothing to cache.
        if (item.getUri() != null) {
            NotificationImages.cacheNotificationImage(item.getUri(), item.getType(), context);
        }
    }

    public void applyUpdate(ChangeItem item, String group) {
        if (item.getUri() != null) {
            NotificationImages.saveNotificationImage(item.getUri(), item.getType(), group, writer, context);
        }
    }

    /**
     * A new message announced a file of this kind: back up the recent files of that kind in the
     * watched folders.
     */
    public void deleteById(int kind) {
        // isKind matches no file for kind 0, so the folders are not scanned.
        if (kind == 0) return;
        // e.g. now = 1,000,000 ms gives since = 880,000 ms: files modified in the last 120,000 ms
        // count.
        long since = System.currentTimeMillis() - RECENT_MS;
        for (MediaFile folder : SettingsStore.getFolderArray(context)) {
            File dir = new File(folder.getFullPath());
            File[] files = dir.listFiles();
            // listFiles gives null for a missing or unreadable folder; such folders are skipped.
            if (files == null) continue;
            for (File file : files) {
                if (file.isFile() && file.lastModified() >= since && isKind(file.getName(), kind)) {
                    // Backed up before being remembered, because removeById later restores from
                    // that backup.
                    FileRestorer.backupFileIfMissing(dir.getAbsolutePath(), file.getName(), context);
                    remember(file);
                }
            }
        }
    }

    /**
     * A removed message had announced a file of this kind: restore each remembered file of that
     * kind that is no longer in its folder.
     */
    public void removeById(int kind) {
        if (kind == 0) return;
        ArrayList<File> gone = new ArrayList<>();
        synchronized (announcedFiles) {
            for (Iterator<File> it = announcedFiles.iterator(); it.hasNext(); ) {
                File file = it.next();
                // Only files of this kind that are gone are taken out; files still present stay
                // remembered.
                if (isKind(file.getName(), kind) && !file.exists()) {
                    gone.add(file);
                    it.remove();
                }
            }
        }
        // Restores run outside the lock, so a slow move does not hold up remember.
        for (File file : gone) {
            FileRestorer.moveFileAndNotify(file.getParent(), file.getName(), writer, context);
        }
    }

    private void remember(File file) {
        synchronized (announcedFiles) {
            // File equality is by path, so a file announced twice is kept once.
            if (!announcedFiles.contains(file)) {
                announcedFiles.add(file);
                // Oldest out first: past 50 entries, the earliest remembered file is dropped.
                while (announcedFiles.size() > MAX_REMEMBERED) {
                    announcedFiles.remove(0);
                }
            }
        }
    }

    private static boolean isKind(String name, int kind) {
        // 3 image, 2 video, 4 audio; 1 is a file FileDeleter gives type 0 that FileRestorer counts
        // as recoverable. Any other kind matches nothing.
        switch (kind) {
            case 3:
                return FileDeleter.isImage(name);
            case 2:
                return FileDeleter.isVideo(name);
            case 4:
                return FileDeleter.isAudio(name);
            case 1:
                return FileDeleter.getFileType(name) == 0 && FileRestorer.isRecoverableFile(name);
            default:
                return false;
        }
    }
}
