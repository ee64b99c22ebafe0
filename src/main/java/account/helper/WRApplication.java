/*
 * Application class that sets up each process differently, treating it as the
 * notification-listener process when its name contains "listener" and as the main process
 * otherwise. onCreate runs a one-time preference migration, then in the main process sets up
 * remote config, analytics, image loading and dynamic colors, and in the listener process sets up
 * listener analytics, schedules the periodic reloader worker and may start the service manager. A
 * default uncaught-exception handler reports crashes, may open an error screen and exits. Ads live
 * here: loadAds creates the manager lazily after the first run, and the show methods continue the
 * callback directly when no manager exists.
 */
package account.helper;

import core.RemoteConfig;
import core.ServiceManager;
import core.StartupChecker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.NotificationWorkerNotificationListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.color.DynamicColors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import components.ComponentToggler;

import common.LibraryInitializer;
import common.NotificationData;

import es.renlarel.activity.error.ActivityErrorCaptured;
import es.renlarel.notificationlistener.NotificationListenerBase;
import es.renlarel.notificationlistener.reloader.Reloader;

import crash.CrashLogger;

import prefs.PreferencesStore;

import errors.ErrorReporter;

import analytics.AnalyticsTracker;

import migration.DataMigration;

import features.FeatureFlags;

import ads.AdsManager;

import callbacks.ActionCallback;

import app.prefs.BaseStore;

public class WRApplication extends MultiDexApplication
{
    /**
     * Assigned only in the main process by onCreate and stays null in the listener process.
     */
    private AnalyticsTracker analytics;
    /**
     * Null until loadAds runs on a run that is not the first; a first-run loadAds resets it to
     * null.
     */
    private AdsManager adsManager;
    /**
     * Written only by loadAds, so it is false until loadAds has run.
     */
    private boolean firstRun;


    /**
     * Ends the process when resources are unavailable, before any later step in onCreate needs
     * them.
     */
    private void checkResources()
    {
        if (getResources() == null)
        {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }


    /**
     * Reports the crash, then opens the error screen unless the exception comes from the
     * notification listener, so a listener crash ends without showing any UI. System.exit(0) ends
     * the process in every case, including when opening the error screen fails.
     */
    private void handleUncaughtException(final Thread thread, final Throwable cause)
    {
        CrashLogger.report(cause, false);

        if (!NotificationListenerBase.isListenerException(cause))
        {
            try
            {
                ActivityErrorCaptured.start(getApplicationContext());
            }
            catch (Exception e)
            {
                ErrorReporter.report(e);
            }
        }

        System.exit(0);
    }


    public AnalyticsTracker getAnalytics()
    {
        return analytics;
    }


    public boolean isFirstRun()
    {
        return firstRun;
    }

    /**
     * Returns false when getCurrentProcessName finds no name, so that process is treated as the
     * main one.
     */
    public boolean isListenerProcess()
    {
        String processName = getCurrentProcessName();

        return  processName != null && processName.contains("listener");
    }


    /**
     * Finds this pid in the list of running processes. Returns null when no entry matches or when
     * the lookup throws, for example if the list is unavailable.
     */
    public String getCurrentProcessName()
    {
        String processName = null;

        try
        {
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses())
            {
                if (processInfo.pid == pid)
                {
                    processName = processInfo.processName;
                    break;
                }
            }
        }
        catch (Throwable ex)
        {
        }

        return processName;
    }

    /**
     * Passes the notification data to the ads manager, if there is one.
     *
     * @param notificationData
     */
    public void sendNotificationData(NotificationData notificationData)
    {
        if (adsManager != null)
        {
            adsManager.onNotification("normal", notificationData);
        }
    }


    /**
     * Without an ads manager the callback continues at once, so callers never wait on ads that
     * were never loaded.
     */
    public void showAd(final Activity activity, final ActionCallback callback, final View adManagerView)
    {
        if (adsManager != null)
        {
            adsManager.showAd(activity, callback, adManagerView);
        }
        else
        {
            callback.onContinue();
        }
    }


    public void showInterstitial(final Activity activity, final ActionCallback callback)
    {
        if (adsManager != null)
        {
            adsManager.showInterstitial(activity, callback);
        }
        else
        {
            callback.onContinue();
        }
    }

    /**
     * StartupChecker decides whether this is the first run. On a first run the manager is dropped
     * and nothing loads; otherwise the manager is created once and load runs on a background
     * thread, so the calling thread does not wait.
     */
    public void loadAds(final Activity activity)
    {
        long start = System.currentTimeMillis();

        StartupChecker startupChecker = new StartupChecker(activity, null, null);

        firstRun = startupChecker.isFirstRun();

        if (firstRun)
        {
            adsManager = null;
        }
        else
        {
            if (adsManager == null)
            {
                adsManager = ServiceManager.createAdsManager(getApplicationContext(), new AnalyticsTracker(activity));
            }

            // Every call starts a new thread, even when an earlier call has already loaded the
            // same manager.
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    adsManager.load(activity);
                }
            });

            thread.start();
        }


    }

    public void pauseAds()
    {
        if (adsManager != null)
        {
            adsManager.pause();
        }
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        checkResources();

        // Decided once here; every branch below depends on it, and the two flags are always
        // opposites.
        final boolean isListener = isListenerProcess();
        final boolean isMain = !isListener;

        // Firebase is initialised before the remote config and analytics setup below use it.
        FirebaseApp.initializeApp(getApplicationContext());

        LibraryInitializer.init(getApplicationContext());

        final PreferencesStore preferencesStore = new prefs.Preferences();

        // The flag defaults to true, and setting it to false is the last step inside the try. If
        // anything before that throws, the flag stays true and the whole migration runs again on
        // the next start.
        if (preferencesStore.getBoolean("migration_preferences", true))
        {
            try
            {
                DataMigration.migrate(getApplicationContext());

                AnalyticsTracker.migrate(getApplicationContext());

                // Copies the old ESTRELLAS value into app_rating, using 0 when the old store has
                // none.
                preferencesStore.putInt("app_rating", BaseStore.getDataStore(getApplicationContext()).getInt("ESTRELLAS", 0));

                preferencesStore.putBoolean("migration_preferences", false);
            }
            catch (Throwable e)
            {
                CrashLogger.log(e);
            }
        }

        if (isMain)
        {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();


            // Defaults are set before fetchAndActivate so values can be read before the fetch
            // finishes; the fetch is asynchronous and its result is not awaited here.
            remoteConfig.setDefaultsAsync(RemoteConfig.getConfigDefaults());
            remoteConfig.fetchAndActivate();

            RemoteConfig.refresh();
        }

        if (isMain)
        {
            AnalyticsTracker.initMain(getApplicationContext());
            analytics = new AnalyticsTracker(getApplicationContext());
        }

        if (isListener)
        {
            AnalyticsTracker.initListener(getApplicationContext());
        }

        if (isMain)
        {
            Fresco.initialize(getApplicationContext());
            DynamicColors.applyToActivitiesIfAvailable(this); // Apply dynamic colors
        }

        // Runs in both processes, so the listener component is enabled on every start.
        ComponentToggler.enable(getApplicationContext(), NotificationListenerWhite.class);


        // Installed in both processes only after the steps above, so a crash during those steps
        // never reaches handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler((thread, cause) -> handleUncaughtException(thread, cause));

        if (isListener)
        {
            // 120 is used when the remote value cannot be read.
            int time = 120;

            try
            {
                time = new RemoteConfig().getInt("worker_reloader_time_minutes");
            }
            catch (Throwable e)
            {
            }

            try
            {
                // A scheduling failure is reported and does not stop the rest of onCreate.
                Reloader.schedule(NotificationWorkerNotificationListener.class, time, getApplicationContext());
            }
            catch (Throwable cause)
            {
                ErrorReporter.report(cause);
            }
        }

        if (isListener)
        {
            // The service manager starts only in the listener process, and only when
            // FeatureFlags.isEnabled returns true.
            if (FeatureFlags.isEnabled())
            {
                ServiceManager.getInstance(getApplicationContext()).start(getApplicationContext());
            }
        }
    }

}
