/*
 * Runs one export on a background thread: it finds or creates a files folder in the picked tree,
 * copies media into it, then has DocumentExporter write the HTML page into the tree itself. Media
 * come either from the items and chat store, or, when the handler holds files, from scanning those
 * files through a path cache; each scanned media file becomes an item without text. Progress goes
 * through the handler's callback, with copying covering 0 to 50 and HTML writing 50 to 100.
 */
package app.export;

import android.database.Cursor;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.list.DeletedItem;
import app.restore.MediaCleaner;
import app.songcache.FilePathCache;

import java.io.File;
import java.util.ArrayList;

class ExportWorker implements Runnable {
    final ExportResultHandler handler;
    final Uri uri;

    ExportWorker(ExportResultHandler h, Uri u) {
        handler = h;
        uri = u;
    }

    @Override
    public void run() {
        DocumentExporter.ExportCallback cb = handler.callback;
        int copied = 0;
        cb.onProgress(0);
        try {
            DocumentFile dir = DocumentFile.fromTreeUri(handler.activity, uri);
            if (dir == null) {
                cb.onFailure();
                return;
            }
            // The media go into a "files" folder of the chosen tree, which the HTML links as
            // ./files/; it is created when the tree has none yet.
            DocumentFile media_dir = dir.findFile("files");
            if (media_dir == null || !media_dir.isDirectory()) {
                media_dir = dir.createDirectory("files");
            }
            ArrayList<File> to_copy;
            ArrayList items;
            if (handler.files == null) {
                items = handler.items;
                to_copy = DocumentExporter.collectFiles(handler.allChats, handler.chatName, items, handler.activity);
                // copying the files fills the first half of the progress
                for (File f : to_copy) {
                    DocumentExporter.copyToDocument(f, media_dir, handler.activity);
                    copied++;
                    // Rounded share of the first half: with 4 files this reports 13, 25, 38 and
                    // 50, and a file whose copy failed still counts as copied.
                    int progress = (int) Math.round(copied * 50f / to_copy.size());
                    cb.onProgress(progress);
                }
            } else {
                items = new ArrayList<DeletedItem>();
                // The cache is named after the first file; once scanAll has been given all the
                // files and the cache, loadPaths returns a cursor whose first column is read as a
                // file path.
                FilePathCache cache = new FilePathCache(handler.files[0].getName(), handler.activity);
                MediaCleaner.scanAll(handler.files, cache, null, handler.activity);
                Cursor cursor = cache.loadPaths();
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        try {
                            File o_f = new File(cursor.getString(0));
                            if (o_f.exists() && o_f.isFile()) {
                                DocumentExporter.copyToDocument(o_f, media_dir, handler.activity);
                                DeletedItem item = new DeletedItem();
                                item.setDirectory(o_f.getAbsolutePath());
                                item.setMessage("");
                                // Time text 0 keeps the later epoch parse valid, and the non-empty
                                // path makes the HTML writer treat each item as media.
                                item.setDeletedTimeText("0");
                                items.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cursor.moveToNext();
                    }
                }
            }

            // Also brings the scanning branch, which reports no copy progress, to the halfway
            // mark.
            cb.onProgress(50);

            if (!DocumentExporter.writeHtmlExport(
                    handler.allChats, handler.chatName, handler.sender, handler.date,
                    handler.exactDate, items, dir, handler.activity,
                    new ProgressForwarder(this))) {
                cb.onFailure();
                return;
            }

            cb.onProgress(100);
            cb.onComplete(dir.getUri());
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                cb.onFailure();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
