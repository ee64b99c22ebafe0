package app.notifications;

import static app.restore.MediaFixture.await;
import static app.restore.MediaFixture.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import app.prefs.SettingsStore;
import app.restore.MediaFixture;
import app.storage2.FileDirs;

import color.WRApplication;
import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.ui.splash.Splash;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The capture engine's folder watch, as the listener process runs it: WRApplication makes the
 * engine, Android creates the listener service, and the engine watches the chosen folders. The
 * host's file events reach the engine's FileObserver (Robolectric's FileObserver delivers the
 * events of the real folder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListenerHost.ListenerProcess.class)
public class FolderWatchTest {
    private MediaFixture fx;

    @Before
    public void startEngine() {
        fx = new MediaFixture();
        // Creating the listener service starts the engine's folder watch. Idling lets it set up
        // its observers before a test writes a file.
        Robolectric.buildService(NotificationListenerWhite.class).create();
        idleEngine();
    }

    @After
    public void stopWatching() {
        // Detection off and the folders reloaded: the engine stops its observers.
        SettingsStore.setDetectFiles(false, fx.app);
        // The engine reloads its settings, sees detection off and stops its observers, so no
        // events leak into the next test.
        WRApplication.sharedMonitor.requestCacheRefresh();
        idleEngine();
        // The engine is held in a static field. Clearing it keeps the next test from reaching this
        // test's engine.
        WRApplication.sharedMonitor = null;
    }

    /** Runs what is queued on the engine's thread (and every other background looper). */
    private static void idleEngine() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only background loopers are idled here. The main looper is left as it is.
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
    }

    /** Job 1: a new photo gets one backup copy; a later version under the same name leaves it. */
    @Test
    public void newFileInWatchedFolderIsBackedUpOnce() throws Exception {
        File photo = write(new File(fx.folder, "IMG-1.jpg"), 30);
        File backup = FileDirs.getBackupFile(photo.getAbsolutePath(), fx.app);
        // The backup is written on the engine's thread, so the test polls for it.
        await(backup::isFile);
        byte[] first = Files.readAllBytes(photo.toPath());
        assertArrayEquals(first, Files.readAllBytes(backup.toPath()));

        // The app writes a new version aside and moves it in place (a create event).
        File part = write(new File(fx.folder, "IMG-1.jpg.tmp"), 40);
        assertTrue(part.renameTo(photo));
        // A stored NewImageSize of 40 shows the engine has seen the 40-byte version. The sleep
        // gives a late copy time to land, and the backup must still hold the first 30 bytes.
        await(() -> new prefs.Preferences(fx.app).getLong("NewImageSize", 0) == 40);
        Thread.sleep(500);
        assertArrayEquals(first, Files.readAllBytes(backup.toPath()));
    }

    /** Job 2: the deleted photo's backup goes to the trash, is recorded under WhatsApp, announced. */
    @Test
    public void deletedFileIsRestoredRecordedAndAnnounced() throws Exception {
        // The settings switch "notify deleted files" (off after the first start's migration)
        SettingsStore.setNotificationFiles(true, fx.app);
        File photo = write(new File(fx.folder, "IMG-2.jpg"), 50);
        File backup = FileDirs.getBackupFile(photo.getAbsolutePath(), fx.app);
        await(backup::isFile);

        assertTrue(photo.delete());
        File kept = new File(FileDirs.getImagesDir(fx.app), "IMG-2.jpg");
        NotificationManager nm = (NotificationManager) fx.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The engine announces the restore under id 987687. Waiting for that notification means
        // the whole deletion handling has run.
        await(() -> shadowOf(nm).getNotification(987687) != null);

        // The restored copy keeps all 50 bytes. The backup is gone, so it was moved, not copied.
        assertEquals(50, kept.length());
        assertFalse(backup.exists());
        // The restore is recorded in the default feed (null) and in WhatsApp's own feed.
        assertEquals("[/WhatsRemoved/Imagen/IMG-2.jpg]", fx.filePaths(null).toString());
        assertEquals("[/WhatsRemoved/Imagen/IMG-2.jpg]", fx.filePaths(MediaFixture.PKG).toString());
        Notification n = shadowOf(nm).getNotification(987687);
        assertEquals(Splash.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
