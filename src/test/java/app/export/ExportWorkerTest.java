/*
 * Robolectric tests that drive an export from start to end. Each test builds an
 * ExportResultHandler around a Report, then runs an ExportWorker against a document tree picked
 * over a plain folder, or hands the handler a picker result directly. The test then reads back the
 * single HTML page and the files copied beside it. The cases cover chosen messages with media, a
 * whole chat limited to one day, a folder of files, a page that cannot be written, and a picker
 * closed without a folder.
 */
package app.export;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import android.provider.DocumentsContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.list.DeletedItem;
import color.dev.com.whatsremoved.ui.principal3.export.ActivityExportMessages;
import es.torrivex.sdk.activity.ActivityThemed;

@RunWith(RobolectricTestRunner.class)
public class ExportWorkerTest {

    /** Records what an export reports. */
    static class Report implements DocumentExporter.ExportCallback {
        /**
         * Keeps every percent in the order reported, so a test can check the first value, the last
         * value and that the values never go down.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Stays null unless onComplete runs; the failure test relies on that.
         */
        Uri result;
        boolean failed;

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onComplete(Uri uri) {
            result = uri;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    /**
     * Fails unless the folder holds exactly one .html page, then reads it as UTF-8 so escaped text
     * can be matched as a string.
     */
    static String page(File folder) throws Exception {
        File[] pages = folder.listFiles((dir, name) -> name.endsWith(".html"));
        assertEquals(1, pages.length);
        return new String(Files.readAllBytes(pages[0].toPath()), "UTF-8");
    }

    /**
     * One text message and two media items go in, so the page must hold the text plus one image
     * and one video tag, and both files must land in files/ under the picked folder.
     */
    @Test
    public void exportsTheSelectedMessagesWithTheirMediaIntoThePickedFolder() throws Exception {
        File folder = new File(app().getCacheDir(), "picked");
        Uri tree = FolderDocuments.pick(folder);
        ArrayList<DeletedItem> items = new ArrayList<>(Arrays.asList(
                store("Ana: see you <at> 8", null, CHAT, 1_700_000_000_000L),
                store("", keptFile("IMG-5.jpg", "picture".getBytes()), "WhatsApp", 1_700_000_060_000L),
                store("", keptFile("VID-5.mp4", "video".getBytes()), "WhatsApp", 1_700_000_120_000L)));
        ActivityThemed activity = Robolectric.buildActivity(ActivityExportMessages.class).setup().get();
        Report report = new Report();

        new ExportWorker(new ExportResultHandler(activity, report, null, items, false, CHAT, null, null, false), tree).run();

        assertFalse(report.failed);
        // The reported result is the document URI for "." inside the picked tree, the folder
        // itself.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "."), report.result);
        assertEquals(Integer.valueOf(0), report.progress.get(0));
        // Progress must pass through 50, start at 0 and end at 100.
        assertTrue(report.progress.contains(50));
        assertEquals(Integer.valueOf(100), report.progress.get(report.progress.size() - 1));
        for (int i = 1; i < report.progress.size(); i++) {
            assertTrue(report.progress.get(i) >= report.progress.get(i - 1));
        }
        String html = page(folder);
        // The "<at>" typed in the message has to come out escaped, or it would be read as markup.
        assertTrue(html.contains("see you &lt;at&gt; 8"));
        assertTrue(html.contains("<img src=\"./files/IMG-5.jpg\">"));
        assertTrue(html.contains("<source src=\"./files/VID-5.mp4\">"));
        // No media tag may point at files/ with an empty name, which rules one out for the
        // text-only item.
        assertFalse(html.contains("src=\"./files/\""));
        assertEquals("picture", new String(Files.readAllBytes(new File(folder, "files/IMG-5.jpg").toPath())));
        assertEquals("video", new String(Files.readAllBytes(new File(folder, "files/VID-5.mp4").toPath())));
    }

    @Test
    public void aWholeChatExportedByDateKeepsThatDaysMessages() throws Exception {
        // Calendar.Builder leaves the time at midnight, so day is the start of 5 March 2024 in
        // local time.
        Calendar day = new Calendar.Builder().setDate(2024, Calendar.MARCH, 5).build();
        store("Ana: day one", null, CHAT, day.getTimeInMillis() + 10 * 3600_000L);
        // 34 hours after that midnight is 10:00 on 6 March, one day past the chosen date; only
        // "day one" may appear.
        store("Bob: day two", null, CHAT, day.getTimeInMillis() + 34 * 3600_000L);
        File folder = new File(app().getCacheDir(), "picked");
        ActivityThemed activity = Robolectric.buildActivity(ActivityExportMessages.class).setup().get();
        Report report = new Report();

        // the screen's "by date" choice is handed on as exactDate: the whole day from the date
        new ExportWorker(new ExportResultHandler(activity, report, null, null, true, CHAT, null, day, true),
                FolderDocuments.pick(folder)).run();

        String html = page(folder);
        // The sender before the colon is written as its own name span.
        assertTrue(html.contains("<span class=\"name\">Ana</span>"));
        assertTrue(html.contains("day one"));
        assertFalse(html.contains("day two"));
    }

    @Test
    public void aFolderExportCopiesItsFilesAndShowsThem() throws Exception {
        // A watched folder with one picture is passed as the file array instead of an item list.
        File watched = new File(app().getCacheDir(), "WhatsApp Images");
        watched.mkdirs();
        Files.write(new File(watched, "IMG-9.jpg").toPath(), "picture".getBytes());
        File folder = new File(app().getCacheDir(), "picked");
        ActivityThemed activity = Robolectric.buildActivity(ActivityExportMessages.class).setup().get();
        Report report = new Report();

        new ExportWorker(new ExportResultHandler(activity, report, new File[]{watched}, null, false, null, null, null, false),
                FolderDocuments.pick(folder)).run();

        assertNotNull(report.result);
        assertTrue(page(folder).contains("<img src=\"./files/IMG-9.jpg\">"));
        assertEquals("picture", new String(Files.readAllBytes(new File(folder, "files/IMG-9.jpg").toPath())));
    }

    /** The picked folder is gone by the time the page is written: the export fails. */
    @Test
    public void aPageThatCannotBeWrittenFailsTheExport() throws Exception {
        File folder = new File(app().getCacheDir(), "picked");
        Uri tree = FolderDocuments.pick(folder);
        // Delete only returns true for a folder that exists and is empty, so this also checks that
        // picking created nothing inside it.
        assertTrue(folder.delete());
        ArrayList<DeletedItem> items = new ArrayList<>(List.of(store("Ana: see you at 8", null, CHAT, 1_700_000_000_000L)));
        ActivityThemed activity = Robolectric.buildActivity(ActivityExportMessages.class).setup().get();
        Report report = new Report();

        new ExportWorker(new ExportResultHandler(activity, report, null, items, false, CHAT, null, null, false), tree).run();

        assertTrue(report.failed);
        assertNull(report.result);
    }

    @Test
    public void aClosedPickerEndsTheExport() throws Exception {
        ActivityThemed activity = Robolectric.buildActivity(ActivityExportMessages.class).setup().get();
        Report cancelled = new Report();
        // A cancelled picker must report failure rather than leave the caller waiting.
        new ExportResultHandler(activity, cancelled, null, null, false, CHAT, null, null, false)
                .onResult(new ActivityResult(Activity.RESULT_CANCELED, null));
        assertTrue(cancelled.failed);
        Report empty = new Report();
        // An OK result whose Intent carries no folder URI is treated the same way.
        new ExportResultHandler(activity, empty, null, null, false, CHAT, null, null, false)
                .onResult(new ActivityResult(Activity.RESULT_OK, new Intent()));
        assertTrue(empty.failed);
    }
}
