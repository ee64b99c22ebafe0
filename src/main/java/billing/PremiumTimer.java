/*
 * Keeps three persisted arrays of owned products (purchases, donations, subscriptions) and two
 * timestamps in the "billingsdk" preferences. The constructor loads each array from its string-set
 * key and zeroes the last-update time. An update method diffs a fresh list against the held array
 * by SKU and order key. Only when something was added or removed does it replace the array and
 * rewrite its key. isUpdateDue and markUpdated let callers space out refreshes.
 */
package billing;

import prefs.Preferences;

import app.premium.PremiumManager;

import app.text.TimeConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import logging.LogLevel;

public class PremiumTimer {
    private final PremiumManager environment;

    /**
     * Each array is the baseline the next update is diffed against, and is an empty array when
     * loading failed.
     */
    private Product[] purchases;
    private Product[] donations;
    private Product[] subscriptions;

    public PremiumTimer(PremiumManager env) {
        environment = env;
        purchases = loadPurchases("billingsdk_purchases", env);
        donations = loadPurchases("billingsdk_donations", env);
        subscriptions = loadPurchases("billingsdk_subscriptions", env);
        resetLastUpdate();
    }

    /**
     * Copies in list order; null entries are kept and a null list throws.
     */
    public final static Product[] toArray(ArrayList<Product> products) {
        Product[] pp = new Product[products.size()];

        for (int i = 0; i < products.size(); i++) {
            Product p = products.get(i);
            pp[i] = p;
        }

        return pp;
    }

    /**
     * Returns the same array when no entry is null, else a compacted copy in order, e.g. [a, null,
     * b] gives [a, b].
     */
    public final static Product[] removeNulls(Product[] purchases) {
        int empty = 0;

        for (Product p : purchases) {
            if (p != null) {
                empty++;
            }
        }

        if (empty < purchases.length) {
            Product[] res = new Product[empty];
            int idx = 0;

            for (Product p : purchases) {
                if (p != null) {
                    res[idx] = p;
                    idx++;
                }
            }

            return res;
        } else {
            return purchases;
        }
    }

    /**
     * Product.parse yields null for keys with missing tags or an unknown SKU, and those are
     * dropped. Any Throwable is logged and becomes an empty array, so construction does not fail
     * on a bad store.
     */
    private static Product[] loadPurchases(String key, PremiumManager env) {
        try {
            Preferences prefs = new Preferences("billingsdk");
            Set<String> purchaseKeys = prefs.getStringSet(key, new HashSet<>());

            if (purchaseKeys != null && !purchaseKeys.isEmpty()) {
                // idx advances only on a successful parse, leaving trailing nulls for removeNulls
                // to trim.
                Product[] purchases = new Product[purchaseKeys.size()];
                int idx = 0;

                for (String purchaseKey : purchaseKeys) {
                    Product p = Product.parse(purchaseKey, env);

                    if (p != null) {
                        purchases[idx] = p;
                        idx++;
                    }
                }

                return removeNulls(purchases);
            } else {
                return new Product[0];
            }
        } catch (Throwable ex) {
            env.getLogger().error(LogLevel.SDK, "comparing_purchases", ex);

            return new Product[0];
        }
    }

    /**
     * Pairs each previous product with at most one new product of equal SKU and order key;
     * unpaired old ones are reported removed and unpaired new ones added. E.g. previous [A/o1,
     * B/o2] and new [A/o1, C/o3] give removed B and added C, and a duplicate in the new array with
     * only one old match counts as added.
     */
    private static PurchaseResult diffPurchases(Product[] previousPurchases, Product[] newPurchases) {
        final PurchaseResult result = new PurchaseResult();

        if (previousPurchases == null && newPurchases == null) {
            return result;
        } else if (previousPurchases == null || newPurchases == null || newPurchases.length == 0 || previousPurchases.length == 0) {
            if (previousPurchases != null) {
                for (Product p : previousPurchases) {
                    result.addRemoved(p);
                }
            }

            if (newPurchases != null) {
                for (Product p : newPurchases) {
                    result.addAdded(p);
                }
            }

            return result;
        } else {
            final int n1 = newPurchases.length;
            // True means still unpaired; flags clear in pairs so no element matches twice.
            final boolean[] m1 = new boolean[n1];
            final int n0 = previousPurchases.length;
            final boolean[] m0 = new boolean[n0];

            Arrays.fill(m1, true);
            Arrays.fill(m0, true);

            for (int i0 = 0; i0 < n0; i0++) {
                for (int i1 = 0; i1 < n1; i1++) {
                    if (m0[i0] && m1[i1]) {
                        final Product p0 = previousPurchases[i0];
                        final Product p1 = newPurchases[i1];

                        if (p0.getSku().equals(p1.getSku())) {
                            if (p0.getOrderKey().equals(p1.getOrderKey())) {
                                m0[i0] = false;;
                                m1[i1] = false;
                                break;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < n0; i++) {
                if (m0[i]) {
                    result.addRemoved(previousPurchases[i]);
                }
            }

            for (int i = 0; i < n1; i++) {
                if (m1[i]) {
                    result.addAdded(newPurchases[i]);
                }
            }

            return result;
        }
    }

    /**
     * A null array stores an empty set, and equal keys collapse into one entry.
     */
    private static void savePurchases(String key, Product[] purchases) {
        Set<String> keys = new HashSet<>();

        if (purchases != null) {
            for (Product p : purchases) {
                keys.add(p.toKey());
            }
        }

        new Preferences("billingsdk").putStringSet(key, keys);
    }

    /**
     * Returns the held array itself, not a copy.
     */
    public Product[] getPurchases() {
        return purchases;
    }

    public Product[] getDonations() {
        return donations;
    }

    /**
     * Seeded on first read: when 0 is stored, a time seven activity periods before now is saved,
     * so with period P the first call returns now minus 7P and later calls return that same stored
     * value.
     */
    public long getLastPurchaseActivity() {
        Preferences prefs = new Preferences("billingsdk");
        long value = prefs.getLong("billingsdk_last_purchase_activity_show", 0L);
        if (value == 0L) {
            value = System.currentTimeMillis() - (TimeConstants.ACTIVITY_PERIOD_MS * 7L);
            prefs.putLong("billingsdk_last_purchase_activity_show", value);
        }
        return value;
    }

    public final long getLastUpdate() {
        Preferences prefs = new Preferences("billingsdk");
        return prefs.getLong("billingsdk_last_update", 0L);
    }

    public Product[] getSubscriptions() {
        return subscriptions;
    }

    /**
     * purchaseList and its entries must be non-null, as toArray, the diff and savePurchases
     * dereference them. With no changes the held array and the store are left untouched.
     */
    public final PurchaseResult updatePurchases(ArrayList<Product> purchaseList) {
        final Product[] newPurchases = toArray(purchaseList);
        final PurchaseResult result = diffPurchases(purchases, newPurchases);

        if (result.hasChanges()) {
            purchases = newPurchases;
            savePurchases("billingsdk_purchases", newPurchases);
        }

        return result;
    }

    /**
     * Same flow as updatePurchases, applied to donations.
     */
    public final PurchaseResult updateDonations(ArrayList<Product> purchaseList) {
        final Product[] newPurchases = toArray(purchaseList);
        final PurchaseResult result = diffPurchases(donations, newPurchases);

        if (result.hasChanges()) {
            donations = newPurchases;
            savePurchases("billingsdk_donations", newPurchases);
        }
        return result;
    }

    /**
     * Same flow as updatePurchases, applied to subscriptions.
     */
    public final PurchaseResult updateSubscriptions(ArrayList<Product> purchaseList) {
        final Product[] newPurchases = toArray(purchaseList);
        final PurchaseResult result = diffPurchases(subscriptions, newPurchases);

        if (result.hasChanges()) {
            subscriptions = newPurchases;
            savePurchases("billingsdk_subscriptions", newPurchases);
        }

        return result;
    }

    /**
     * Due only when strictly more than ten update periods have passed since the stored time;
     * exactly ten is not due.
     */
    public final boolean isUpdateDue() {
        if (System.currentTimeMillis() - getLastUpdate() > TimeConstants.UPDATE_PERIOD_MS * 10L) {
            return true;
        } else {
            return false;
        }
    }

    public void setLastPurchaseActivity(final long value) {
        new Preferences("billingsdk").putLong("billingsdk_last_purchase_activity_show", value);
    }

    public final void setLastUpdate(final long value) {
        new Preferences("billingsdk").putLong("billingsdk_last_update", value);
    }

    public final void resetLastUpdate() {
        setLastUpdate(0L);
    }

    /**
     * Stamps now, so isUpdateDue stays false for the next ten update periods.
     */
    public final void markUpdated() {
        setLastUpdate(System.currentTimeMillis());
    }
}
