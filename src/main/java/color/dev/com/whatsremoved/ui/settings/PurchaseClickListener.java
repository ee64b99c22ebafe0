/*
 * Handler that PriceUpdateTask puts on the restore button: it logs the offer click while ignoring
 * analytics errors, then starts a purchase of the task's sku.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.view.View;

import analytics.SelectionEvent;

import listeners.ClickListener;

class PurchaseClickListener implements ClickListener {

    final PriceUpdateTask task;
    PurchaseClickListener(PriceUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {

        try {
            task.callback.activity.getAnalytics().logEvent(SelectionEvent.OFFER_BUTTON_CLICKED);
        } catch (Exception e) {}
        task.callback.activity.getPurchaseManager().purchase(task.sku, task.callback.activity.getActivityInstance());
    }
}
