/*
 * Routes ad show requests from a themed activity to its ad manager's state manager, always passing
 * the activity itself and its placement id. Interstitials can be shown with no anchor view or on a
 * given view, and rewarded ads only with no view; the listener is passed through unchanged.
 */
package ads.control;

import android.view.View;

import ads.AdType;

import es.torrivex.sdk.activity.ActivityThemed;

public class ActivityAdsHelper {
    final private ActivityThemed activity;

    public ActivityAdsHelper(ActivityThemed activity) {
        this.activity = activity;
    }

    public final boolean isInterstitialReady() {
        return this.activity.getAdManager().isAdsFree();
    }

    public final void showInterstitial(AdsManager.Callback listener) {
        this.activity.getAdManager().getStateManager().show(AdType.INTERSTITIAL, this.activity.getPlacementId(), null, this.activity, listener);
    }

    public final void showInterstitialOn(AdsManager.Callback listener, View view) {
        this.activity.getAdManager().getStateManager().show(AdType.INTERSTITIAL, this.activity.getPlacementId(), view, this.activity, listener);
    }

    public final void showRewarded(AdsManager.Callback listener) {
        this.activity.getAdManager().getStateManager().show(AdType.REWARDED, this.activity.getPlacementId(), null, this.activity, listener);
    }
}
