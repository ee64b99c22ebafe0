/*
 * Completes a consume started by PurchaseConsumer. On success with a non-null callback, it resets
 * the store's last update and runs the callback. On any other result it does nothing, so the
 * callback never runs.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeResponseHandler implements ConsumeResponseListener {
    final PurchaseConsumer consumer;

    ConsumeResponseHandler(PurchaseConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        if (billingResult.getResponseCode() == 0 && this.consumer.callback != null) {
            this.consumer.billingManager.purchaseStore().resetLastUpdate();
            this.consumer.callback.onComplete();
        }
    }
}
