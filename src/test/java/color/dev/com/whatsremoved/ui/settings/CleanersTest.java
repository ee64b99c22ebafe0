/*
 * Tests both cleaners against rows written through AlertStore. A null chat writes to the default
 * store that MessageStore.ofDefault and MessageStore.of(null, …) read. The old-messages cleaner
 * turns the day slider's position into a cutoff timestamp, then counts and deletes older rows
 * store by store. The by-app cleaner asks for confirmation on a chosen app, empties only that
 * app's store, then starts the splash screen and finishes.
 */
package color.dev.com.whatsremoved.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import alerts.AlertStore;
import app.prefs.AppSelection;
import app.removed.MessageStore;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.splash.Splash;
import records.RecordFactory;

@RunWith(RobolectricTestRunner.class)
public class CleanersTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void store(String chat, long time) {
        new AlertStore(ctx.getContentResolver()).write(chat, RecordFactory.createRemoved("Ana: hi", time));
    }

    private int rows(String chat) {
        Cursor c = MessageStore.of(chat, ctx).query(null, null, false, -1, -1);
        // A null cursor counts as zero rows; a non-null one is closed after counting.
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    /** Job 4a: the day slider sets the cutoff; the stores it covers count and lose exactly the older rows. */
    @Test
    public void oldMessagesAreCountedAndDeleted() {
        AppSelection.addSelectedApp("com.whatsapp", ctx);
        ActividadOldElementsCleaner cleaner = NextScreen.open(ActividadOldElementsCleaner.class,
                new Intent(ctx, ActividadOldElementsCleaner.class));
        // Rows are dated from this moment: the default store gets 40 and 5 days old, WhatsApp gets
        // 20 and 1 day old.
        long now = System.currentTimeMillis();
        store(null, now - 40 * DAY);
        store(null, now - 5 * DAY);
        store("com.whatsapp", now - 20 * DAY);
        store("com.whatsapp", now - DAY);

        DaysSliderListener slider = new DaysSliderListener(cleaner);
        slider.onSeekStarted();
        // Slider position 9 stands for 10 days, one more than the position.
        slider.onProgressChanged(9);
        assertEquals("10", ((TextView) cleaner.findViewById(R.id.set_low_type_textview)).getText().toString());
        slider.onSeekFinished();
        // The cutoff must be now − 10 days, within 60 s, since the cleaner reads the clock
        // separately from the test.
        assertEquals(now - 10 * DAY, cleaner.oldestTimestamp, 60000);

        long cutoff = cleaner.oldestTimestamp;
        // With a 10-day cutoff, only the 40-day row counts in the default store and only the
        // 20-day row in WhatsApp's.
        assertEquals(1, MessageStore.ofDefault(ctx).countOlderThan(cutoff));
        assertEquals(1, MessageStore.of("com.whatsapp", ctx).countOlderThan(cutoff));
        // The stores are cleaned directly; afterwards each keeps its newer row and has nothing
        // older than the cutoff.
        MessageStore.ofDefault(ctx).deleteOlderThan(cutoff);
        MessageStore.of("com.whatsapp", ctx).deleteOlderThan(cutoff);
        assertEquals(1, rows(null));
        assertEquals(1, rows("com.whatsapp"));
        assertEquals(0, MessageStore.ofDefault(ctx).countOlderThan(cutoff));
    }

    /** Job 4b: picking one app and confirming deletes that app's messages only, then the app restarts. */
    @Test
    public void oneAppsMessagesAreDeleted() {
        AppSelection.addSelectedApp("com.whatsapp", ctx);
        AppSelection.addSelectedApp("org.telegram.messenger", ctx);
        // Rows: one in the default store, two for WhatsApp (at 1000 and 2000 ms since the epoch),
        // one for Telegram.
        store(null, 1000L);
        store("com.whatsapp", 1000L);
        store("com.whatsapp", 2000L);
        store("org.telegram.messenger", 1000L);

        ActividadElementsCleanerByApp cleaner = NextScreen.open(ActividadElementsCleanerByApp.class,
                new Intent(ctx, ActividadElementsCleanerByApp.class));
        // Choosing the app shows the loading panel and opens the confirmation dialog read below.
        new AppSelectListener(cleaner).onItemClick("com.whatsapp");
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.ll_loading).getVisibility());

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows("com.whatsapp"));
        assertEquals(1, rows("org.telegram.messenger"));
        assertEquals(1, rows(null));
        // Only the component of the restart intent is compared with the splash intent built with
        // 1; its extras are not checked.
        assertEquals(Splash.getStartIntent(1, ctx).getComponent(), NextScreen.of(cleaner).getComponent());
        assertTrue(cleaner.isFinishing());
    }
}
