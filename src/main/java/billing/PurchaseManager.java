package billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import ads.control.AdsManager;

import app.billing.BillingManager;
import app.billing.core.BillingListener;
import app.settings.Purchase2;

import es.torrivex.api.application.ApplicationBase;

import logging.AppLogger;

/**
 * The one-time purchases of the app (remove ads) for the middle purchases screen, over the app's
 * Play billing (BillingManager). Offers load through loadOffers; a started purchase is completed
 * and recorded by the billing itself, which also tells the user. Without the app's ads manager
 * (outside the full app process) nothing is offered.
 */
public class PurchaseManager {

    private final AdsManager adsManager;
    private final BillingManager billing;
    private final HashMap<String, Purchase2> offers = new HashMap<>();
    private PurchaseListener listener;
    private boolean pending = false;

    public PurchaseManager(Activity activity) {
        // Null outside the full app process. Every method checks adsManager or billing before use.
        adsManager = ApplicationBase.findComponent(activity);
        BillingManager manager = null;
        try {
            if (adsManager != null) {
                manager = adsManager.getInterstitialManager().createAdDialog(activity);
            }
        } catch (Throwable t) {
            // Any failure leaves billing null, and loadOffers then reports the store as
            // unavailable.
            AppLogger.logException(t);
        }
        billing = manager;
    }

    /**
     * Whether the app sells anything here: billing must be on in the app's configuration.
     */
    public static boolean isEnabled(Context context) {
        AdsManager manager = ApplicationBase.findComponent(context);
        try {
            return manager != null && manager.getInterstitialManager().isAdAvailable();
        } catch (Throwable t) {
            // Any failure while reading the configuration counts as not enabled.
            return false;
        }
    }

    /**
     * Loads the one-time products on offer and reports each to the listener.
     */
    public void loadOffers(final PurchaseListener purchaseListener) {
        // The callbacks read this field, not the parameter, so destroy() stops later reports.
        this.listener = purchaseListener;
        if (billing == null) {
            if (purchaseListener != null) {
                purchaseListener.onProductError(null);
            }
            return;
        }
        billing.loadInAppProducts(new BillingListener() {
            @Override
            public void onInAppProduct(Purchase2 item, String price, boolean owned, String buttonText, String priceForever) {
                // Locked because products may arrive on the billing thread while purchase() reads
                // the map.
                synchronized (offers) {
                    // A later report of the same sku replaces the earlier item.
                    offers.put(item.getSku(), item);
                }
                if (listener == null) {
                    return;
                }
                listener.onProductInfo(item.getSku(), price);
                // Each owned product sends its own restore signal, so the listener may hear it
                // more than once.
                if (owned) {
                    listener.onRestoreEnabled();
                }
            }

            @Override
            public void onDonationProduct(Purchase2 item, String price) {
            }

            @Override
            public void onSubscriptionProduct(Purchase2 item, boolean hasFreeTrial, String price, String trialPeriod, boolean subscribed, String buttonText, String monthlyPrice, String description) {
            }

            @Override
            public void onBillingUnavailable() {
                if (listener != null) {
                    listener.onProductError(null);
                }
            }
        });
    }

    /**
     * True when the app is free of ads through a purchase or an active premium.
     */
    public boolean isPurchased() {
        return adsManager != null && adsManager.isAdsFree();
    }

    /**
     * True from the start of a purchase flow until the purchases are refreshed.
     */
    public boolean isPurchasePending() {
        return pending;
    }

    /**
     * Starts the store's purchase flow for a product loaded by loadOffers; an unknown sku does
     * nothing.
     */
    public void purchase(String sku, Activity activity) {
        Purchase2 item;
        synchronized (offers) {
            item = offers.get(sku);
        }
        if (billing == null || item == null) {
            return;
        }
        // Set before the flow starts. Only refresh() clears it, whatever the outcome of the
        // purchase.
        pending = true;
        billing.startPurchase(item);
    }

    /**
     * Asks the store again for the owned purchases.
     */
    public void refresh() {
        pending = false;
        if (billing != null) {
            billing.refreshPurchases();
        }
    }

    public void destroy() {
        // Cleared first, so callbacks that arrive after the release find no listener.
        listener = null;
        if (billing != null) {
            billing.release();
        }
    }
}
