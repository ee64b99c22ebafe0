/*
 * Represents one owned item with its SKU, purchase time and order ids, bound to the Purchase2
 * entry whose SKU matches. toKey serializes a product into tagged strings, and parse reads those
 * tags back and resolves the detail through findPurchase. The type is taken from that detail
 * rather than from the stored type tag. getOrderKey supplies the identity that PremiumTimer's diff
 * compares alongside the SKU.
 */
package billing;

import app.settings.Purchase2;

import app.util.XmlTags;

import java.util.List;

import feature.Feature;
import app.premium.PremiumManager;
import app.billing.core.BillingProvider;
import store.TimeFormatter;

public class Product {
    private final String sku;
    private final long time;
    private final String orderId;
    private final String orderId2;
    private final ItemType type;
    private final Purchase2 detail;

    public enum ItemType {
        /**
         * These numbers are what toKey writes into the type tag.
         */
        PRODUCT(1), DONATION(2), SUBSCRIPTION(3);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public Product(final String sku, final long time, final String orderId, final String orderId2, final ItemType type, final Purchase2 detail) {
        this.sku = sku;
        this.time = time;
        this.orderId = orderId;
        this.orderId2 = orderId2;
        this.type = type;
        this.detail = detail;
    }

    /**
     * Looks in the settings products first and in BillingProvider's donation items only if nothing
     * matched. Failures in either lookup are swallowed. Returns null when no SKU matches.
     */
    public static Product findPurchase(String sku, long time, String orderId, String orderId2, PremiumManager env) {

        Purchase2 detail = null;

        try {
            List<Purchase2> purchases = env.getSettings().getItems();

            if (!purchases.isEmpty()) {
                for (Purchase2 purchase : purchases) {
                    if (purchase.matchesSku(sku)) {
                        detail = purchase;
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            // ignore
        }

        try {
            if (detail == null) {
                List<Purchase2> purchases = BillingProvider.getDonationItems();

                for (Purchase2 purchase : purchases) {
                    if (purchase.matchesSku(sku)) {
                        detail = purchase;
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            // ignore
        }

        if (detail != null) {
            // Type follows the detail: product, else donation, else anything else counts as a
            // subscription.
            ItemType type = detail.isProduct() ? ItemType.PRODUCT : detail.isDonation() ? ItemType.DONATION : ItemType.SUBSCRIPTION;

            // Without a second order id one is derived from at most the first ten characters of
            // orderId, e.g. "ABCDEFGHIJKL" gives "CC:ABCDEFGHIJ" and "ABC" gives "CC:ABC".
            if (orderId2 == null) {
                orderId2 = "CC:" + orderId.substring(0, Math.min(orderId.length(), 10));
            }

            final Product p = new Product(sku, time, orderId, orderId2, type, detail);
            return p;
        } else {
            return null;
        }
    }

    /**
     * Requires the sku, time and orderId tags; orderId2 may be absent and is then derived in
     * findPurchase. A key whose SKU matches no item also yields null.
     */
    public static Product parse(String key, PremiumManager env) {
        String sku = XmlTags.extractXmlTag(key, "sku");
        Long time = XmlTags.extractXmlTagLong(key, "time");
        String orderId = XmlTags.extractXmlTag(key, "orderId");
        String orderId2 = XmlTags.extractXmlTag(key, "orderId2");

        if (sku != null && time != null && orderId != null) {
            return findPurchase(sku, time, orderId, orderId2, env);
        } else {
            return null;
        }
    }

    public final String getDetailId() {
        return detail.getId();
    }

    public String getOrderId2() {
        return orderId2;
    }

    /**
     * Subscriptions append their formatted time, so a renewal that reuses the order id with a new
     * time counts as a different product in the diff; other types use the order id alone.
     */
    public String getOrderKey() {
        switch (type) {
            case SUBSCRIPTION:
                return orderId + ".." + TimeFormatter.format(time);
            default:
                return orderId;
        }
    }

    public String getSku() {
        return sku;
    }

    public ItemType getType() {
        return type;
    }

    public final boolean isEligibleFor(Feature type) {
        return detail.supports(type);
    }

    /**
     * Writes every field except the detail; parse ignores the type tag when reading it back.
     */
    public String toKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlTags.wrapTag(sku, "sku"));
        sb.append(XmlTags.wrapLongTag(time, "time"));
        sb.append(XmlTags.wrapTag(orderId, "orderId"));
        sb.append(XmlTags.wrapTag(orderId2, "orderId2"));
        sb.append(XmlTags.wrapIntTag(type.getValue(), "type"));
        return sb.toString();
    }
}
