/*
 * Provider that builds no ads: every factory returns null, so getAd returns null for each type and
 * createBanner returns null even when a banner placement exists. Its keys are the literal "null",
 * and isSupported always reports false. Construction still runs the base constructor, which builds
 * placements from the config and logs the start event.
 */
package ads;

import app.banner.BannerHeight;
import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;
import ads.model.AdPlacement;
import app.config.ProviderConfig;
import app.ads.SdkContext;

public class NullAdProvider extends AdProvider {

    public NullAdProvider(ProviderConfig pc, SdkContext init) {
        super(pc, init);
    }

    public static boolean isSupported() {
        return false;
    }

    @Override
    public String getInterstitialKey() {
        return "null";
    }

    @Override
    public String getRewardedKey() {
        return "null";
    }

    @Override
    public String getSplashKey() {
        return  "null";
    }

    @Override
    protected BannerAd createBannerAd(AdPlacement placement, BannerHeight bannerHeight, BannerContainerView container) {
        return null;
    }

    @Override
    public String getBannerKey() {
        return "null";
    }

    @Override
    public InterstitialAd2 createInterstitial(AdPlacement placement) {
        return null;
    }

    @Override
    public RewardedAd2 createRewarded(AdPlacement placement) {
        return null;
    }

    @Override
    public SplashAd createSplash(AdPlacement placement) {
        return null;
    }

    @Override
    public String getProviderName() {
        return "Generic";
    }
}
