/*
 * A content provider over the "lista_now_playing" table that picks its database from the last path
 * segment of the URI. resolveHelper chooses the database for every operation. delete and insert
 * open it writable, close both the database and the helper afterwards, and notify observers of the
 * URI. query returns a cursor that is still open. Any failure is reported at ERROR level through
 * the application's reporter and turned into -1 or null. update always answers 0 and getType
 * answers null.
 */
package color.dev.com.notificationlistener.data.sql.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.query.QueryOptions;
import app.removed.MessageDbHelper;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

public class SQLContenProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * An absent, empty or literal "null" last segment selects the forDeleted database; any other
     * segment is passed to open with 1 as the database name. For example, a URI ending in "/abc"
     * opens "abc".
     */
    private static MessageDbHelper resolveHelper(Uri uri, Context context) {
        String last = uri.getLastPathSegment();
        if (last == null || last.length() == 0 || last.equalsIgnoreCase("null")) {
            return MessageDbHelper.forDeleted(context);
        } else {
            return MessageDbHelper.open(1, last, context);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            SQLiteOpenHelper helper = resolveHelper(uri, getContext());
            if (helper != null) {
                SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                int deleted = sqLiteDatabase.delete("lista_now_playing", selection, selectionArgs);
                sqLiteDatabase.close();
                helper.close();
                // Observers registered on the same URI hear of the change only when the delete did
                // not report -1.
                if (deleted != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return deleted;
            }
        } catch (Throwable throwable) {
            // A failure while opening or deleting makes delete answer -1 after it is reported.
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, throwable);
        }
        return -1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            SQLiteOpenHelper helper = resolveHelper(uri, getContext());
            if (helper != null) {
                SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                long insert = sqLiteDatabase.insert("lista_now_playing", null, values);
                sqLiteDatabase.close();
                helper.close();
                if (insert != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, throwable);
        }
        // insert answers null whether or not the row was stored, so callers get no row URI back.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        try {
            SQLiteOpenHelper helper = resolveHelper(uri, getContext());
            if (helper != null) {
                // With neither a selection nor an order given, the caller packs the whole query
                // into selectionArgs. QueryOptions turns it into the distinct flag, selection,
                // arguments, grouping, having, order and limit.
                if (orderBy == null && selection == null) {
                    QueryOptions options = new QueryOptions(selectionArgs);
                    // This database is not closed here, because the returned cursor still reads
                    // from it.
                    SQLiteDatabase database = helper.getReadableDatabase();
                    return database.query(options.isDistinct(), "lista_now_playing", projection, options.getSelection(),
                            options.getSelectionArgs(), options.getGroupBy(), options.getHaving(), options.getOrderBy(), options.getLimit());
                } else {
                    return helper.getReadableDatabase().query("lista_now_playing", projection, selection, selectionArgs, null, null, orderBy);
                }
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, throwable);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
