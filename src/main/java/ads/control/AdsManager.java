/*
 * Coordinates ads and licensing for the application context it is built with. The constructor
 * creates a log sink and the licence services, then the consent, state, premium, promo and
 * banner-pool components, each given this manager, and queues configuration, package, signature,
 * update and licence checks on a background executor. Activity lifecycle callbacks feed it the
 * current activity and its feature flags; onActivityResume uses getAdsState, which combines
 * licence errors with feature lookups in hasFeature, to decide whether to open a blocking or
 * purchase screen. setSplashVisible creates or tears down the shared ad session, and showAds
 * notifies the current activity about each ad type.
 */
package ads.control;

import android.app.Activity;
import android.content.Context;

import ads.AdType;
import ads.yandex.InitializeProviderToggle;

import feature.Feature;

import app.banner.BannerPool;
import app.log.AppLogSink;
import app.premium.PremiumManager;
import app.review.ReviewPrompter;
import app.support.AnnouncementDisplay;
import app.support.BannerDisplay;
import app.support.ConfigValidator;
import app.support.LicenseChecker;
import app.support.PackageNameChecker;
import app.support.PromoDisplay;
import app.support.RemoteDialogDisplay;
import app.support.SignatureVerifier2;
import app.support.UpdateChecker;
import app.support2.SupportBase;

import app.util.ActivityFeatures;

import threading.BackgroundExecutor;

import app.ads.AdSettings;
import app.ads.SdkContext;

import consentform.ConsentManager;

import component.PromoComponent;

import logging.LogLevel;

import logging.AppLogger;

import adlistener.AdListener;

import analytics.AnalyticsLogger;

import billing.Product;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;

import java.util.concurrent.atomic.AtomicInteger;

public class AdsManager {
    /**
     * Ad session shared by showAds and setSplashVisible; it stays null until
     * setSplashVisible(true, ...) creates one, and is set back to null when the splash is hidden
     * or a reset is requested.
     */
    private SdkContext adsSession;
    private final AdSettings stateManager;
    private final ConsentManager consentManager;
    private final BannerPool bannerPool;
    private final PremiumManager interstitialManager;
    private final PromoComponent bannerManager;
    private final SupportBase licence;
    /**
     * Flags of the most recently resumed activity, read through getActivityId; it starts at 1, the
     * same value setActivityId stores for null.
     */
    private final AtomicInteger activityId = new AtomicInteger(1);
    private final AnalyticsLogger config;
    private final Context context;
    /**
     * Set on each onActivityResume and read by showAds; it is not cleared here, so showAds checks
     * isFinishing and isDestroyed before using it.
     */
    private Activity currentActivity;

    public AdsManager(ApplicationBase base, Context context) {
        this.context = context;
        // The log sink must exist before createServices, which receives it.
        this.config = new AppLogSink(base.createConfig());
        this.licence = base.createServices(this.config);
        InitializeProviderToggle.disable(context.getApplicationContext());
        // Components are built in this order and each receives this manager, so while one is being
        // constructed, the fields assigned after it are still null here.
        this.consentManager = new ConsentManager(this);
        this.stateManager = new AdSettings(this);
        this.interstitialManager = new PremiumManager(this);
        this.bannerManager = new PromoComponent(this);
        this.bannerPool = new BannerPool(this);
        // Queued only after every field is assigned, so the checks see a fully built manager; they
        // run off the calling thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ConfigValidator.checkConfiguration(AdsManager.this);
                PackageNameChecker.checkPackageName(AdsManager.this);
                SignatureVerifier2.checkSignature(AdsManager.this);
                UpdateChecker.checkUpdates(AdsManager.this);
                LicenseChecker.checkLicense(AdsManager.this);
            }
        });
    }

    /**
     * Returns true as soon as the feature turns up in an enabled source, checked in this order:
     * premium features, optional features, then subscriptions, purchases and donations from the
     * premium timer. The last block, default features while the promo component is active, runs
     * whatever the flags say, so hasFeature(x, false, false, false) can still return true.
     */
    private boolean hasFeature(Feature feature, boolean isPremium, boolean isPartiallyPremium, boolean hasProduct) {
        if (isPremium) {
            Feature[] premiumFeatures = getLicence().getFeatures();
            if (premiumFeatures != null) {
                for (Feature f : premiumFeatures) {
                    if (f == feature) {
                        return true;
                    }
                }
            }
        }
        if (isPartiallyPremium) {
            Feature[] partiallyPremiumFeatures = getLicence().getOptionalFeatures();
            if (partiallyPremiumFeatures != null) {
                for (Feature f : partiallyPremiumFeatures) {
                    if (f == feature) {
                        return true;
                    }
                }
            }
        }
        // Product lookups also need the licence to report premium; the three product arrays are
        // expected to be non-null, since they are iterated directly.
        if (hasProduct && getLicence().isPremium()) {
            Product[] recurringProducts = this.interstitialManager.getPremiumTimer().getSubscriptions();
            for (Product product : recurringProducts) {
                if (product.isEligibleFor(feature)) {
                    return true;
                }
            }
            Product[] lifetimeProducts = this.interstitialManager.getPremiumTimer().getPurchases();
            for (Product product : lifetimeProducts) {
                if (product.isEligibleFor(feature)) {
                    return true;
                }
            }
            Product[] trialProducts = this.interstitialManager.getPremiumTimer().getDonations();
            for (Product product : trialProducts) {
                if (product.isEligibleFor(feature)) {
                    return true;
                }
            }
        }
        if (getBannerManager().isActive()) {
            Feature[] defaultFeatures = getLicence().getDefaultFeatures();
            if (defaultFeatures != null) {
                for (Feature f : defaultFeatures) {
                    if (f == feature) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final SdkContext getSession() {
        return this.adsSession;
    }

    public final AdSettings getStateManager() {
        return this.stateManager;
    }

    /**
     * A licence error wins outright. If FEATURE_RUNNABLE is a premium feature, the state is OK.
     * Otherwise, if it is an optional feature, the result is STATE_ADS_ERROR only when the state
     * manager reports an ads error and the user is not ads-free. If it is in neither list and no
     * product grants it, the result is STATE_PREMIUM_ERROR. Example: an optional feature with an
     * ads error and no ads-free status gives STATE_ADS_ERROR; the same case with a NO_ADS product
     * gives STATE_OK.
     */
    public final AdsState getAdsState() {
        if (getStateManager().hasLicenceError()) {
            return AdsState.STATE_LICENCE_ERROR;
        }
        if (!hasFeature(Feature.FEATURE_RUNNABLE, true, false, false)) {
            if (hasFeature(Feature.FEATURE_RUNNABLE, false, true, false)) {
                return (getStateManager().hasAdsError() && !isAdsFree()) ? AdsState.STATE_ADS_ERROR : AdsState.STATE_OK;
            }
            if (!hasFeature(Feature.FEATURE_RUNNABLE, false, false, true)) {
                return AdsState.STATE_PREMIUM_ERROR;
            }
        }
        return AdsState.STATE_OK;
    }

    public final PremiumManager getInterstitialManager() {
        return this.interstitialManager;
    }

    public Context getContext() {
        return this.context;
    }

    public final PromoComponent getBannerManager() {
        return this.bannerManager;
    }

    public final SupportBase getLicence() {
        return this.licence;
    }

    public final ConsentManager getConsentManager() {
        return this.consentManager;
    }

    public BannerPool getBannerPool() {
        return this.bannerPool;
    }

    public AnalyticsLogger getConfig() {
        return this.config;
    }

    public final int getActivityId() {
        return this.activityId.get();
    }

    /**
     * Ads-free when FEATURE_NO_ADS is a premium feature, is granted by a product while the licence
     * is premium, or is a default feature while the promo component is active.
     */
    public final boolean isAdsFree() {
        return hasFeature(Feature.FEATURE_NO_ADS, true, false, true);
    }

    public final void onActivityCreate(int id, Activity activity) {
    }

    public final void onActivityDestroy(Activity activity) {
    }

    public final void onActivityPause(int id, Activity activity) {
    }

    /**
     * Each step has its own try block, so a failure is logged and does not skip the later steps.
     */
    public final void onActivityResume(int id, Activity activity) {
        try {
            this.activityId.set(id);
            this.currentActivity = activity;
            // Activities implementing AdListener are told on every resume that interstitial and
            // rewarded ads are loaded.
            if (activity instanceof AdListener) {
                ((AdListener) activity).onAdLoaded(AdType.INTERSTITIAL);
                ((AdListener) activity).onAdLoaded(AdType.REWARDED);
            }
        } catch (Throwable e) {
            getConfig().log(null, null, e);
        }
        try {
            this.consentManager.checkConsentUpdate(id, activity);
        } catch (Throwable e2) {
            getConfig().log(null, null, e2);
        }
        try {
            // With flag 1024, a due purchase update triggers a purchase refresh, but only for
            // ActivityThemed activities.
            if (ActivityFeatures.hasFlag(id, 1024) && getInterstitialManager().getPremiumTimer().isUpdateDue() && (activity instanceof ActivityThemed)) {
                ((ActivityThemed) activity).getBannerAdManager().refreshPurchases();
            }
        } catch (Throwable e3) {
            getConfig().log(null, null, e3);
        }
        try {
            // Flag 2 suppresses each blocking screen; the launch methods return whether they
            // blocked the activity, and that result gates the purchase screen below.
            boolean activityBlocked;
            switch (getAdsState()) {
                case STATE_PREMIUM_ERROR:
                    if (!ActivityFeatures.hasFlag(id, 2)) {
                        activityBlocked = getInterstitialManager().launchNotPlayablePurchases(activity);
                        break;
                    }
                    activityBlocked = false;
                    break;
                case STATE_LICENCE_ERROR:
                    if (!ActivityFeatures.hasFlag(id, 2)) {
                        activityBlocked = getInterstitialManager().launchNotOriginal(activity);
                        break;
                    }
                    activityBlocked = false;
                    break;
                // The ads-error screen also needs the ads provider to have its adblock paywall
                // enabled.
                case STATE_ADS_ERROR:
                    if (!ActivityFeatures.hasFlag(id, 2) && getLicence().getAdsProvider().isAdblockPaywallEnabled()) {
                        activityBlocked = getInterstitialManager().launchNotPlayableAds(activity);
                        break;
                    }
                    activityBlocked = false;
                    break;
                default:
                    activityBlocked = false;
                    break;
            }
            // With flag 8192, the purchase screen opens only when no blocking screen was launched
            // and the premium manager says an ad should be shown.
            if (!activityBlocked && ActivityFeatures.hasFlag(id, 8192) && getInterstitialManager().shouldShowAd()) {
                getInterstitialManager().launchPurchases(activity);
            }
        } catch (Throwable e4) {
            getConfig().log(null, null, e4);
        }
    }

    /**
     * Schedules background work only when the flags pass the combined check; inside, each flag is
     * tested again, so 2048 runs the announcement, promo, banner and remote dialog displays and
     * 4096 runs the review prompt. Errors while scheduling are logged at SDK level.
     */
    public final void onActivityStart(final int id, final Activity activity) {
        try {
            if (ActivityFeatures.hasFlag(id, 4096, 2048)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityFeatures.hasFlag(id, 2048)) {
                            AnnouncementDisplay.showAnnouncements(AdsManager.this, activity);
                            PromoDisplay.showPromos(AdsManager.this, activity);
                            BannerDisplay.showBanners(AdsManager.this, activity);
                            RemoteDialogDisplay.showRemoteDialogs(AdsManager.this, activity);
                        }
                        if (ActivityFeatures.hasFlag(id, 4096)) {
                            ReviewPrompter.maybeShowReview(AdsManager.this, activity);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            getConfig().log(LogLevel.SDK, "Error launching Activity", e);
        }
    }

    public final void showAds(AdType... formats) {
        try {
            // Skips all notifications unless the last resumed activity is an AdListener that is
            // neither finishing nor destroyed.
            if (this.currentActivity != null && (this.currentActivity instanceof AdListener) && !this.currentActivity.isFinishing() && !this.currentActivity.isDestroyed()) {
                for (AdType format : formats) {
                    // onAdShown fires for a format when the session holds an ad of that format, or
                    // when it does not but the format is unrestricted and the user is ads-free;
                    // otherwise it is skipped.
                    if (((this.adsSession == null || !this.adsSession.hasAd(format)) && (this.stateManager.isRestricted(format) || !isAdsFree())) ? false : true) {
                        ((AdListener) this.currentActivity).onAdShown(format);
                    }
                }
            }
        } catch (Throwable e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Showing the splash keeps an existing session unless reset is true. A reset clears the state
     * manager, shuts the session down, releases pooled banners and creates a fresh session. Hiding
     * the splash shuts down and drops the session, ignoring any error. Example: (true, false) with
     * a live session reuses it, while (true, true) replaces it.
     */
    public final void setSplashVisible(boolean splashVisible, boolean reset) {
        if (splashVisible) {
            if (reset && this.adsSession != null) {
                this.stateManager.reset();
                this.adsSession.shutdown();
                this.bannerPool.releaseAll();
                this.adsSession = null;
            }
            if (this.adsSession == null) {
                this.adsSession = new SdkContext(this);
            }
        } else {
            try {
                if (this.adsSession != null) {
                    this.adsSession.shutdown();
                    this.bannerPool.releaseAll();
                }
            } catch (Throwable th) {
            }
            try {
                if (this.adsSession != null) {
                    this.adsSession = null;
                }
            } catch (Throwable th2) {
            }
        }
        // Runs in both branches, so the current activity is notified for splash, interstitial and
        // rewarded after the session changes; any remaining session is then paused.
        showAds(AdType.SPLASH, AdType.INTERSTITIAL, AdType.REWARDED);
        if (this.adsSession != null) {
            this.adsSession.pause();
        }
    }

    public final void setActivityId(Integer id) {
        // Null maps to 1, the initial value.
        this.activityId.set(id == null ? 1 : id.intValue());
    }

    public interface Callback {
        /**
         * Completion hook passed through unchanged to the state manager's show calls.
         */
        void onComplete();
    }
}
