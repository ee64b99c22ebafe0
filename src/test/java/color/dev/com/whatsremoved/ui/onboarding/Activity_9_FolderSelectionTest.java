/*
 * Drives the folder-selection screen as opened from the settings, with storage granted and an
 * external volume present. It seeds four watched folders and one backup file on disk, opens the
 * screen through Steps, waits for its loaders, rebuilds the list, unchecks one row and presses
 * next. It then reads back the saved folders and the detect-files flag, and polls for the restored
 * file.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsStore;
import app.restore.MediaFile;
import app.storage2.FileDirs;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import flow.DialogType;

@RunWith(RobolectricTestRunner.class)
public class Activity_9_FolderSelectionTest {

    /**
     * Job 4, opened from the settings: the screen proposes the watched folders that still exist
     * (the scan adds none here, its rules being hidden; a folder gone from disk and the messenger's
     * whole "Media" folder are left out), saves the ones left checked, starts the restore scan
     * (a backed-up file whose original is gone is restored) and returns to the settings.
     */
    @Test
    public void proposesSavesAndStartsTheRestoreScan() throws Exception {
        // The grant adds the external volume that getExternalDirs returns first, so it must run
        // before root is read.
        Steps.grantPermissions();
        String root = FileDirs.getExternalDirs(Steps.app())[0].getAbsolutePath();
        ArrayList<MediaFile> watched = new ArrayList<>();
        // All four paths are saved, but "/Gone" is never created on disk, so the screen has to
        // leave it out.
        for (String path : new String[]{"/WhatsApp/Media/WhatsApp Images", "/WhatsApp/Media/WhatsApp Voice Notes", "/WhatsApp/Media", "/Gone"}) {
            watched.add(new MediaFile(root, path));
            if (!path.equals("/Gone")) {
                new File(root + path).mkdirs();
            }
        }
        SettingsStore.saveFolders(watched, Steps.app());
        // The original is never written: only its backup exists, so the scan sees the original as
        // gone.
        File deleted = new File(root + "/WhatsApp/Media/WhatsApp Images/IMG-1.jpg");
        File backup = FileDirs.getBackupFile(deleted.getAbsolutePath(), Steps.app());
        // The assertion needs mkdirs to return true, so the backup's folder must not exist before
        // this test.
        assertTrue(backup.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(backup)) {
            out.write(new byte[]{1, 2, 3});
        }

        Activity_9_FolderSelection.launch(Steps.host(), DialogType.SETTINGS);
        Activity_9_FolderSelection screen = Steps.open(Steps.next(500));
        Steps.awaitWorkers(Activity_9_FolderSelection.class);
        // The list is rebuilt after awaitWorkers so it shows what the loaders found.
        screen.setupList();
        Steps.idle(100);
        RecyclerView list = screen.findViewById(R.id.list);
        List<String> proposed = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            proposed.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Four saved, minus "/Gone" (missing) and "/WhatsApp/Media" (the whole media folder),
        // leaves these two.
        assertEquals(List.of("WhatsApp Images", "WhatsApp Voice Notes"), proposed);

        // Row 1 is "WhatsApp Voice Notes"; its check box click unchecks it, so only the images
        // folder is saved.
        list.getChildAt(1).findViewById(R.id.enabled).performClick();
        screen.findViewById(R.id.action_next).performClick();

        assertEquals(ActivitySettings.class.getName(), Steps.next(500).getComponent().getClassName());
        ArrayList<MediaFile> saved = SettingsStore.getFolders(Steps.app());
        assertEquals(1, saved.size());
        assertEquals(root + "/WhatsApp/Media/WhatsApp Images", saved.get(0).getFullPath());
        assertTrue(SettingsStore.isDetectFiles(Steps.app()));
        File restored = new File(FileDirs.getImagesDir(Steps.app()), "IMG-1.jpg");
        // Polls up to 100 rounds of idle(50), about 5 s of looper time, because the restore may
        // not have finished when the click returns.
        for (int i = 0; i < 100 && !restored.exists(); i++) {
            Steps.idle(50);
        }
        assertTrue(restored.exists());
        assertFalse(backup.exists());
    }
}
