// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the reward of the old rewarded-video ad.
package com.google.android.gms.ads.reward;

@Deprecated
public interface RewardItem {
}
