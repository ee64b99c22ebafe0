/*
 * Each public constructor fixes a kind and passes through the private one, leaving the fields that
 * kind does not use null or false. showConfirmation builds an alert whose text shows a count for
 * selections and a general warning otherwise. The positive button runs delete and then notifies
 * the listener, in that order and on the click thread. Errors while building the dialog or
 * deleting are logged through the activity's reporter instead of being thrown. Pressing cancel or
 * dismissing the dialog deletes nothing and notifies no one.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import app.list.DeletedItem;
import app.removed.MessageStore;
import app.storage2.FileDeleter;

import color.dev.com.whatsremoved.R;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import logging.LogLevel;

/**
 * Asks before deleting, then deletes and tells the listener. Four kinds: chosen messages of a
 * chat, every message of a chat that matches a filter, chosen files, and every file of two
 * folders.
 */
public class DeleteConfirmDialog {

    public interface ConfirmListener {
        void onConfirmed();
    }

    private final Activity activity;
    private final Drawable icon;
    private final String chatId;
    private final ArrayList<DeletedItem> items;
    private final String textFilter;
    private final Calendar dateFilter;
    private final boolean exactDate;
    private final File firstDir;
    private final File secondDir;
    /**
     * Tells delete which fields to read, and tells showConfirmation which message to use; it is
     * always one of the four constants below.
     */
    private final int kind;
    private final ConfirmListener listener;

    /**
     * These values are compared only within this class, so they can be renumbered freely as long
     * as they stay distinct.
     */
    private static final int SELECTED_MESSAGES = 0;
    private static final int MATCHING_MESSAGES = 1;
    private static final int SELECTED_FILES = 2;
    private static final int ALL_FILES = 3;

    /**
     * The chosen messages of a chat (null chat: the deleted-messages feed), by record id.
     */
    public DeleteConfirmDialog(Activity activity, Drawable icon, String chatId, ArrayList<DeletedItem> items, ConfirmListener listener) {
        this(activity, icon, chatId, items, null, null, false, null, null, SELECTED_MESSAGES, listener);
    }

    /**
     * Every message of a chat that matches the text or date filter; with neither, every message.
     */
    public DeleteConfirmDialog(Activity activity, Drawable icon, String chatId, String textFilter, Calendar dateFilter, boolean exactDate, ConfirmListener listener) {
        this(activity, icon, chatId, null, textFilter, dateFilter, exactDate, null, null, MATCHING_MESSAGES, listener);
    }

    /**
     * The chosen files; each item holds a file path as its directory.
     */
    public DeleteConfirmDialog(Activity activity, ArrayList<DeletedItem> items, ConfirmListener listener) {
        this(activity, null, null, items, null, null, false, null, null, SELECTED_FILES, listener);
    }

    /**
     * Every file of the two folders (either may be null); the folders themselves stay.
     */
    public DeleteConfirmDialog(Activity activity, File firstDir, File secondDir, ConfirmListener listener) {
        this(activity, null, null, null, null, null, false, firstDir, secondDir, ALL_FILES, listener);
    }

    private DeleteConfirmDialog(Activity activity, Drawable icon, String chatId, ArrayList<DeletedItem> items, String textFilter,
                                Calendar dateFilter, boolean exactDate, File firstDir, File secondDir, int kind, ConfirmListener listener) {
        this.activity = activity;
        this.icon = icon;
        this.chatId = chatId;
        // A copy, because the selection bar clears its live list after the confirmation.
        this.items = items != null ? new ArrayList<>(items) : null;
        this.textFilter = textFilter;
        this.dateFilter = dateFilter;
        this.exactDate = exactDate;
        this.firstDir = firstDir;
        this.secondDir = secondDir;
        this.kind = kind;
        this.listener = listener;
    }

    public void showConfirmation() {
        try {
            String message;
            if (kind == SELECTED_MESSAGES || kind == SELECTED_FILES) {
                // A null list shows a count of 0 rather than failing.
                int count = items != null ? items.size() : 0;
                // The count fills the string's format argument; for example, three chosen files
                // put 3 into the text.
                message = activity.getResources().getString(R.string.delete_confirm_selected, count);
            } else {
                message = activity.getResources().getString(R.string.delete_confirm_all);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.delete_confirm_title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.delete_confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deleting first means the listener runs after the data is gone and
                            // can reload its list directly.
                            delete();
                            if (listener != null) {
                                listener.onConfirmed();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancelar, null);
            if (icon != null) {
                builder.setIcon(icon);
            }
            // If building or showing fails, the error is logged, no dialog appears, and neither
            // delete nor the listener runs.
            builder.create().show();
        } catch (Throwable t) {
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }
    }

    private void delete() {
        try {
            switch (kind) {
                case SELECTED_MESSAGES: {
                    // One store is opened for the chat and reused for every chosen record.
                    MessageStore store = MessageStore.of(chatId, activity);
                    for (DeletedItem item : items) {
                        // Messages are removed by their record id, so duplicate entries in the
                        // list only repeat the same delete.
                        store.deleteById(item.getId());
                    }
                    break;
                }
                case MATCHING_MESSAGES:
                    MessageStore.of(chatId, activity).deleteMatching(textFilter, dateFilter, exactDate);
                    break;
                case SELECTED_FILES:
                    for (DeletedItem item : items) {
                        // Items with a null or empty path are skipped; every other path is deleted
                        // as a single file.
                        if (item.getDirectory() != null && !item.getDirectory().isEmpty()) {
                            FileDeleter.deleteFile(new File(item.getDirectory()));
                        }
                    }
                    break;
                case ALL_FILES:
                    // Both cleanings share one try, so an error while cleaning the first folder
                    // leaves the second folder untouched.
                    FileDeleter.cleanDirectory(firstDir);
                    FileDeleter.cleanDirectory(secondDir);
                    break;
            }
        } catch (Throwable t) {
            // Because the failure is caught here, the click handler still goes on to call the
            // listener even when deleting stopped partway.
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }
    }
}
