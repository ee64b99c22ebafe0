package es.renlarel.notificationlistener.reloader;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import d1.d_2;
import d1.p_2;
import d1.v_2;

import java.util.concurrent.TimeUnit;

import logging.AppLogger;

public class Reloader {

    public static void cancelReloadWork(Context context){
        try {
            if(context != null) {
                v_2.e(context).a ("DataTag");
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
                    androidx.work.a_2 config = new androidx.work.a_2.b_2()
                            .b(4)
                            .a();
                    v_2.f(context, config);

                    if (minutes < 16) minutes = 16;
                    p_2 perdiodWorkRequest =
                            new p_2.a_2(clazz, minutes, TimeUnit.MINUTES)
                                    .b();


                    v_2.e(context)
                            .d ("WorkeandoInfinito",
                                    d_2.REPLACE, perdiodWorkRequest);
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
            Log.v("WorkEando", "DemoStudio");

            return ListenableWorker.Result.c();
        }
    }
}
