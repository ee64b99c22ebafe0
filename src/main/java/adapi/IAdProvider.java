package adapi;

/**
 * One ad provider of the remote ads configuration: its app id and its banner, interstitial and
 * rewarded blocks (null where it has none).
 */
public interface IAdProvider {

    IAdCode getBannerCode();

    /**
     * Null, not empty, when the provider has no interstitial blocks.
     */
    IAdCode[] getInterstitialBlocks();

    IAdCode[] getRewardedBlocks();

    String getAppId();

    String getName();

}
