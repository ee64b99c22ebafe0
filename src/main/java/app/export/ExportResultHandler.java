/*
 * Receives the document-tree picker result for an export and keeps every export parameter from
 * startExport. It then either reports a failure or starts an ExportWorker on a new thread with the
 * picked tree Uri.
 */
package app.export;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import es.torrivex.sdk.activity.ActivityThemed;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

class ExportResultHandler implements ActivityThemed.ResultCallback {
    final ActivityThemed activity;
    final DocumentExporter.ExportCallback callback;
    final File[] files;
    final ArrayList items;
    final boolean allChats;
    final String chatName;
    /**
     * Holds the search query passed to startExport.
     */
    final String sender;
    final Calendar date;
    final boolean exactDate;

    ExportResultHandler(ActivityThemed a, DocumentExporter.ExportCallback cb,
                        File[] files, ArrayList items, boolean all_chats, String chat_name,
                        String search_query, Calendar search_date, boolean exact_date) {
        activity = a;
        callback = cb;
        this.files = files;
        this.items = items;
        allChats = all_chats;
        chatName = chat_name;
        sender = search_query;
        date = search_date;
        exactDate = exact_date;
    }

    @Override
    public void onResult(ActivityResult result) {
        // Any result other than RESULT_OK, such as a cancelled picker, ends the export as a
        // failure.
        if (result.getResultCode() != Activity.RESULT_OK) {
            try {
                callback.onFailure();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            Intent data = result.getData();
            if (data == null) {
                callback.onFailure();
                return;
            }
            Uri tree_uri = data.getData();
            // A missing tree or a finishing activity fails here, since the worker uses the
            // activity as its Context for the whole run.
            if (tree_uri == null || activity == null || activity.isFinishing()) {
                callback.onFailure();
                return;
            }
            // Copying and HTML writing run off this thread, so every later callback arrives from
            // the worker thread.
            new Thread(new ExportWorker(this, tree_uri)).start();
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                callback.onFailure();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
