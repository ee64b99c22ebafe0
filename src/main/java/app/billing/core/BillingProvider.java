package app.billing.core;

import analytics.AnalyticsLogger;

import app.premium.PremiumManager;
import app.settings.Purchase2;

import billing.PremiumTimer;
import billing.Product;

import android.app.Activity;

import es.torrivex.sdk.activity.ActivityThemed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.LogLevel;

import threading.BackgroundExecutor;

/**
 * Base of a store connection bound to one screen. It gives the store work the premium manager,
 * the owned-purchase store, the logger and the screen, and reports new purchases to that screen.
 * The screen releases it in onDestroy.
 */
public abstract class BillingProvider {

    /**
     * The three donations the app always offers; they are not part of the billing configuration.
     * Their ids are the ones the donation and thanks screens look for.
     */
    private static final List<Purchase2> DONATION_ITEMS;

    static {
        // Fixed order donacion_1, donacion_2, donacion_3; every caller of getDonationItems gets
        // this same list.
        List<Purchase2> donations = new ArrayList<>();
        donations.add(new Purchase2("donacion_1", "donacion_1", Product.ItemType.DONATION, true));
        donations.add(new Purchase2("donacion_2", "donacion_2", Product.ItemType.DONATION, true));
        donations.add(new Purchase2("donacion_3", "donacion_3", Product.ItemType.DONATION, true));
        // Read-only, so no caller can change the shared donations for the others; add or remove
        // throws UnsupportedOperationException.
        DONATION_ITEMS = Collections.unmodifiableList(donations);
    }

    private final PremiumManager premiumManager;
    /**
     * Volatile because release() may run on the UI thread while store callbacks on other threads
     * read the screen.
     */
    private volatile Activity activity;

    public BillingProvider(PremiumManager premiumManager, Activity activity) {
        this.premiumManager = premiumManager;
        this.activity = activity;
    }

    /**
     * The same list on every call; it lists the donations offered, not the ones bought.
     */
    public static List<Purchase2> getDonationItems() {
        return DONATION_ITEMS;
    }

    public final PremiumManager premiumManager() {
        return premiumManager;
    }

    /**
     * The owned purchases, donations and subscriptions, shared by every provider.
     */
    public final PremiumTimer purchaseStore() {
        // Every provider asks the same manager, so they all read and write one store of owned
        // items.
        return premiumManager.getPremiumTimer();
    }

    public final AnalyticsLogger events() {
        return premiumManager.getLogger();
    }

    /**
     * The screen this provider works for, or null once released.
     */
    public final Activity currentActivity() {
        return activity;
    }

    /**
     * Drops the screen; store work still pending finds no activity and does nothing visible.
     */
    public void release() {
        // Afterwards currentActivity() returns null to any late store callback.
        activity = null;
    }

    /**
     * Hands newly bought items to the screen on its UI thread, which opens the matching thanks
     * screens. Nothing happens for a screen that is not an ActivityThemed.
     */
    public final void onPurchasesChanged(final Product purchase, final Product donation, final Product subscription, final boolean forcedReset, final Activity target) {
        // Also false for a null target, so a released provider passing currentActivity() shows
        // nothing.
        if (!(target instanceof ActivityThemed)) {
            return;
        }
        BackgroundExecutor.runOnActivity(target, new Runnable() {
            @Override
            public void run() {
                try {
                    ((ActivityThemed) target).onPurchaseResult(purchase, donation, subscription, forcedReset);
                } catch (Throwable error) {
                    // An error thrown while the screen handles the result is logged, so it does
                    // not crash the UI thread.
                    events().logError(LogLevel.SDK, null, error);
                }
            }
        });
    }

    /**
     * True while the store connection is set up and usable.
     */
    public abstract boolean isConnected();

    public abstract void openSubscriptionManagement();

    public abstract void refreshPurchases();

    public abstract void consumePurchase(String sku, Callback callback);

    public abstract void loadDonations(BillingListener billingListener);

    public abstract void loadInAppProducts(BillingListener billingListener);

    public abstract void startPurchase(Purchase2 purchase2);
}
