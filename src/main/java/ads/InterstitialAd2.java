/*
 * Interstitial slot whose load and show timeouts come from the placement, and whose placement
 * counts as enabled through the interstitial flag or activity flag 16 or 32.
 */
package ads;

import ads.model.AdPlacement;
import app.ads.AdSettings;
import app.util.ActivityFeatures;

public abstract class InterstitialAd2 extends AdInstance {

    public InterstitialAd2(AdPlacement placement, AdProvider provider) {
        super(placement, provider);
    }

    @Override
    protected AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    @Override
    public String getAdName() {
        return "inters";
    }

    @Override
    public long getLoadTimeout() {
        return getPlacement().getLoadTimeout();
    }

    @Override
    public long getShowTimeout() {
        return getPlacement().getShowTimeout();
    }

    @Override
    protected boolean isPlacementEnabled() {
        // Either check alone enables loading; hasAnyFlag is given the ads manager's activity id
        // and both values.
        AdSettings conf = getProvider().getSdkConfig().getAdsConfig();
        return conf.getAdFlags().isInterstitialEnabled() || ActivityFeatures.hasAnyFlag(conf.getAdsManager().getActivityId(), 16, 32);
    }
}
