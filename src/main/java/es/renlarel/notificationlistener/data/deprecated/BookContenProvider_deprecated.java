/*
 * Serves a content provider over one table, "lista_now_playing", in a MessageDbHelper database
 * chosen per request from the URI path. Delete, insert and query each build a TypeChatUriRouter
 * from the URI, take its helper and open the database. Delete and a successful insert then notify
 * observers of that same URI. Query runs the selection string itself as raw SQL, while update and
 * getType do nothing.
 */
package es.renlarel.notificationlistener.data.deprecated;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import logging.AppLogger;

import app.removed.MessageDbHelper;

/**
 * Proveedor anterior de base de datos sqlite
 *
 */
@Deprecated
public class BookContenProvider_deprecated extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = new TypeChatUriRouter(uri).getHelper().getWritableDatabase();
        int idx = db.delete("lista_now_playing", selection, selectionArgs);
        if(idx != -1)
            getContext().getContentResolver().notifyChange(uri, null);
        return idx;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = new TypeChatUriRouter(uri).getHelper().getWritableDatabase();
        long rowId = db.insert("lista_now_playing", null, values);
        // SQLiteDatabase.insert returns -1 on failure, so observers hear only of rows actually
        // added; the method returns null either way.
        if (rowId != -1)
            getContext().getContentResolver().notifyChange(uri, null);
        return null;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Log.v("Magia", "Queryando " + selection);
        try {
            SQLiteDatabase db = new TypeChatUriRouter(uri).getHelper().getReadableDatabase();
            // The selection argument carries a complete SQL statement and is run as it is;
            // projection, selectionArgs and sortOrder are not used, and the caller owns the
            // returned cursor.
            Cursor c = db.rawQuery(selection, null);
            return c;
        }catch (Exception ex)
        {
            // Any failure, such as bad SQL or a database that cannot be opened, is logged and the
            // query yields null instead of throwing.
            AppLogger.logException(ex);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    /**
     * Enrutamiento de URL pasada al proveedor de contenido
     */
    private class TypeChatUriRouter {
        private String type, chat;
        /**
         * Distribuir según la uri
         */
        public TypeChatUriRouter(Uri uri) {
            // Segments are scanned in order, so a later "type#" or "chat#" segment overwrites an
            // earlier one. For "/type#chat/chat#42", type becomes "chat" and chat becomes "42"; a
            // bare "type#" or "chat#NULL" leaves the field null.
            for (String segment : uri.getPathSegments()) {
                if(segment.startsWith("type#")){
                    if(segment.length() > "type#".length()){
                        String value = segment.substring("type#".length());
                        if(!value.equalsIgnoreCase("null")){
                            type = value;
                        }

                    }
                }else if(segment.startsWith("chat#")){
                    if(segment.length() > "chat#".length()){
                        String value = segment.substring("chat#".length());
                        if(!value.equalsIgnoreCase("null")){
                            chat = value;
                        }

                    }
                }
            }
        }

        public String getChat(){
            return chat;
        }
        public MessageDbHelper getHelper() {
            MessageDbHelper helper;
            // A chat database is opened only when type is "chat" in any case and a chat value is
            // present; every other URI falls back to the helper from MessageDbHelper.forDeleted.
            if (isChatType()) {
                helper = MessageDbHelper.open(1,getChat(), getContext());
            } else if (isNotChat()) {
                helper = MessageDbHelper.forDeleted(getContext());
            } else {
                helper = null; //Esto no deberia ocurrir si se utiliza el provider con sentido comun
            }
            return helper;
        }

        public boolean isChatType(){
            return type != null && chat != null && type.equalsIgnoreCase("chat");
        }
        public boolean isNotChat(){
            return !isChatType();
        }

    }

}
