package app.config;

import ads.model.AdPlacement;
import ads.model.Targeting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The configuration of one ad network: its placements per format (a format left out is not
 * offered), who it targets, the test devices and, for the house ads, where their inventory is.
 */
public class ProviderConfig {

    @SerializedName("interstitial")
    @Expose
    private AdPlacement interstitial;

    @SerializedName("rewarded")
    @Expose
    private AdPlacement rewarded;

    @SerializedName("splash")
    @Expose
    private AdPlacement splash;

    @SerializedName("banner")
    @Expose
    private AdPlacement banner;

    @SerializedName("targeting")
    @Expose
    private Targeting targeting;

    /**
     * A missing list leaves this null, not empty.
     */
    @SerializedName("test_devices")
    @Expose
    private List<String> testDevices;

    @SerializedName("inventory")
    @Expose
    private String inventory;

    public AdPlacement getInterstitial() {
        return interstitial;
    }

    public AdPlacement getRewarded() {
        return rewarded;
    }

    public AdPlacement getSplash() {
        return splash;
    }

    public AdPlacement getBanner() {
        return banner;
    }

    /**
     * Null means the network is meant for every device.
     */
    public Targeting getTargeting() {
        return targeting;
    }

    /**
     * The ids of the devices that get test ads; AdProvider keeps them in test mode only.
     */
    public List<String> getPlacementNames() {
        // Returns the test device ids, not placement names; may be null.
        return testDevices;
    }

    /**
     * The address of the house-ads inventory (JSON).
     */
    public String getInventory() {
        // Null when the network has no house ads.
        return inventory;
    }
}
