package app.restore;

import static app.restore.MediaFixture.aged;
import static app.restore.MediaFixture.await;
import static app.restore.MediaFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import alerts.AlertStore;

import app.storage2.FileDirs;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileRestorerTest {
    private MediaFixture fx;

    @Before
    public void setUp() {
        fx = new MediaFixture();
    }

    private File backupOf(File original) {
        // The backup path comes from the original's absolute path alone, so a backup can be placed
        // for an original that does not exist.
        return FileDirs.getBackupFile(original.getAbsolutePath(), fx.app);
    }

    /**
     * Job 3: a recent backup whose original is gone is restored; one whose original is still
     * there, one older than three days and a file cached from a notification are left alone.
     */
    @Test
    public void scanRestoresRecentBackupsOfDeletedFiles() throws Exception {
        // Only the backup is written and the original never exists, so this is the deleted file
        // the scan should restore.
        File gone = write(backupOf(new File(fx.folder, "IMG-3.jpg")), 60);
        // Both the original and its backup exist, so nothing is missing.
        File present = write(backupOf(write(new File(fx.folder, "IMG-4.jpg"), 70)), 70);
        // Four days is past the three-day limit.
        File old = aged(write(backupOf(new File(fx.folder, "IMG-5.jpg")), 80), 4);
        // Cached notification images sit in the temp dir with the backups, and the scan must not
        // treat them as backups.
        File cached = write(new File(FileDirs.getTempDir(fx.app), "notification/n.png"), 90);

        // Only the boolean result is synchronous; the records are written on other threads.
        assertTrue(FileRestorer.scanAndRestore(fx.app, 1, new AlertStore(fx.app.getContentResolver())));
        // Both record tables fill asynchronously, so waiting for only one would race the second
        // assertion.
        await(() -> !fx.filePaths(null).isEmpty() && !fx.filePaths(MediaFixture.PKG).isEmpty());

        assertEquals("[/WhatsRemoved/Imagen/IMG-3.jpg]", fx.filePaths(null).toString());
        assertEquals("[/WhatsRemoved/Imagen/IMG-3.jpg]", fx.filePaths(MediaFixture.PKG).toString());
        // A length of 60 shows the backup's own bytes ended up in the images folder.
        assertEquals(60, new File(FileDirs.getImagesDir(fx.app), "IMG-3.jpg").length());
        // The backup is moved, not copied.
        assertFalse(gone.exists());
        assertTrue(present.exists() && old.exists() && cached.exists());
    }

    /**
     * The index scan (main screen, onboarding) backs up the recent files of the watched folders
     * and their subfolders that have no backup yet: files older than three days are skipped and
     * an existing backup (the first version seen) is kept.
     */
    @Test
    public void indexScanBacksUpRecentFilesWithoutBackup() throws Exception {
        // The file is in a subfolder, to show that subfolders of a watched folder are covered.
        File recent = write(new File(fx.folder, "Private/IMG-6.jpg"), 15);
        File old = aged(write(new File(fx.folder, "IMG-7.jpg"), 16), 4);
        File known = write(new File(fx.folder, "IMG-8.jpg"), 17);
        // The backup (18 bytes) differs from the original (17), so a length of 18 afterwards
        // proves the backup was not overwritten.
        write(backupOf(known), 18);

        assertTrue(FileRestorer.backupFromIndex(fx.app, 1));

        assertEquals(15, backupOf(recent).length());
        assertFalse(backupOf(old).exists());
        assertEquals(18, backupOf(known).length());
    }

    /**
     * A deleted voice note (.opus) is kept as .ogg with the voice notes, and an earlier one of
     * the same name is not overwritten. With "notify deleted files" as the first start leaves it
     * (off, copied from the old settings), nothing is announced.
     */
    @Test
    public void deletedVoiceNoteIsKeptAsOggBesideAnEarlierOne() throws Exception {
        // This file takes the target name, so the restore has to choose "PTT-1 (1).ogg".
        File earlier = write(new File(FileDirs.getVoiceNotesDir(fx.app), "PTT-1.ogg"), 11);
        File folder = new File(fx.folder.getParentFile(), "WhatsApp Voice Notes");
        write(backupOf(new File(folder, "PTT-1.opus")), 22);

        FileRestorer.moveFileAndNotify(folder.getAbsolutePath(), "PTT-1.opus",
                new AlertStore(fx.app.getContentResolver()), fx.app);
        // The record appears before the notification step finishes. The sleep and idle let that
        // step run, so the absence check is not made too early.
        await(() -> !fx.filePaths(MediaFixture.PKG).isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[/WhatsRemoved/Voz/PTT-1 (1).ogg]", fx.filePaths(null).toString());
        assertEquals(22, new File(FileDirs.getVoiceNotesDir(fx.app), "PTT-1 (1).ogg").length());
        assertEquals(11, earlier.length());
        NotificationManager nm = (NotificationManager) fx.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification, because "notify deleted files" is off.
        assertNull(shadowOf(nm).getNotification(987687));
    }

    /** Files that are not media, or are still being written, are never backed up or restored. */
    @Test
    public void onlyFinishedMediaFilesAreRecoverable() {
        assertTrue(FileRestorer.isRecoverableFile("IMG-1.jpg"));
        // A name without an extension still counts.
        assertTrue(FileRestorer.isRecoverableFile("Document"));
        assertFalse(FileRestorer.isRecoverableFile("IMG-1.jpg.tmp"));
        assertFalse(FileRestorer.isRecoverableFile(".nomedia"));
        assertFalse(FileRestorer.isRecoverableFile("msgstore.db.crypt14.mcrypt1"));
        // Empty and null names are rejected rather than throwing.
        assertFalse(FileRestorer.isRecoverableFile(""));
        assertFalse(FileRestorer.isRecoverableFile(null));
    }

    /** A restored file is tagged with the chosen app its folder belongs to, by package or by label. */
    @Test
    public void restoredFileIsTaggedWithTheAppOfItsFolder() {
        ArrayList<String> groups = new ArrayList<>();
        // This path holds the package name itself. The fixture folder matches by the label
        // "WhatsApp". The Telegram path matches no selected app, so it adds nothing.
        FileRestorer.putFolderValues(null, "/storage/emulated/0/Android/media/com.whatsapp/x", (g, v) -> groups.add(g), fx.app);
        FileRestorer.putFolderValues(null, fx.folder.getAbsolutePath(), (g, v) -> groups.add(g), fx.app);
        FileRestorer.putFolderValues(null, "/storage/emulated/0/Telegram/Telegram Images", (g, v) -> groups.add(g), fx.app);
        assertEquals("[com.whatsapp, com.whatsapp]", groups.toString());
    }

    /** A second file of the same size within 10 s is taken for the same one; empty files never are. */
    @Test
    public void sameSizeFileWithinTenSecondsIsADuplicate() throws Exception {
        File a = write(new File(fx.folder, "a.jpg"), 5);
        File b = write(new File(fx.folder, "b.jpg"), 5);
        File c = write(new File(fx.folder, "c.jpg"), 6);
        File empty = write(new File(fx.folder, "d.jpg"), 0);
        // The tracker keeps state between calls, so the order matters. b has a's size (5) and
        // follows it within 10 s, so it counts as the same file. c differs (6).
        assertTrue(NotificationImages.NewImageTracker.isNewImageChanged(a, fx.app));
        assertFalse(NotificationImages.NewImageTracker.isNewImageChanged(b, fx.app));
        assertTrue(NotificationImages.NewImageTracker.isNewImageChanged(c, fx.app));
        // Empty files are never duplicates, even twice in a row.
        assertTrue(NotificationImages.NewImageTracker.isNewImageChanged(empty, fx.app));
        assertTrue(NotificationImages.NewImageTracker.isNewImageChanged(empty, fx.app));
    }
}
