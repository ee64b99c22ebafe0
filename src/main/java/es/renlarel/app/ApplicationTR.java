/*
 * Sets up the process-wide application: multidex is installed when the base context attaches, then
 * onCreate initializes crash reporting and the rest of the app and installs a default
 * uncaught-exception handler. That handler reports each crash to CrashReporter and, unless
 * NotificationListenerWhite marks the error as ignored, sends a crash report and broadcasts the
 * error before the process exits.
 */
package es.renlarel.app;

import startup.MultiDexInstaller;

import android.app.Application;
import android.content.Context;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.ui.error.ActivityErrorCaptured;

import crash.CrashReporter;

import report.CrashReportSender;

import logging.AppLogger;

import init.AppInitializer;

/**
 * Aplicación principal de la App
 */
public class ApplicationTR extends Application {

    private void killProcessIfNoResources() {
        if (getResources() == null) android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void handleUncaughtException(Thread t, Throwable e) {
        CrashReporter.report(e, false, !NotificationListenerWhite.isIgnoredError(e));
        if (!NotificationListenerWhite.isIgnoredError(e)) {
            try {
                CrashReportSender crs = new CrashReportSender(e);
                crs.send(getApplicationContext());
                ActivityErrorCaptured.broadcastError(getApplicationContext());
            } catch (Exception ex) {
                CrashReporter.recordException(ex);
                AppLogger.log(ex);
            }
        }
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDexInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        killProcessIfNoResources();
        CrashReporter.init(getApplicationContext());
        AppInitializer.initialize(getApplicationContext());
        // Installed after initialization, so exceptions thrown during it do not reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, exc) -> handleUncaughtException(thread, exc));
    }
}
