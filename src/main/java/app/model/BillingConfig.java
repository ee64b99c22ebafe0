package app.model;

import app.settings.Purchase2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing part of the ads and billing configuration: whether purchases are offered, and the
 * items for sale.
 */
public class BillingConfig {
    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    @SerializedName("items")
    @Expose
    private List<Purchase2> items;

    public boolean isBillingEnabled() {
        return enabled;
    }

    /**
     * Never null: a configuration without items gives an empty list.
     */
    public List<Purchase2> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
