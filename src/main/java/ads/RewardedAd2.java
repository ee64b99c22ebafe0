/*
 * Rewarded slot with zero load and show timeouts, so its success result carries a delay of 0. The
 * placement counts as enabled through the rewarded flag or activity flag 64 or 128.
 */
package ads;

import ads.model.AdPlacement;
import app.ads.AdSettings;
import app.util.ActivityFeatures;

public abstract class RewardedAd2 extends AdInstance {

    public RewardedAd2(AdPlacement placement, AdProvider provider) {
        super(placement, provider);
    }

    @Override
    protected AdType getAdType() {
        return AdType.REWARDED;
    }

    @Override
    public String getAdName() {
        return "rewarded";
    }

    @Override
    public long getLoadTimeout() {
        return 0;
    }

    @Override
    public long getShowTimeout() {
        return 0;
    }

    @Override
    protected boolean isPlacementEnabled() {
        AdSettings conf = getProvider().getSdkConfig().getAdsConfig();
        return conf.getAdFlags().isRewardedEnabled() || ActivityFeatures.hasAnyFlag(conf.getAdsManager().getActivityId(), 64, 128);
    }
}
