/*
 * Full-screen ad kinds that AdProvider.getAd maps to its instances; banners go through
 * createBanner instead.
 */
package ads;

public enum AdType {
    INTERSTITIAL, REWARDED, SPLASH
}
