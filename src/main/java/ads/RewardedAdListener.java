package ads;

/**
 * Follows the rewarded ad the application keeps for a screen: loaded (ready to show), failed to
 * load, shown and dismissed.
 */
public interface RewardedAdListener {

    void onAdShown();

    void onRewardedAdLoaded();

    /**
     * Called once the rewarded ad has been closed after showing.
     */
    void onAdDismissed();

    void onAdFailedToLoad();
}
