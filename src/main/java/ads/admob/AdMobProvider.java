/*
 * Adapts the Google Mobile Ads SDK to the AdProvider contract, supplying banner, interstitial,
 * rewarded and app-open splash ad objects. The constructor initializes the SDK on the configured
 * executor and reports readiness through onProviderLoaded once initialization completes. Each
 * full-screen format keeps one loaded SDK ad in a field. Its load callback stores the ad and calls
 * onLoaded, isEnabled reports whether an ad is held, and canShow attaches callbacks and shows it.
 * After showing, cancelLoad clears the ad and scheduleLoad queues the next load. SDK load error
 * codes are translated to AdErrorCode by mapErrorCode.
 */
package ads.admob;

import ads.AdProvider;
import ads.BannerAd;
import ads.InterstitialAd2;
import ads.RewardedAd2;
import ads.SplashAd;
import ads.model.AdErrorCode;
import ads.model.AdPlacement;

import events.EventParam;
import app.banner.BannerHeight;
import app.config.ProviderConfig;
import app.ads.SdkContext;
import app.text.TimeConstants;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;

public class AdMobProvider extends AdProvider {

    /**
     * Returns before the SDK is ready: initialization runs on the executor from getSdkConfig(),
     * and only the completion listener marks the provider loaded.
     */
    public AdMobProvider(ProviderConfig config, SdkContext sdkContext) {
        super(config, sdkContext);
        getSdkConfig().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // In test mode the placement names are registered as test device IDs before
                // MobileAds.initialize, so the request configuration is already set when requests
                // start; with null names nothing is configured.
                if (getSdkConfig().isTestMode()) {
                    if (getPlacementNames() != null) {
                        final RequestConfiguration.Builder b = new RequestConfiguration.Builder();
                        b.setTestDeviceIds(getPlacementNames());
                        MobileAds.setRequestConfiguration(b.build());
                    }
                }
                MobileAds.initialize(getSdkConfig().getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull final InitializationStatus initializationStatus) {
                        try {
                            // Any exception from onProviderLoaded is logged here rather than
                            // thrown back into the SDK's completion callback.
                            onProviderLoaded();
                        } catch (final Throwable t) {
                            getLogger().logError(null, null, t);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports support unconditionally; no runtime check is made.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Folds the SDK's integer load error codes into the AdErrorCode set. Codes 1, 8, 10 and 11
     * become CONFIG_ERROR, 3 and 9 become NO_FILL, and 0 becomes INTERNAL_ERROR. Any other value,
     * for example 2 or a negative number, falls through to NETWORK_ERROR.
     */
    public static AdErrorCode mapErrorCode(int code) {
        switch (code) {
            case 0:
                return AdErrorCode.ERROR_CODE_INTERNAL_ERROR;
            case 1:
                return AdErrorCode.ERROR_CODE_CONFIG_ERROR;
            case 3:
                return AdErrorCode.ERROR_CODE_NO_FILL;
            case 8:
                return AdErrorCode.ERROR_CODE_CONFIG_ERROR;
            case 9:
                return AdErrorCode.ERROR_CODE_NO_FILL;
            case 10:
                return AdErrorCode.ERROR_CODE_CONFIG_ERROR;
            case 11:
                return AdErrorCode.ERROR_CODE_CONFIG_ERROR;
        }
        return AdErrorCode.ERROR_CODE_NETWORK_ERROR;
    }

    /**
     * Wraps an AdView in a BannerAd; load() only builds and configures the view, and the first ad
     * request is sent later by refresh().
     */
    @Override
    protected BannerAd createBannerAd(AdPlacement placement, BannerHeight height, BannerContainerView container) {
        return new BannerAd(placement, height, container, this) {
            // Null before load() and after recycle(); getView returns it as is, so callers can
            // receive null outside that window.
            private AdView banner;
            private final OnPaidEventListener paidListener = new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    // The value is logged in micros turned into a decimal string, e.g. an AdValue
                    // of 1500 micros logs "1500"; this banner event also carries the placement's
                    // ad unit id.
                    getLogger().logEvent("monetization_ad_paid_event", new EventParam("value", "" + adValue.getValueMicros()), new EventParam("currency_code", adValue.getCurrencyCode()), new EventParam("id", getPlacement().getAdUnitId()), new EventParam("ad_format", "banner"), new EventParam("provider", "admob"));
                }
            };

            @Override
            public View getView() {
                return this.banner;
            }

            @Override
            public void load() {
                banner = new AdView(getStats().getContext());
                AdSize adSize;
                // Maps the requested height to a fixed SDK size: HEIGHT_100 to LARGE_BANNER,
                // HEIGHT_250 to MEDIUM_RECTANGLE, HEIGHT_90 to LEADERBOARD, and every other height
                // to BANNER.
                switch (height) {
                    case HEIGHT_100:
                        adSize = AdSize.LARGE_BANNER;
                        break;
                    case HEIGHT_250:
                        adSize = AdSize.MEDIUM_RECTANGLE;
                        break;
                    case HEIGHT_90:
                        adSize = AdSize.LEADERBOARD;
                        break;
                    default:
                        adSize = AdSize.BANNER;
                }
                // The view gets the paidListener field above, so banners log paid events.
                banner.setOnPaidEventListener(paidListener);
                // Load outcomes go to the BannerAd base: failures pass through mapErrorCode,
                // success calls onLoaded.
                final AdListener listener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull com.google.android.gms.ads.LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        onLoadError(mapErrorCode(loadAdError.getCode()));
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        onLoaded();
                    }
                };
                // Listener, size and unit id are all set before any request; refresh() is the
                // first place loadAd runs.
                banner.setAdListener(listener);
                banner.setAdSize(adSize);
                banner.setAdUnitId(getPlacement().getAdUnitId());
            }

            @Override
            public void refresh() {
                // Skipped when load() has not run yet or recycle() has cleared the view; otherwise
                // each call issues a fresh AdRequest.
                if (banner != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    banner.loadAd(adRequest);
                }
            }

            @Override
            public void recycle() {
                // The paid listener is detached before destroy so no further paid events reach
                // this BannerAd; the field is then cleared, which turns refresh() into a no-op.
                banner.setOnPaidEventListener(null);
                banner.destroy();
                banner = null;
            }
        };
    }

    /**
     * Each of the four key getters returns a fixed literal unit id, the same for every placement
     * and configuration.
     */
    @Override
    public String getBannerKey() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    @Override
    public String getInterstitialKey() {
        return "ca-app-pub-3940256099942544/1033173712";
    }

    @Override
    public String getRewardedKey() {
        return "ca-app-pub-3940256099942544/5224354917";
    }

    @Override
    public String getSplashKey() {
        return "ca-app-pub-3940256099942544/9257395921";
    }

    /**
     * The loaded InterstitialAd lives in this anonymous instance, so each InterstitialAd2 created
     * here caches its own ad.
     */
    @Override
    public InterstitialAd2 createInterstitial(AdPlacement placement) {
        return new InterstitialAd2(placement, this) {
            private InterstitialAd interstitialAd;
            // The ad is stored before onLoaded so isEnabled already reports true when the base
            // class reacts to the load; exceptions from the base are logged, not thrown into the
            // SDK.
            private final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    try {
                        interstitialAd = ad;
                        onLoaded();
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    try {
                        onLoadError(mapErrorCode(loadAdError.getCode()));
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }
            };

            // Attached at show time by canShow; both dismissal and show failure release the held
            // ad and queue a new load, so the next show uses a newly loaded ad.
            private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    try {
                        isAdReady();
                        cancelLoad();
                        scheduleLoad(null);
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    notifyShown();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    try {
                        // A failed show still calls notifyShown, so the base treats the attempt as
                        // finished just like a successful show.
                        cancelLoad();
                        notifyShown();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }
            };

            private final OnPaidEventListener paidListener = new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    // Unlike the banner event, this one carries no ad unit id.
                    getLogger().logEvent("monetization_ad_paid_event", new EventParam("value", "" + adValue.getValueMicros()), new EventParam("currency_code", adValue.getCurrencyCode()), new EventParam("ad_format", "intersticial"), new EventParam("provider", "admob"));
                }
            };

            // True only while a loaded ad is held; cancelLoad, and through it the dismiss and
            // failure callbacks, set it back to false.
            @Override
            public boolean isEnabled() {
                return interstitialAd != null;
            }

            @Override
            protected void loadAd(final String key) {
                // Asynchronous: the result arrives later through loadCallback, not as a return
                // value.
                InterstitialAd.load(getSdkConfig().getContext(), key, new AdRequest.Builder().build(), loadCallback);
            }

            @Override
            protected void cancelLoad() {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(null);
                        interstitialAd = null;
                    }
                } catch (final Throwable ignore) {
                }
            }

            @Override
            protected void releaseResources() {
            }

            @Override
            protected boolean canShow(final Activity activity) {
                interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                interstitialAd.setOnPaidEventListener(paidListener);
                interstitialAd.show(activity);
                return true;
            }
        };
    }

    @Override
    public String getProviderName() {
        return "AdMob";
    }

    @Override
    public RewardedAd2 createRewarded(AdPlacement placement) {
        // Same load, cache and show pattern as the interstitial, with completion tied to the user
        // earning the reward.
        return new RewardedAd2(placement, this) {
            private RewardedAd rewardedAd;
            private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    super.onAdLoaded(ad);
                    try {
                        rewardedAd = ad;
                        onLoaded();
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    onLoadError(mapErrorCode(loadAdError.getCode()));
                }
            };

            private final OnPaidEventListener paidListener = new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    getLogger().logEvent("monetization_ad_paid_event", new EventParam("value", "" + adValue.getValueMicros()), new EventParam("currency_code", adValue.getCurrencyCode()), new EventParam("ad_format", "rewarded"), new EventParam("provider", "admob"));
                }
            };

            // Completion is reported only when the user earns the reward; a rewarded ad closed
            // before that never calls notifyShown.
            private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    notifyShown();
                }
            };

            private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Unlike the interstitial, the spent ad is released and a reload queued only
                    // when isAdReady() returns true at dismissal.
                    try {
                        if (isAdReady()) {
                            cancelLoad();
                            scheduleLoad(null);
                        }
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                // Left empty: rewardListener is the only path to notifyShown for this format.
                @Override
                public void onAdShowedFullScreenContent() {
                }
            };

            @Override
            public boolean isEnabled() {
                return rewardedAd != null;
            }

            @Override
            protected void loadAd(final String key) {
                RewardedAd.load(getSdkConfig().getContext(), key, new AdRequest.Builder().build(), loadCallback);
            }

            @Override
            protected void cancelLoad() {
                try {
                    if (rewardedAd != null) {
                        rewardedAd.setFullScreenContentCallback(null);
                        rewardedAd.setOnPaidEventListener(null);
                        rewardedAd.setOnAdMetadataChangedListener(null);
                        rewardedAd.setServerSideVerificationOptions(null);
                        rewardedAd = null;
                    }
                } catch (final Throwable ignore) {
                }
            }

            @Override
            protected void releaseResources() {
            }

            @Override
            protected boolean canShow(final Activity activity) {
                rewardedAd.setOnPaidEventListener(paidListener);
                rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                rewardedAd.show(activity, rewardListener);
                return true;
            }
        };
    }

    @Override
    public SplashAd createSplash(AdPlacement placement) {
        // Uses an app-open ad and records when it loaded so isEnabled can expire it.
        return new SplashAd(placement, this) {
            private AppOpenAd appOpenAd;
            // Wall-clock millis of the last successful load; only consulted while appOpenAd is
            // non-null.
            private long loadedTime = 0L;

            private final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    try {
                        appOpenAd = ad;
                        // The timestamp is taken before onLoaded so an immediate isEnabled check
                        // measures age from this load.
                        loadedTime = System.currentTimeMillis();
                        onLoaded();
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull com.google.android.gms.ads.LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    try {
                        onLoadError(mapErrorCode(loadAdError.getCode()));
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }
            };

            // Dismissal releases the ad before queuing the next load; a failed show is treated as
            // finished through notifyShown, as for the interstitial.
            private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    try {
                        cancelLoad();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    try {
                        cancelLoad();
                        notifyShown();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    try {
                        notifyShown();
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

            };

            // The expiry check runs on every call: for an ad loaded at time T, a call later than T
            // plus four times TimeConstants.PERIOD releases it and queues a reload, so that same
            // call returns false.
            @Override
            public boolean isEnabled() {
                // Drop a cached ad that is too old and start loading a new one
                if ((appOpenAd != null) && ((System.currentTimeMillis() - loadedTime) > (TimeConstants.PERIOD * 4L))) {
                    cancelLoad();
                    scheduleLoad(null);
                }
                return this.appOpenAd != null;
            }

            @Override
            protected void loadAd(final String key) {
                // Same asynchronous pattern as the other formats; loadedTime changes only when
                // loadCallback succeeds.
                AppOpenAd.load(getSdkConfig().getContext(), key, new AdRequest.Builder().build(), loadCallback);
            }

            @Override
            protected void cancelLoad() {
                try {
                    if (this.appOpenAd != null) {
                        this.appOpenAd.setFullScreenContentCallback(null);
                        this.appOpenAd = null;
                    }
                } catch (final Throwable ignore) {
                }
            }

            @Override
            protected void releaseResources() {
            }

            @Override
            protected boolean canShow(final Activity activity) {
                appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                appOpenAd.show(activity);
                return true;
            }
        };
    }

}
