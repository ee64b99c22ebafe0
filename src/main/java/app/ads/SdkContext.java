/*
 * Builds the ad providers for one AdsManager host from its ads configuration and chooses among
 * them when an ad is requested. The constructor fills up to four provider slots, one network at a
 * time, then checks ad blocking and ad consent in the background and writes the results to the
 * host's config and state manager on the UI thread. show() keeps each provider's enabled ad of the
 * requested type whose show timeout has passed since the last shown ad, ranks them by placement
 * priority and returns the first non-null result. The initialized flag, cleared by shutdown(),
 * gates every provider call.
 */
package app.ads;

import app.model.AdsConfig;

import ads.AdInstance;
import ads.AdLoadResult;
import ads.AdProvider;
import ads.AdType;
import ads.NullAdProvider;
import ads.admob.AdMobProvider;
import ads.control.AdsManager;
import ads.custom.CustomAdProvider;
import ads.ranking.AdCandidateList;
import ads.yandex.YandexAdapter;

import core.BaseModule;

import logging.LogLevel;

import privacy.AdBlocker;
import privacy.ConsentChecker;

import ui2.UiHelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkContext extends BaseModule {

    /**
     * True from construction until shutdown(); getAdapters, hasAd, pause and show do nothing
     * useful once it is false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * A two-thread pool that is handed out through getExecutor.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * One slot per provider kind; adapterCount counts the filled slots, which are filled from the
     * front, so a skipped provider leaves no gap.
     */
    private final AdProvider[] adapters = new AdProvider[4];

    private int adapterCount = 0;

    public SdkContext(AdsManager host) {
        super(host);
        initialized.set(true);

        try {
            final AdsConfig adConfig = getAdsConfig().getSettings().getAds();

            // A network is added when its SDK is present, it is configured and its targeting matches
            try {
                // A provider is added only when its SDK is present and its config exists; a null
                // targeting means no restriction. Each provider has its own try, so one that
                // throws during construction is skipped without stopping the rest, and
                // adapterCount is only incremented after the slot is filled.
                if (AdMobProvider.isSupported() && adConfig.getAdMobConfig() != null
                        && (adConfig.getAdMobConfig().getTargeting() == null
                        || adConfig.getAdMobConfig().getTargeting().matches(getContext()))) {
                    adapters[adapterCount] = new AdMobProvider(adConfig.getAdMobConfig(), this);
                    adapterCount++;
                }
            } catch (Throwable e) {
                getLogger().report(null, null, e);
            }

            try {
                if (NullAdProvider.isSupported() && adConfig.getGenericConfig() != null
                        && (adConfig.getGenericConfig().getTargeting() == null
                        || adConfig.getGenericConfig().getTargeting().matches(getContext()))) {
                    adapters[adapterCount] = new NullAdProvider(adConfig.getGenericConfig(), this);
                    adapterCount++;
                }
            } catch (Throwable e) {
                getLogger().report(null, null, e);
            }

            try {
                if (YandexAdapter.isSdkAvailable() && adConfig.getYandexConfig() != null
                        && (adConfig.getYandexConfig().getTargeting() == null
                        || adConfig.getYandexConfig().getTargeting().matches(getContext()))) {
                    adapters[adapterCount] = new YandexAdapter(adConfig.getYandexConfig(), this);
                    adapterCount++;
                }
            } catch (Throwable e) {
                getLogger().report(null, null, e);
            }

            try {
                // Unlike the three providers above, the custom provider has no targeting check.
                if (CustomAdProvider.isSupported() && adConfig.getCustomConfig() != null) {
                    adapters[adapterCount] = new CustomAdProvider(adConfig.getCustomConfig(), this);
                    adapterCount++;
                }
            } catch (Throwable e) {
                getLogger().report(null, null, e);
            }

            try {
                // The blocking checks run off the UI thread; only the writes of their results are
                // posted back to the UI thread.
                UiHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final boolean adBlocked;
                            final boolean privacyBlocked;
                            adBlocked = AdBlocker.isAdBlocked(getAdsManager());
                            privacyBlocked = ConsentChecker.isConsentDenied(getAdsManager());

                            UiHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each write has its own empty catch, so a failed write does
                                    // not skip the later ones.
                                    try {
                                        host.getConfig().putBoolean("profile_adblock", adBlocked);
                                    } catch (Throwable e) {}

                                    try {
                                        host.getConfig().putBoolean("profile_privacyblock", privacyBlocked);
                                    } catch (Throwable e) {}

                                    try {
                                        // The state manager's dismissed flag takes the
                                        // consent-denied result and its showing flag the ad-block
                                        // result.
                                        host.getStateManager().setDismissed(privacyBlocked);
                                    } catch (Throwable e) {}

                                    try {
                                        host.getStateManager().setShowing(adBlocked);
                                    } catch (Throwable e) {}
                                }
                            });
                        } catch (Throwable e) {
                            getLogger().report(LogLevel.SDK, "error_checking_1092", e);
                        }
                    }
                });
            } catch (Throwable e) {
                getLogger().report(LogLevel.SDK, "error_checking_1092", e);
            }

        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * In debug builds the networks get their test ad units and test devices.
     */
    public final boolean isTestMode() {
        return getLogger().isDebugMode();
    }

    /**
     * Returns the backing array itself, including null slots past adapterCount, or null after
     * shutdown().
     */
    public AdProvider[] getAdapters() {
        if (!isEnabled()) {
            return null;
        }
        return adapters;
    }

    public boolean hasAd(AdType type) {
        try {
            if (!isEnabled()) {
                return false;
            }

            // True as soon as one provider has an enabled ad of this type; any exception counts as
            // no ad.
            for (int i = 0; i < adapterCount; i++) {
                AdProvider adapter = adapters[i];
                if (adapter != null) {
                    AdInstance ad = adapter.getAd(type);
                    if (ad != null && ad.isEnabled()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }
        return false;
    }

    public final boolean isEnabled() {
        return initialized.get();
    }

    public final void pause() {
        try {
            if (isEnabled()) {
                // Calls scheduleLoads on each filled provider slot.
                for (int i = 0; i < adapterCount; i++) {
                    AdProvider adapter = adapters[i];
                    if (adapter != null) {
                        adapter.scheduleLoads();
                    }
                }
            }
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }
    }

    public final void shutdown() {
        try {
            // Cleared before the providers are destroyed, so calls made during teardown see the
            // object as disabled.
            initialized.set(false);
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }

        try {
            // Walks all four slots rather than adapterCount, skipping empty ones.
            for (AdProvider adapter : adapters) {
                if (adapter != null) {
                    adapter.destroy();
                }
            }
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }
    }

    public AdLoadResult show(AdType type, final AdSettings viewContext, final Activity activity) {
        try {
            if (isEnabled()) {
                // The +1 makes an ad whose timeout equals the exact elapsed time eligible.
                // Example: last shown at 1000, now 6000 gives 5001, so a timeout of 5000 qualifies
                // and 5002 does not; before any show the last time is -1 and the value is now + 2.
                long timeSinceLastShown = System.currentTimeMillis() - viewContext.getLastShownTime() + 1;

                AdCandidateList candidates = new AdCandidateList();

                for (int i = 0; i < adapterCount; i++) {
                    AdProvider adapter = adapters[i];
                    if (adapter != null) {
                        AdInstance ad = adapter.getAd(type);
                        if (ad != null && ad.isEnabled() && timeSinceLastShown >= ad.getShowTimeout()) {
                            candidates.add(ad, ad.getPlacement().getPriority());
                        }
                    }
                }

                ArrayList<AdInstance> list = candidates.getCandidates();

                if (!list.isEmpty()) {
                    // Candidates are tried in the order getCandidates returns them; a null result
                    // moves on to the next, and the first non-null result, successful or not, is
                    // returned.
                    for (final AdInstance candidate : list) {
                        AdLoadResult r = candidate.show(activity);
                        if (r != null) {
                            return r;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            getLogger().report(null, null, e);
        }

        // Reached when disabled, when no candidate qualifies, when every candidate returned null,
        // or after an exception.
        return null;
    }

}
