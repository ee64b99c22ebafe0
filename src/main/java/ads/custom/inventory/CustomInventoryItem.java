package ads.custom.inventory;

import ads.model.Targeting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One house ad: its picture, the address a tap opens, and who it is for.
 */
public class CustomInventoryItem {

    /**
     * Stays true when the JSON omits the key, since the initializer runs before parsing.
     */
    @SerializedName("enabled")
    @Expose
    private boolean enabled = true;

    @SerializedName("image")
    @Expose
    private String imageUrl;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("targeting")
    @Expose
    private Targeting targeting;

    public boolean isEnabled() {
        return enabled;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * Never null: an item without targeting is for everyone.
     */
    public Targeting getTargeting() {
        // Created once and kept, so every later call returns the same object.
        if (targeting == null) {
            targeting = new Targeting();
        }
        return targeting;
    }
}
