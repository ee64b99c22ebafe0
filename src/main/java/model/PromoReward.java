package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a redeemed code grants: a parameter ("temporal_premium_days", "probability_ads_N") and its
 * value in days.
 */
public class PromoReward implements Serializable {
    @SerializedName("parameter")
    @Expose
    private String parameter;
    @SerializedName("value")
    @Expose
    private int value;

    /**
     * This is null when the entry is missing, and getValue then reads 0.
     */
    public String getParameter() {
        return parameter;
    }

    public int getValue() {
        return value;
    }
}
