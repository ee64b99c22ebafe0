package favorites;

import android.content.ContentValues;
import android.content.Context;

import app.list.DeletedItem;
import app.removed.MessageStore;
import app.storage.ContentWriter;

/**
 * The user's favourite messages and files. They are kept as copies of the records in a message
 * table of their own, the favourites chat (the same id the favourites tab lists), so a favourite
 * stays even when the original record is cleaned.
 */
public final class FavoriteManager {

    /**
     * The chat id of the favourites table, as the favourites tab (apps/ChatInfo) names it.
     */
    public static final String FAVORITES_CHAT = "0.color.dev.com.whatsremoved.favoritos.1";

    private FavoriteManager() {
    }

    /**
     * The favourites table.
     */
    public static MessageStore getStore(Context context) {
        // Every call opens the table by the favourites chat id.
        return MessageStore.of(FAVORITES_CHAT, context);
    }

    /**
     * True when a copy of the record (same state, time, sender, text and path) is among the
     * favourites.
     */
    public static boolean isFavorite(DeletedItem element, Context context) {
        // Null counts as not a favourite.
        if (element == null) {
            return false;
        }
        return getStore(context).exists(element);
    }

    /**
     * Writes a copy of the record into the favourites table through the given writer. A record
     * that is already a favourite is not copied twice.
     */
    public static void addFavorite(DeletedItem element, ContentWriter writer, Context context) {
        // The existence check keeps a second add of the same record from writing a second copy.
        if (element == null || isFavorite(element, context)) {
            return;
        }
        // The keys are the message table's column names; the deleted time goes in as its text.
        ContentValues values = new ContentValues();
        values.put("usuario", element.getUser());
        values.put("mensaje", element.getMessage());
        values.put("interprete", element.getDirectory());
        values.put("info", element.getInfo());
        values.put("hora", element.getDeletedTimeText());
        values.put("estado", element.getState());
        writer.write(FAVORITES_CHAT, values);
    }

    /**
     * Removes the copy of the record from the favourites; the original record is kept.
     */
    public static void removeFavorite(DeletedItem element, Context context) {
        if (element == null) {
            return;
        }
        MessageStore store = getStore(context);
        // -1 means there is no copy, so removing a record that is not a favourite does nothing.
        int id = store.findId(element);
        if (id != -1) {
            store.deleteById(id);
        }
    }
}
