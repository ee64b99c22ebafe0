/*
 * Tests MessageDbHelper directly against SQLite. One test writes and reads a row in the
 * deleted-messages database through its writable handle; the other fixes the per-chat file naming
 * that open() uses.
 */
package app.removed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDbHelperTest {

    /** The deleted-messages feed keeps a row, and closing its cursor closes the database. */
    @Test
    public void deletedFeedKeepsAMessage() {
        SQLiteDatabase db = MessageDbHelper.forDeleted(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("usuario", "Ana");
        row.put("mensaje", "see you at 8");
        // "hora" holds the time as a text value of epoch milliseconds.
        row.put("hora", "1700000000000");
        db.insert("lista_now_playing", null, row);

        Cursor cursor = db.rawQuery("SELECT usuario, mensaje FROM lista_now_playing", null);
        cursor.moveToFirst();
        assertEquals("Ana", cursor.getString(0));
        assertEquals("see you at 8", cursor.getString(1));
        cursor.close();
        // Closing the cursor is asserted to close the whole database too.
        assertFalse(db.isOpen());
    }

    /** Each chat has its own database file, named from the chat with every character hex-encoded. */
    @Test
    public void chatDatabaseNameIsHexEncoded() {
        // Worked example: "A" becomes x41 and "n" becomes x6e, behind the CHAT_ prefix chosen when
        // the first argument is true.
        assertEquals("CHAT_x41x6e", MessageDbHelper.databaseName(true, "An"));
        // open() must use exactly the name databaseName produces for the same chat.
        assertEquals(MessageDbHelper.databaseName(true, "An"),
                MessageDbHelper.open(1, "An", RuntimeEnvironment.getApplication()).getDatabaseName());
    }
}
