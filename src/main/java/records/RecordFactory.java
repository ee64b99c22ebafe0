package records;

import android.content.ContentValues;

/**
 * Builds the rows of the table lista_now_playing (see app/removed/MessageDbHelper): usuario,
 * mensaje (message text "chat: sender: text"), interprete (path of a saved file), info (status
 * text, app package or origin of a file), hora (time in ms, as text) and estado (flags: 1 plain,
 * 8 possibly deleted message, 64 file moved in by the user). The id is given by the database.
 */
public class RecordFactory {
    /**
     * Flag bits, combined with |: a possibly deleted message stores 1 | 8 = 9.
     */
    private static final int PLAIN = 1;
    private static final int POSSIBLE = 8;

    /**
     * A status row (a failed PIN, the listener stopped or running...): the status goes in info.
     */
    public static ContentValues create(String status, long time, int state) {
        // Status rows carry no message and no path.
        return row("", "", status, time, state);
    }

    /**
     * A message received, for the app's history.
     */
    public static ContentValues createRemoved(String text, long time) {
        return row(text, "", "", time, PLAIN);
    }

    /**
     * A deleted message for the feed of deleted messages; info holds the app's package. A message
     * that may only have scrolled out (possible) is flagged so the list can say so.
     */
    public static ContentValues createRecord(String text, boolean possible, String source, long time) {
        return row(text, "", source, time, possible ? PLAIN | POSSIBLE : PLAIN);
    }

    /**
     * A saved file: its stored path and its origin.
     */
    public static ContentValues createRecord(String path, String info, long time) {
        return createTypedRecord(path, info, time, PLAIN);
    }

    public static ContentValues createTypedRecord(String path, String info, long time, int state) {
        return row("", path, info, time, state);
    }

    private static ContentValues row(String message, String path, String info, long time, int state) {
        ContentValues values = new ContentValues();
        // usuario is always stored empty; the sender is part of the message text.
        values.put("usuario", "");
        // Null values become "" so these columns never hold NULL.
        values.put("mensaje", message != null ? message : "");
        values.put("interprete", path != null ? path : "");
        values.put("info", info != null ? info : "");
        // Time is stored as text: 1500 ms becomes "1500", which NotificationRecord.getTimestamp
        // parses back.
        values.put("hora", String.valueOf(time));
        values.put("estado", state);
        return values;
    }
}
