/*
 * Owns one provider's interstitial, rewarded and splash ad instances plus its banner placement,
 * all built in the constructor from the provider config and the session's test-mode flag. A
 * missing placement leaves the matching ad null, and scheduleLoads and destroy skip null ads.
 * Loading waits on providerLoaded: a subclass calls onProviderLoaded, which then schedules a load
 * on each existing ad. destroy clears started, which makes each ad's load gate fail, and then
 * tears the ads down.
 */
package ads;

import android.content.Context;

import ads.control.AdsManager;
import events.EventParam;
import app.banner.BannerHeight;
import app.log.NullLogSink;
import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;
import analytics.AnalyticsLogger;
import ads.model.AdPlacement;
import app.config.ProviderConfig;
import app.ads.SdkContext;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdProvider {

    private final AdInstance splashAd;
    private final AdInstance rewardedAd;
    private final AdInstance interstitialAd;
    private final AdPlacement bannerPlacement;
    private final SdkContext config;
    /**
     * True from construction until destroy; AdInstance's load gate requires it.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);


    private final AtomicBoolean providerLoaded = new AtomicBoolean(false);


    /**
     * Constant -1, and nothing here assigns any other value.
     */
    public final int priority = -1;
    private final List<String> placementNames;


    /**
     * Calls abstract key and factory methods before any subclass constructor body runs, so
     * overrides must not depend on subclass fields. Interstitial and rewarded use
     * createFullscreen, while splash and banner use create. A null placement skips the factory and
     * leaves that ad null.
     */
    public AdProvider(
        ProviderConfig providerConfig,
        SdkContext session
    ) {
        started.set(true);
        providerLoaded.set(false);
        this.config = session;
        AdPlacement placement = AdPlacement.createFullscreen(
            session.isTestMode(),
            getInterstitialKey(),
            providerConfig.getInterstitial()
        );
        interstitialAd = placement == null ? null : createInterstitial(placement);

        placement = AdPlacement.createFullscreen(
            session.isTestMode(),
            getRewardedKey(),
            providerConfig.getRewarded()
        );
        rewardedAd = placement == null ? null : createRewarded(placement);

        placement = AdPlacement.create(
            session.isTestMode(),
            getSplashKey(),
            providerConfig.getSplash()
        );
        splashAd = placement == null ? null : createSplash(placement);


        bannerPlacement = AdPlacement.create(
            session.isTestMode(),
            getBannerKey(),
            providerConfig.getBanner()
        );
        // Placement names are kept only in test mode; otherwise getPlacementNames returns null.
        this.placementNames = session.isTestMode() ? providerConfig.getPlacementNames() : null;
        logEvent("Start loading provider");
    }


    private void logEvent(String message) {
        getLogger().logEvent(
            "monetization_ad_sdk",
            new EventParam("value", getProviderName() + ": " + message)
        );
    }



    /**
     * Returns null for a type whose placement was absent or whose factory returned null.
     */
    public AdInstance getAd(AdType adType) {
        switch (adType) {
            case INTERSTITIAL:
                return interstitialAd;
            case REWARDED:
                return rewardedAd;
            case SPLASH:
                return splashAd;
            default:
                return null;
        }
    }

    public abstract String getInterstitialKey();

    public abstract String getRewardedKey();

    public abstract String getSplashKey();

    protected abstract BannerAd createBannerAd(
        AdPlacement placement,
        BannerHeight bannerHeight,
        BannerContainerView container
    );

    public abstract String getBannerKey();

    public abstract InterstitialAd2 createInterstitial(AdPlacement placement);

    public abstract RewardedAd2 createRewarded(AdPlacement placement);

    public abstract SplashAd createSplash(AdPlacement placement);

    public abstract String getProviderName();



    /**
     * Returns null when the config had no banner placement; otherwise each call goes to
     * createBannerAd.
     */
    public final BannerAd createBanner(BannerHeight height, BannerContainerView container) {
        return bannerPlacement != null ? createBannerAd(bannerPlacement, height, container) : null;
    }




    public final Context getContext() {
        return config.getContext();
    }

    public final AdsManager getAdsManager() {
        return getSdkConfig().getAdsManager();
    }

    public SdkContext getSdkConfig() {
        return config;
    }

    public final AnalyticsLogger getLogger() {
        try {
            return getSdkConfig().getLogger();

        } catch (Throwable t) {
            return new NullLogSink();
        }
    }

    public List<String> getPlacementNames() {
        return placementNames;
    }

    public final boolean isStarted() {
        return started.get();
    }

    /**
     * The flag must be set before scheduleLoads(), which does nothing until it is true.
     */
    protected void onProviderLoaded() {
        logEvent("Provider loading completed");
        providerLoaded.set(true);
        scheduleLoads();
    }

    /**
     * Passing null makes each ad schedule with zero delay, and each ad still applies its own load
     * gate.
     */
    public final void scheduleLoads() {
        if (providerLoaded.get()) {
            if (splashAd != null) {
                splashAd.scheduleLoad(null);
            }
            if (interstitialAd != null) {
                interstitialAd.scheduleLoad(null);
            }
            if (rewardedAd != null) {
                rewardedAd.scheduleLoad(null);
            }
        }
    }

    /**
     * started is cleared first so any retry that fires during teardown fails its gate. Each ad is
     * destroyed in its own try, so one failure does not stop the others.
     */
    public void destroy() {
        started.set(false);
        try {
            if (splashAd != null) {
                splashAd.destroy();
            }
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }

        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
        try {
            if (rewardedAd != null) {
                rewardedAd.destroy();
            }

        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
    }
}
