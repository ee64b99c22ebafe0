package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One promo code offer: the app it belongs to, the code, when it can be redeemed (milliseconds
 * since the epoch) and what it grants.
 */
public class PromoOffer implements Serializable {
    @SerializedName("package")
    @Expose
    private String packageName;
    @SerializedName("code")
    @Expose
    private PromoCodeInfo codeInfo;
    /**
     * A missing time reads as 0, and so does a missing end_time.
     */
    @SerializedName("start_time")
    @Expose
    private long startTime;
    @SerializedName("end_time")
    @Expose
    private long endTime;
    @SerializedName("reward")
    @Expose
    private PromoReward reward;

    /**
     * Never null; an offer without a package matches no app.
     */
    public String getPackageName() {
        return packageName != null ? packageName : "";
    }

    /**
     * This is null when the offer has no "code" entry; the same holds for the reward.
     */
    public PromoCodeInfo getCodeInfo() {
        return codeInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public PromoReward getReward() {
        return reward;
    }
}
