/*
 * Base for one full-screen ad slot of a provider, where a delayed retry task drives loading and
 * canStartLoad gates every load before the subclass's loadAd runs. scheduleLoad arms the task, and
 * the task checks the gate again when it fires. A failed load comes back through onLoadError,
 * which reschedules using the placement's retry delay for that error code. The provider's started
 * flag, the placement check and the subclass's isEnabled state decide whether a load starts, is
 * skipped or is cancelled. Most public methods catch every Throwable and only log it.
 */
package ads;

import android.app.Activity;

import ads.control.AdsManager;
import events.EventParam;
import app.log.NullLogSink;
import analytics.AnalyticsLogger;
import ads.model.AdErrorCode;
import ads.model.AdPlacement;
import task.DelayedTask;
import ui2.UiHelper;

public abstract class AdInstance {

    private final AdPlacement placement;
    private final AdProvider provider;
    /**
     * One reusable timer for load attempts: scheduleLoad arms it, canStartLoad may cancel it, and
     * destroy disposes it.
     */
    private final DelayedTask retryTask;

    public AdInstance(AdPlacement placement, AdProvider provider) {
        this.placement = placement;
        this.provider = provider;
        retryTask = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // The gate is checked again at fire time because the provider may have stopped, or
                // the ad become enabled, since scheduling. A throw from the gate or from loadAd is
                // treated as a config error, which goes through onLoadError and so arms another
                // attempt.
                try {
                    if (AdInstance.this.canStartLoad()) {
                        logEvent(getProviderName() + " > Start loading > " + getAdName() + " > " + getPlacement().getName());
                        AdInstance.this.loadAd(getPlacement().getAdUnitId());
                    }
                } catch (Throwable t) {
                    getLogger().logError(null, null, t);
                    AdInstance.this.onLoadError(AdErrorCode.ERROR_CODE_CONFIG_ERROR);
                }
            }
        });
        logEvent(getProviderName() + " > Created > " + getAdName() + " > " + getPlacement().getName());
    }


    private void logEvent(String message) {
        getLogger().logEvent(
            "monetization_ad_sdk",
            new EventParam("value", getProviderName() + ": " + message)
        );
    }


    /**
     * Returns true only when the provider is started, the placement is enabled and isEnabled() is
     * false. If isEnabled() is already true, it resets the placement's retries, calls showAds on
     * the ads manager for this type and returns false. If the provider is stopped or the placement
     * is disabled, it cancels the retry task and, when isEnabled() is true, calls cancelLoad. Any
     * throw yields false.
     */
    private final boolean canStartLoad() {
        try {
            if (getProvider().isStarted() && isPlacementEnabled()) {
                if (!isEnabled()) {
                    return true;
                }
                AdPlacement pl = getPlacement();
                pl.resetRetries();
                AdsManager stats =
                    getProvider().getSdkConfig().getAdsManager();
                stats.showAds(getAdType());
            } else {
                try {
                    retryTask.cancel();
                } catch (Throwable t) {
                    getLogger().logError(null, null, t);
                }
                if (isEnabled()) {
                    cancelLoad();
                }
            }
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }

        return false;
    }


    protected abstract void loadAd(String id);

    protected abstract void cancelLoad();

    /**
     * Example: an error whose placement retry delay is 30000 goes to scheduleLoad, which runs the
     * gate again and arms the task for 30 s. A null delay is treated as 0, meaning an immediate
     * attempt.
     */
    protected final void onLoadError(AdErrorCode errorCode) {
        logEvent(getProviderName() + " > Error loading > " + getAdName() + " > ");
        scheduleLoad(
            getPlacement().getRetryDelay(errorCode)
        );
    }

    /**
     * The delay is the subclass's load timeout. Rewarded and splash return 0, and interstitial
     * reads it from the placement.
     */
    public final AdLoadResult createSuccessResult() {
        return new AdLoadResult(true, getLoadTimeout());
    }

    public abstract String getAdName();

    public abstract long getLoadTimeout();

    public abstract long getShowTimeout();

    protected abstract AdType getAdType();

    protected abstract boolean isPlacementEnabled();

    public abstract boolean isEnabled();

    public AdPlacement getPlacement() {
        return placement;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public final String getProviderName() {
        return provider.getProviderName();
    }

    /**
     * Falls back to a no-op sink when the config chain throws, so the catch blocks in this class
     * still have a logger to call.
     */
    public final AnalyticsLogger getLogger() {
        try {
            return getProvider().getSdkConfig().getLogger();

        } catch (Throwable t) {
            return new NullLogSink();
        }
    }

    public final void scheduleLoad(Long millis) {
        try {
            if (canStartLoad()) {
                retryTask.schedule(millis != null ? millis : 0);
            }
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
    }

    /**
     * Clears the retry count, then runs the gate only for its side effects and ignores its result.
     * When isEnabled() is true, the gate reports to the ads manager instead of starting a load.
     */
    public void onLoaded() {
        try {
            getPlacement().resetRetries();
            logEvent(getProviderName() + " > Loaded > " + getAdName() + " > ");
            canStartLoad();
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
    }

    /**
     * The result is whatever the state manager's closeAd returns for this ad type, or false if
     * that chain throws.
     */
    public final boolean isAdReady() {
        try {
            return getProvider().getSdkConfig().getAdsManager()
                .getStateManager().closeAd(getAdType());
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
            return false;
        }
    }

    protected abstract boolean canShow(Activity activity);

    public final void notifyShown() {
        try {
            getProvider().getSdkConfig().getAdsManager().getStateManager().markPending(getAdType());
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
    }

    /**
     * Returns a success result carrying the load timeout only when isEnabled() is true, the
     * activity is alive and canShow(activity) is true. Otherwise, or on any throw, it returns
     * null.
     */
    public final AdLoadResult show(Activity activity) {
        if (isEnabled() && UiHelper.isActivityAlive(activity)) {
            try {
                logEvent(
                    getProviderName()
                        + " > Mostrando > "
                        + getAdName()
                        + " > "
                        + getPlacement().getName()
                );
                if (canShow(activity)) {
                    return createSuccessResult();
                }
            } catch (Throwable t) {
                getLogger().logError(null, null, t);
            }
        }
        return null;
    }

    /**
     * Disposes the retry task before releasing resources and cancelling the load. A throw from
     * dispose is logged and teardown continues, but throws from the two subclass calls propagate
     * to the caller.
     */
    public void destroy() {
        try {
            retryTask.dispose();
        } catch (Throwable t) {
            getLogger().logError(null, null, t);
        }
        releaseResources();
        cancelLoad();
    }

    protected abstract void releaseResources();
}
