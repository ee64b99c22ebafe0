package app.settings;

import billing.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import feature.Feature;

/**
 * A sellable item: its id in the app, its store SKU, what kind of item it is, whether it is
 * offered, and the features owning it grants. Items come from the billing configuration, and the
 * donations from BillingProvider.
 */
public class Purchase2 {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("sku")
    @Expose
    private String sku;

    @SerializedName("type")
    @Expose
    private Product.ItemType type;

    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    @SerializedName("features")
    @Expose
    private Feature[] features;

    public Purchase2(String id, String sku, Product.ItemType type, boolean enabled, Feature... features) {
        this.id = id;
        this.sku = sku;
        this.type = type;
        this.enabled = enabled;
        this.features = features;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isProduct() {
        return type == Product.ItemType.PRODUCT;
    }

    public boolean isDonation() {
        return type == Product.ItemType.DONATION;
    }

    public boolean isSubscription() {
        return type == Product.ItemType.SUBSCRIPTION;
    }

    /**
     * One-time items (products and donations) are bought as "inapp"; everything else is a
     * subscription.
     */
    public boolean isInApp() {
        return isProduct() || isDonation();
    }

    /**
     * The store SKU is compared without regard to case, as everywhere in billing.
     */
    public boolean matchesSku(String otherSku) {
        return sku != null && otherSku != null && sku.equalsIgnoreCase(otherSku);
    }

    /**
     * True when owning this item grants the feature. An item without features grants nothing.
     */
    public boolean supports(Feature feature) {
        if (features == null) {
            return false;
        }
        for (Feature f : features) {
            if (f == feature) {
                return true;
            }
        }
        return false;
    }
}
