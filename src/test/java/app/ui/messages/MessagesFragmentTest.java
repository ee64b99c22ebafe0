/*
 * Drives the messages page inside a test host activity. Messages and records are written to the
 * stores first, then the page is shown for a chat and the test waits until its rows are laid out.
 * From there it exercises the selection bar (delete after confirming, share through the viewer,
 * export), search filtering and the empty state, paging over 60 messages with a banner, profile
 * pictures on the detected tab, and file rows. Loading is asynchronous, so checks poll through
 * waitFor or flush pending work with idle. Rows show the message without its "Name: " prefix,
 * while stored items keep it.
 */
package app.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static feed.TestFeedHost.idle;
import static feed.TestFeedHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.MessagesAdapter;
import alerts.AlertStore;
import app.chat.items.BannerItem;
import app.list.ChatItem;
import app.list.DeletedItem;
import app.removed.MessageStore;
import app.storage2.FileDirs;
import apps.ChatInfo;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.export.ActivityExportMessages;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityPictureViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityTextViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ProfilePictureViewer;
import feed.TestFeedHost;
import records.NotificationRecord;
import records.RecordFactory;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {
    private static final String PKG = TestFeedHost.PKG;
    private Application app;
    private TestFeedHost host;
    private MessagesFragment page;
    private long now;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // Message times are offsets from this instant, so a larger offset places a row lower in
        // the newest-first list.
        now = System.currentTimeMillis();
        host = Robolectric.buildActivity(TestFeedHost.class).setup().get();
    }

    /** Job 3: a long press opens the selection bar; delete asks first, then removes the row; share
     *  opens the message's viewer, which hands it to the share sheet; export opens the export screen
     *  with the selection. */
    @Test
    public void selectionBarDeletesSharesAndExports() throws Exception {
        showAnnAndBob();
        ShadowApplication shadowApp = shadowOf(app);
        // Rows are newest first, so index 1 is the older "hi" message.
        rows().get(1).findViewById(R.id.item_click_area).performLongClick();
        assertTrue(host.findViewById(R.id.selection_panel).isShown());
        host.findViewById(R.id.btn_delete_selection).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted until the dialog is confirmed.
        assertEquals(2, count(PKG));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> bodies().equals(Arrays.asList("yo")));
        assertEquals(1, count(PKG));

        // After the delete only one row is left, and a long press selects it again.
        rows().get(0).findViewById(R.id.item_click_area).performLongClick();
        host.findViewById(R.id.btn_delete_share).performClick();
        // Runs pending main-thread work so the viewer's start is recorded before it is read.
        idle();
        Intent viewer = shadowApp.getNextStartedActivity();
        assertEquals(ActivityTextViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("MODE", -1)); // RESTORE: shares at once
        // Building the viewer with the recorded intent makes it start the share sheet itself.
        Robolectric.buildActivity(ActivityTextViewer.class, viewer).setup();
        Intent sheet = findStarted(shadowApp, Intent.ACTION_CHOOSER);
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("yo"));

        // Export uses the current selection, so it carries the single remaining message.
        host.findViewById(R.id.btn_delete_export).performClick();
        Intent export = shadowApp.getNextStartedActivity();
        assertEquals(ActivityExportMessages.class.getName(), export.getComponent().getClassName());
        assertEquals(PKG, export.getStringExtra("Paquete"));
        ArrayList<DeletedItem> items = (ArrayList<DeletedItem>) export.getSerializableExtra("Elementos");
        // The exported item keeps the sender prefix that the row hides.
        assertEquals("Bob: yo", items.get(0).getMessage());
    }

    /** A search that finds nothing shows the empty state; clearing the search lists everything again. */
    @Test
    public void searchWithoutMatchesShowsTheEmptyState() throws Exception {
        showAnnAndBob();
        // The page uses this view as its empty state.
        View empty = page.requireView().findViewById(R.id.progressBar2);
        page.applyFilter("zzz", null, false);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && rows().isEmpty());
        // A null text clears the filter, and both messages come back newest first.
        page.applyFilter(null, null, false);
        waitFor(() -> empty.getVisibility() == View.GONE && bodies().equals(Arrays.asList("yo", "hi")));
    }

    /** Select all while a search is shown deletes what the search matches, and only that; share is
     *  refused for more than one row. */
    @Test
    public void selectAllDeletesWhatTheSearchMatches() throws Exception {
        // Thirty seconds old, this message sits between the other two, and it also matches "hi".
        MessageStore.of(PKG, app).insert2(new NotificationRecord("Ann: hi again", "", "", "", "" + (now - 30000), 1));
        showAnnAndBob();
        page.applyFilter("hi", null, false);
        waitFor(() -> bodies().equals(Arrays.asList("hi again", "hi")));
        rows().get(0).findViewById(R.id.item_click_area).performLongClick();
        // While selecting, a plain click adds the row to the selection.
        rows().get(1).findViewById(R.id.item_click_area).performClick();
        assertEquals("2", ((TextView) host.findViewById(R.id.selection_count)).getText().toString());
        // Share is offered for a single row only.
        assertFalse(host.findViewById(R.id.btn_delete_share).isEnabled());

        host.findViewById(R.id.btn_select_all).performClick();
        host.findViewById(R.id.btn_delete_selection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The host records that it was restarted after the bulk delete.
        assertTrue(host.restarted);
        // Only the message the search did not match is left.
        assertEquals(1, count(PKG));
    }

    /** Pages hold 50 rows and read one neighbour row on each side: 60 messages come out once each,
     *  newest first, with a banner row after the third on the first, full page. */
    @Test
    public void pagesListEveryMessageOnce() throws Exception {
        MessageStore store = MessageStore.of(PKG, app);
        // Sixty messages one second apart; m0 is the newest.
        for (int i = 0; i < 60; i++) {
            store.insert2(new NotificationRecord("Ann: m" + i, "", "", "", "" + (now - 1000L * i), 1));
        }
        page = (MessagesFragment) host.showPage(ChatInfo.ofApp(PKG));
        RecyclerView list = page.requireView().findViewById(R.id.listElementos);
        // The messages adapter is the first part of the concatenated adapter.
        MessagesAdapter adapter = (MessagesAdapter) ((ConcatAdapter) list.getAdapter()).getAdapters().get(0);
        waitFor(() -> adapter.getItemCount() > 0);
        // Scrolling to the end makes the list load the next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // 60 messages plus one banner give 61 items.
        waitFor(() -> adapter.getItemCount() == 61);
        List<ChatItem> items = adapter.snapshot().getItems();
        // Index 3 is the fourth item, so the banner follows the first three messages.
        assertTrue(items.get(3) instanceof BannerItem);
        List<String> messages = new ArrayList<>();
        for (ChatItem item : items) {
            if (!(item instanceof BannerItem)) messages.add(item.getItem().getMessage());
        }
        // Each message appears exactly once and in order, so the neighbour rows read at page edges
        // are not repeated.
        for (int i = 0; i < 60; i++) assertEquals("Ann: m" + i, messages.get(i));
    }

    /** The detected tab lists the deleted messages the listener kept for every app: the sender's
     *  picture is looked up under the app the record names, and opens for that app. */
    @Test
    public void detectedTabShowsTheSendersPictureOfItsApp() throws Exception {
        // Profile pictures are looked up by package and sender name under the files folder.
        File picture = new File(app.getFilesDir(), "profile_pictures/" + PKG + "/Ann.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // A null chat writes the record to the default feed, which the detected tab lists.
        new AlertStore(app.getContentResolver()).write(null, RecordFactory.createRecord("Ann: gone", true, PKG, now));
        page = (MessagesFragment) host.showPage(ChatInfo.ofDetected());
        waitFor(() -> bodies().equals(Arrays.asList("gone")));

        // The sender is taken from the text before ": ", so "Ann: gone" opens the picture for
        // "Ann".
        rows().get(0).findViewById(R.id.item_image).performClick();
        idle();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfilePictureViewer.class.getName(), profile.getComponent().getClassName());
        assertEquals(PKG, profile.getStringExtra("paquete"));
        assertEquals("Ann", profile.getStringExtra("person"));
    }

    /** A kept file shows as a file row whose save button opens its viewer to restore it; a record
     *  whose file is gone shows the missing-file row with the file's name. */
    @Test
    public void fileRowsRestoreOrReportTheMissingFile() throws Exception {
        File image = new File(FileDirs.getAllFilesDir(app), "Images/photo.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), "jpeg bytes".getBytes());
        // The stored record refers to the file through the record path built from it.
        String record = FileDirs.toRecordPath(image, app);
        AlertStore store = new AlertStore(app.getContentResolver());
        store.write(PKG, RecordFactory.createRecord(record, "/WhatsApp/Media/photo.jpg", now));
        // This record names a file that does not exist and is one second older, so it is the
        // second row.
        store.write(PKG, RecordFactory.createRecord("WhatsRemoved/Images/lost.jpg", "/WhatsApp/Media/lost.jpg", now - 1000));
        page = (MessagesFragment) host.showPage(ChatInfo.ofApp(PKG));
        waitFor(() -> rows().size() == 2);

        // The missing-file row shows only the last path segment.
        assertEquals("lost.jpg", ((TextView) rows().get(1).findViewById(R.id.item_path)).getText().toString());
        rows().get(0).findViewById(R.id.item_save).performClick();
        idle();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPictureViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("MODE", -1));
        // The viewer receives the record path as the item's directory.
        assertEquals(record, ((DeletedItem) viewer.getSerializableExtra("ELEMENTO")).getDirectory());
    }

    // ---------------------------------------------------------------------------------------------

    private void showAnnAndBob() throws Exception {
        MessageStore store = MessageStore.of(PKG, app);
        store.insert2(new NotificationRecord("Ann: hi", "", "", "", "" + (now - 60000), 1));
        store.insert2(new NotificationRecord("Bob: yo", "", "", "", "" + now, 1));
        page = (MessagesFragment) host.showPage(ChatInfo.ofApp(PKG));
        // The wait ends once every stored message has a row.
        waitFor(() -> rows().size() == count(PKG));
    }

    private int count(String chat) {
        // Counts the chat's stored rows, reading them with -1 for both count and offset.
        try (Cursor rows = MessageStore.of(chat, app).query(null, null, false, -1, -1)) {
            return rows.getCount();
        }
    }

    private static Intent findStarted(ShadowApplication shadowApp, String action) {
        // Drains the started-activity queue; any intents before the match are consumed and lost to
        // later checks.
        for (Intent i = shadowApp.getNextStartedActivity(); i != null; i = shadowApp.getNextStartedActivity()) {
            if (action.equals(i.getAction())) return i;
        }
        throw new AssertionError("no " + action);
    }

    /**
     * Only the child views the RecyclerView has laid out are returned, not every adapter item.
     */
    private List<View> rows() {
        RecyclerView list = page.requireView().findViewById(R.id.listElementos);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private List<String> bodies() {
        List<String> texts = new ArrayList<>();
        for (View row : rows()) {
            TextView body = row.findViewById(R.id.item_body);
            // Rows without a body view, such as banners, add null so that positions still line up.
            texts.add(body == null ? null : body.getText().toString());
        }
        return texts;
    }
}
