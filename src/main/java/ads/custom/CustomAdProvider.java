/*
 * Serves house ads from a remotely fetched inventory instead of an external ad network. The
 * provider reports itself loaded at construction, caches the parsed CustomInventory and refreshes
 * it once its refresh interval has passed. Banner lookups and interstitial loads both go through
 * loadInventory and pickBanner, which choose a random enabled item whose targeting matches the
 * placement. Interstitials then load a CustomInterstitial on a background thread and keep it in a
 * provider-level field. Rewarded and splash formats are not offered.
 */
package ads.custom;

import ads.AdProvider;
import ads.BannerAd;
import ads.InterstitialAd2;
import ads.RewardedAd2;
import ads.SplashAd;
import ads.custom.inventory.CustomInventory;
import ads.custom.inventory.CustomInventoryItem;
import ads.custom.interstitial.CustomInterstitial;
import ads.listeners.AdLoadCallback;
import ads.listeners.PaidEventListener;
import ads.listeners.ShowCallback;
import ads.model.AdErrorCode;
import ads.model.AdPlacement;

import events.EventParam;
import app.banner.BannerHeight;
import app.config.ProviderConfig;
import app.ads.SdkContext;
import threading.BackgroundExecutor;
import logging.LogLevel;
import app.remote.RemoteSource;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import es.torrivex.sdk.monetization.ads.custom.banner.CustomBannerView;
import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomAdProvider extends AdProvider {
    /**
     * Held on the provider rather than on the anonymous InterstitialAd2, so every interstitial
     * created by this provider reads and replaces this one slot.
     */
    private CustomInterstitial interstitial;
    /**
     * Cached inventory and the wall-clock millis of its fetch; both are written only inside
     * loadInventory's synchronized block.
     */
    private CustomInventory inventory;
    private long inventoryTime = 0L;

    public CustomAdProvider(ProviderConfig config, SdkContext sdkContext) {
        // No asynchronous setup is needed, so readiness is reported right after the base
        // constructor.
        super(config, sdkContext);
        onProviderLoaded();
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * All custom-ad tracking shares one event name; the state string tells the steps apart.
     */
    private void trackEvent(String state) {
        getLogger().logEvent("monetization_ad_custom", new EventParam("value", state));
    }

    @Override
    protected BannerAd createBannerAd(AdPlacement placement, BannerHeight height, BannerContainerView container) {
        return new BannerAd(placement, height, container, this) {
            private CustomBannerView banner;

            @Override
            public View getView() {
                return this.banner;
            }

            @Override
            public void load() {
                banner = new CustomBannerView(getStats().getContext());
                banner.setSize(height);
                // The placement and this provider go to the view, which reports results through
                // the AdLoadCallback below.
                banner.setAdUnit(getPlacement(), CustomAdProvider.this);
                banner.setCustomAdListener(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(final AdErrorCode error) {
                        onLoadError(error);
                    }
                });
                // Paid events are accepted but nothing is logged for custom banners.
                banner.setCustomOnPaidEventListener(new PaidEventListener() {
                    @Override
                    public void onPaidEvent() {
                    }
                });
            }

            @Override
            public void refresh() {
                // Requires a prior load(); after recycle() the view is null.
                banner.loadAd();
            }

            @Override
            public void recycle() {
                banner.setCustomAdListener(null);
                banner.destroy();
                banner = null;
            }
        };
    }

    @Override
    public String getBannerKey() {
        return "debug";
    }

    @Override
    public String getInterstitialKey() {
        return "debug";
    }

    @Override
    public String getRewardedKey() {
        return "debug";
    }

    @Override
    public String getSplashKey() {
        return "debug";
    }

    @Override
    public InterstitialAd2 createInterstitial(AdPlacement placement) {
        return new InterstitialAd2(placement, this) {
            // No-op listener; custom interstitials log no paid events.
            private final PaidEventListener paidListener = new PaidEventListener() {
                @Override
                public void onPaidEvent() {
                }
            };

            private final ShowCallback showCallback = new ShowCallback() {
                @Override
                public void onShown() {
                    notifyShown();
                }

                // Dismissal destroys the shown ad and queues a replacement; a show error also
                // calls notifyShown first.
                @Override
                public void onDismissed() {
                    try {
                        cancelLoad();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }

                @Override
                public void onShowError() {
                    try {
                        cancelLoad();
                        notifyShown();
                        isAdReady();
                        scheduleLoad(null);
                    } catch (final Throwable t) {
                        getLogger().logError(null, null, t);
                    }
                }
            };

            @Override
            public boolean isEnabled() {
                // Needs both a held interstitial and its own loaded flag.
                return (interstitial != null) && interstitial.isLoaded();
            }

            @Override
            protected void loadAd(final String key) {
                // Runs on BackgroundExecutor because the inventory fetch and
                // CustomInterstitial.load() are done synchronously inside the runnable.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            trackEvent("loading_intersticial");
                            CustomInventoryItem item = null;
                            // Inventory failures are caught here so they end as NO_FILL below
                            // rather than in the outer crash path.
                            try {
                                final CustomInventory inv = loadInventory(key);
                                if (inv != null) {
                                    item = pickBanner(inv.getInterstitials(), key, getSdkConfig().getContext());
                                }
                            } catch (final Throwable t) {
                                getLogger().logError(LogLevel.ADS, "Custom interstitial inventory error", t);
                            }
                            if (item != null) {
                                final CustomInterstitial custom = new CustomInterstitial(getSdkConfig().isTestMode(), item, getSdkConfig().getContext());
                                custom.load();
                                // A failed load leaves the shared slot unchanged and reports
                                // INTERNAL_ERROR; only a loaded ad replaces it.
                                if (custom.isLoaded()) {
                                    interstitial = custom;
                                    onLoaded();
                                    trackEvent("intersticial_loaded");
                                } else {
                                    onLoadError(AdErrorCode.ERROR_CODE_INTERNAL_ERROR);
                                    trackEvent("intersticial_not_loaded_internal_error");
                                }
                            } else {
                                onLoadError(AdErrorCode.ERROR_CODE_NO_FILL);
                                trackEvent("intersticial_not_loaded_no_fill");
                            }
                        } catch (final Throwable t) {
                            // Any other throwable, e.g. from the CustomInterstitial constructor or
                            // load, ends as INTERNAL_ERROR with its own tracking state.
                            getLogger().logError(LogLevel.ADS, "Custom interstitial load", t);
                            onLoadError(AdErrorCode.ERROR_CODE_INTERNAL_ERROR);
                            trackEvent("intersticial_not_loaded_crash");
                        }
                    }
                });
            }

            @Override
            protected void cancelLoad() {
                try {
                    if (interstitial != null) {
                        interstitial.destroy();
                        interstitial = null;
                    }
                } catch (final Throwable ignore) {
                    getLogger().logError(null, null, ignore);
                }
            }

            @Override
            protected void releaseResources() {
            }

            @Override
            protected boolean canShow(final Activity activity) {
                interstitial.show(activity, showCallback, paidListener);
                return true;
            }
        };
    }

    @Override
    public String getProviderName() {
        return "Custom";
    }

    @Override
    public RewardedAd2 createRewarded(AdPlacement placement) {
        return null;
    }

    @Override
    public SplashAd createSplash(AdPlacement placement) {
        return null;
    }

    /**
     * Same selection as for interstitials but from the banner list; any error gives null.
     */
    public CustomInventoryItem findBanner(String placement) {
        try {
            CustomInventory inv = loadInventory(placement);
            if (inv != null) {
                return pickBanner(inv.getBanners(), placement, getSdkConfig().getContext());
            }
        } catch (final Throwable t) {
            getLogger().logError(LogLevel.ADS, "Custom banner inventory error", t);
        }
        return null;
    }

    public CustomInventory loadInventory(String placement) {
        try {
            synchronized (this) {
                // Refetches when nothing is cached or the cache is older than the inventory's own
                // refresh interval; e.g. with 60000 ms, a call 30000 ms after the fetch returns
                // the cache and one 70000 ms after refetches.
                if ((this.inventory == null) || ((System.currentTimeMillis() - this.inventoryTime) > this.inventory.getRefreshInterval())) {
                    // The string returned by RemoteSource.get for the configured inventory is
                    // parsed into a CustomInventory; if either step throws, the fields keep their
                    // earlier values.
                    final String url = RemoteSource.get(getSdkConfig().getAdsConfig().getSettings().getAds().getCustomConfig().getInventory());
                    this.inventory = getLogger().parse(url, CustomInventory.class);
                    this.inventoryTime = System.currentTimeMillis();
                }
            }
        } catch (final Throwable ignore) {
        }
        // After a failed fetch or parse this is still the earlier inventory, or null if none was
        // ever loaded.
        return this.inventory;
    }

    /**
     * Returns null for a null or empty list or when nothing qualifies; otherwise picks at random
     * among the enabled items whose targeting matches. Example: of three items, one disabled and
     * one not matching, the remaining one is always returned.
     */
    public static CustomInventoryItem pickBanner(List<CustomInventoryItem> items, String placement, Context context) {
        if ((items == null) || items.isEmpty()) {
            return null;
        }
        final List<CustomInventoryItem> lst = new ArrayList<>();
        for (final CustomInventoryItem i : items) {
            if ((i != null) && i.isEnabled()) {
                if (i.getTargeting().matches(placement, context)) {
                    lst.add(i);
                }
            }
        }
        if (lst.isEmpty()) {
            return null;
        }
        // Shuffling the copy leaves the caller's list order untouched.
        Collections.shuffle(lst);
        return lst.get(0);
    }

}
