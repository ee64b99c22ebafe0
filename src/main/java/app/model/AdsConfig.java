package app.model;

import app.config.ProviderConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The ads part of the ads and billing configuration: one entry per ad network (a network left out
 * is not used), and the formats loaded on every screen.
 */
public class AdsConfig {

    @SerializedName("admob")
    @Expose
    private ProviderConfig adMob;

    @SerializedName("generic")
    @Expose
    private ProviderConfig generic;

    @SerializedName("yandex")
    @Expose
    private ProviderConfig yandex;

    @SerializedName("custom")
    @Expose
    private ProviderConfig custom;

    @SerializedName("interstitial_enabled")
    @Expose
    private boolean interstitialEnabled;

    @SerializedName("rewarded_enabled")
    @Expose
    private boolean rewardedEnabled;

    @SerializedName("splash_enabled")
    @Expose
    private boolean splashEnabled;

    public ProviderConfig getAdMobConfig() {
        return adMob;
    }

    public ProviderConfig getGenericConfig() {
        return generic;
    }

    public ProviderConfig getYandexConfig() {
        return yandex;
    }

    /**
     * The house ads.
     */
    public ProviderConfig getCustomConfig() {
        return custom;
    }

    /**
     * Interstitials are loaded on every screen, not only on the screens that show them (flags 16
     * and 32).
     */
    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    /**
     * Rewarded ads are loaded on every screen, not only on the screens that show them (flags 64
     * and 128).
     */
    public boolean isRewardedEnabled() {
        return rewardedEnabled;
    }

    /**
     * Splash ads are loaded on every screen, not only on the splash (flags 256 and 512).
     */
    public boolean isSplashEnabled() {
        return splashEnabled;
    }
}
