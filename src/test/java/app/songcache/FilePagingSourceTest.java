/*
 * Checks the cache listing built by a paging source. Files are written to the temp folder and as
 * backup copies: an older copy, a newer one, a 3-byte stub and one aged so that it expires. A
 * single refresh load then returns the listed paths. Only the two real copies must come back,
 * newest first, and the expired file must have been deleted from disk.
 */
package app.songcache;

import static app.restore.MediaFixture.aged;
import static app.restore.MediaFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.paging.PagingSource;

import app.restore.MediaFixture;
import app.storage2.FileDirs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePagingSourceTest {

    /**
     * The cache viewer's listing (clear first, as FileListFragment asks): expired copies are
     * deleted, empty stubs skipped, and the kept copies listed newest first.
     */
    @Test
    public void cacheListingDropsExpiredCopiesAndListsNewestFirst() throws Exception {
        MediaFixture fx = new MediaFixture();
        File older = write(new File(FileDirs.getTempDir(fx.app), "notification/a.png"), 20);
        // Setting this file back one minute makes the backup copy the newer one, so it is listed
        // first.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = write(FileDirs.getBackupFile(new File(fx.folder, "b.jpg").getPath(), fx.app), 21);
        // A 3-byte file counts as an empty stub and must not appear in the page.
        File stub = write(FileDirs.getBackupFile(new File(fx.folder, "c.jpg").getPath(), fx.app), 3);
        File expired = aged(write(FileDirs.getBackupFile(new File(fx.folder, "d.jpg").getPath(), fx.app), 22), 4);

        FilePagingSource source = new FilePagingSource(1, new File[]{FileDirs.getTempDir(fx.app)}, true, null, fx.app, null);
        PagingSource.LoadResult.Page<Integer, String> page = (PagingSource.LoadResult.Page<Integer, String>)
                source.loadSingle(new PagingSource.LoadParams.Refresh<>(null, 50, false)).blockingGet();

        // The stub and the expired copy are both absent, and the order is newest first.
        assertEquals("[" + newer + ", " + older + "]", page.getData().toString());
        assertFalse(expired.exists());
    }
}
