package alerts;

import android.content.ContentResolver;
import android.content.ContentValues;

import app.removed.MessageStore;
import app.storage.ContentWriter;

/**
 * Writes records into the app's content provider: each write inserts the values into the table
 * of the named group (an app id), or into the table of all records when the group is null.
 */
public class AlertStore implements ContentWriter {

    private final ContentResolver contentResolver;

    public AlertStore(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public void write(String field, ContentValues contentValues) {
        // A null field selects the table of all records; the returned Uri is not used.
        contentResolver.insert(MessageStore.contentUri(field), contentValues);
    }
}
