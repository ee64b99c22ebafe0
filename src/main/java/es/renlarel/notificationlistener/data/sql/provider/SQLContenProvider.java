/*
 * Serves the "lista_now_playing" table through a content provider, picking a DatabaseHelper from
 * the URI's last path segment via LastSegmentUriRouter. Delete and insert open a writable
 * database, run one statement, close the database and helper, and then notify observers of the URI
 * when the statement succeeded. Query either runs the selection as raw SQL, or splits DISTINCT and
 * LIMIT out of the selection and sort order to build a structured query. Update and getType do
 * nothing.
 */
package es.renlarel.notificationlistener.data.sql.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import logging.AppLogger;

import database.DatabaseHelper;

/**
 * Proveedor de datos SQL
 *
 */
public class SQLContenProvider extends ContentProvider {


    public SQLContenProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteOpenHelper helper = new LastSegmentUriRouter(uri).getHelper();
        if(helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            int idx = db.delete("lista_now_playing", selection, selectionArgs);
            // The database and helper are closed right after each write, so every call reopens
            // them from the URI.
            db.close();
            helper.close();
            if (idx != -1)
                getContext().getContentResolver().notifyChange(uri, null);
            return idx;
        }
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteOpenHelper helper = new LastSegmentUriRouter(uri).getHelper();
        if(helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            long rowId = db.insert("lista_now_playing", null, values);
            db.close();
            helper.close();
            if (rowId != -1)
                getContext().getContentResolver().notifyChange(uri, null);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            SQLiteOpenHelper helper = new LastSegmentUriRouter(uri).getHelper();
            if(helper != null) {
                // A selection containing "SELECT" is taken as a whole statement, with
                // selectionArgs bound to its placeholders. The match is case-sensitive, so a
                // lowercase "select" takes the structured path.
                if(selection != null && selection.contains("SELECT")){
                    return helper.getReadableDatabase().rawQuery(selection, selectionArgs);
                }else{
                    boolean distinct = false;
                    String limit = null;
                    // El LIMIT llega dentro del orden y se separa aparte
                    if(sortOrder != null && sortOrder.contains("LIMIT")){
                        // Padding makes the split yield two parts even when LIMIT ends the string.
                        // "date DESC LIMIT 10" gives sort "date DESC" and limit "10", and "date
                        // LIMIT" gives an empty limit instead of a missing second part.
                        sortOrder = " " + sortOrder + " ";
                        String[] parts = sortOrder.split("LIMIT");
                        sortOrder = parts[0].trim().trim();
                        limit = parts[1].trim().trim();
                    }
                    if(selection != null && selection.contains("DISTINCT")){
                        // A "DISTINCT" token in the selection becomes the distinct flag. "DISTINCT
                        // name = ?" ends as "name = ?" once any double space left behind is
                        // collapsed and the string is trimmed.
                        selection = selection.replace("DISTINCT", "");
                        selection = selection.replace("  ", " ").trim();
                        distinct = true;
                    }
                    // The returned cursor stays open for the caller to close, and the helper is
                    // not closed on this path.
                    return helper.getReadableDatabase().query(distinct, "lista_now_playing", projection, selection, selectionArgs, null, null, sortOrder, limit);
                }
            }
        }catch (Exception ex)
        {
            // Errors are logged, and the caller gets null instead of an exception.
            AppLogger.logException(ex);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    private class LastSegmentUriRouter {
        private final String lastSegment;
        private boolean hasValue;

        public LastSegmentUriRouter(Uri uri){
            lastSegment = uri.getLastPathSegment();
            hasValue = lastSegment != null && (lastSegment.length() != 0) && !lastSegment.equalsIgnoreCase("null");
        }

        public String getLastSegment(){
            return lastSegment;
        }
        public DatabaseHelper getHelper() {
            DatabaseHelper helper;
            // A usable segment opens the per-chat database named by it, and anything else uses the
            // default instance, so one of the two factory methods is called for every URI.
            if (isValid()) {
                helper = DatabaseHelper.getChatInstance(1,getLastSegment(), getContext());
            } else if (isInvalid()) {
                helper = DatabaseHelper.getDefaultInstance (getContext());
            } else {
                helper = null; //Esto no deberia ocurrir si se utiliza el provider con sentido comun
            }
            return helper;
        }

        public boolean isValid(){
            return hasValue;
        }
        public boolean isInvalid(){
            return !isValid();
        }

    }
}
