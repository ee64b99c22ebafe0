package history;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import alerts.AlertStore;

import analytics.AnalyticsLogger;

import app.restore.FileRestorer;

import loader.LoaderListener;

import logging.LogLevel;

/**
 * The media run of the middle main screen: on its own thread it backs up the recent files of the
 * watched folders and restores the backups whose originals were deleted, then tells the screen to
 * rebuild when a file was restored. onReady is posted to the main thread once the loader is made
 * (so the maker already holds it), and the screen decides there when to start it.
 */
public class HistoryLoader {

    /**
     * The number this run gives FileRestorer for the files it recovers (see
     * FileDeleter.notifyRecovered).
     */
    private static final int SOURCE_MAIN_SCREEN = 1;

    private final Context context;
    private final AnalyticsLogger tracker;
    private volatile LoaderListener listener;
    private Thread worker;

    public HistoryLoader(Activity activity, AnalyticsLogger tracker, LoaderListener listener) {
        this.context = activity.getApplicationContext();
        this.tracker = tracker;
        this.listener = listener;
        // Posted rather than called here, so onReady runs after the constructor returns and the
        // caller already holds the loader when it may call start.
        new Handler(Looper.getMainLooper()).post(() -> {
            LoaderListener l = this.listener;
            if (l != null) {
                l.onReady();
            }
        });
    }

    /**
     * Starts the run once; later calls while it runs do nothing.
     */
    public synchronized void start() {
        // worker is never cleared, so a finished loader cannot run again; make a new one instead.
        if (worker != null) {
            return;
        }
        worker = new Thread(this::run, "HistoryLoader");
        worker.start();
    }

    private void run() {
        // Each step reads listener into a local before the call, since release may null it from
        // another thread between the check and the call.
        LoaderListener l = listener;
        if (l != null) {
            l.onStarted();
        }
        boolean changed = false;
        try {
            FileRestorer.backupFromIndex(context, SOURCE_MAIN_SCREEN);
            l = listener;
            if (l != null) {
                l.onProgress();
            }
            boolean restored = FileRestorer.scanAndRestore(context, SOURCE_MAIN_SCREEN, new AlertStore(context.getContentResolver()));
            // changed stays false when scanAndRestore throws, so a failed run never asks for a
            // rebuild.
            changed = restored;
            l = listener;
            if (l != null) {
                l.onProgress();
            }
        } catch (Throwable t) {
            if (tracker != null) {
                tracker.log(LogLevel.ERROR, null, t);
            }
        }
        l = listener;
        if (l != null) {
            // onRestartRequired always comes before onFinished.
            if (changed) {
                l.onRestartRequired();
            }
            l.onFinished();
        }
    }

    /**
     * Drops the listener; a run in progress ends without reporting.
     */
    public void release() {
        listener = null;
    }
}
