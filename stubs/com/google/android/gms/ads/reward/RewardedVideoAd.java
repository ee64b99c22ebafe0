// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the old rewarded-video ad (pre-20 API).
package com.google.android.gms.ads.reward;

@Deprecated
public interface RewardedVideoAd {
}
