/*
 * UI-thread task that PurchaseCallback posts with a purchase result. It rewrites the explanation
 * text and the restore button label with success or failure wording, then points that button at a
 * new purchase of the same sku and shows the message panel in both cases.
 */
package color.dev.com.whatsremoved.ui.settings;

import color.dev.com.whatsremoved.R;

class PriceUpdateTask implements Runnable {

    final PurchaseCallback callback;
    final boolean success;
    final String period;
    final String price;
    final String sku;

    PriceUpdateTask(PurchaseCallback callback, boolean success, String period, String price, String sku) {
        this.callback = callback;
        this.success = success;
        this.period = period;
        this.price = price;
        this.sku = sku;
    }

    @Override
    public void run() {

        try {

            if (success) {

                // In the success text, "3" is replaced by the period and then "10" by the price;
                // the failure text below substitutes only the price.
                callback.activity.setText(
                        R.id.purchase_complete_explanation_text,
                        callback.activity.getResources().getString(R.string.purchase_success_summary)
                                .replace("3", this.period)
                                .replace("10", this.price)
                );

                callback.activity.setButtonText(
                        R.id.restore_purchases_button,
                        callback.activity.getResources().getString(R.string.purchase_success_button)
                );

            } else {

                callback.activity.setButtonText(
                        R.id.restore_purchases_button,
                        callback.activity.getResources().getString(R.string.purchase_failed_button)
                );

                callback.activity.setText(
                        R.id.purchase_complete_explanation_text,
                        callback.activity.getResources().getString(R.string.purchase_failed_summary)
                                .replace("10", this.price)
                );
            }

            // Replaces whatever handler the restore button had, so the next tap starts a purchase
            // of this sku.
            callback.activity.setClickListener(R.id.restore_purchases_button, new PurchaseClickListener(this));
            callback.activity.setViewVisible(R.id.purchase_error_message, true);

        } catch (Exception ignore) {}
    }
}
