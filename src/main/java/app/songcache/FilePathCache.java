/*
 * Keeps paths with a date in a SQLite table named list_cache and reads them back newest first.
 * Writes go through one lazily opened writable database kept in a field, which begin and end wrap
 * in a transaction. Reads keep at most one open cursor, which is closed before each new query and
 * by close.
 */
package app.songcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FilePathCache extends SQLiteOpenHelper {
   private SQLiteDatabase database;
    private Cursor currentCursor;

    public FilePathCache(String dbName, Context context) {
        // Schema version 1; raising it makes onUpgrade drop and recreate the table, losing the
        // cached paths.
        super(context, dbName, null, 1);
    }

    public void addPath(String path, long date) {
        // Opened on first use and reused until closeDatabase, so rows added between begin and end
        // join its transaction.
        if (database == null)
            database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cancion", path);
        values.put("date", date);
        database.insert("list_cache", null, values);

    }

    /**
     * Starts a new listing: the rows of the previous one are removed, and the rows added until
     * {@link #end()} are written in one transaction.
     */
    public void begin() {
        if (database == null)
            database = this.getWritableDatabase();
        database.beginTransaction();
        database.delete("list_cache", null, null);
    }

    /**
     * Commits the listing started by {@link #begin()}.
     */
    public void end() {
        if (database != null && database.inTransaction()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    public void clearCache() {
        // Uses its own handle and closes it, leaving the database field untouched.
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("list_cache", null, null);
        database.close();
    }

    @Override
    public void close() {
        closeCursor();
        closeDatabase();
        super.close();
    }

    public void closeDatabase() {
        try {
            if (database != null) {
                database.close();
                database = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void closeCursor() {
        try {
            if (currentCursor != null) {
                currentCursor.close();
                currentCursor = null;
            }
        } catch (Exception ignored) {
        }

    }

    public Cursor loadPaths() {
        // The returned cursor stays owned by this cache: the next load or close() closes it, so
        // callers must read it first.
        closeCursor();
        currentCursor = getReadableDatabase().rawQuery("SELECT cancion FROM list_cache ORDER BY date DESC", null);
        if (currentCursor != null)
            currentCursor.moveToFirst();
        return currentCursor;
    }

    public Cursor loadPathsPage(int limit, int offset) {
        // Both numbers are ints joined into the SQL; limit 50 with offset 100 returns the 101st to
        // 150th rows by descending date.
        String query = "SELECT cancion FROM list_cache ORDER BY date DESC LIMIT " + limit + " OFFSET " + offset;
        closeCursor();
        currentCursor = getReadableDatabase().rawQuery(query, null);
        if (currentCursor != null)
            currentCursor.moveToFirst();
        return currentCursor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE list_cache(id INTEGER PRIMARY KEY,cancion TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS list_cache");
        onCreate(db);
    }
}
