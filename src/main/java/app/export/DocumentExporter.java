/*
 * Exports deleted chat content into a directory the user picks with the system document-tree
 * picker. startExport launches the picker and hands its parameters to ExportResultHandler, which
 * starts ExportWorker on a new thread. The worker copies media into a files folder with
 * collectFiles and copyToDocument, then writeHtmlExport writes one HTML page with ChatHtmlWriter.
 * The ExportCallback gets progress from 0 to 100 and ends with onComplete or onFailure.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import apps.AppData;
import app.list.DeletedItem;
import logging.LogLevel;
import app.removed.MessageStore;
import app.storage2.FileDirs;
import saver.FileSaver;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import color.dev.com.whatsremoved.R;

public class DocumentExporter {

    /**
     * Gets progress as 0 to 100, then either the picked tree's Uri or a failure; once the export
     * worker starts, its calls come from the worker's own thread, not the UI thread.
     */
    public interface ExportCallback {
        void onProgress(int percent);

        void onComplete(Uri result);

        void onFailure();
    }

    /**
     * A non-null ft makes the worker scan those files for media and turn them into items;
     * otherwise all_chats picks the chat store over the given interactions, using the default
     * store when chat_name is null.
     */
    public static void startExport(
            boolean all_chats,
            String chat_name,
            String search_query,
            Calendar search_date,
            boolean exactDate,
            File[] ft,
            ArrayList<DeletedItem> interactions,
            ActivityThemed activity,
            ExportCallback callback) {

        if (!isSupported()) {
            if (callback != null) callback.onFailure();
            return;
        }

        // A shallow copy, with null made empty, so changes the caller later makes to its own list
        // do not reach the background export.
        final ArrayList<DeletedItem> items = interactions == null
                ? new ArrayList<>()
                : new ArrayList<>(interactions);

        String default_filename = activity.getResources().getString(R.string.app_name);

        // A directory is requested rather than a file, because the export writes both an HTML page
        // and a files folder of media into it.
        Intent ic = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        ic.putExtra(Intent.EXTRA_TITLE, default_filename);

        activity.launchForResult(ic, new ExportResultHandler(
                activity, callback, ft, items,
                all_chats, chat_name, search_query, search_date, exactDate));
    }

    /**
     * Collects the files to copy: every file of the chat store when exporting
     * whole chats, otherwise the existing files of the given items.
     */
    static ArrayList<File> collectFiles(boolean all_chats, String chat_name, ArrayList<DeletedItem> interactions, Context context) {
        ArrayList<File> to_copy = new ArrayList<>();
        if (all_chats) {
            if (chat_name == null) to_copy = MessageStore.ofDefault(context).getFiles(context);
            else to_copy = MessageStore.of(chat_name, context).getFiles(context);
        } else if (interactions != null && interactions.size() > 0) {
            for (DeletedItem i : interactions) {
                if (i.getDirectory() == null || i.getDirectory().length() <= 0) continue;
                File f = FileDirs.findExistingFile(i.getDirectory(), context);
                // Paths that resolve to no existing file are dropped without notice.
                if (f != null && f.exists()) to_copy.add(f);
            }
        }
        return to_copy;
    }

    /**
     * Writes the HTML export into the given document directory; false when writing failed.
     */
    static boolean writeHtmlExport(boolean all_chats, String chat_name, String search_query, Calendar search_date,
                                boolean exactDate, ArrayList<DeletedItem> interactions, DocumentFile directory,
                                Context context, MessageStore.ProgressListener progress_callback) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String timestamp = new SimpleDateFormat("📅 yyyy-MM-dd ⏰ HH:mm:ss", Locale.getDefault())
                    .format(calendar.getTime()).toUpperCase();

            // Spaces become underscores, giving the app name, an underscore, the timestamp and
            // .html.
            String filename = context.getResources().getString(R.string.app_name) + "_" + timestamp.replaceAll(" ", "_") + ".html";
            String mime = FileSaver.mimeType("uno." + "html");
            DocumentFile file = directory.createFile(mime, filename);

            OutputStream out = context.getContentResolver().openOutputStream(file.getUri());
            OutputStreamWriter outputWriter = new OutputStreamWriter(out);
            BufferedWriter writer = new BufferedWriter(outputWriter);

            ChatHtmlWriter.writeHtmlHeader(writer);

            AppData gallery = new AppData(context);
            try {
                if (chat_name != null) {
                    gallery.recordChat(chat_name);
                } else {
                    context.getResources().getString(R.string.app_name);
                }
            } catch (Exception ignored) {
            }

            // Whole-chat exports let MessageStore filter by query and date and report progress;
            // the item branch below ignores the query and date.
            if (all_chats) {
                if (chat_name == null) MessageStore.ofDefault(context).exportTo(writer, search_query, search_date, exactDate, progress_callback);
                else MessageStore.of(chat_name, context).exportTo(writer, search_query, search_date, exactDate, progress_callback);
            } else if (interactions != null && interactions.size() > 0) {
                int prev_percent = 0;
                int files_count = 0;
                // No formatted day equals -1, so the first item always gets a date header; the
                // same value seeds the author comparison.
                String prev_date = "-1";
                String prev_author = "-1";
                progress_callback.onProgress(0);

                for (DeletedItem item : interactions) {
                    files_count++;
                    Calendar rightNow = Calendar.getInstance();
                    // The time text is read as epoch milliseconds; a non-numeric value throws, and
                    // the catch below makes the export return false.
                    rightNow.setTimeInMillis(Long.parseLong(item.getDeletedTimeText()));

                    String mdate = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(rightNow.getTime()).toUpperCase();
                    if (!mdate.equalsIgnoreCase(prev_date)) {
                        ChatHtmlWriter.appendMessage(mdate, writer);
                        prev_date = mdate;
                    }

                    // Text messages are stored with an empty path, so only a non-empty one is media.
                    if (item.getDirectory() != null && item.getDirectory().length() > 0) {
                        ChatHtmlWriter.appendMedia(item.getDirectory(), item.getDeletedTimeText(), writer);
                        // After a media item the previous author becomes the marker .1, so the
                        // next text bubble is normally flagged as a new author.
                        prev_author = "." + 1;
                    } else {
                        boolean changed = !prev_author.equalsIgnoreCase(item.getUser() == null ? "" : item.getUser());
                        prev_author = item.getUser() == null ? "" : item.getUser();
                        ChatHtmlWriter.appendChatBubble(changed, item.getUser(), item.getMessage(), item.getDeletedTimeText(), writer);
                    }

                    // With 3 items, integer division gives 33, 66 and 100, and the callback fires
                    // only when the value moves.
                    int percent_progress = files_count * 100 / interactions.size();
                    if (percent_progress != prev_percent) {
                        prev_percent = percent_progress;
                        progress_callback.onProgress(percent_progress);
                    }
                }
                progress_callback.onProgress(100);
            }

            ChatHtmlWriter.appendFooter(writer);
            // Closing flushes the buffered text; without it the end of the page would never reach
            // the document.
            writer.close();
            return true;
        } catch (Throwable ignored) {
            // Any error, such as createFile returning null or a bad time value, is logged and
            // becomes false, which the worker reports as a failure.
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, ignored);
            return false;
        }
    }

    /**
     * Copies one regular file under its own name in 1 KB chunks; directories are skipped and any
     * exception is dropped, so one bad file does not stop the caller's loop.
     */
    static void copyToDocument(File f, DocumentFile directory, Activity activity) {
        try {
            if (f.isFile()) {
                String mime = FileSaver.mimeType(f.getName());
                DocumentFile file = directory.createFile(mime, f.getName());
                OutputStream out = activity.getContentResolver().openOutputStream(file.getUri());
                InputStream in = new FileInputStream(f);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
        } catch (Exception ignored) {

        }
    }

    public static boolean isSupported() {
        return true;
    }
}
