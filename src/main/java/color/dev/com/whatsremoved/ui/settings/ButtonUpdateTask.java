/*
 * UI-thread task that PurchaseCallback posts when product info arrives: it enables, labels and
 * shows the buy button and attaches a ButtonClickListener that buys this sku.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.view.View;

import color.dev.com.whatsremoved.R;

class ButtonUpdateTask implements Runnable {

    final PurchaseCallback callback;
    final String price;
    final String sku;

    ButtonUpdateTask(PurchaseCallback callback, String price, String sku) {
        this.callback = callback;
        this.price = price;
        this.sku = sku;
    }

    @Override
    public void run() {

        try {

            callback.button.setEnabled(true);

            // Every "10" in the resource text is replaced by the store's display price, so a
            // template containing "10" shows the real price instead.
            callback.button.setText(
                    callback.activity.getResources()
                            .getString(R.string.purchase_option_button)
                            .replace("10", this.price)
            );

            callback.button.setVisibility(View.VISIBLE);

            callback.button.setOnClickListener(
                    new ButtonClickListener(this)
            );

        } catch (Exception ignore) {}
    }
}
