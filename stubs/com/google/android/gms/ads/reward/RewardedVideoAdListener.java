// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the old rewarded-video listener (pre-20 API).
package com.google.android.gms.ads.reward;

@Deprecated
public interface RewardedVideoAdListener {

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();
}
