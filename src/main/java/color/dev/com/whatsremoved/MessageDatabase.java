package color.dev.com.whatsremoved;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import app.query.QueryOptions;
import app.removed.MessageColumns;
import app.removed.MessageStore;
import records.NotificationRecord;

/**
 * The older screens' name for a message store (app/removed/MessageStore), opened as they open it:
 * (false, "FEED_BORRADO") is the deleted-messages feed, (true, package) an app's history, and
 * (false, any other name) a store of its own, kept apart from the histories (the listener keeps
 * the last messages of each notification there).
 */
public class MessageDatabase extends MessageStore {

    private static final String FEED = "FEED_BORRADO";

    private final Context context;
    private final String storeName;

    public MessageDatabase(boolean chat, String name, Context context) {
        super(storeName(chat, name), context);
        this.context = context;
        this.storeName = storeName(chat, name);
    }

    /**
     * Null selects the feed. Other stores are addressed by one URI path segment, so the name is
     * encoded; "#" cannot start a package name, which keeps the own stores apart from histories.
     */
    private static String storeName(boolean chat, String name) {
        // Null, or FEED_BORRADO outside a history, selects the feed. A history named FEED_BORRADO
        // is an ordinary history.
        if (name == null || (!chat && FEED.equals(name))) {
            return null;
        }
        // Uri.encode turns "#" into "%23". So the own store "abc" becomes "%23abc", while a
        // package such as "com.x" stays "com.x".
        return Uri.encode(chat ? name : "#" + name);
    }

    public void insert(NotificationRecord message) {
        insert2(message);
    }

    public void addMessage(NotificationRecord message) {
        insert2(message);
    }

    public void close() {
        release();
    }

    /**
     * The stored messages, oldest first, or newest first with newestFirst. A non-empty filter keeps
     * the messages whose text or chat contains it.
     */
    public ArrayList<ChatMessage> getMessages(boolean newestFirst, String filter) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        QueryOptions options = new QueryOptions();
        if (filter != null && filter.length() > 0) {
            // Matches the text anywhere in either column. SQLite LIKE ignores case for ASCII
            // letters only.
            options.setSelection("usuario LIKE ? OR mensaje LIKE ?");
            options.setSelectionArgs(new String[]{"%" + filter + "%", "%" + filter + "%"});
        }
        options.setOrderBy(newestFirst ? "id DESC" : "id ASC");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MessageStore.contentUri(storeName), MessageColumns.PROJECTION, null, options.toArray(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The column indices follow MessageColumns.PROJECTION: 0 id, 1 chat, 2 text, 3
                    // file path, 4 app, 5 time, 6 type. A change there must change these.
                    ChatMessage message = new ChatMessage(text(cursor, 2), text(cursor, 1), text(cursor, 3),
                            text(cursor, 4), text(cursor, 5), cursor.getInt(6));
                    message.setId(cursor.getInt(0));
                    messages.add(message);
                }
            }
        } catch (Throwable t) {
            getLogger().log(logging.LogLevel.ERROR, null, t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * A missing value reads as empty text.
     */
    private static String text(Cursor cursor, int column) {
        String value = cursor.getString(column);
        return value != null ? value : "";
    }
}
