package app.removed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import java.io.File;
import java.util.Random;

public class MessageDbHelper extends SQLiteOpenHelper {

    /**
     * The schema version is fixed at 1, so onUpgrade and onDowngrade never run.
     */
    private static int getVersion(Context cc) {
        final int versionCode = 1;

        return versionCode;
    }

    /**
     * Each char becomes "x" followed by its hex code. For example, "ab" becomes "x61x62".
     */
    private static String hexEncode(String name) {
        //each character becomes "x" followed by its hex code

        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            encoded.append("x");
            encoded.append(Integer.toHexString(name.charAt(i)));
        }
        return encoded.toString();
    }

    /**
     * Names are cut to 247 characters (255 - 8).
     */
    private static String truncateName(String name) {

        String result = "";

        if (name.length() > (255 - 8)) {
            result = name.substring(0, (255 - 8));
        } else {
            result = name;
        }
        return result;
    }

    public static MessageDbHelper open(int versionCode, String name, final Context context) {
        //if the name is not defined, open the standard database
        return (name == null) ? MessageDbHelper.forDeleted(context) : new MessageDbHelper(true, name, context);
    }

    /**
     * Sums the sizes of all files in the database directory,
     * each file counted in whole megabytes.
     *
     * @return the size of the database directory in megabytes
     */
    public static long getDatabaseSizeMb(final Context cc) {
        long ret = 0;
        try {
            long count = 0;
            // This is the directory that holds the app's database files.
            File folder = cc.getDatabasePath("db").getParentFile();
            if (folder != null) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Each file is rounded down to whole megabytes before it is added. A 1.5
                        // MB file counts as 1, and files under 1 MB count as 0.
                        count += f.length() / 1024 / 1024;
                    }
                }
            }
            ret = count;
        } catch (Throwable ignored) {
        }

        return ret;
    }

    /**
     * Returns the database holding the deleted messages feed.
     */
    public static MessageDbHelper forDeleted(final Context context) {
        return new MessageDbHelper(false, "FEED_BORRADO", context);
    }

    /**
     * The returned string is used as the database name passed to SQLiteOpenHelper.
     */
    public static String databaseName(boolean useChatPrefix, String chatName) {
        String databaseName = (useChatPrefix ? "CHAT_" : "") + hexEncode(chatName);
        databaseName = truncateName(databaseName);
        return databaseName;
    }

    /**
     * Opens the database whose file name is derived from the chat name.
     */
    private MessageDbHelper(boolean useChatPrefix, String chatName, final Context context) {
        // Every cursor from this database comes from CursorFactory, so closing a cursor closes the
        // database as well.
        super(context, databaseName(useChatPrefix, chatName), new CursorFactory(), MessageDbHelper.getVersion(context));
    }

    /**
     * Creates the messages table when the database is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            //add messages table for base database
            sqLiteDatabase.execSQL("CREATE TABLE lista_now_playing(" +
                    "id INTEGER PRIMARY KEY," +
                    "usuario TEXT," +
                    "mensaje TEXT," +
                    "interprete TEXT," +
                    "info TEXT," +
                    "hora TEXT," +
                    "estado INTEGER)");
        } catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, final int i, final int i2) {
        System.currentTimeMillis();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //nothing to do when the version goes back
    }

    public static class RandomizedCursor extends SQLiteCursor {

        private final int nonce = randomInt(0, 100000);

        public static int randomInt(int min, int max) {
            Random rand = new Random();
            // Both bounds are inclusive, so randomInt(0, 100000) can return 0 or 100000.
            return rand.nextInt((max - min) + 1) + min;
        }

        public RandomizedCursor(SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            super(driver, editTable, query);
        }

        @Override
        public void close() {
            // Closes the database together with the cursor.
            SQLiteClosable derivedResource = this.getDatabase();
            super.close();
            if (derivedResource != null) derivedResource.close();

        }
    }

    public static class CursorFactory implements SQLiteDatabase.CursorFactory {


        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {

            return new RandomizedCursor(masterQuery, editTable, query);
        }
    }

}
