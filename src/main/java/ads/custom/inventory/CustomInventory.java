package ads.custom.inventory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The house ads on offer, as fetched from the inventory address: interstitials and banners, and
 * how long the fetched copy stays fresh.
 */
public class CustomInventory {

    /** Used when the inventory gives no refresh interval: one hour. */
    private static final long DEFAULT_REFRESH_INTERVAL = 60L * 60_000L;

    /**
     * Null when the JSON leaves the key out; the getter hands it back as is.
     */
    @SerializedName("interstitials")
    @Expose
    private List<CustomInventoryItem> interstitials;

    @SerializedName("banners")
    @Expose
    private List<CustomInventoryItem> banners;

    /**
     * Milliseconds; a missing key stays 0, which the getter turns into the default.
     */
    @SerializedName("refresh_interval")
    @Expose
    private long refreshInterval;

    public List<CustomInventoryItem> getInterstitials() {
        return interstitials;
    }

    public List<CustomInventoryItem> getBanners() {
        return banners;
    }

    /**
     * In milliseconds; one hour when the inventory doesn't say.
     */
    public long getRefreshInterval() {
        // Zero or negative values, not just a missing key, fall back to the hour.
        return refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_INTERVAL;
    }
}
