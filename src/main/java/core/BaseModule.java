package core;

import android.content.Context;

import ads.control.AdsManager;

import analytics.AnalyticsLogger;

import app.ads.AdSettings;
import app.ads.SdkContext;
import app.support2.SupportBase;

/**
 * Base of the parts AdsManager is made of (consent, ad state, ad session, purchases, banners,
 * promo codes): keeps the AdsManager and gives the subclasses short ways to the pieces they share.
 */
public abstract class BaseModule {

    private final AdsManager adsManager;

    public BaseModule(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public final AdsManager getAdsManager() {
        return adsManager;
    }

    public final Context getContext() {
        return adsManager.getContext();
    }

    /**
     * The analytics and error sink of the app.
     */
    public final AnalyticsLogger getLogger() {
        return adsManager.getConfig();
    }

    /**
     * The app's configuration: name, version, features, links and screens.
     */
    public final SupportBase getLicenceInfo() {
        return adsManager.getLicence();
    }

    /**
     * The ad state: stored ads and billing settings, shown, dismissed and finished flags.
     */
    public final AdSettings getAdsConfig() {
        return adsManager.getStateManager();
    }

    /**
     * The current ad session; null while no splash has started one.
     */
    public final SdkContext getSdkContext() {
        return adsManager.getSession();
    }
}
