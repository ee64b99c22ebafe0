package color.dev.com.whatsremoved.ui.principal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static feed.TestFeedHost.idle;
import static feed.TestFeedHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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
import java.util.Calendar;
import java.util.List;

import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.removed.MessageStore;
import app.empty.EmptyFragment;
import app.list.DeletedItem;
import apps.ChatInfo;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityTextViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ProfilePictureViewer;
import records.NotificationRecord;

/**
 * The main screen hands over to the "not original" screen in onCreate (the package check), so its
 * own DataLoadTask builds the tabs but never posts TabSetupTask: the tests run that task on the
 * finishing screen, then use the pages as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMain3Test {
    static final String PKG = "com.whatsapp";
    private Application app;
    private long yesterday;
    private long dayBefore;

    @Before
    public void storeMessages() {
        app = RuntimeEnvironment.getApplication();
        AppSelection.addSelectedApp(PKG, app);
        SettingsStore.setHistoryRecord(true, app);
        Calendar c = Calendar.getInstance();
        // Noon keeps both times well inside their days, so a 24 h step back lands on the previous
        // day even across a daylight-saving change.
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        yesterday = c.getTimeInMillis();
        dayBefore = yesterday - 24 * 3600 * 1000L;
        MessageStore store = MessageStore.of(PKG, app);
        // Times are stored as decimal strings. The "Sender: " prefix is split off, so the row
        // bodies read "hi" and "yo".
        store.insert2(new NotificationRecord("Ann: hi", "", "", "", "" + dayBefore, 1));
        // State 1 | 8 = 9. The extra 8 bit is what shows the possible-deletion mark on "yo" below.
        store.insert2(new NotificationRecord("Bob: yo", "", "", "", "" + yesterday, 1 | 8));
    }

    /** Job 1: one tab per chosen app after folders, files, favourites and detected; the app's messages
     *  in pages, a date header on each day, the possibly deleted one marked. The code orders the list
     *  "hora DESC": newest first. */
    @Test
    public void mainScreenListsTheChosenAppsMessages() throws Exception {
        ActivityMain3 main = openMainScreen();
        // Four fixed tabs plus one per chosen app; with a single chosen app that makes 5.
        assertEquals(5, main.viewPager.getAdapter().getItemCount());
        assertEquals(ChatInfo.TabType.CARPETAS, main.tabs[0].getKind());
        assertEquals(ChatInfo.TabType.CACHE_DOWNLOADER, main.tabs[1].getKind());
        assertEquals(ChatInfo.TabType.FAVORITOS, main.tabs[2].getKind());
        assertEquals(ChatInfo.TabType.DETECTADO, main.tabs[3].getKind());
        assertEquals(PKG, main.tabs[4].getValue());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabCount());

        List<View> rows = openAppTab(main, 2);
        assertEquals("yo", text(rows.get(0), R.id.item_body));
        assertEquals("hi", text(rows.get(1), R.id.item_body));
        // Both rows show a date header because the two messages fall on different days.
        assertTrue(rows.get(0).findViewById(R.id.item_title_container).isShown());
        assertTrue(rows.get(1).findViewById(R.id.item_title_container).isShown());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.item_possible_mark).getVisibility());
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.item_possible_mark).getVisibility());
    }

    /** Job 2: the search box filters the shown app's list by text, and the date picker keeps that
     *  day's messages only (the empty state is in MessagesFragmentTest: it needs a live host). */
    @Test
    public void searchFiltersByTextAndByDate() throws Exception {
        ActivityMain3 main = openMainScreen();
        openAppTab(main, 2);

        ((EditText) main.findViewById(R.id.filter_search)).setText("hi");
        main.findViewById(R.id.buscar).performClick();
        // Polled rather than checked once, because the list refreshes after the click returns.
        waitFor(() -> bodies(main).equals(Arrays.asList("hi")));

        main.findViewById(R.id.fab_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(yesterday);
        // Calendar.MONTH is zero-based, the same as DatePickerDialog.updateDate expects, so no
        // shift is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> bodies(main).equals(Arrays.asList("yo")));
    }

    /** Job 5: a tap on a message opens it in the text viewer; a tap on the sender's picture opens the
     *  profile picture viewer for that app and sender. */
    @Test
    public void tapsOpenTheTextAndProfilePictureViewers() throws Exception {
        // The file name must match the sender "Ann" and sit under profile_pictures/<package> for
        // the picture tap to name that person.
        File picture = new File(app.getFilesDir(), "profile_pictures/" + PKG + "/Ann.png");
        picture.getParentFile().mkdirs();
        // Only the first bytes of a PNG header are written, which is enough for a file to exist
        // and look like a PNG.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ActivityMain3 main = openMainScreen();
        List<View> rows = openAppTab(main, 2);
        ShadowApplication shadowApp = shadowOf(app);
        while (shadowApp.getNextStartedActivity() != null) ; // drops the hand-over to the "not original" screen

        // Row 1 is Ann's "hi", because the list is newest first.
        rows.get(1).findViewById(R.id.item_click_area).performClick();
        idle();
        Intent viewer = shadowApp.getNextStartedActivity();
        assertEquals(ActivityTextViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("MODE", -1));
        assertEquals("Ann: hi", ((DeletedItem) viewer.getSerializableExtra("ELEMENTO")).getMessage());

        Thread.sleep(300); // the ads throttle lets one interstitial request through per 300 ms
        rows.get(1).findViewById(R.id.item_image).performClick();
        idle();
        Intent profile = shadowApp.getNextStartedActivity();
        assertEquals(ProfilePictureViewer.class.getName(), profile.getComponent().getClassName());
        assertEquals(PKG, profile.getStringExtra("paquete"));
        assertEquals("Ann", profile.getStringExtra("person"));
    }

    /** List mode shows the page's contacts; a contact's name searches its messages with the name in
     *  the toolbar, and back returns to the contact list with the whole chat. */
    @Test
    public void contactListSearchesBySender() throws Exception {
        ActivityMain3 main = openMainScreen();
        openAppTab(main, 2);
        main.findViewById(R.id.drop_down_modo).performClick();
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which by default
        // is the position. "f4" is therefore the app tab.
        View page = main.getSupportFragmentManager().findFragmentByTag("f4").requireView();
        assertTrue(page.findViewById(R.id.layoutPremiumRow).isShown());
        RecyclerView contacts = page.findViewById(R.id.recyclerview_secondary_id);
        // One contact per sender, so Ann and Bob give two rows.
        waitFor(() -> contacts.getChildCount() == 2);
        assertEquals("Ann", text(contacts.getChildAt(0), R.id.contact_name));

        contacts.getChildAt(0).performClick();
        waitFor(() -> bodies(main).equals(Arrays.asList("hi")));
        assertEquals("Ann", ((TextView) main.findViewById(R.id.text_toolbar)).getText().toString());
        assertFalse(page.findViewById(R.id.layoutPremiumRow).isShown());

        main.goBackToPrevious();
        waitFor(() -> bodies(main).equals(Arrays.asList("yo", "hi")));
        assertTrue(main.isListMode());
        assertTrue(page.findViewById(R.id.layoutPremiumRow).isShown());
    }

    /** With history recording off, the app tabs give way to one history-off tab. */
    @Test
    public void historyOffShowsOneHistoryTab() throws Exception {
        SettingsStore.setHistoryRecord(false, app);
        ActivityMain3 main = openMainScreen();
        // With history off the tab count stays 5; only slot 4 changes kind.
        assertEquals(5, main.tabs.length);
        assertEquals(ChatInfo.TabType.HISTORIAL_DESACTIVADO, main.tabs[4].getKind());
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals(app.getString(R.string.history_tab), tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("f4") instanceof EmptyFragment);
    }

    // ---------------------------------------------------------------------------------------------

    ActivityMain3 openMainScreen() throws Exception {
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class, ActivityMain3.newIntent(app)).setup().get();
        // The adapter is set by DataLoadTask, so the tab setup below must wait for it.
        waitFor(() -> main.adapter != null);
        // The tab icons DataLoadTask tints and hands over.
        new TabSetupTask(new DataLoadTask(main, 0), ContextCompat.getDrawable(main, R.drawable.ic_folder_dark),
                ContextCompat.getDrawable(main, R.drawable.ic_downloads)).run();
        // Lets the pages that TabSetupTask posts be created before a tab is selected.
        idle();
        return main;
    }

    List<View> openAppTab(ActivityMain3 main, int expectedRows) throws Exception {
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        // Counts only laid-out children, so expectedRows must fit on screen.
        waitFor(() -> rowsOf(main).size() == expectedRows);
        return rowsOf(main);
    }

    static List<View> rowsOf(ActivityMain3 main) {
        // Finds the visible page through the same "f" + position tag as above.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("f" + main.viewPager.getCurrentItem())
                .requireView().findViewById(R.id.listElementos);
        List<View> rows = new ArrayList<>();
        // Only views the RecyclerView has attached are read; rows scrolled out of view are
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> bodies(ActivityMain3 main) {
        List<String> texts = new ArrayList<>();
        for (View row : rowsOf(main)) texts.add(text(row, R.id.item_body));
        return texts;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
