/*
 * Base for a banner that loads itself on construction and keeps refreshing through a delayed task
 * while it is active. A load failure schedules a refresh after a delay chosen by error type. A
 * successful load hands the view to the container at the placement's priority, or recycles it if
 * the banner is no longer active.
 */
package ads;

import android.view.View;

import ads.control.AdsManager;
import events.EventParam;
import app.banner.BannerHeight;
import app.log.NullLogSink;
import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;
import analytics.AnalyticsLogger;
import ads.model.AdErrorCode;
import ads.model.AdPlacement;
import app.ads.SdkContext;
import task.DelayedTask;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BannerAd {
    private final AdPlacement placement;
    private final AtomicBoolean active = new AtomicBoolean(true);
    private final BannerHeight size;
    private final AdProvider provider;
    private final DelayedTask refreshTask;
    private BannerContainerView container;

    public BannerAd(
        AdPlacement placement,
        BannerHeight size,
        BannerContainerView container,
        AdProvider provider
    ) {
        this.placement = placement;
        this.provider = provider;
        this.container = container;
        this.size = size;
        // The refresh runs only while the banner is active, and any throw inside it is swallowed.
        this.refreshTask = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BannerAd.this.isActive()) {
                        BannerAd.this.refresh();
                    }
                } catch (Throwable t) {
                }
            }
        });
        // load and refresh are subclass calls made before the subclass constructor body runs, so
        // they cannot rely on subclass fields.
        load();
        logEvent(getProviderName() + " > Created > " + getType() + " > " + getPlacement().getName());
        refresh();
    }

    private void logEvent(String message) {
        getLogger().logEvent(
            "monetization_ad_sdk",
            new EventParam("value", getProviderName() + ": " + message)
        );
    }



    private final boolean isActive() {
        return active.get();
    }

    public String getType() {
        return "banner";
    }

    public abstract void load();

    public BannerHeight getSize() {
        return size;
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public final AdsManager getStats() {
        return getSdkConfig().getAdsManager();
    }

    public AdProvider getProvider() {
        return provider;
    }

    public final String getProviderName() {
        return provider.getProviderName();
    }

    public SdkContext getSdkConfig() {
        return getProvider().getSdkConfig();
    }

    public final AnalyticsLogger getLogger() {
        try {
            return getSdkConfig().getLogger();
        } catch (Throwable t) {
            return new NullLogSink();
        }
    }

    public abstract void refresh();

    /**
     * Network errors retry after 5000 ms and any other code after 60000 ms. For example, a network
     * error while active arms a refresh 5 s later, while an inactive banner schedules nothing.
     */
    public final void onLoadError(AdErrorCode errorCode) {
        long millis;
        switch (errorCode) {
            case ERROR_CODE_NETWORK_ERROR:
                millis = 5_000;
                break;
            default:
                millis = 60_000;
        }
        logEvent(getProviderName() + " > Error loading > " + getType() + " > " + getPlacement().getName());
        if (isActive()) {
            refreshTask.schedule(millis);
        }
    }

    public abstract View getView();

    public abstract void recycle();

    /**
     * An active banner is shown in the container at the placement's priority; an inactive one is
     * recycled instead of shown.
     */
    protected final void onLoaded() {
        logEvent(getProviderName() + " > Loaded > " + getType() + " > " + getPlacement().getName());
        if (isActive()) {
            container.showBanner(getView(), getPlacement().getPriority());
        } else {
            logEvent(getProviderName() + " > Recycle > " + getType() + " > " + getPlacement().getName());
            recycle();
        }
    }
}
