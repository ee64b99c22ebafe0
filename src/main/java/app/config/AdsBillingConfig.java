/*
 * Gson model for a configuration object with "ads" and "billing" entries. getAds replaces a
 * missing ads entry with a new AdsConfig on first call and keeps it, while getBilling may return
 * null.
 */
package app.config;

import app.model.BillingConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdsBillingConfig {
    @SerializedName("ads")
    @Expose
    private app.model.AdsConfig ads;

    @SerializedName("billing")
    @Expose
    private BillingConfig billing;

    /**
     * Never null: a configuration without ads gives one with no network.
     */
    public app.model.AdsConfig getAds() {
        if (ads == null) {
            ads = new app.model.AdsConfig();
        }
        return ads;
    }

    public BillingConfig getBilling() {
        return billing;
    }
}
