package ads.model;

/**
 * Why an ad failed to load, in terms common to every network. Each provider folds its SDK's codes
 * into these; the placement picks the retry delay from them.
 */
public enum AdErrorCode {
    ERROR_CODE_INTERNAL_ERROR,
    ERROR_CODE_CONFIG_ERROR,
    ERROR_CODE_NO_FILL,
    /**
     * Only this code gets the short 5 s retry step in AdPlacement.
     */
    ERROR_CODE_NETWORK_ERROR
}
