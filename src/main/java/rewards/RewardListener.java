package rewards;

/**
 * The result of a rewarded ad: onRewarded when the user earned the reward, then onAdClosed when
 * the ad went away (with or without a reward).
 */
public interface RewardListener {

    void onRewarded();

    /**
     * Called whether or not onRewarded came first, so cleanup belongs here.
     */
    void onAdClosed();

}
