/*
 * Declares the single callback through which a named field is written from a ContentValues set.
 */
package app.storage;

import android.content.ContentValues;

public interface ContentWriter {


    void write(String field, ContentValues contentValues);

}
