/*
 * The confirmation dialog runs on the UI thread, the deletion on a new background thread, and the
 * restart is posted back to the UI thread only after wipe returns, so the reloaded screen reads
 * data that is already emptied. In wipe the tag is tested before the position, so a page whose tag
 * is not the app tag always clears that app's history, whatever its position.
 */
package color.dev.com.whatsremoved.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import color.dev.com.whatsremoved.ActividadPrincipal;
import color.dev.com.whatsremoved.CacheCleaner;
import color.dev.com.whatsremoved.MessageDatabase;
import color.dev.com.whatsremoved.R;

/**
 * Empties one page of the main screen after the user confirms: page 0 (tag "whatsremoved") holds
 * the recovered files, page 1 (same tag) the deleted messages, and every other page the history
 * of the app its tag names. The main screen then starts again to show the empty page.
 */
public class ItemCleaner {

    /**
     * The tag of the app's own pages; any other tag is treated as the name of a captured app's
     * history store.
     */
    static final String APP_TAG = "whatsremoved";

    public static void clean(final int position, final String tag, final Activity activity) {
        // With no tag there is no page to clear, and a finishing activity cannot show the dialog,
        // so nothing is asked.
        if (tag == null || tag.length() == 0 || activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.quieres_borrar_todo)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting folders and database rows can take a while, so it runs off the
                        // UI thread after the dialog has closed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                wipe(position, tag, activity);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The activity may have finished during the wipe, or may
                                        // not be the main screen; in both cases the data is still
                                        // cleared but nothing is restarted.
                                        if (activity instanceof ActividadPrincipal && !activity.isFinishing()) {
                                            ((ActividadPrincipal) activity).restartActivity();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    static void wipe(int position, String tag, Activity activity) {
        // For example, a tag other than the app tag at position 0 still clears that app's history,
        // not the recovered files.
        if (!APP_TAG.equals(tag)) {
            // The database is closed right after deleteAll, so this short-lived instance holds
            // nothing open.
            MessageDatabase history = new MessageDatabase(true, tag, activity);
            history.deleteAll();
            history.close();
        } else if (position == 0) {
            // listFiles returns null when the folder is missing or unreadable, and the check below
            // treats that as nothing to delete.
            File[] folders = CacheCleaner.getAppDir().listFiles();
            if (folders != null) {
                for (File folder : folders) {
                    // Only subfolders are removed. The cache folder, the Export folder and any
                    // plain files at the top level are kept.
                    if (folder.isDirectory() && !folder.getName().equals(CacheCleaner.getCacheDir().getName())
                            && !folder.getName().equals("Export")) {
                        CacheCleaner.delete(folder);
                    }
                }
            }
        } else {
            // Under the app tag, every position other than 0 clears the deleted-messages feed.
            MessageDatabase feed = new MessageDatabase(false, "FEED_BORRADO", activity);
            feed.deleteAll();
            feed.close();
        }
    }
}
