package billing;

/**
 * What the purchases screen hears from its PurchaseManager. Calls may come from the billing
 * thread.
 */
public interface PurchaseListener {

    /**
     * A product on offer, with its store price ready to show.
     */
    void onProductInfo(String sku, String displayPrice);

    /**
     * The product could not be loaded; sku is null when the store itself is unavailable.
     */
    void onProductError(String sku);

    /**
     * A product on offer is already owned, so it can be restored.
     */
    void onRestoreEnabled();

    /**
     * The manager asks the screen to try again (for instance after a lost connection).
     */
    void onRetry();

    /**
     * The outcome of a purchase of sku, with the price and period it was bought for.
     */
    void onPurchaseResult(String sku, boolean success, String price, String period);

    /**
     * The owned state changed while the screen was open.
     */
    void onStatusChanged(boolean purchased, boolean pending, boolean pendingRetry);
}
