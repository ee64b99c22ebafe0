/*
 * Runs the automatic media cleanup twice from a bare activity over files laid out by MediaFixture.
 * The first call finds no earlier run, deletes the expired backup and cache copies in the
 * background and stores its run time. The second call, moments later, leaves that time and a
 * freshly aged backup untouched.
 */
package app.restore;

import static app.restore.MediaFixture.aged;
import static app.restore.MediaFixture.await;
import static app.restore.MediaFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.prefs.MaintenanceSettings;
import app.storage2.FileDirs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaCleanerTest {

    /**
     * Job 4: when the cleanup is due (never run yet) the backups and cached media older than
     * three days go; recent copies and the recovered files stay. Within 12 hours it does not run
     * again.
     */
    @Test
    public void dueCleanupRemovesExpiredCopiesOnly() throws Exception {
        MediaFixture fx = new MediaFixture();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Aged four days, past the three-day limit, so the due run deletes it.
        File expired = aged(write(FileDirs.getBackupFile(new File(fx.folder, "a.jpg").getPath(), fx.app), 10), 4);
        File expiredCache = aged(write(new File(FileDirs.getTempDir(fx.app), "notification/b.png"), 11), 4);
        File recent = write(FileDirs.getBackupFile(new File(fx.folder, "c.jpg").getPath(), fx.app), 12);
        // Thirty days old but among the recovered images, which the cleanup keeps.
        File recovered = aged(write(new File(FileDirs.getImagesDir(fx.app), "d.jpg"), 13), 30);

        // Returns before the deletions finish; await polls and runs main-thread posts until both
        // expired files are gone.
        MediaCleaner.cleanIfDue(activity);
        await(() -> !expired.exists() && !expiredCache.exists());
        assertTrue(recent.exists() && recovered.exists());

        // The run time stored by the first cleanup, compared after the second call.
        long ranAt = MaintenanceSettings.getAutoCleanTime(activity);
        File expiredLater = aged(write(FileDirs.getBackupFile(new File(fx.folder, "e.jpg").getPath(), fx.app), 14), 4);
        // Ten milliseconds pass, so a second run would store a different time and fail the
        // comparison.
        Thread.sleep(10);
        MediaCleaner.cleanIfDue(activity);
        assertEquals(ranAt, MaintenanceSettings.getAutoCleanTime(activity));
        assertTrue(expiredLater.exists());
    }
}
