/*
 * Robolectric tests that run DataMigration on the app's storage and record each callback as a
 * string. A test then waits, at most 100 rounds of 50 ms idling, for the end to be reported. The
 * cases check the order of progress values, that a failed file leaves the migrated flag unset, and
 * that starting through ActivityMigration with DeleteOnFinish false keeps the legacy files.
 */
package migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.storage2.CacheDirs;
import app.storage2.FileDirs;
import color.dev.com.whatsremoved.ui.migration.ActivityMigration;
import color.dev.com.whatsremoved.ui.onboarding.Steps;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList, because onProgress is called from the migration thread while the
     * test thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Progress goes from 0 to 100, one step per file moved, then the end is reported. */
    @Test
    public void reportsProgressPerFile() throws Exception {
        legacyFile("Imagen/a.jpg");
        legacyFile("Video/b.mp4");

        migrate();

        // With two files, progress is 0, then 1 * 100 / 2 = 50, then 2 * 100 / 2 = 100. "finished"
        // follows once the main looper runs the posted callback.
        assertEquals(List.of("0", "50", "100", "finished"), events);
        assertTrue(new File(FileDirs.getAllFilesDir(context), "Video/b.mp4").exists());
    }

    /** A file that can't be moved stays; the failure is reported and the flag stays unset, so the
     * migration runs again at the next start. */
    @Test
    public void failureLeavesTheFlagUnset() throws Exception {
        File legacy = legacyFile("Imagen/a.jpg");
        // The target folder's name is taken by a file.
        File blocked = new File(FileDirs.getAllFilesDir(context), "Imagen");
        assertTrue(blocked.getParentFile().mkdirs());
        assertTrue(blocked.createNewFile());

        migrate();

        assertEquals("failed", events.get(events.size() - 1));
        assertTrue(legacy.exists());
        // The flag is only set when every file moved, so a migration is still reported as needed.
        assertTrue(MigrationChecker.isMigrationNeeded(context));
    }

    /** Unticking "delete files" before migrating copies the files and keeps the old ones. */
    @Test
    public void keptFilesAreCopied() throws Exception {
        File legacy = legacyFile("Imagen/a.jpg");
        File copy = new File(FileDirs.getAllFilesDir(context), "Imagen/a.jpg");

        Robolectric.buildActivity(ActivityMigration.class, new Intent(context, ActivityMigration.class)
                .putExtra("DeleteOnFinish", false)).setup();
        for (int i = 0; i < 100 && MigrationChecker.isMigrationNeeded(context); i++) {
            Steps.idle(50);
        }

        assertTrue(copy.exists());
        // With DeleteOnFinish false the rename is skipped and the source is not deleted, so both
        // copies exist.
        assertTrue(legacy.exists());
    }

    private File legacyFile(String path) throws Exception {
        File file = new File(CacheDirs.getAllFilesDir(context), path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    private void migrate() throws Exception {
        // The constructor already starts the worker thread; nothing else has to be called.
        new DataMigration(context, new DataMigration.Callback() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }

            @Override
            public void onProgress(int progress) {
                events.add(String.valueOf(progress));
            }
        });
        // Idling lets the main looper run the posted end callback; after 100 rounds the test goes
        // on and its asserts report what is missing.
        for (int i = 0; i < 100 && !events.contains("finished") && !events.contains("failed"); i++) {
            Steps.idle(50);
        }
    }
}
