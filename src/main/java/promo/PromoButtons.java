/*
 * Holds up to three optional dialog actions (positive, neutral and negative) that Gson reads from
 * JSON. hasAnyAction reports whether at least one of them is a usable link.
 */
package promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoButtons implements Serializable {
    @SerializedName("positive")
    @Expose
    private PromoAction positive;
    @SerializedName("neutral")
    @Expose
    private PromoAction neutral;
    @SerializedName("negative")
    @Expose
    private PromoAction negative;

    public PromoAction getNegative() {
        return negative;
    }

    public PromoAction getNeutral() {
        return neutral;
    }

    public PromoAction getPositive() {
        return positive;
    }

    /**
     * Checks positive, then neutral, then negative, and returns true at the first non-null action
     * whose isValidLink passes. If all three are null or invalid, the result is false.
     */
    public boolean hasAnyAction() {
        if (positive != null && positive.isValidLink()) {
            return true;
        }

        if (neutral != null && neutral.isValidLink()) {
            return true;
        }

        return negative != null && negative.isValidLink();
    }
}
