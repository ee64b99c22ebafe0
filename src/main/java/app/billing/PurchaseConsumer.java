/*
 * Handles the in-app purchases query sent by BillingManager.consumePurchase. It looks for the
 * first verified, purchased entry that includes the requested SKU and consumes it through
 * billingClient, handing the result to a ConsumeResponseHandler. When nothing matches, it resets
 * the store's last update and runs the callback at once, so the caller continues either way. A
 * non-OK query result or a thrown error ends without calling the callback.
 */
package app.billing;

import app.billing.core.Callback;
import app.billing.core.PurchaseVerifier;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import logging.LogLevel;

class PurchaseConsumer implements PurchasesResponseListener {
    final Callback callback;
    final BillingManager billingManager;
    final String sku;

    PurchaseConsumer(BillingManager billingManager, String sku, final Callback callback) {
        this.billingManager = billingManager;
        this.sku = sku;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == 0) {
                Purchase consumedPurchase = null;
                if (!purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        // A purchase qualifies when none has been chosen yet, its signature
                        // verifies against the SDK key, and its state is 1 (PURCHASED). Its
                        // product ids are then compared with sku, ignoring case.
                        if (consumedPurchase == null && PurchaseVerifier.verify(purchase.getOriginalJson(), purchase.getSignature(), this.billingManager.premiumManager().getSdkKey()) && purchase.getPurchaseState() == 1) {
                            for (String productId : purchase.getProducts()) {
                                if (productId.equalsIgnoreCase(this.sku)) {
                                    consumedPurchase = purchase;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Only one purchase is consumed per call, even when several match.
                if (consumedPurchase != null) {
                    this.billingManager.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(consumedPurchase.getPurchaseToken()).build(), new ConsumeResponseHandler(this));
                } else if (this.callback != null) {
                    this.billingManager.purchaseStore().resetLastUpdate();
                    this.callback.onComplete();
                }
            }
        } catch (Throwable error) {
            this.billingManager.events().logEvent(LogLevel.SDK, null, error);
        }
    }
}
