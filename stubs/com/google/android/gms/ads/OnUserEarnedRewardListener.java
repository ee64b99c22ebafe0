// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): reward listener of a rewarded ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
