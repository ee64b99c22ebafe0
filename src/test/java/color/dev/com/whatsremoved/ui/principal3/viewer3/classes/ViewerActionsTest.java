/*
 * Exercises the viewer's actions on records stored through the app's own stores. A kept image can
 * be made a favourite and unmarked, opened through the file provider, saved through a
 * create-document request, and deleted along with its record. The restore path must share the kept
 * file, both when the restoring viewer starts and when its share button is tapped. An expiring
 * backup shows its remaining hours and, when accepted, is moved into the images folder with a new
 * record. A text message's menu offers only delete.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.list.DeletedItem;
import app.removed.MessageStore;
import app.storage2.FileDirs;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase.ViewMode;
import favorites.FavoriteManager;

@RunWith(RobolectricTestRunner.class)
public class ViewerActionsTest {

    @Before
    public void grantStorage() throws Exception {
        // FileProvider's static cache is cleared so content Uris point into this test's folders.
        freshFileProvider();
        // Both storage permissions are granted to the app in Robolectric before each test.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the viewer from a plain host, then builds the viewer activity from the intent it
     * started; the mode picks what the viewer shows.
     */
    private static ActivityViewerBase open(DeletedItem item, int mode) throws Exception {
        ActivityViewerBase.openViewer(item, CHAT, mode, host());
        return launch(nextStarted());
    }

    /** Picks an entry of the viewer's menu, after the ads layer's minimum gap between requests. */
    private static void menu(ActivityViewerBase viewer, int action) throws InterruptedException {
        // Waits out the ads layer's 300 ms minimum gap first, so the action's ad request is not
        // dropped.
        adsGap();
        viewer.findViewById(R.id.imageView3).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item looked up by id; a missing item
        // would reach the listener as null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouriteOpenSendAndDeleteFromTheViewer() throws Exception {
        // keptFile writes the file into the folder for its type, as the backup does.
        File file = keptFile("IMG-2.jpg", "picture".getBytes());
        // An empty message with a file path and a media folder as info makes this a file record.
        DeletedItem item = store("", file, "WhatsApp/Media/WhatsApp Images", 1_700_000_000_000L);
        ActivityViewerBase viewer = open(item, ViewMode.VIEW);

        // The first click marks the item as a favourite and the second unmarks it.
        viewer.findViewById(R.id.buttonFavorite).performClick();
        assertTrue(FavoriteManager.isFavorite(item, viewer));
        viewer.findViewById(R.id.buttonFavorite).performClick();
        assertFalse(FavoriteManager.isFavorite(item, viewer));

        menu(viewer, R.id.action_abrir);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("color.dev.com.whatsremoved.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/IMG-2.jpg"));

        // Saving asks for a new document titled with the kept file's name.
        menu(viewer, R.id.action_enviar);
        Intent create = nextForResult(viewer);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("IMG-2.jpg", create.getStringExtra(Intent.EXTRA_TITLE));
        File saved = new File(app().getCacheDir(), "saved.jpg");
        shadowOf(viewer).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        // The copy runs on a background thread; waitFor allows about 5 s for it.
        assertTrue(waitFor(() -> saved.length() == file.length()));
        assertEquals("picture", new String(Files.readAllBytes(saved.toPath())));

        // Delete must remove both the file on disk and its record in the chat's table.
        menu(viewer, R.id.action_eliminar);
        assertFalse(file.exists());
        assertFalse(MessageStore.of(CHAT, viewer).exists(item));
    }

    @Test
    public void restoreSharesTheKeptFileAndKeepsAnExpiringBackup() throws Exception {
        File file = keptFile("IMG-6.jpg", "picture".getBytes());
        DeletedItem item = store("", file, "WhatsApp/Media", 1_700_000_000_000L);
        ActivityViewerBase viewer = open(item, ViewMode.VIEW);
        // what the restore button runs once the ad is done (ReloadCallback skips a closed screen)
        new ReloadTask(new ReloadCallback(viewer, item)).run();
        // The restore step starts the viewer again, with the int extra MODE set to RESTORE.
        Intent restore = nextStarted();
        assertEquals(ViewMode.RESTORE, restore.getIntExtra("MODE", -1));
        ActivityViewerBase restoring = launch(restore);
        // Launching the restoring viewer shares the file at once; tapping imageView4 shares it
        // again, so two choosers are consumed.
        assertTrue(sharedStream().getPath().endsWith("/IMG-6.jpg"));
        restoring.findViewById(R.id.imageView4).performClick();
        assertTrue(sharedStream().getPath().endsWith("/IMG-6.jpg"));

        // a backup of a watched file, kept 72 hours, two and a half of them left
        File backup = FileDirs.getBackupFile("/storage/emulated/0/WhatsApp/Media/IMG-7.jpg", app());
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), "backup".getBytes());
        // Last modified is 69.5 hours ago; 72 − 69.5 = 2.5 hours left, which the screen shows
        // truncated to "2 hours".
        backup.setLastModified(System.currentTimeMillis() - 69 * 3600_000L - 1800_000L);
        ActivityViewerBase.openFile(backup.getPath(), null, ViewMode.EXPIRING, host());
        ActivityViewerBase expiring = launch(nextStarted());
        assertEquals("2 hours", ((TextView) expiring.findViewById(R.id.txt_expiration)).getText().toString());
        expiring.findViewById(R.id.accept_restore_expiring).performClick();
        // Accepting the restore moves the backup into the images folder under its own name, so the
        // kept file appears and the backup is gone.
        File kept = new File(FileDirs.getImagesDir(app()), "IMG-7.jpg");
        assertTrue(waitFor(kept::isFile));
        assertFalse(backup.exists());
        Cursor record = MessageStore.ofDefault(app()).query(null, null, false, -1, -1);
        // The restored file's record is written to the default store, with its path in the same
        // record form the capture uses.
        assertEquals(FileDirs.toRecordPath(kept, app()), record.getString(3));
        record.close();
    }

    /**
     * Consumes the next started intent, requires it to be a chooser, and returns the stream Uri of
     * the intent inside it.
     */
    private static Uri sharedStream() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    @Test
    public void aTextMessageOffersOnlyDeleteWhichRemovesItsRecord() throws Exception {
        DeletedItem item = store("Ana: see you at 8", null, CHAT, 1_700_000_000_000L);
        ActivityViewerBase viewer = open(item, ViewMode.VIEW);
        viewer.findViewById(R.id.imageView3).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // A record without a file has no send or open entries; findItem returns null for both.
        assertNull(popup.getMenu().findItem(R.id.action_enviar));
        assertNull(popup.getMenu().findItem(R.id.action_abrir));
        // No ads gap is waited out here; only the record's removal is checked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_eliminar));
        assertFalse(MessageStore.of(CHAT, viewer).exists(item));
    }
}
