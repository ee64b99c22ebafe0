/*
 * Schedules and cancels a repeating WorkManager job that runs a NotificationListenerReloaderWorker
 * subclass. The job is enqueued as unique work named "WorkeandoInfinito". cancelReloadWork removes
 * that work along with any work tagged "DataTag", and a period of zero minutes goes through that
 * cancel path instead of scheduling.
 */
package es.renlarel.notificationlistener.reloader;

import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import logging.AppLogger;

public class Reloader {

    public static void cancelReloadWork(Context context){
        try {
            if(context != null) {
                WorkManager.getInstance(context).cancelAllWorkByTag("DataTag");
                WorkManager.getInstance(context).cancelUniqueWork("WorkeandoInfinito");
            }
        } catch (Throwable e) {
            AppLogger.logException(e);
        }
    }

    public static void schedulePeriodicReload (Class<? extends NotificationListenerReloaderWorker> clazz, int minutes, Context context) {
        try {
            if(context != null) {
                if (minutes == 0) cancelReloadWork(context.getApplicationContext());
                else {
                    Configuration config = new Configuration.Builder()
                            .setMinimumLoggingLevel(4)
                            .build();
                    // Initializing WorkManager with INFO-level logging (4 is
                    // android.util.Log.INFO) throws IllegalStateException when it is already
                    // initialized; that exception is ignored so the existing instance is used.
                    try {
                        WorkManager.initialize(context, config);
                    } catch (IllegalStateException ignored) {
                    }

                    // Periods under 16 minutes, negatives included, become 16, which keeps them
                    // above WorkManager's 15-minute floor; 5 becomes 16, while 30 stays 30.
                    if (minutes < 16) minutes = 16;
                    PeriodicWorkRequest perdiodWorkRequest =
                            new PeriodicWorkRequest.Builder(clazz, minutes, TimeUnit.MINUTES)
                                    .build();


                    // REPLACE drops any pending job of this name, so calling again with a new
                    // period or worker class replaces the old schedule instead of adding a second
                    // one.
                    WorkManager.getInstance(context)
                            .enqueueUniquePeriodicWork("WorkeandoInfinito",
                                    ExistingPeriodicWorkPolicy.REPLACE, perdiodWorkRequest);
                }
            }
        } catch (Throwable e) {}
    }

    public static class PeriodWorker extends Worker {
        public PeriodWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public ListenableWorker.Result doWork() {
            // Logs one line and reports success without doing other work.
            Log.v("WorkEando", "DemoStudio");

            return ListenableWorker.Result.success();
        }
    }
}
