/*
 * Gates and launches the billing screens for a module: it reads the billing settings and SDK key
 * once at construction, tells callers whether billing is usable and whether a promotion may be
 * shown now, and starts the matching purchase activities. The launch methods that stamp the
 * current time in the shared PremiumTimer feed shouldShowAd, which refuses while too little time
 * has passed since that stamp. Each launch starts its activity through the module context with
 * FLAG_ACTIVITY_NEW_TASK and finishes the calling activity when one is given.
 */
package app.premium;

import app.model.BillingConfig;

import app.util.TimeUtils;

import app.text.TimeConstants;

import ads.control.AdsManager;

import app.billing.BillingManager;

import billing.PremiumTimer;

import android.app.Activity;
import android.content.Intent;

import es.torrivex.sdk.activity.types.ActivityNotOriginal;
import es.torrivex.sdk.activity.types.ActivityNotPlayableAds;
import es.torrivex.sdk.activity.types.ActivityNotPlayablePurchases;
import es.torrivex.sdk.activity.types.ActivityPurchaseDonations;
import es.torrivex.sdk.activity.types.ActivityPurchasePurchases;
import es.torrivex.sdk.activity.types.ActivityTemporalPremium;

import core.BaseModule;

import ui2.UiHelper;

public class PremiumManager extends BaseModule {
    private final BillingConfig settings;
    private final String sdkKey;
    private final PremiumTimer premiumTimer;

    public PremiumManager(AdsManager manager) {
        super(manager);
        // Read once here, so later changes to the ads config are not picked up; a null billing
        // block makes isAdAvailable false.
        this.settings = getAdsConfig().getSettings().getBilling();
        this.sdkKey = getLicenceInfo().getSdkKey();
        // The same timer instance is used by shouldShowAd and by every method that stamps purchase
        // activity.
        this.premiumTimer = new PremiumTimer(this);

    }

    public final String getSdkKey() {
        return sdkKey;
    }

    public BillingConfig getSettings() {
        return this.settings;
    }

    public BillingManager createAdDialog(Activity activity) {
        return new BillingManager(this, activity);
    }

    public final PremiumTimer getPremiumTimer() {
        return premiumTimer;
    }

    public final boolean isAdAvailable() {
        // The null test on settings must stay before isBillingEnabled.
        return BillingManager.isSupported() && settings != null && settings.isBillingEnabled();
    }

    public final boolean shouldShowAd() {
        // True only when billing is usable, the user is not ads-free and the time since the last
        // stamped purchase activity exceeds TimeUtils.randomInRange(5, 17) units of
        // TimeConstants.MINUTE_MILLIS; the threshold is drawn again on each call, so two checks in
        // a row can disagree.
        return isAdAvailable() && !getAdsManager().isAdsFree() &&
                (System.currentTimeMillis() - premiumTimer.getLastPurchaseActivity()) >
                        TimeUtils.randomInRange(5, 17) * TimeConstants.MINUTE_MILLIS;
    }

    public final boolean launchNotPlayableAds(Activity activity) {
        // Stamping the time first makes shouldShowAd hold off after this screen has been shown.
        premiumTimer.setLastPurchaseActivity(System.currentTimeMillis());
        Intent intent = new Intent(getContext(), ActivityNotPlayableAds.class);
        // NEW_TASK is needed because the start goes through the module context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no caller, the module context is recorded as the previous screen.
        UiHelper.putPreviousActivity(intent, activity != null ? activity : getContext());
        getContext().startActivity(intent);
        if (activity != null) activity.finish();
        return true;
    }

    public final boolean launchNotPlayablePurchases(Activity activity) {
        premiumTimer.setLastPurchaseActivity(System.currentTimeMillis());
        Intent intent = new Intent(getContext(), ActivityNotPlayablePurchases.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiHelper.putPreviousActivity(intent, activity != null ? activity : getContext());
        getContext().startActivity(intent);
        if (activity != null) activity.finish();
        return true;
    }

    public final boolean launchNotOriginal(Activity activity) {
        premiumTimer.setLastPurchaseActivity(System.currentTimeMillis());
        Intent intent = new Intent(getContext(), ActivityNotOriginal.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiHelper.putPreviousActivity(intent, activity != null ? activity : getContext());
        getContext().startActivity(intent);
        if (activity != null) activity.finish();
        return true;
    }

    /**
     * Unlike the launch methods, this and openTemporalPremium leave the purchase timer untouched,
     * so they do not delay shouldShowAd.
     */
    public final void openDonations(Activity activity) {
        Intent intent = new Intent(activity, ActivityPurchaseDonations.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null)
            UiHelper.putPreviousActivity(intent, activity);
        getContext().startActivity(intent);
        if (activity != null)
            activity.finish();
    }

    public final void launchPurchases(Activity activity) {
        // When the licence settings are disabled nothing happens at all: no timer stamp, no
        // activity, no finish.
        if (getLicenceInfo().getSettings().isEnabled()) {
            premiumTimer.setLastPurchaseActivity(System.currentTimeMillis());
            Intent intent = new Intent(getContext(), ActivityPurchasePurchases.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiHelper.putPreviousActivity(intent, activity != null ? activity : getContext());
            getContext().startActivity(intent);
            if (activity != null)
                activity.finish();
        }
    }

    public final void openTemporalPremium(Activity activity) {
        Intent intent = new Intent(activity, ActivityTemporalPremium.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null)
            UiHelper.putPreviousActivity(intent, activity);
        getContext().startActivity(intent);
        if (activity != null)
            activity.finish();
    }


}
