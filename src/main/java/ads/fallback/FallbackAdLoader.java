package ads.fallback;

import android.app.Activity;

import ads.AdLoadResult;
import ads.AdType;
import ads.control.AdsManager;

import promo2.PurchasePromoDialog;

import ui2.UiHelper;

/**
 * What is shown when no network has an interstitial ready: the offer to buy the app
 * (PurchasePromoDialog), when purchases can be offered now. Its closing completes the pending ad
 * request like the close of an ad.
 */
public class FallbackAdLoader {

    /**
     * Null when nothing is shown: a screen that is gone, ads removed by a purchase, no purchases
     * on offer, an offer made too recently, or an error.
     */
    public static AdLoadResult load(final Activity activity, final AdsManager adsManager) {
        try {
            // Checked before posting, so a dead screen or a suppressed ad gives null at once.
            if (!UiHelper.isActivityAlive(activity) || !adsManager.getInterstitialManager().shouldShowAd()) {
                return null;
            }
            // The dialog is built on the UI thread; load may be called from elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (UiHelper.isActivityAlive(activity)) {
                            new PurchasePromoDialog(activity, adsManager).show();
                            return;
                        }
                    } catch (Throwable t) {
                        // A failure falls through to onAdClosed so the request is not left
                        // pending.
                        adsManager.getConfig().logError(null, null, t);
                    }
                    // Not shown after all: the request is completed as if the offer was closed.
                    adsManager.getStateManager().onAdClosed(AdType.INTERSTITIAL);
                }
            });
            // Success is reported before the dialog opens; the request ends later through
            // onAdClosed.
            return new AdLoadResult(true, 0L);
        } catch (Throwable t) {
            adsManager.getConfig().logError(null, null, t);
            return null;
        }
    }
}
