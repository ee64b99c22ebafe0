package analytics;

import android.content.Context;

import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.storage2.FileDirs;

import events.EventParam;

import java.util.concurrent.ExecutorService;

import logging.LogLevel;

/**
 * Reports, once per start of the main screen, how the app is set up: the number of chosen apps,
 * whether the history is recorded and whether files are detected.
 */
public class UsageStats {

    public static void report(final AnalyticsLogger logger, final Context context, ExecutorService executor) {
        // Runs on the executor; the caller does not wait, and the returned Future is dropped.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int apps = AppSelection.getSelectedApps(context).size();
                    boolean history = SettingsStore.isHistoryRecord(context);
                    // Detected files count only when detection is on and the folders are
                    // configured.
                    boolean files = SettingsStore.isDetectFiles(context) && FileDirs.isConfigured(context);
                    logger.setBooleanProperty("history_record", history);
                    logger.setBooleanProperty("detect_files", files);
                    // The flags are also sent as 1 or 0 next to the user properties.
                    logger.logParams("usage_stats",
                            new EventParam("apps", apps),
                            new EventParam("history_record", history ? 1 : 0),
                            new EventParam("detect_files", files ? 1 : 0));
                } catch (Throwable t) {
                    // Any failure is only logged; nothing is reported for this start.
                    logger.log(LogLevel.ERROR, null, t);
                }
            }
        });
    }
}
