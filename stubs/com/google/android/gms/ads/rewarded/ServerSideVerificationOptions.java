// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): server-side reward verification options.
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
}
