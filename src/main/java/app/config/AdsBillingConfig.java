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

    public app.model.AdsConfig getAds() {
        return ads;
    }

    public BillingConfig getBilling() {
        return billing;
    }
}
