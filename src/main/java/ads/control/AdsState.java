package ads.control;

/**
 * What AdsManager.getAdsState finds for the app: all well, or the error that replaces a screen
 * (one without flag 2) by its blocking screen.
 */
public enum AdsState {
    /** The screen may run. */
    STATE_OK,
    /** Ads can't be shown (ad blocker, or ad consent refused): ActivityNotPlayableAds. */
    STATE_ADS_ERROR,
    /** Nothing grants FEATURE_RUNNABLE: ActivityNotPlayablePurchases. */
    STATE_PREMIUM_ERROR,
    /** The licence was rejected: ActivityNotOriginal. */
    STATE_LICENCE_ERROR
}
