package feature;

/**
 * What a purchase, a configuration or an active temporary premium grants. AdsManager checks
 * FEATURE_RUNNABLE before letting a screen without flag 2 run, and FEATURE_NO_ADS to drop the ads.
 */
public enum Feature {
    FEATURE_RUNNABLE,
    /**
     * Removes the ads; FEATURE_RUNNABLE only decides whether a screen runs.
     */
    FEATURE_NO_ADS
}
