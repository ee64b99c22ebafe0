// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): ad metadata listener of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface OnAdMetadataChangedListener {
}
