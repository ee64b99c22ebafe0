/*
 * Rewarded-ad listener for ActivityTemporalPremium: a reward logs an analytics event and grants a
 * temporary premium with the arguments true and 5, and closing the ad reloads the screen so the
 * new deadline appears.
 */
package color.dev.com.whatsremoved.ui.settings;

import rewards.RewardListener;

import analytics.SelectionEvent;

class AdRewardCallback implements RewardListener {

    final ActivityTemporalPremium activity;

    @Override
    public void onAdClosed() {
        activity.reload();
    }

    @Override
    public void onRewarded() {

        activity.getAnalytics().logEvent(SelectionEvent.REWARD_GRANTED);
        activity.getPurchaseManager().grantTemporary(true, 5);
    }

    AdRewardCallback(ActivityTemporalPremium activity) {
        this.activity = activity;
    }
}
