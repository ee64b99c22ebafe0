/*
 * Checks the content provider that the stores read through. Records are written with AlertStore,
 * either into a chat or into the default feed (a null chat). They are then read back by raw
 * provider queries or through MessageStore. The tests cover selecting within one chat versus the
 * default feed, paging with a count and an offset, and a search by text and day.
 */
package color.dev.com.notificationlistener.data.sql.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

import alerts.AlertStore;

import app.query.QueryOptions;
import app.removed.MessageStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import records.RecordFactory;

@RunWith(RobolectricTestRunner.class)
public class SQLContenProviderTest {
    private static final String CHAT = "com.whatsapp";

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /** Job 6: a query names its chat in the last path segment ("null": the default feed), its clauses packed in selectionArgs. */
    @Test
    public void answersQueriesForOneChatAndForTheDefaultFeed() {
        AlertStore writer = new AlertStore(resolver);
        // Two removed messages in the chat at times 1000 and 2000, plus one record in the default
        // feed whose info names the chat.
        writer.write(CHAT, RecordFactory.createRemoved("Ana: hi", 1000));
        writer.write(CHAT, RecordFactory.createRemoved("Bob: yo", 2000));
        writer.write(null, RecordFactory.createRecord("Ana: bye", false, CHAT, 3000));

        QueryOptions options = new QueryOptions();
        options.setSelection("mensaje LIKE ?");
        options.setSelectionArgs(new String[]{"Ana:%"});
        // The selection argument is left null; the options travel packed in selectionArgs, and the
        // chat is the last path segment.
        Cursor chat = resolver.query(Uri.parse("content://color.dev.com.whatsremoved.contentprovider/" + CHAT),
                new String[]{"mensaje"}, null, options.toArray(), null);
        // Only the first message matches "Ana:%"; the default-feed record is not in the chat.
        assertEquals(1, chat.getCount());
        chat.moveToFirst();
        assertEquals("Ana: hi", chat.getString(0));
        chat.close();

        Cursor feed = resolver.query(Uri.parse("content://color.dev.com.whatsremoved.contentprovider/null"),
                new String[]{"mensaje", "info"}, null, new QueryOptions().toArray(), null);
        assertEquals(1, feed.getCount());
        feed.moveToFirst();
        assertEquals("Ana: bye", feed.getString(0));
        // The info column of a default-feed row holds the chat it came from.
        assertEquals(CHAT, feed.getString(1));
        feed.close();
    }

    /** The history's pages (MessageStore.query: count, then offset) come back newest first, in their window. */
    @Test
    public void pageHoldsTheRowsOfItsWindow() {
        AlertStore writer = new AlertStore(resolver);
        for (int i = 1; i <= 4; i++) {
            // Four rows at times 1000 to 4000, so newest first the order is 4, 3, 2, 1.
            writer.write(CHAT, RecordFactory.createRemoved("Ana: " + i, 1000L * i));
        }
        // A count of 2 at offset 1 skips "Ana: 4" and returns 3 and 2.
        Cursor page = MessageStore.of(CHAT, context).query(null, null, false, 2, 1);
        assertEquals(2, page.getCount());
        // No moveToFirst is called, so the returned cursor must already be on its first row.
        assertEquals("Ana: 3", page.getString(page.getColumnIndexOrThrow("mensaje")));
        page.moveToNext();
        assertEquals("Ana: 2", page.getString(page.getColumnIndexOrThrow("mensaje")));
        page.close();
    }

    /** A search by text and day reads the day's window, its clause having no text arguments left. */
    @Test
    public void searchWithTextAndDayReturnsTheDaysRows() {
        new AlertStore(resolver).write(CHAT, RecordFactory.createRemoved("Ana: hi", 1000));
        Calendar day = Calendar.getInstance();
        // The day containing time 0 also contains the record's time of 1000.
        day.setTimeInMillis(0);
        Cursor rows = MessageStore.of(CHAT, context).query("Ana", day, true, -1, -1);
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
