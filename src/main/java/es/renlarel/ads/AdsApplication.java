/*
 * Base application that owns ad state for its activities: a two-thread executor, an AdsManager and
 * an ad holder. Subclasses supply settings, flags and factories through the abstract methods, and
 * the anonymous AdsManager forwards to them. refreshAds builds the manager when ads are enabled
 * and releases and drops it when they are disabled. While no manager exists, showInterstitial and
 * showAd call onContinue at once, so callers' actions still run. The holder is created only in
 * setupAds, so getHolder returns null before that.
 */
package es.renlarel.ads;

import scheduling.AdScheduler;
import scheduling.AdsBootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import admanager.AdsManager;
import admanager.AdsProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.ActionCallback;
import holder.AdHolder;

public abstract class AdsApplication extends Application {
    /**
     * These two threads are shared by the ad bootstrap and every AdsManager created here.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private AdsManager adsManager;
    private AdHolder adHolder;

    // Kills the process when the app's resources are unavailable
    private void ensureResources() {
        if (getResources() == null)
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void loadAds() {
        AdsBootstrap.start(executor, createAdScheduler(getApplicationContext()), getAdSettings(), getApplicationContext());
    }

    /**
     * Returns null when no manager exists or when the manager throws, so callers must handle null.
     */
    public addata.AdData getAdData() {
        try {
            if (adsManager != null)
                return adsManager.getAdData();
        } catch (Exception ignore) {

        }
        return null;
    }

    public abstract settings.AdSettings getAdSettings();

    public AdHolder getAdHolder() {
        return adHolder;
    }

    public abstract boolean isDebugMode();

    public abstract boolean isAdsDisabled();

    public abstract AdsProvider createAdsProvider(Context context);

    public abstract loader.AdLoader createAdLoader(AdHolder adApi, Context context);

    public abstract AdHolder createAdHolder(Context context);

    public abstract AdScheduler createAdScheduler(Context context);

    /**
     * A listener added while there is no manager is dropped, and a manager built later does not
     * receive earlier listeners.
     */
    public void registerListener(adsdk.AdsListener listener) {
        if (adsManager != null)
            adsManager.addListener(listener);
    }

    /**
     * Without a manager, the action continues immediately without touching the loading view.
     */
    public void showInterstitial(Activity activity, ActionCallback action, View loading) {
        if (adsManager != null)
            adsManager.showInterstitial(activity, action, loading);
        else
            action.onContinue();
    }

    public void showAd(Activity activity, ActionCallback action) {
        if (adsManager != null)
            adsManager.showAd(activity, action);
        else
            action.onContinue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This check runs first, so the process stops before the initializers and the SDK start
        // without resources.
        ensureResources();
        startup.Initializer.setup(getApplicationContext());
        startup.Initializer.start(getApplicationContext());
        adsdk.AdsSdk.initialize(getApplicationContext());
    }

    /**
     * Repeats the onCreate initialization, then creates the holder before refreshAds so the
     * manager's getHolder has one to return.
     */
    public void setupAds() {
        startup.Initializer.setup(getApplicationContext());
        startup.Initializer.start(getApplicationContext());
        adsdk.AdsSdk.initialize(getApplicationContext());
        adHolder = createAdHolder(getApplicationContext());
        refreshAds(getApplicationContext());
    }

    public void refreshAds(Context context) {
        // When ads are disabled, the manager is released and then cleared; each step ignores any
        // Throwable, so a failing release still clears the field.
        if (isAdsDisabled()) {
            try {
                if (adsManager != null)
                    adsManager.release();
            } catch (Throwable ignored) {

            }
            try {
                if (adsManager != null)
                    adsManager = null;
            } catch (Throwable ignored) {
            }
        } else {
            // Only one manager is built; later calls reuse it while ads stay enabled.
            if (adsManager == null)
                adsManager = new AdsManager(context, executor, true, 0, isDebugMode()) {
                    @Override
                    public AdsProvider createProvider(Context context) {
                        return createAdsProvider(context);
                    }

                    @Override
                    public settings.AdSettings getSettings(Context context) {
                        return getAdSettings();
                    }

                    @Override
                    public loader.AdLoader createLoader(AdHolder adApi, Context context) {
                        return createAdLoader(adApi, context);
                    }

                    @Override
                    public AdHolder getHolder(Context context) {
                        // Reads the field on each call, so a holder created later by setupAds is
                        // still seen.
                        return adHolder;
                    }
                };
        }
    }

    public void initForActivity(Activity activity) {
        // Refreshing first gives each activity a manager state that matches the current
        // isAdsDisabled value.
        refreshAds(activity);
        if (adsManager != null)
            adsManager.attach(activity);
    }

    public void destroyAds() {
        // The field keeps its value after destroy; only refreshAds with ads disabled sets it to
        // null.
        if (adsManager != null)
            adsManager.destroy();
    }


}
