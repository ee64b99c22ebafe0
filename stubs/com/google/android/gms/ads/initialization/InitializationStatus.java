// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the start-up status handed to the completion listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
