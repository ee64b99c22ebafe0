package color.dev.com.whatsremoved.util;

import android.content.Context;

import app.prefs.MaintenanceSettings;
import logging.AppLogger;
import prefs.Preferences;

/**
 * Default handler for uncaught exceptions set by the older screens: it records the error and lets
 * the screen recover through its callback (usually by starting itself again). A second crash
 * within RETRY_WINDOW_MS of a recovery goes to the handler that was in place before, so a screen
 * that fails at once does not restart forever.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashCallback {
        void onCrash();
    }

    static final long RETRY_WINDOW_MS = 5000L;

    /**
     * Static, so the retry window holds across every handler instance, including ones installed by
     * later screens.
     */
    private static long lastRecovery = 0L;

    private final CrashCallback callback;
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * context may be null; the error time is then not recorded.
     */
    public CrashHandler(CrashCallback callback, Context context) {
        this.callback = callback;
        // The application context is kept, so the handler never holds on to a screen.
        this.context = context != null ? context.getApplicationContext() : null;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When replacing another CrashHandler, its previous handler is taken instead. This keeps
        // the chain from ever leading back to a CrashHandler and ensures a fallthrough reaches the
        // handler that was in place first.
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    /**
     * Puts back the handler that was in place before, if this one is still the default.
     */
    public void uninstall() {
        // It restores only while still the default, so a handler installed later is not removed.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        AppLogger.logException(error);
        if (context != null) {
            // Failures while saving the error time are swallowed, so they never block recovery or
            // the fallback.
            try {
                Preferences.init(context);
                MaintenanceSettings.saveLastErrorTime(context);
            } catch (Throwable ignored) {
            }
        }
        long now = System.currentTimeMillis();
        boolean recovering;
        // Crashes can arrive on several threads at once; the read and update of lastRecovery
        // happen together.
        synchronized (CrashHandler.class) {
            // With lastRecovery at 0, the first crash always recovers. A crash 3000 ms after a
            // recovery is inside the 5000 ms window and goes to the previous handler.
            recovering = now - lastRecovery > RETRY_WINDOW_MS;
            if (recovering) {
                lastRecovery = now;
            }
        }
        if (recovering && callback != null) {
            try {
                callback.onCrash();
                // The method returns only when the callback ran without throwing. A throwing
                // callback falls through to the previous handler.
                return;
            } catch (Throwable ignored) {
            }
        }
        // With no previous handler, the error ends here after being logged.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
