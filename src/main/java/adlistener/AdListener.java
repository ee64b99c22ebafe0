package adlistener;

import ads.AdType;

/**
 * Receives the ad events of a screen: an ad of the type became ready, or was shown.
 */
public interface AdListener {

    /**
     * Called with the type of the ad that became ready to show.
     */
    void onAdLoaded(AdType adType);

    void onAdShown(AdType adType);
}
