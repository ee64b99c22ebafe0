package app.billing.core;

import app.settings.Purchase2;

/**
 * Receives what a billing load finds in the store. Calls may come from any thread, so listeners
 * move their view changes to the UI thread themselves.
 */
public interface BillingListener {

    /**
     * A one-time item of the configuration, with its store price, whether it is already owned,
     * the button text, and the price followed by the "forever" suffix.
     */
    void onInAppProduct(Purchase2 item, String price, boolean owned, String buttonText, String priceForever);

    /**
     * A donation item with its store price.
     */
    void onDonationProduct(Purchase2 item, String price);

    /**
     * A subscription of the configuration. With a free trial the price is the one after the
     * trial and trialPeriod holds the trial length; otherwise trialPeriod is null. description is
     * empty when there is no trial text to show.
     */
    void onSubscriptionProduct(Purchase2 item, boolean hasFreeTrial, String price, String trialPeriod, boolean subscribed, String buttonText, String monthlyPrice, String description);

    /**
     * The store answered that billing is not available on this device.
     */
    void onBillingUnavailable();
}
