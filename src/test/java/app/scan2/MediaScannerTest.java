/*
 * Checks how saved watched folders expand when they are read back. The test makes subfolders under
 * the first watched folder and week folders under a sibling voice-notes folder, then saves the
 * list with that folder added. It reads the expanded array and strips the common parent, so only
 * relative paths are compared.
 */
package app.scan2;

import static org.junit.Assert.assertEquals;

import app.prefs.SettingsStore;
import app.restore.MediaFile;
import app.restore.MediaFixture;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

    /**
     * A watched folder is watched with its subfolders, but not WhatsApp's own "Sent" folder nor
     * the app's "WhatsRemoved" folders; below "Voice Notes" only this year's week folders count.
     */
    @Test
    public void watchedFoldersExpandToTheirSubfoldersButSent() {
        MediaFixture fx = new MediaFixture();
        File voice = new File(fx.folder.getParentFile(), "WhatsApp Voice Notes");
        // The year comes from the current clock, so the expected week-folder name changes with the
        // year the test runs in.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        for (String sub : new String[]{"Private", "Sent", "WhatsRemoved"}) new File(fx.folder, sub).mkdirs();
        // One week folder for this year and one for 2019; only the current year's folder may be
        // listed.
        for (String sub : new String[]{year + "05", "201905"}) new File(voice, sub).mkdirs();
        ArrayList<MediaFile> folders = SettingsStore.getFolders(fx.app);
        // The voice folder is stored under the same root as the first saved folder.
        folders.add(new MediaFile(folders.get(0).getRoot(), voice));
        SettingsStore.saveFolders(folders, fx.app);

        ArrayList<String> watched = new ArrayList<>();
        for (MediaFile f : SettingsStore.getFolderArray(fx.app)) {
            // Removing the parent's path leaves names such as "/WhatsApp Images".
            watched.add(f.getFullPath().substring(fx.folder.getParent().length()));
        }
        // Sorting makes the comparison independent of the order the array comes back in.
        java.util.Collections.sort(watched);
        assertEquals("[/WhatsApp Images, /WhatsApp Images/Private, /WhatsApp Voice Notes, /WhatsApp Voice Notes/"
                + year + "05]", watched.toString());
    }
}
