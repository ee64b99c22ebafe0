/*
 * Connects the Yandex Mobile Ads SDK to the app's AdProvider framework. The constructor enables
 * the SDK's initialize provider, applies consent and test-mode flags, and starts initialization,
 * which reports readiness through onProviderLoaded. Factory methods return anonymous subclasses of
 * the banner, app-open splash, interstitial and rewarded types, each wrapping the matching Yandex
 * view or loader. Each full-screen wrapper keeps one lazily created loader and at most one loaded
 * ad, whose presence is what isEnabled reports. SDK listener callbacks feed results back through
 * onLoaded, onLoadError, notifyShown and scheduleLoad.
 */
package ads.yandex;

import ads.AdProvider;
import ads.BannerAd;
import ads.InterstitialAd2;
import ads.RewardedAd2;
import ads.SplashAd;
import ads.model.AdErrorCode;
import ads.model.AdPlacement;

import app.banner.BannerHeight;
import app.config.ProviderConfig;
import events.EventParam;
import logging.LogLevel;
import app.ads.SdkContext;
import privacy.ConsentChecker;

import android.app.Activity;
import android.view.View;

import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;

public class YandexAdapter extends AdProvider {

    /**
     * Runs SDK setup once per adapter. Any failure during setup is logged at the SDK level with
     * the tag yandex instead of being thrown, so construction still succeeds.
     */
    public YandexAdapter(ProviderConfig config, SdkContext context) {
        super(config, context);

        try {
            // Enable the MobileAdsInitializeProvider component
            InitializeProviderToggle.enable(getContext());

            // Consent is passed as true unless the consent checker reports it denied. This flag
            // and the two test-mode flags are set before initialize is called.
            MobileAds.setUserConsent(!ConsentChecker.isConsentDenied(getAdsManager()));
            // Both the on-screen debug error indicator and SDK logging follow test mode, so both
            // are off when test mode is off.
            MobileAds.enableDebugErrorIndicator(getSdkConfig().isTestMode());
            MobileAds.enableLogging(getSdkConfig().isTestMode());
            // Initialization uses the application context. Completion arrives in the listener, and
            // readiness reaches the base class only through onProviderLoaded there.
            MobileAds.initialize(
                getSdkConfig().getContext().getApplicationContext(), new InitializationListener() {
                    @Override
                    public void onInitializationCompleted() {
                        // An exception from onProviderLoaded is caught and logged with no level or
                        // tag, so it does not escape into the SDK callback.
                        try {
                            onProviderLoaded();
                        } catch (Throwable e) {
                            getLogger()
                                .error(
                                    null,
                                    null,
                                    e
                                );
                        }
                    }
                }
            );
        } catch (Throwable e) {
            getLogger()
                .error(
                    LogLevel.SDK,
                    "yandex",
                    e
                );
        }
    }

    @Override
    public String getProviderName() {
        return "Yandex";
    }

    /**
     * Placement keys are fixed strings, one per format, and these getters return them without
     * consulting any configuration.
     */
    @Override
    public String getBannerKey() {
        return "demo-banner-yandex";
    }

    @Override
    public String getSplashKey() {
        return "demo-appopenad-yandex";
    }

    @Override
    public String getInterstitialKey() {
        return "demo-interstitial-yandex";
    }

    @Override
    public String getRewardedKey() {
        return "demo-rewarded-yandex";
    }

    /**
     * Banner wrapper. load builds and configures the view without requesting an ad, refresh sends
     * the request, and results come back through bannerListener.
     */
    @Override
    protected BannerAd createBannerAd(
        AdPlacement placement,
        BannerHeight bannerHeight,
        BannerContainerView contentView) {
        return new BannerAd(
            placement,
            bannerHeight,
            contentView,
            this
        ) {

            // Null until load runs, and null again after recycle.
            private BannerAdView bannerView;

            // Only load success and load failure are forwarded to the base banner. Click, leave,
            // return and impression events are ignored.
            private final BannerAdEventListener bannerListener = new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    onLoaded();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    // The SDK's numeric error code is translated by toAdErrorCode before it
                    // reaches the base class.
                    onLoadError(
                        toAdErrorCode(adRequestError.getCode())
                    );
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                }
            };

            @Override
            public void load() {
                BannerAdSize size = null;

                width_blk:
                {
                    switch (getSize()) {
                        case HEIGHT_250:
                        case HEIGHT_100:
                        case HEIGHT_90:
                        default:
                            size = BannerAdSize.stickySize(
                                    getSdkConfig().getContext(), 320
                            );
                            break width_blk;
                    }
                }
                size = BannerAdSize.stickySize(
                        getSdkConfig().getContext(), 300
                );

                // The view is built with the stats context, while the size uses the SDK config
                // context. The listener, size and ad unit id are all set before any request is
                // sent.
                bannerView = new BannerAdView(
                    getStats().getContext()
                );
                bannerView.setBannerAdEventListener(bannerListener);
                bannerView.setAdSize(size);
                bannerView.setAdUnitId(getPlacement().getAdUnitId());
            }

            @Override
            public void refresh() {
                // Each call sends a fresh default request on the existing view, so load must have
                // run first.
                bannerView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public View getView() {
                return bannerView;
            }

            // Detaches the listener, destroys the view and clears the field, after which getView
            // returns null. If a step throws, the later steps are skipped and the error is
            // swallowed, so a second call on a cleared view just ends in a caught exception.
            @Override
            public void recycle() {
                try {
                    bannerView.setBannerAdEventListener(null);
                    bannerView.destroy();
                    bannerView = null;
                } catch (Throwable ignore) {
                }
            }
        };
    }

    /**
     * App-open wrapper. The loader is created lazily and reused, the loaded ad is held in
     * appOpenAd, and the event listener is attached only at show time.
     */
    @Override
    public SplashAd createSplash(AdPlacement placement) {
        return new SplashAd(
            placement,
            this
        ) {

            // Lives from the first loadAd until releaseResources.
            private AppOpenAdLoader appOpenLoader;
            // Set by a successful load and cleared by cancelLoad. Its presence is what isEnabled
            // and canShow test.
            private AppOpenAd appOpenAd;

            private final AppOpenAdLoadListener appOpenLoadListener = new AppOpenAdLoadListener() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    // The ad is stored before onLoaded, so isEnabled already returns true while
                    // onLoaded runs.
                    appOpenAd = ad;
                    onLoaded();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    onLoadError(
                        toAdErrorCode(adRequestError.getCode())
                    );
                }
            };

            private final AppOpenAdEventListener appOpenEventListener = new AppOpenAdEventListener() {
                @Override
                public void onAdShown() {
                    try {
                        // Errors from the base class are logged here rather than passed into the
                        // SDK callback.
                        notifyShown();
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // On a failed show, the held ad is dropped, the show is still reported to the
                    // base class, and a new load is scheduled.
                    try {
                        cancelLoad();
                        notifyShown();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }

                @Override
                public void onAdDismissed() {
                    // After dismissal, the used ad is dropped and a new load is scheduled, so the
                    // next show uses a fresh ad.
                    try {
                        cancelLoad();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                }
            };

            @Override
            public boolean isEnabled() {
                return appOpenAd != null;
            }

            @Override
            protected void loadAd(String adUnitId) {
                // The loader and its load listener are set up once, and later calls reuse them.
                if (appOpenLoader == null) {
                    appOpenLoader = new AppOpenAdLoader(YandexAdapter.this.getSdkConfig().getContext());
                    appOpenLoader.setAdLoadListener(appOpenLoadListener);
                }

                // The request takes its ad unit id from the placement.
                appOpenLoader.loadAd(
                    new AdRequestConfiguration.Builder(
                        getPlacement()
                            .getAdUnitId()
                    ).build()
                );
            }

            // Detaches the event listener and forgets the loaded ad, so isEnabled turns false. The
            // loader is kept for reuse.
            @Override
            protected void cancelLoad() {
                try {
                    if (appOpenAd != null) {
                        appOpenAd.setAdEventListener(null);
                        appOpenAd = null;
                    }
                } catch (Throwable ignore) {
                }
            }

            // Cancels any pending request and drops the loader, so the next loadAd builds a new
            // loader and registers the listener again.
            @Override
            protected void releaseResources() {
                try {
                    if (appOpenLoader != null) {
                        appOpenLoader.cancelLoading();
                        appOpenLoader = null;
                    }
                } catch (Throwable e) {
                    getLogger()
                        .error(
                            LogLevel.SDK,
                            null,
                            e
                        );
                }
            }

            // Attaches the event listener just before showing, so show callbacks reach this
            // wrapper. Returns false, without showing anything, when no ad is loaded.
            @Override
            protected boolean canShow(Activity activity) {
                if (appOpenAd != null) {
                    appOpenAd.setAdEventListener(appOpenEventListener);
                    appOpenAd.show(activity);

                    return true;
                }

                return false;
            }
        };
    }

    /**
     * Interstitial wrapper. Unlike the app-open wrapper, it attaches the event listener as soon as
     * an ad loads, and it builds requests from the adUnitId argument.
     */
    @Override
    public InterstitialAd2 createInterstitial(AdPlacement placement) {
        return new InterstitialAd2(
            placement,
            this
        ) {

            private InterstitialAdLoader interstitialLoader;
            private InterstitialAd interstitialAd;

            // A show and a failed show both report a show to the base class; only dismissal
            // schedules a reload.
            private final InterstitialAdEventListener interstitialEventListener = new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    notifyShown();
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    notifyShown();
                    isAdReady();
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal drops the used ad and schedules the next load. Failures here are
                    // logged, not thrown.
                    try {
                        isAdReady();
                        cancelLoad();
                        scheduleLoad(
                            null
                        );
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                }
            };

            private final InterstitialAdLoadListener interstitialLoadListener = new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // The event listener is attached here, at load time, rather than in canShow.
                    ad.setAdEventListener(interstitialEventListener);
                    interstitialAd = ad;
                    onLoaded();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    try {
                        // Load failures go through toAdErrorCode; for example, SDK code 2 becomes
                        // ERROR_CODE_CONFIG_ERROR.
                        onLoadError(
                            toAdErrorCode(adRequestError.getCode())
                        );
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }
            };

            @Override
            public boolean isEnabled() {
                return interstitialAd != null;
            }

            // Creates one loader with its listener on first use and reuses it. Each call sends a
            // new request for the given ad unit.
            @Override
            protected void loadAd(String adUnitId) {
                if (interstitialLoader == null) {
                    interstitialLoader = new InterstitialAdLoader(YandexAdapter.this.getSdkConfig().getContext());
                    interstitialLoader.setAdLoadListener(interstitialLoadListener);
                }

                interstitialLoader.loadAd(new AdRequestConfiguration.Builder(
                    adUnitId
                ).build());
            }

            // Precondition: an ad has loaded, since interstitialAd is called directly. The method
            // always returns true.
            @Override
            protected boolean canShow(Activity activity) {
                interstitialAd.show(activity);

                return true;
            }

            // Detaches the listener and drops the ad, so isEnabled turns false. The loader stays
            // for the next request.
            @Override
            protected void cancelLoad() {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.setAdEventListener(null);
                        interstitialAd = null;
                    }
                } catch (Throwable e) {
                    getLogger()
                        .error(
                            null,
                            null,
                            e
                        );
                }
            }

            // Cancels loading and drops the loader; the next loadAd creates a new one.
            @Override
            protected void releaseResources() {
                try {
                    if (interstitialLoader != null) {
                        interstitialLoader.cancelLoading();
                        interstitialLoader = null;
                    }
                } catch (Throwable e) {
                    getLogger()
                        .error(
                            LogLevel.SDK,
                            null,
                            e
                        );
                }
            }
        };
    }

    /**
     * Rewarded wrapper. The loaded ad is held in rewardedAd, the event listener is attached at
     * show time, and the show is reported to the base class only when a reward is granted.
     */
    @Override
    public RewardedAd2 createRewarded(AdPlacement placement) {
        return new RewardedAd2(
            placement,
            this
        ) {

            private RewardedAdLoader rewardedLoader;
            private RewardedAd rewardedAd;

            private final RewardedAdLoadListener rewardedLoadListener = new RewardedAdLoadListener() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    try {
                        // The ad is stored before onLoaded, so isEnabled is already true during
                        // that call. Errors from the base class are logged.
                        rewardedAd = ad;
                        onLoaded();
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    // Every load failure is reported as no-fill, whatever code the SDK gave.
                    onLoadError(
                        AdErrorCode.ERROR_CODE_NO_FILL
                    );
                }
            };

            // onAdShown does nothing; the base class learns of the show through onRewarded
            // instead.
            private final RewardedAdEventListener rewardedEventListener = new RewardedAdEventListener() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // A failed show is reported to the base class as a no-fill load error.
                    onLoadError(
                        AdErrorCode.ERROR_CODE_NO_FILL
                    );
                }

                @Override
                public void onAdDismissed() {
                    try {
                        // The ad is dropped and a reload scheduled only when isAdReady returns
                        // true. Otherwise the held ad is kept and nothing is scheduled.
                        if (isAdReady()) {
                            cancelLoad();
                            scheduleLoad(
                                null
                            );
                        }
                    } catch (Throwable e) {
                        getLogger()
                            .error(
                                null,
                                null,
                                e
                            );
                    }
                }

                @Override
                public void onRewarded(Reward reward) {
                    // The reward both marks the ad as shown and is logged as a paid event. The
                    // amount becomes the value string (5 becomes "5"), and the reward type is sent
                    // as currency_code.
                    notifyShown();
                    YandexAdapter.this.getLogger()
                        .logEvent("monetization_ad_paid_event",
                            new EventParam(
                                "value",
                                reward.getAmount() + ""
                            ), new EventParam(
                                "currency_code",
                                reward.getType()
                            ), new EventParam(
                                "ad_format",
                                "rewarded"
                            ), new EventParam(
                                "provider",
                                "yandex"
                            )
                        );
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                }
            };

            @Override
            public boolean isEnabled() {
                return rewardedAd != null;
            }

            @Override
            protected void loadAd(String adUnitId) {
                // One loader with its listener is created on first use and reused for later
                // requests.
                if (rewardedLoader == null) {
                    rewardedLoader = new RewardedAdLoader(YandexAdapter.this.getSdkConfig().getContext());
                    rewardedLoader.setAdLoadListener(rewardedLoadListener);
                }

                rewardedLoader.loadAd(new AdRequestConfiguration.Builder(
                    adUnitId
                ).build());
            }

            // Precondition: an ad has loaded, since rewardedAd is used directly. The listener is
            // attached right before show, and the method always returns true.
            @Override
            protected boolean canShow(Activity activity) {
                rewardedAd.setAdEventListener(rewardedEventListener);
                rewardedAd.show(activity);

                return true;
            }

            // Detaches the listener and drops the ad, so isEnabled stays false until the next
            // successful load.
            @Override
            protected void cancelLoad() {
                try {
                    if (rewardedAd != null) {
                        rewardedAd.setAdEventListener(null);
                        rewardedAd = null;
                    }
                } catch (Throwable e) {
                    getLogger()
                        .error(
                            null,
                            null,
                            e
                        );
                }
            }

            // Cancels any pending load and drops the loader; the next loadAd builds a new one.
            @Override
            protected void releaseResources() {
                try {
                    if (rewardedLoader != null) {
                        rewardedLoader.cancelLoading();
                        rewardedLoader = null;
                    }
                } catch (Throwable e) {
                    getLogger()
                        .error(
                            LogLevel.SDK,
                            null,
                            e
                        );
                }
            }
        };
    }

    /**
     * Maps SDK request error codes onto AdErrorCode: 1 gives internal error, 2 gives config error,
     * and 4 gives no fill. Any other value, such as 3, falls through to network error.
     */
    private static AdErrorCode toAdErrorCode(int code) {
        switch (code) {
            case 1: {
                return AdErrorCode.ERROR_CODE_INTERNAL_ERROR;
            }
            case 2: {
                return AdErrorCode.ERROR_CODE_CONFIG_ERROR;
            }
            case 4: {
                return AdErrorCode.ERROR_CODE_NO_FILL;
            }
            default: {
                return AdErrorCode.ERROR_CODE_NETWORK_ERROR;
            }
        }
    }

    /**
     * Always reports the SDK as present.
     */
    public static boolean isSdkAvailable() {
        return true;
    }
}
