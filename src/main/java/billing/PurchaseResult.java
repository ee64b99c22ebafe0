/*
 * Collects the products a diff found added and removed, and reports whether either list is
 * non-empty.
 */
package billing;

import java.util.ArrayList;

public class PurchaseResult {
    private final ArrayList<Product> added = new ArrayList<>();

    private final ArrayList<Product> removed = new ArrayList<>();

    public final void addAdded(final Product product) {
        added.add(product);
    }

    public final void addRemoved(final Product product) {
        removed.add(product);
    }

    public final int getAddedCount() {
        return added.size();
    }

    public final int getRemovedCount() {
        return removed.size();
    }

    /**
     * Returns null when nothing was added, else the first product added in diff order.
     */
    public final Product getFirstAdded() {
        return added.isEmpty() ? null : added.get(0);
    }

    public final boolean hasChanges() {
        return hasAdded() || hasRemoved();
    }

    public final boolean hasAdded() {
        return !added.isEmpty();
    }

    public final boolean hasRemoved() {
        return !removed.isEmpty();
    }
}
