// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): a load error; here always code 3, "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
