package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The promotions file (promos/promotions.json in the cache): every promo code offer known to the
 * app.
 */
public class PromoCatalog implements Serializable {
    @SerializedName("promotions")
    @Expose
    private ArrayList<PromoOffer> offers;

    /**
     * This is null when the file has no "promotions" entry, since Gson leaves the field unset.
     */
    public ArrayList<PromoOffer> getOffers() {
        return offers;
    }
}
