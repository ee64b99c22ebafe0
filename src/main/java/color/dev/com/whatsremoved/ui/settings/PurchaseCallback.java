/*
 * Billing listener that passes PurchaseManager events on to ActivityPurchases. Events that touch
 * views are wrapped in small Runnable tasks and sent through runOnUiThreadIfAlive. A retry request
 * refreshes the manager, and any status change closes the screen to the splash.
 */
package color.dev.com.whatsremoved.ui.settings;

import com.google.android.material.button.MaterialButton;

import billing.PurchaseListener;

import logging.AppLogger;

class PurchaseCallback implements PurchaseListener {

    final ActivityPurchases activity;
    final MaterialButton button;

    /**
     * Failures while posting are logged; the button then stays in its onCreate state.
     */
    @Override
    public void onProductInfo(String sku, String displayPrice) {

        try {
            activity.runOnUiThreadIfAlive(new ButtonUpdateTask(this, displayPrice, sku));

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onProductError(String sku) {
    }

    @Override
    public void onRestoreEnabled() {

        activity.runOnUiThreadIfAlive(new EnableOptionTask(this));
    }

    @Override
    public void onRetry() {

        activity.getPurchaseManager().refresh();
    }

    @Override
    public void onPurchaseResult(String sku, boolean success, String price, String period) {

        try {
            activity.runOnUiThreadIfAlive(new PriceUpdateTask(this, success, period, price, sku));

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onStatusChanged(boolean purchased, boolean pending, boolean pendingRetry) {

        activity.finishWithSplash();
    }

    PurchaseCallback(ActivityPurchases activity, MaterialButton button) {
        this.activity = activity;
        this.button = button;
    }
}
