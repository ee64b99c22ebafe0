/*
 * Runs a splash screen that waits for background preparation and, within a time window, an
 * optional splash ad before handing off through proceedToNext. onCreate picks either the androidx
 * system splash or a themed layout. A background task then runs prepareContent, holds the screen
 * for at least 1000 ms, and on the UI thread shows an ad already marked ready, schedules a
 * fallback at the 3500 ms mark, or moves on at once if that mark has passed. onAdShown, driven by
 * the ad manager, works on the same atomic flags, so the timing of the ad's arrival decides
 * whether it is shown. Lifecycle events are forwarded to AdsManager with the subclass's placement,
 * and failures restart the activity with its extras.
 */
package es.torrivex.sdk.activity;

import androidx.core.splashscreen.SplashScreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import ads.AdType;
import ads.control.AdsManager;

import app.settings2.ColorScheme;

import es.torrivex.api.application.ApplicationBase;

import java.util.concurrent.atomic.AtomicBoolean;

import threading.BackgroundExecutor;

import logging.AppLogger;

import adlistener.AdListener;

import analytics.AnalyticsLogger;

import logging.LogLevel;

import ui2.UiHelper;

public abstract class ActivitySplash extends Activity implements AdListener {

    /**
     * Fetched lazily by their getters and cached; adManager is cleared again in onDestroy.
     */
    private ColorScheme splashConfig;
    private AdsManager adManager;

    /**
     * Boxed so that null means the dark-theme check has not run yet; isThemed fills it once.
     */
    private Boolean themeFlag;
    private long startTime;

    /**
     * The four flags are shared by the UI thread, the background tasks and onAdShown; adRequested
     * makes the splash ad request happen at most once per instance.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);
    private final AtomicBoolean adReady = new AtomicBoolean(false);
    private final AtomicBoolean minDelayPending = new AtomicBoolean(false);
    private final AtomicBoolean eventHandled = new AtomicBoolean(false);

    /**
     * Milliseconds from startTime: the screen stays at least 1000 ms, and an ad can only start
     * before 4000 - 500 = 3500 ms.
     */
    private final long minSplashDuration = 1_000;
    private final long maxSplashDuration = 4_000;
    private final long safetyMarginMs = 500;

    /**
     * Relaunches the launcher activity with FLAG_SKIP_AD, which shouldSkipAd reads in the new
     * instance; this activity is not finished here. If the package has no launch intent, the
     * resulting exception is only logged.
     */
    public static void restartWithSkipAd(boolean skipAd, Activity activity) {
        try {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getApplicationContext().getPackageName());

            Intent clearIntent = new Intent(Intent.ACTION_MAIN);
            clearIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            clearIntent.putExtra("FLAG_SKIP_AD", skipAd);
            clearIntent.setComponent(launchIntent.getComponent());

            activity.startActivity(clearIntent);
        } catch (Throwable e) {
            ApplicationBase.findReporter(activity).log(LogLevel.SDK, null, e);
        }
    }

    public abstract Integer getSplashThemeRes();

    public abstract void prepareContent();

    public abstract void onThemedContentReady();

    public abstract void onPlainContentReady();

    public abstract void proceedToNext();

    private boolean shouldSkipAd() {
        try {
            return getIntent().getBooleanExtra("FLAG_SKIP_AD", false);
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * Keep-on-screen condition handed to the androidx SplashScreen; it returns true on every call.
     */
    private static boolean allowContinue() {
        return true;
    }

    /**
     * After the ad flow completes, the state manager's callback runs proceedToNext.
     */
    private void showSplashAd() {
        if (!adRequested.get()) {
            adRequested.set(true);
            getAdManager().getStateManager().show(
                    AdType.SPLASH,
                    getAdPlacement(),
                    null,
                    this,
                    () -> proceedToNext()
            );
        }
    }

    public final ColorScheme getSplashConfig() {
        if (splashConfig == null) {
            splashConfig = ApplicationBase.findServices(this).getSettings();
        }
        return splashConfig;
    }

    /**
     * Stays null while the application is not an ApplicationBase, and the lookup is retried on
     * each call until it succeeds.
     */
    public final AdsManager getAdManager() {
        if (adManager == null) {
            Application application = getApplication();

            if (application instanceof ApplicationBase) {
                adManager = ((ApplicationBase) application).getComponent();
            }
        }
        return adManager;
    }

    public final AnalyticsLogger getLogger() {
        return ApplicationBase.findReporter(this);
    }

    public final boolean isThemed() {
        if (themeFlag == null) {
            themeFlag = ActivityThemed.getThemeManager().isDarkThemeActive(this);
        }
        return themeFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getAdManager().onActivityCreate(getAdPlacement(), this);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The system splash path needs no skip-ad extra, an ads-free ad manager, a splash
            // theme resource and an API level above Lollipop; if any of these fails, the layout
            // path runs.
            if (!shouldSkipAd() && getAdManager().isAdsFree() && getSplashThemeRes() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                // installSplashScreen comes before super.onCreate, as androidx requires; this path
                // sets no content view and does not call onSplashCreated.
                SplashScreen compat = SplashScreen.installSplashScreen(this);
                super.onCreate(savedInstanceState);
                setTheme(getSplashThemeRes());
                compat.setKeepOnScreenCondition(ActivitySplash::allowContinue);

            } else {

                super.onCreate(savedInstanceState);

                // If the settings colour for the current mode is null, the manifest theme stays in
                // place.
                if (isThemed() && getSplashConfig().getDarkColor() != null) {
                    setTheme(getSplashConfig().getDarkColor());
                } else if (!isThemed() && getSplashConfig().getLightColor() != null) {
                    setTheme(getSplashConfig().getLightColor());
                }

                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(getLayoutRes());

                onSplashCreated();
            }
        } catch (Throwable e) {
            getLogger().log(LogLevel.SDK, "Error durante el Splash", e);
            // restartSplash starts a fresh instance and finishes this one, but onCreate still goes
            // on to schedule the background task below.
            restartSplash();
        }

        startTime = System.currentTimeMillis();

        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    prepareContent();
                    long elapsed = System.currentTimeMillis() - startTime;
                    // Pads the wait to the minimum: if prepareContent took 300 ms, the thread
                    // sleeps 700 ms more.
                    if (elapsed < minSplashDuration) {
                        BackgroundExecutor.sleep(minSplashDuration - elapsed);
                    }
                    // verificamos si la activity sigue montada antes de usarla
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With the check at 1200 ms after startTime, timeLeft = 4000 - 500
                                // - 1200 = 2300 ms; zero or less means no ad is attempted and the
                                // screen moves on at once.
                                long timeLeft = (startTime + maxSplashDuration - safetyMarginMs) - System.currentTimeMillis();
                                if (timeLeft > 0) {
                                    if (adReady.get()) {
                                        showSplashAd();
                                    } else {
                                        // Set before the timer is scheduled, so an onAdShown
                                        // arriving during the wait shows the ad itself.
                                        minDelayPending.set(true);
                                        BackgroundExecutor.executeDelayed(timeLeft, new Runnable() {
                                            @Override
                                            public void run() {
                                                minDelayPending.set(false);
                                                // If the ad was requested meanwhile, its completion
                                                // callback moves on instead of this timer.
                                                if (!adRequested.get() && UiHelper.isActivityAlive(ActivitySplash.this)) {
                                                    proceedToNext();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // solo continuamos si la activity está viva
                                    if (UiHelper.isActivityAlive(ActivitySplash.this)) {
                                        proceedToNext();
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    getLogger().log(LogLevel.SDK, "Error durante el Splash 2", e);
                    restartSplash();
                }
            }

        });
    }

    @Override
    public void onAdLoaded(AdType adType) {

    }

    protected void onSplashCreated() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adManager != null) {
                adManager.onActivityDestroy(this);
                adManager = null;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and start reach the ad manager with the same placement as onCreate.
        getAdManager().onActivityPause(getAdPlacement(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAdManager().onActivityResume(getAdPlacement(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getAdManager().onActivityStart(getAdPlacement(), this);
    }

    /**
     * Restarts in a new task with this intent's extras, so FLAG_SKIP_AD carries over; a failed
     * extras copy is logged and the restart still runs.
     */
    public final void restartSplash() {
        AppLogger.logWarning("Restarting: " + "Splash");
        Intent startIntent = new Intent(this, getClass());
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            Bundle extras = null;

            if (getIntent() != null) {
                extras = getIntent().getExtras();
            }

            if (extras != null) {
                startIntent.putExtras(extras);
            }
        } catch (Throwable e) {
            getLogger().log(null, null, e);
        }

        startActivity(startIntent);
        finish();
    }

    /**
     * Each content view set also runs the themed or plain content hook, chosen by the cached
     * dark-theme flag.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (isThemed()) {
            onThemedContentReady();
        } else {
            onPlainContentReady();
        }
    }

    public abstract int getAdPlacement();

    public abstract int getLayoutRes();

    /**
     * Handles only the first SPLASH event, and none at all when the launch carries the skip-ad
     * extra. While the fallback timer waits, the ad is shown only if now + 500 < startTime + 4000,
     * so one arriving at 3600 ms is dropped and the timer proceeds; otherwise the ad is only
     * marked ready for the UI-thread decision.
     */
    @Override
    public void onAdShown(AdType adType) {

        if (adType != AdType.SPLASH) {
            return;
        }

        if (shouldSkipAd()) {
            return;
        }

        if (eventHandled.getAndSet(true)) {
            return;
        }

        if (minDelayPending.get()) {
            long now = System.currentTimeMillis();
            long timeAllowed = startTime + maxSplashDuration;
            if (now + safetyMarginMs < timeAllowed) {
                showSplashAd();
            }
        } else {
            adReady.set(true);
        }

    }

}
