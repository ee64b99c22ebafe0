/*
 * Drives FileListFragment inside a test host activity over real files. keep() writes back-dated
 * backups that feed the files tab, and files written into the restored-kind folders feed the
 * folders tab. Each test shows a page and waits until the list's attached tiles match. It then
 * clicks tiles and reads the started intent from the application's shadow: mode 1 from the
 * expiring files tab and mode 0 from the folders tab.
 */
package app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static feed.TestFeedHost.idle;
import static feed.TestFeedHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.DeletedItem;
import app.storage2.FileDirs;
import apps.ChatInfo;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityPictureViewer;
import feed.TestFeedHost;

@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
    /**
     * One hour in milliseconds, held as a long so that hoursAgo * HOUR in keep() is computed in
     * long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    private TestFeedHost host;
    private FileListFragment page;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(TestFeedHost.class).setup().get();
    }

    /** Job 4: the files tab lists the kept media files, newest first, each with the time left of its
     *  72 hours; a tap opens the file in its viewer in the expiring mode. */
    @Test
    public void filesTabShowsExpiryAndOpensTheViewer() throws Exception {
        File photo = keep("/storage/emulated/0/WhatsApp/Media/a.jpg", 30);
        keep("/storage/emulated/0/WhatsApp/Media/b.opus", 2);
        page = (FileListFragment) host.showPage(ChatInfo.ofCacheDownloader());
        // b.opus, written 2 hours ago, has 70 of its 72 hours left and shows "Expires in 2 days".
        // a.jpg, at 30 hours, has 42 left and shows "Expires in 1 day", which also shows the
        // newest comes first.
        waitFor(() -> badges().equals(Arrays.asList("Expires in 2 days", "Expires in 1 day")));
        // Tile 1 is therefore the photo, whose name line the files tab hides.
        assertEquals(View.GONE, tiles().get(1).findViewById(R.id.name).getVisibility());

        tiles().get(1).findViewById(R.id.item_media_content_view).performClick();
        idle();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPictureViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("MODE", -1));
        // The viewer gets the item whose directory is the backup copy from keep(), not the watched
        // path.
        assertEquals(photo.getAbsolutePath(), ((DeletedItem) viewer.getSerializableExtra("ELEMENTO")).getDirectory());
    }

    /** A kept file past its 72 hours is deleted when the files tab loads; a long press selects a
     *  file, share hands it to the share sheet, and delete removes it after the confirmation. */
    @Test
    public void expiredFilesGoAndSelectedFilesAreSharedAndDeleted() throws Exception {
        // At 73 hours this backup is past the 72-hour window, so loading the tab deletes it and
        // only two tiles appear.
        File expired = keep("/storage/emulated/0/WhatsApp/Media/old.opus", 73);
        File voice = keep("/storage/emulated/0/WhatsApp/Media/b.opus", 2);
        keep("/storage/emulated/0/WhatsApp/Media/c.opus", 1);
        page = (FileListFragment) host.showPage(ChatInfo.ofCacheDownloader());
        waitFor(() -> tiles().size() == 2);
        assertFalse(expired.exists());

        // Newest first puts c.opus at 0 and b.opus at 1. The long press selects b.opus, so the
        // bar's share and delete buttons act on it.
        tiles().get(1).findViewById(R.id.item_media_content_view).performLongClick();
        host.findViewById(R.id.btn_delete_share).performClick();
        idle();
        // Share starts a chooser, and the ACTION_SEND it wraps is read from its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("b.opus", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        host.findViewById(R.id.btn_delete_selection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation's positive button, the list shrinks to c.opus and the backup file
        // is gone.
        waitFor(() -> tiles().size() == 1);
        assertFalse(voice.exists());
    }

    /** The folders tab lists the restored files by name, per kind from its bottom bar, and opens
     *  them in the plain view mode. */
    @Test
    public void foldersTabListsByKindAndOpensInViewMode() throws Exception {
        File photo = new File(FileDirs.getImagesDir(app), "photo.jpg");
        File audio = new File(FileDirs.getAudioDir(app), "song.mp3");
        for (File f : new File[]{photo, audio}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), "restored file".getBytes());
        }
        page = (FileListFragment) host.showPage(ChatInfo.ofFolders());
        waitFor(() -> tiles().size() == 2);
        ((BottomNavigationView) page.requireView().findViewById(R.id.menu)).setSelectedItemId(R.id.menu_imagenes_menu2);
        waitFor(() -> tiles().size() == 1);
        TextView name = tiles().get(0).findViewById(R.id.name);
        assertEquals("photo.jpg", name.getText().toString());
        assertEquals(View.GONE, tiles().get(0).findViewById(R.id.expiryBadge).getVisibility());

        tiles().get(0).findViewById(R.id.item_media_content_view).performClick();
        idle();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPictureViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("MODE", -1));
    }

    // ---------------------------------------------------------------------------------------------

    /** A backup of the watched file, last written hoursAgo. */
    private File keep(String watchedPath, int hoursAgo) throws Exception {
        File file = FileDirs.getBackupFile(watchedPath, app);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "kept media".getBytes());
        // Back-dating the modification time sets the file's age. The assert fails the test if the
        // filesystem refuses the new time.
        assertTrue(file.setLastModified(System.currentTimeMillis() - hoursAgo * HOUR));
        return file;
    }

    private List<View> tiles() {
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        List<View> tiles = new ArrayList<>();
        // Only the children the RecyclerView currently has attached are returned, in child order.
        for (int i = 0; i < list.getChildCount(); i++) tiles.add(list.getChildAt(i));
        return tiles;
    }

    private List<String> badges() {
        List<String> texts = new ArrayList<>();
        for (View tile : tiles()) {
            // Tiles with a hidden badge add nothing, so the list holds only the texts of visible
            // expiry badges.
            if (tile.findViewById(R.id.expiryBadge).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) tile.findViewById(R.id.detail_expiry)).getText().toString());
            }
        }
        return texts;
    }
}
