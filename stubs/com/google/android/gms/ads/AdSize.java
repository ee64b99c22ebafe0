// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): banner sizes.
package com.google.android.gms.ads;

/**
 * Four fixed sizes only; the library's public constructor and width and height getters are absent.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
