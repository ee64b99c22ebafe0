/*
 * Tracks whether ads can be shown for one AdsManager host and runs each show request. Three atomic
 * flags, the times of the last attempt and the last shown ad, and a throttle decide in show()
 * whether to ask SdkContext, then FallbackAdLoader, or to complete the caller's callback at once.
 * When an ad is started, the callback and spinner are stored; a later markPending followed by
 * closeAd hides the spinner and completes that callback once. The finished flag, and the dismissed
 * flag when the adblock paywall is enabled, send show() to the interstitial manager's launch
 * methods instead.
 */
package app.ads;

import ads.AdLoadResult;
import ads.AdType;
import ads.control.AdsManager;
import ads.fallback.FallbackAdLoader;

import app.config.AdsBillingConfig;
import app.model.AdsConfig;
import app.device.Throttle;
import app.settings2.PaywallConfig;
import app.util.ActivityFeatures;
import app.util.RandomChance;

import core.BaseModule;

import logging.LogLevel;

import prefs.PrefKeys;

import threading.BackgroundExecutor;

import android.app.Activity;
import android.view.View;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdSettings extends BaseModule {

    private final AtomicBoolean adDismissed = new AtomicBoolean(false);
    private final AtomicBoolean adShowing = new AtomicBoolean(false);
    /**
     * Set by onAdFinished; reset() clears only the showing and dismissed flags, so once set this
     * stays true for the object's lifetime.
     */
    private final AtomicBoolean adFinished = new AtomicBoolean(false);

    /**
     * A call to show() that this throttle refuses returns without touching the callback or the
     * spinner.
     */
    private final Throttle rateLimiter = new Throttle(300L);

    /**
     * Stays -1 until an ad is shown successfully, then becomes the show time plus that ad's delay;
     * a value of zero or less lets a non-allowed interstitial through the random roll
     * unconditionally.
     */
    private long nextAllowedTime = -1;
    private long lastShownTime = -1;
    private long lastAttemptTime = 0;
    /**
     * Consumed by getAndSet(false) in both closeAd and show, so one markPending completes at most
     * one callback.
     */
    private final AtomicBoolean pendingCallback = new AtomicBoolean(false);

    private AdsManager.Callback callback;
    private View loadingView;

    private final Random random = new Random();
    private final AdsBillingConfig adSettings;

    public AdSettings(AdsManager host) {
        super(host);
        // Starting 30000 ms in the past means the 40000 ms window in show() opens 10 s after
        // construction: built at t, a non-allowed fallback load is allowed once now exceeds t +
        // 10000.
        lastAttemptTime = System.currentTimeMillis() - 30000;

        // The stored configuration is read from the host's config under the configuration key;
        // when nothing is stored a default AdsBillingConfig is used, so adSettings is never null.
        AdsBillingConfig savedConfig = host.getConfig().getObject(PrefKeys.configurationKey(), AdsBillingConfig.class);
        if (savedConfig != null) {
            adSettings = savedConfig;
        } else {
            adSettings = new AdsBillingConfig();
        }
    }

    public final PaywallConfig getAdRequestConfig() {
        return getLicenceInfo().getAdsProvider();
    }

    public final AdsBillingConfig getSettings() {
        return adSettings;
    }

    public final long getLastShownTime() {
        return lastShownTime;
    }

    public final boolean isFinished() {
        return adFinished.get();
    }

    public final boolean isShowing() {
        return adShowing.get();
    }

    public final boolean isDismissed() {
        return adDismissed.get();
    }

    public final boolean isFormatAllowed(AdType format) {
        // The mask comes from the activity id that show() sets first, so this reflects the element
        // of the current request; formats outside the switch leave status false.
        int formatsMask = getAdsManager().getActivityId();
        boolean status = false;
        switch (format) {
            case INTERSTITIAL:
                if (ActivityFeatures.hasAnyFlag(formatsMask, 32)) {
                    status = true;
                }
                break;
            case REWARDED:
                if (ActivityFeatures.hasAnyFlag(formatsMask, 128)) {
                    status = true;
                }
                break;
            case SPLASH:
                if (ActivityFeatures.hasAnyFlag(formatsMask, 512)) {
                    status = true;
                }
                break;
        }
        return status;
    }

    public final boolean isDismissedOrShowing() {
        return adDismissed.get() || adShowing.get();
    }

    public void setShowing(boolean adShowing) {
        this.adShowing.set(adShowing);
    }

    /**
     * Hides and drops the spinner first, then runs the stored callback only if markPending set the
     * flag, and clears the callback after running it. Returns true only when the callback ran; a
     * second call returns false. Each step has its own catch so a spinner failure does not block
     * completion.
     */
    public final synchronized boolean closeAd(AdType format) {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                loadingView = null;
            }
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }

        try {
            if (callback != null && pendingCallback.getAndSet(false)) {
                callback.onComplete();
                callback = null;
                return true;
            }
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }

        return false;
    }

    public final synchronized void markPending(AdType format) {
        pendingCallback.set(true);
    }

    public void onAdFinished() {
        // After this flag is set, every later show() call goes straight to launchNotOriginal and
        // returns.
        adFinished.set(true);

        try {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    getAdsManager().getInterstitialManager().launchNotOriginal(null);
                }
            });
        } catch (Throwable e) {
            getLogger().report(LogLevel.SDK, "Error launching Activity", e);
        }
    }

    public void setDismissed(boolean adDismissed) {
        this.adDismissed.set(adDismissed);

        // Passing false only clears the flag; nothing is launched.
        if (adDismissed) {
            try {
                if (getLicenceInfo().getAdsProvider().isAdblockPaywallEnabled()) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            getAdsManager().getInterstitialManager().launchNotPlayableAds(null);
                        }
                    });
                }
            } catch (Throwable e) {
                getLogger().report(LogLevel.SDK, "Error launching Activity", e);
            }
        }
    }

    public final void reset() {
        adShowing.set(false);
        adDismissed.set(false);
    }

    public final void show(AdType type, Integer elementId, View spinner, final Activity activity, final AdsManager.Callback callback) {
        // Must run before isFormatAllowed below, which reads this id as its flag mask.
        getAdsManager().setActivityId(elementId);
        if (isFinished()) {
            getAdsManager().getInterstitialManager().launchNotOriginal(activity);
            return;
        }

        // If launchNotPlayableAds returns false, the request continues through the normal path.
        if (isDismissed() && getLicenceInfo().getAdsProvider().isAdblockPaywallEnabled()) {
            if (getAdsManager().getInterstitialManager().launchNotPlayableAds(activity)) {
                return;
            }
        }

        if (!rateLimiter.tryAcquire()) {
            return;
        }

        try {
            // A completion marked before this request arrived is consumed here and finishes the
            // new callback at once, without showing anything.
            if (pendingCallback.getAndSet(false)) {
                // A pending flag was set: complete right away
                callback.onComplete();
                return;
            }

            pendingCallback.set(false);

            // Kept for closeAd, which completes this callback and hides the spinner when the shown
            // ad is closed.
            this.callback = callback;
            this.loadingView = spinner;

            if (spinner != null) {
                spinner.setVisibility(View.VISIBLE);
            }

            boolean formatAllowed = isFormatAllowed(type);

            // Same test as isRestricted: the screen does not allow the format and the host is
            // ads-free.
            if (!formatAllowed && getAdsManager().isAdsFree()) {
                // Format not allowed for a restricted profile - invoke callback and return
                callback.onComplete();
                return;
            }

            SdkContext manager = getSdkContext();
            AdLoadResult ad = null;

            if (type == AdType.INTERSTITIAL) {
                boolean ignoreProfile = false;
                if (!formatAllowed) {
                    // A non-allowed interstitial may still show when a percent roll on the banner
                    // manager's probability succeeds and then no delay is recorded yet, a flag is
                    // set, or the delay has passed. Example: shown at t with a 60000 ms delay
                    // gives nextAllowedTime t + 60000, so a call at t + 30000 is skipped unless a
                    // flag is set.
                    if (RandomChance.rollPercent(getAdsManager().getBannerManager().getAdsProbability(), random)) {

                        if (nextAllowedTime <= 0
                                || isDismissedOrShowing()
                                || System.currentTimeMillis() > nextAllowedTime
                                ) {
                            ignoreProfile = true;
                        }
                    }
                }

                if (!formatAllowed && !ignoreProfile) {
                    callback.onComplete();
                } else {
                    if (manager != null) {
                        ad = manager.show(AdType.INTERSTITIAL, this, activity);
                    }

                    if (ad == null) {
                        boolean loadFromProvider = false;
                        if (!formatAllowed) {
                            // For a non-allowed format the fallback loader is used only when a
                            // flag is set or more than 40000 ms passed since the last attempt;
                            // allowed formats always reach it.
                            if (isDismissedOrShowing() || System.currentTimeMillis() - lastAttemptTime > 40000) {
                                loadFromProvider = true;
                            }
                        }

                        if (!formatAllowed && !loadFromProvider) {
                            callback.onComplete();
                        } else {
                            ad = FallbackAdLoader.load(activity, getAdsManager());
                            if (ad == null) {
                                callback.onComplete();
                            }
                        }
                    }
                }
            } else if (type == AdType.REWARDED) {
                // Rewarded requests fall back from a rewarded ad to an interstitial from the same
                // providers, then to FallbackAdLoader.
                if (ad == null && manager != null) {
                    ad = manager.show(AdType.REWARDED, this, activity);
                }

                if (ad == null && manager != null) {
                    ad = manager.show(AdType.INTERSTITIAL, this, activity);
                }

                if (ad == null) {
                    ad = FallbackAdLoader.load(activity, getAdsManager());
                }
            } else if (type == AdType.SPLASH) {
                if (ad == null && manager != null) {
                    ad = manager.show(AdType.SPLASH, this, activity);
                }

                // Splash ads come only from SdkContext; with none, the callback completes
                // immediately.
                if (ad == null) {
                    callback.onComplete();
                }
            }

            // A successful result records the attempt, the show and the next allowed time from the
            // ad's delay; a failed one records only the attempt; a null result changes no
            // timestamps.
            if (ad != null) {
                if (ad.isSuccess()) {
                    lastAttemptTime = System.currentTimeMillis();
                    lastShownTime = System.currentTimeMillis();
                    nextAllowedTime = System.currentTimeMillis() + ad.getDelayMillis();
                } else {
                    lastAttemptTime = System.currentTimeMillis();
                }
            }

        } catch (Throwable e) {
            getLogger().report(LogLevel.SDK, "Error launching event", e);
            // Any failure completes the callback so the caller is not left waiting.
            callback.onComplete();
        }
    }

    /**
     * The ads configuration's switches that load a format on every screen.
     */
    public final AdsConfig getAdFlags() {
        return adSettings.getAds();
    }

    /**
     * Set by onAdFinished (the licence was rejected) and never cleared.
     */
    public final boolean hasLicenceError() {
        return isFinished();
    }

    /**
     * Ads can't be shown: an ad blocker was found (showing flag) or ad consent was refused
     * (dismissed flag).
     */
    public final boolean hasAdsError() {
        return isDismissedOrShowing();
    }

    /**
     * The format is not forced by the current screen and the ads were removed, so none is shown.
     */
    public final boolean isRestricted(AdType format) {
        return !isFormatAllowed(format) && getAdsManager().isAdsFree();
    }

    /**
     * What was shown in place of an ad of this format (the purchase offer) was closed: the
     * pending request completes as after a shown ad.
     */
    public final void onAdClosed(AdType format) {
        // Order matters: closeAd only runs the callback when the pending flag is already set.
        markPending(format);
        closeAd(format);
    }
}
