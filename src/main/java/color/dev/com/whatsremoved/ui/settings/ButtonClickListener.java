/*
 * Click handler that ButtonUpdateTask puts on the buy button: it plays haptic feedback, logs the
 * click while ignoring any analytics failure, and starts the purchase of the task's sku through
 * the activity's PurchaseManager.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.view.View;

import analytics.SelectionEvent;

class ButtonClickListener implements View.OnClickListener {

    final ButtonUpdateTask task;

    ButtonClickListener(ButtonUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {

        task.callback.activity.performHapticOnPress();

        try {
            task.callback.activity.getAnalytics().logEvent(SelectionEvent.PURCHASE_BUTTON_CLICKED);
        } catch (Exception ignore) {}

        task.callback.activity.getPurchaseManager().purchase(task.sku, task.callback.activity.getActivityInstance());
    }
}
