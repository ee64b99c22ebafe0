/*
 * Runs as a WorkManager job that reloads the component given by getListenerClass and timestamps
 * each run in the "WorkerPref" preferences. Subclasses supply that class through ReloadListener,
 * and doWork passes it to ComponentToggler.reload before storing the current time under
 * "WorkerLogCall". reportElapsedTime later reads that timestamp off the main thread, turns it into
 * minutes and hands the result to a callback on the main thread.
 */
package es.renlarel.notificationlistener.reloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listener.ReloadListener;

import components.ComponentToggler;

import callback.ProgressCallback;

import prefs.Preferences;

import logging.AppLogger;

public abstract class NotificationListenerReloaderWorker extends Worker implements ReloadListener {
    public NotificationListenerReloaderWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private static void recordWorkerCall(final Context context){
        if (context != null) {
            try {
                // Stores the time the reload ran, in milliseconds since the epoch; failures
                // writing preferences are dropped so they cannot fail the job.
                new Preferences("WorkerPref", context).putLong("WorkerLogCall", System.currentTimeMillis());
            } catch (Throwable e) {
                // Se ignora cualquier fallo
            }
        }
    }

    public static  void reportElapsedTime(final ProgressCallback callback, final Context context  ){
        if (context != null && callback != null) {
            try {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //Background work here
                        Preferences store = new Preferences("WorkerPref", context);
                        final long ms = store.getLong("WorkerLogCall", 0);
                        // Zero means no run since the last report, and the stored value is reset
                        // after reading, so each recorded run is reported once. Example: a stored
                        // 1,000,000 with a current time of 1,180,000 gives 180,000 ms, reported as
                        // 3 minutes; division truncates, so 119,999 ms reports 1.
                        if (ms > 1) {
                            final int mins = Math.toIntExact((System.currentTimeMillis() - ms) / 60000);
                            store.putLong("WorkerLogCall",0);

                            // Preferences are read on the single-thread executor, while the
                            // callback runs on the main thread through a main-looper Handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.report ("tr_worker_elapsed_time",mins);
                                }
                            });
                        }
                    }
                });
            } catch (Throwable e) {
                // Se ignora cualquier fallo
            }
        }
    }

    @Override
    public Result doWork() {
        try {
            AppLogger.log("Trabajando", "En segundo plano");
            ComponentToggler.reload(this.getApplicationContext(), getListenerClass());
            recordWorkerCall(getApplicationContext());
        } catch (Throwable e) {
        }
        // The job reports success even when the reload threw, so WorkManager keeps its periodic
        // schedule without retrying.
        try { return Result.success(); } catch (Throwable e) {
            return Result.failure();
        }
    }
}
