/*
 * Splash slot with zero load and show timeouts, so its success result carries a delay of 0. The
 * placement counts as enabled through the splash flag or activity flag 256 or 512.
 */
package ads;

import ads.model.AdPlacement;
import app.ads.AdSettings;
import app.util.ActivityFeatures;

public abstract class SplashAd extends AdInstance {

    public SplashAd(AdPlacement placement, AdProvider provider) {
        super(placement, provider);
    }

    @Override
    protected AdType getAdType() {
        return AdType.SPLASH;
    }

    @Override
    public String getAdName() {
        return "splash";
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
        return conf.getAdFlags().isSplashEnabled() || ActivityFeatures.hasAnyFlag(conf.getAdsManager().getActivityId(), 256, 512);
    }
}
