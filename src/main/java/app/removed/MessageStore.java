/*
 * Reads, writes, counts and exports the message rows of one chat (columns usuario, mensaje,
 * interprete, info, hora, estado) through a content provider rather than opening the database
 * directly. Each instance keeps a chat name, and every operation turns it into the target URI
 * through contentUri. Queries are described by a QueryOptions object, and toArray() passes it
 * through the selection-arguments slot of ContentResolver.query. The hora column holds text that
 * is compared as integer milliseconds by way of CAST. Most methods catch every Throwable, log it
 * through getLogger, and return a default such as -1, 0, false, null or an empty list.
 */
package app.removed;

import app.util.DateParser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.export.ChatHtmlWriter;
import app.list.DeletedItem;
import app.query.QueryOptions;

import model.ChatSummary;
import records.NotificationRecord;

import es.torrivex.api.application.ApplicationBase;

import java.io.BufferedWriter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import logging.LogLevel;

import analytics.AnalyticsLogger;

import app.storage2.FileDirs;

public class MessageStore {

    /**
     * Receives export progress as percentages: 0 first, changed values while rows are written, and
     * 100 only if the export finishes without an error.
     */
    public interface ProgressListener {
        public void onProgress(int progress);
    }

    private final Context context;
    /**
     * A null name selects the default store; the name is used only to build the content URI path.
     */
    private final String chatName;

    public MessageStore(String name, Context context) {
        this.context = context;
        this.chatName = name;
    }

    /**
     * A null name gives the same result as ofDefault, so both paths end in a store whose chatName
     * is null.
     */
    public static MessageStore of(String chatName, Context context) {
        MessageStore ret = null;

        if (chatName == null)
            ret = MessageStore.ofDefault(context);
        else
            ret = new MessageStore(chatName, context);

        return ret;
    }

    public static MessageStore ofDefault(Context context) {
        return new MessageStore(null, context);
    }

    /**
     * Builds the selection, ordering and optional limit used by query and deleteMatching. The text
     * filter and the date filter exclude each other: when a date is given, its clause replaces any
     * text clause and clears the text arguments.
     */
    private static QueryOptions buildQuery(String filterText, Calendar date, boolean exactDate, int limitCount, int offset) {
        String whereClause = "";
        String[] whereArgs = null;

        // A null or empty filter leaves the selection as an empty string with no arguments.
        if (filterText != null && (!TextUtils.isEmpty(filterText))) {

            // A filter containing this marker string switches to a fixed clause on interprete with
            // no bound arguments. Any other text is matched as a substring of usuario or mensaje;
            // it is bound through ?, but % or _ typed by the user still act as LIKE wildcards.
            if (filterText.contains("📷 🎤 🎥")) {
                whereClause = "interprete LIKE '%a%' OR interprete LIKE '%b%' OR interprete LIKE '%/%'";
            } else {
                whereArgs = new String[]{"%" + filterText + "%", "%" + filterText + "%"};
                whereClause = "usuario LIKE ? OR mensaje LIKE ?";
            }

        }

        if (date != null) {
            // The default window is 59,999 ms either side of the given time. For example,
            // 1,000,000 gives 940,001 to 1,059,999.
            long dateStart = date.getTimeInMillis() - 59999;
            long dateEnd = date.getTimeInMillis() + 59999;

            //exactDate selects the 24 hours starting at date
            if (exactDate){
                dateStart = date.getTimeInMillis();
                // BETWEEN includes both ends, so the exact-date window covers 86,400,001 ms, from
                // t through t + 86,400,000.
                dateEnd = date.getTimeInMillis() + (24 * 60 * 60 * 1000);
            }

            whereClause = "CAST(hora AS INTEGER) BETWEEN " + dateStart + " AND " + dateEnd;
            whereArgs = null;
        }

        QueryOptions ret = new QueryOptions();
        ret.setSelection(whereClause);
        ret.setSelectionArgs(whereArgs);
        ret.setOrderBy("hora DESC");

        // A limit is applied only when both values are non-negative. Callers pass -1, -1 to get
        // every row.
        if (limitCount >= 0 && offset >= 0) {
            ret.setLimitRange(limitCount, offset);
        }

        return ret;
    }

    /**
     * A null chat name becomes the literal path segment "null". Other names are appended without
     * encoding.
     */
    public static Uri contentUri(String chatName){
        Uri ret;
        if (chatName == null)
            ret = Uri.parse("content://color.dev.com.whatsremoved.contentprovider/null");
        else
            ret = Uri.parse("content://color.dev.com.whatsremoved.contentprovider/" + chatName);
        return ret;
    }

    /**
     * Copies the record's fields onto the columns and leaves id unset, so the table assigns it.
     * Any Exception or OutOfMemoryError is swallowed without logging, and the caller gets no sign
     * that the insert failed.
     */
    public void insert2(NotificationRecord nr) {
        try {
            ContentValues values = new ContentValues();
            values.put("usuario", nr.getUser());
            values.put("mensaje", nr.getMessage());
            values.put("interprete", nr.getDirectory());
            values.put("info", nr.getInfo());
            values.put("hora", nr.getTime());
            values.put("estado", nr.getState());
            context.getContentResolver().insert(contentUri(this.chatName), values);

        } catch (OutOfMemoryError | Exception ex) {
        }
    }

    /**
     * Has no body; the store keeps no resources open between calls.
     */
    public void release() {

    }

    public void deleteAll() {
        // Passing null for both filters takes the unfiltered branch of deleteMatching and removes
        // every row of this chat.
        deleteMatching(null, null, false);
    }

    public void deleteMatching(String filterText, Calendar date, boolean exactDate) {
        //no filter given: delete every row
        if (filterText == null && date == null) {
            try {
                context.getContentResolver().delete(contentUri(this.chatName), null, null);
            } catch (Throwable t1) {
                getLogger().log(LogLevel.ERROR, null, t1);
            }
        } else {
            //otherwise build the filter and delete the matching rows
            try {
                // The -1, -1 arguments keep the selection free of a limit. As in buildQuery, a
                // date takes precedence over the text filter.
                QueryOptions queryOptions = MessageStore.buildQuery(filterText, date, exactDate,-1,-1);
                context.getContentResolver().delete(contentUri(this.chatName), queryOptions.getSelection(), queryOptions.getSelectionArgs());
            } catch (Throwable t1) {
                getLogger().log(LogLevel.ERROR, null, t1);
            }
        }
    }

    public void deleteById(int id) {
        try {
            ContentResolver cr = context.getContentResolver();
            String selectionClause = "id = ?";
            // The id is bound as a string argument and not concatenated into the clause.
            String[] selectionArgs = {String.valueOf(id)};
            cr.delete(contentUri(this.chatName), selectionClause, selectionArgs);
        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
    }

    //remove old notifications
    public void deleteOlderThan(long dateTime) {
        // The cutoff is inclusive. Unlike the other delete methods, this call has no try block, so
        // a provider exception reaches the caller.
        context.getContentResolver().delete(contentUri(this.chatName), "CAST(hora AS INTEGER) <= " + dateTime, null);
    }

    /**
     * Collects the files named in interprete, newest id first. Rows with a null or empty path are
     * skipped, and a path is kept only if FileDirs.findExistingFile resolves it to a file that
     * exists. This method uses its context parameter, not the field.
     */
    public ArrayList<File> getFiles(Context context) {
        ArrayList<File> ret = new ArrayList<>();
        try {

            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setOrderBy("id DESC");
            String[] cols = new String[]{"interprete"};
            Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), cols, null, queryOptions.toArray(), null);
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);
                    if (path != null && path.length() > 0) {
                        final File file = FileDirs.findExistingFile(path, context);
                        if (file != null && file.exists())
                            ret.add(file);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Throwable t1) {
            // After an error the method still returns the files collected up to that point.
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return ret;
    }


    /**
     * Lists up to 15 recent conversations, grouped by the text before the first colon in mensaje.
     * Each entry holds the trimmed sender, the full message and hora parsed as a long. A row whose
     * hora does not parse, or whose sender is empty, is skipped silently.
     */
    public ArrayList<ChatSummary> getSenders() {
        final ArrayList<ChatSummary> ret = new ArrayList<>();
        try {
            try {
                QueryOptions queryOptions = new QueryOptions();
                queryOptions.setGroupBy("SUBSTR(mensaje, 0, INSTR(mensaje,':'))");
                queryOptions.setLimitCount(15);
                queryOptions.setOrderBy("hora DESC");
                queryOptions.setHaving("MAX(id)");

                final String[] cols = new String[]{"mensaje", "hora"};

                Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), cols, null, queryOptions.toArray(), null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            final String msg = cursor.getString(0);
                            // A message without a colon becomes its own sender. For example,
                            // "hello" yields the sender "hello", while "Ana: hi" yields "Ana".
                            String sender = msg.split(":")[0].trim();
                            final long timestamp = Long.parseLong(cursor.getString(1));

                            if (sender.length() > 0)
                                ret.add(new ChatSummary(sender, msg, timestamp));
                        } catch (Exception e) {
                        }
                    }
                    cursor.close();
                }

            } catch (OutOfMemoryError oomException) {
                getLogger().log(LogLevel.ERROR, null, oomException);
            }
        } catch (Throwable t) {
            getLogger().log(LogLevel.ERROR, null, t);
        }

        // The final order is by name with case-sensitive String.compareTo, so the query's time
        // order is lost and "Zoe" sorts before "ana".
        Collections.sort(ret, new Comparator<ChatSummary>() {
            @Override
            public int compare(ChatSummary o1, ChatSummary o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        return ret;
    }

    /**
     * Returns a cursor over the rows selected by buildQuery, newest hora first, or null after an
     * error. The caller owns the cursor and must close it.
     */
    public Cursor query(String filterText, Calendar date,
                        boolean exactDate, int limitCount, int offset) {
        try {
            MessageStore.buildQuery(filterText, date, exactDate, limitCount, offset);

            // Execute query
            Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), MessageColumns.PROJECTION, null, MessageStore.buildQuery(filterText, date, exactDate, limitCount, offset).toArray(), null);

            if (cursor != null) {
                // The result of moveToFirst is ignored, so an empty result still returns a cursor
                // whose count is 0.
                cursor.moveToFirst();
                return cursor;
            }

        } catch (Throwable throwable) { //catch non exception throwables errors
            getLogger().log(LogLevel.ERROR, null, throwable);
        }
        return null;
    }


    /**
     * Looks up a row by exact estado and hora, plus usuario, mensaje and interprete only when the
     * item's value is non-null. Null fields add no condition, so they match any value rather than
     * NULL. Returns -1 if nothing matches or on error.
     */
    public int findId(DeletedItem di) {
        int ret = -1;
        try {
            //where I find the message...
            String sqlWhere = "estado = ? AND hora = ?";
            ArrayList<String> whereArgs = new ArrayList<>();
            whereArgs.add(String.valueOf(di.getState()));
            // hora is compared as text equality here, not through CAST as in the range queries.
            whereArgs.add(String.valueOf(di.getDeletedTimeText()));

            if (di.getUser() != null) {
                sqlWhere += " AND usuario = ?";
                whereArgs.add(String.valueOf(di.getUser()));
            }
            if (di.getMessage() != null) {
                sqlWhere += " AND mensaje = ?";
                whereArgs.add(String.valueOf(di.getMessage()));
            }
            if (di.getDirectory() != null) {
                sqlWhere += " AND interprete = ?";
                whereArgs.add(String.valueOf(di.getDirectory()));
            }

            //return a single id
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setSelection(sqlWhere);
            queryOptions.setSelectionArgs(whereArgs.toArray(new String[0]));

            Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), new String[]{"id"}, null, queryOptions.toArray(), null);

            // With several matches, the id of the first row is returned in whatever order the
            // provider yields, because no ordering is set.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();

        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return ret;
    }

    /**
     * Uses the same inclusive cutoff as deleteOlderThan, so it counts exactly the rows that call
     * would remove. Returns 0 on error.
     */
    public int countOlderThan(long dateTime) {
        int s = 0;
        String whereClause = "CAST(hora AS INTEGER) <= " + dateTime;
        try {

            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setSelection(whereClause);

            Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), new String[]{"estado"}, null, queryOptions.toArray(), null);
            if (cursor != null) {
                try {
                    s = cursor.getCount();
                    cursor.close();
                } catch (Throwable t1) {
                    getLogger().log(LogLevel.ERROR, null, t1);
                }
            }
        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return s;
    }

    public long getOldestTime() {
        // The current time is the fallback, returned when the table is empty or the stored value
        // cannot be parsed.
        long oldestTime = System.currentTimeMillis();
        try {
            ContentResolver cr = context.getContentResolver();

            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setLimit("1");
            // Sorting on the integer cast finds the numerically smallest timestamp; sorting the
            // text would not, because "9" sorts after "10".
            queryOptions.setOrderBy("CAST(hora AS INTEGER) ASC");

            String[] cols = new String[]{"hora"};
            Cursor cursor = cr.query(contentUri(this.chatName), cols, null, queryOptions.toArray(), null);

            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    // On an empty cursor, getString throws, and the inner catch keeps the
                    // current-time fallback.
                    oldestTime = DateParser.parse(cursor.getString(0));
                } catch (Exception e) {
                }
                cursor.close();
            }

        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return oldestTime;
    }

    public AnalyticsLogger getLogger() {
        // Every error path in this class logs through the reporter found from the stored context.
        return ApplicationBase.findReporter(context);
    }

    /**
     * Returns the row with the highest id, meaning the last inserted row, not the one with the
     * latest hora. Returns null when the table is empty or on error.
     */
    public NotificationRecord getLatest() {
        NotificationRecord ret = null;
        try {
            //get Latest
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setLimit("1");
            queryOptions.setOrderBy("id DESC");

            Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), MessageColumns.PROJECTION, null, queryOptions.toArray(), null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ret = new NotificationRecord();

                    // These indexes assume MessageColumns.PROJECTION lists id, usuario, mensaje,
                    // interprete, info, hora, estado in that order.
                    ret.setId(Integer.parseInt(cursor.getString(0)));
                    ret.setUser(cursor.getString(1));
                    ret.setMessage(cursor.getString(2));
                    ret.setDirectory(cursor.getString(3));
                    ret.setInfo(cursor.getString(4));
                    ret.setTime(cursor.getString(5));
                    ret.setState(cursor.getInt(6));
                }

                cursor.close();
            }
        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return ret;
    }


    /**
     * Counts rows strictly between 1 January 00:00:00 and 31 December 23:59:59 of the given year,
     * in the default time zone. Milliseconds are not set, so both bounds keep the current
     * millisecond from getInstance. Uses resolverContext for the query and returns 0 on error.
     */
    public int countInYear(int year, Context resolverContext) {
        try {
            Calendar calBeg = Calendar.getInstance();
            calBeg.set(Calendar.YEAR, year);
            calBeg.set(Calendar.DAY_OF_YEAR, 1);
            calBeg.set(Calendar.HOUR_OF_DAY, 0);
            calBeg.set(Calendar.MINUTE, 0);
            calBeg.set(Calendar.SECOND, 0);

            Calendar calEnd = Calendar.getInstance();
            calEnd.set(Calendar.YEAR, year);
            calEnd.set(Calendar.MONTH, Calendar.DECEMBER);
            calEnd.set(Calendar.DAY_OF_MONTH, 31);
            calEnd.set(Calendar.HOUR_OF_DAY, 23);
            calEnd.set(Calendar.MINUTE, 59);
            calEnd.set(Calendar.SECOND, 59);

            long dateStart = calBeg.getTimeInMillis();

            long dateEnd = calEnd.getTimeInMillis();
            String whereClause = "CAST(hora AS INTEGER) < " + dateEnd + " AND " + "CAST(hora AS INTEGER) > " + dateStart;
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setSelection(whereClause);

            Cursor cursor = resolverContext.getContentResolver().query(contentUri(this.chatName), new String[]{"id"}, null, queryOptions.toArray(), null);
            int count = cursor.getCount();
            cursor.close();
            return count;

        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return 0;
    }

    public long[] countPerDay(int year, Context resolverContext) {
        try {
            Calendar calBeg = Calendar.getInstance();
            calBeg.set(Calendar.YEAR, year);
            calBeg.set(Calendar.DAY_OF_YEAR, 1);
            calBeg.set(Calendar.HOUR_OF_DAY, 0);
            calBeg.set(Calendar.MINUTE, 0);
            calBeg.set(Calendar.SECOND, 0);

            // Gregorian leap rule: 2024 and 2000 get 29 days in February, and 1900 keeps 28.
            // totalDays is therefore 365 or 366.
            int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
            if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)))
                monthDays[1] = 29;

            int totalDays = 0;
            for (int i = 0; i < 12; i++)
                totalDays += monthDays[i];

            long[] countsPerDay = new long[totalDays];

            //one count query per day of the year
            for (int i = 0; i < totalDays; i++) {
                // Day i starts i × 86,400,000 ms after the start of the year. For example, i = 1
                // starts exactly one day after 1 January 00:00:00.
                long start = (i * 24L * 60 * 60 * 1000) + calBeg.getTimeInMillis();
                long end = start + (24 * 60 * 60 * 1000);

                // Both bounds are exclusive, so a row whose hora equals a day boundary is counted
                // in neither neighbouring day.
                String whereClause = "CAST(hora AS INTEGER) < " + end + " AND " + "CAST(hora AS INTEGER) > " + start;
                QueryOptions queryOptions = new QueryOptions();
                queryOptions.setSelection(whereClause);

                Cursor cursor = resolverContext.getContentResolver().query(contentUri(this.chatName), new String[]{"id"}, null, queryOptions.toArray(), null);

                // A null cursor leaves that day's count at 0, and the loop continues.
                if (cursor != null) {
                    countsPerDay[i] = (cursor.getCount());
                    cursor.close();
                }
            }
            return countsPerDay;

        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        // On error the result is an all-zero array of 365 entries, whatever the year.
        return new long[365];
    }

    /**
     * Fetches at most one row and reports whether any exists. Returns false on a null cursor or on
     * error.
     */
    public boolean hasRecords() {
        try {
            int count = 0;
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.setLimit("1");
            Cursor cursor = context.getContentResolver().query(contentUri(this.chatName), new String[]{"estado"}, null, queryOptions.toArray(), null);
            if (cursor != null) {
                try {
                    count = cursor.getCount();
                    cursor.close();
                    return count > 0;
                } catch (Throwable t1) {
                    getLogger().log(LogLevel.ERROR, null, t1);
                }
            }

        } catch (Throwable t1) {
            getLogger().log(LogLevel.ERROR, null, t1);
        }
        return false;
    }

    public boolean exists(DeletedItem ni) {
        // Shares findId's matching, so an item with null fields can match rows that differ in
        // those fields.
        return findId(ni) != -1;
    }

    /**
     * Writes the filtered rows as HTML, newest first, and reports progress from 0 to 100 to
     * listener.
     */
    public void exportTo(final BufferedWriter wr, String filterText, Calendar date,
                         boolean exactDate, final ProgressListener listener) {

        // Progress 0 is sent before the query, so the listener hears a start even if the export
        // then fails.
        listener.onProgress(0);

        try {
            Cursor cursor = query(filterText, date, exactDate, -1, -1);

            int totalCount = 0;
            int crsrCount = 0;
            int processed = 0;
            int lastPercent = 0;

            if (cursor != null)
                totalCount = cursor.getCount();

            // cursor is dereferenced here even when query returned null. The resulting exception
            // is caught below and logged.
            if (cursor.moveToFirst()) {

                // The "-1" sentinels make the first row write a day header and start a new chat
                // bubble.
                String lastSender = "-1";
                String lastTime = "-1";
                do {
                    crsrCount++;
                    processed++;

                    //report progress once per batch of rows
                    if (crsrCount > 20) {
                        // totalCount is positive here because moveToFirst succeeded. With 100
                        // rows, the first report comes after 21 rows and gives 21 by integer
                        // division; later reports follow every further 21 rows.
                        int percent = (processed * 100 / totalCount);
                        if (percent != lastPercent) {
                            listener.onProgress(percent);
                            lastPercent = percent;
                        }
                        crsrCount = 0;
                    }


                    String text = cursor.getString(2);
                    String directory = cursor.getString(3);
                    // Column 2 is mensaje, column 3 is interprete, and column 5 is hora, which
                    // DateParser turns into milliseconds.
                    long timestamp = DateParser.parse(cursor.getString(5));

                    String dayHeader = "";

                    Calendar c = Calendar.getInstance(); // creates calendar
                    c.setTimeInMillis(timestamp); // sets calendar time/date
                    Date d = c.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
                    // The header uses the default locale and is upper-cased; the comparison below
                    // ignores case anyway.
                    dayHeader = sdf.format(d).toUpperCase();

                    //write a day header whenever the day changes
                    if (!dayHeader.equalsIgnoreCase(lastTime)) {
                        ChatHtmlWriter.appendMessage(dayHeader, wr);
                        lastTime = dayHeader;
                    }

                    if (directory != null && directory.length() > 0) {
                        ChatHtmlWriter.appendMedia(directory, timestamp + "", wr);
                        // Setting ".1" after a media row makes the next text row start a new
                        // bubble, unless its sender is ".1" in any case.
                        lastSender = ".1";
                    } else {

                        String sender = "";
                        String msg = text;

                        if (text.contains(":")) {
                            // Splitting with a limit of 2 cuts only at the first colon. "Ana: a:b"
                            // gives the sender "Ana" and the message " a:b", keeping the leading
                            // space. Text without a colon gives an empty sender and the whole text
                            // as the message.
                            String[] parts = text.split(":", 2);
                            if (parts.length > 1) {
                                sender = parts[0];
                                msg = parts[1];
                                if (sender == null) sender = "";
                                if (msg == null) msg = "";
                            }
                        }
                        //a new chat bubble starts when the sender changes
                        if (sender.length() > 0 || msg.length() > 0) {
                            // The first argument is true when the sender differs from the previous
                            // bubble's sender, ignoring case.
                            ChatHtmlWriter.appendChatBubble(!sender.equalsIgnoreCase(lastSender), sender, msg, timestamp + "", wr);
                            lastSender = sender;
                        }
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
            // Progress 100 is sent only on success; after an error the listener's last value stays
            // below 100.
            listener.onProgress(100);
        } catch (Throwable t) {
            getLogger().log(LogLevel.ERROR, null, t);
        }
    }
}
