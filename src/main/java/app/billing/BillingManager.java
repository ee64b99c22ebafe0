/*
 * Connects to Google Play Billing, loads product and subscription details for the configured
 * items, starts purchases, and copies owned purchases into the purchase store. Public calls only
 * record the request, such as a listener or a SKU, and post a Runnable to a dedicated
 * HandlerThread. Each task first calls ensureConnected, which can block that thread until setup
 * finishes. Detail responses fill three ProductDetails lists that the purchase task later searches
 * by SKU, so a load must finish before startPurchase can find anything. Purchases from a resync
 * query or from the purchases-updated listener are verified, acknowledged, sorted by Product type
 * and applied to the store, which fires tracking events and restarts or notifies the current
 * activity when something changed.
 */
package app.billing;

import events.EventParam;
import threading.BackgroundExecutor;
import app.billing.core.BillingListener;
import app.billing.core.BillingProvider;
import app.billing.core.Callback;
import app.billing.core.PurchaseVerifier;
import billing.Product;
import billing.PurchaseResult;
import app.ids.StringIds;
import app.premium.PremiumManager;
import app.settings.Purchase2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import es.torrivex.sdk.activity.ActivityThemed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import logging.AppLogger;
import logging.LogLevel;

import ui2.UiHelper;

/**
 * currentActivity, premiumManager, purchaseStore and events are inherited, not defined here. Each
 * instance owns a background thread that only release stops.
 */
public class BillingManager extends BillingProvider {
    /**
     * Details kept from the last successful subscription query. purchaseTask searches this list
     * first, so a SKU that appears here and in another list launches as a subscription.
     */
    private final ArrayList<ProductDetails> subscriptionDetails = new ArrayList();
    /**
     * Details of enabled settings items that matched in the last successful queryInAppProducts
     * response.
     */
    private final ArrayList<ProductDetails> inAppDetails = new ArrayList();
    /**
     * Details of donation SKUs. A SKU found only here is bought through buyAfterConsume, which
     * consumes any owned purchase of that SKU before the flow is launched.
     */
    private final ArrayList<ProductDetails> donationDetails = new ArrayList();
    /**
     * Full resync, run on the billing thread. It sends two async queries, one for one-time
     * products and one for subscriptions, and each updates its own part of the store.
     */
    private final Runnable checkPurchasesTask = new Runnable() {
        @Override
        public void run() {
            // The resync is skipped when no connection can be made, for example when there is no
            // current activity or setup returned an error code.
            if (BillingManager.this.ensureConnected() == ConnectionState.CONNECTED) {
                // This query only fills products and donations. A SUBSCRIPTION product found here
                // is neither stored nor acknowledged, and is left to the subs query below.
                BillingManager.this.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        AppLogger.debug("Revisando", "Compras");
                        try {
                            // Response code 0 is BillingResponseCode.OK. On any other code the
                            // store and the events are left untouched.
                            if (billingResult.getResponseCode() == 0) {
                                ArrayList<Product> products = new ArrayList<>();
                                ArrayList<Product> donations = new ArrayList<>();
                                if (!list.isEmpty()) {
                                    for (Purchase purchase : list) {
                                        // A purchase counts only in state 1 (PURCHASED) and when
                                        // its original JSON verifies against the SDK key. Pending
                                        // or unverified purchases are left out of the lists passed
                                        // to the store.
                                        if (purchase.getPurchaseState() == 1 && PurchaseVerifier.verify(purchase.getOriginalJson(), purchase.getSignature(), BillingManager.this.premiumManager().getSdkKey())) {
                                            // Only the first product id of each purchase is looked
                                            // up. A null result from findPurchase is skipped.
                                            Product product = Product.findPurchase(purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.getOrderId(), BillingManager.this.premiumManager());
                                            if (product != null) {
                                                // Acknowledgement happens only after the purchase is
                                                // classified, so a verified purchase that maps to no
                                                // product is never acknowledged here.
                                                if (product.getType() == Product.ItemType.DONATION) {
                                                    donations.add(product);
                                                    BillingManager.this.acknowledgePurchase(purchase);
                                                }
                                                if (product.getType() == Product.ItemType.PRODUCT) {
                                                    products.add(product);
                                                    BillingManager.this.acknowledgePurchase(purchase);
                                                }
                                            }
                                        }
                                    }
                                }
                                // A full resync marks the store as updated, so the next
                                // refresh waits for the update period again. Subscriptions are
                                // applied by the second query.
                                BillingManager.this.purchaseStore().markUpdated();
                                // These updates run even when the query returned nothing, in which
                                // case the store receives empty lists.
                                PurchaseResult applyProducts = BillingManager.this.purchaseStore().updatePurchases(products);
                                PurchaseResult applyDonations = BillingManager.this.purchaseStore().updateDonations(donations);
                                // Additions and removals are tracked as separate events with value
                                // 1 and -1, and both fire when one resync does both.
                                if (applyProducts.hasAdded()) {
                                    BillingManager.this.events().trackEvent("monetization_billing_new_purchase", new EventParam("value", 1));
                                }
                                if (applyProducts.hasRemoved()) {
                                    BillingManager.this.events().trackEvent("monetization_billing_new_purchase", new EventParam("value", -1));
                                }
                                if (applyDonations.hasAdded()) {
                                    BillingManager.this.events().trackEvent("monetization_billing_new_donation", new EventParam("value", 1));
                                }
                                if (applyDonations.hasRemoved()) {
                                    BillingManager.this.events().trackEvent("monetization_billing_new_donation", new EventParam("value", -1));
                                }
                                // Any change restarts the current activity if it is an
                                // ActivityThemed. Activities of other types are left as they are.
                                if (applyProducts.hasChanges() || applyDonations.hasChanges()) {
                                    try {
                                        BackgroundExecutor.runOnActivity(BillingManager.this.currentActivity(), new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // currentActivity is read again inside the runnable,
                                                    // so the activity restarted is the one current when
                                                    // it runs, not the one current when it was posted.
                                                    if (BillingManager.this.currentActivity() instanceof ActivityThemed) {
                                                        AppLogger.debug("Reiniciando", "Actividad");
                                                        ((ActivityThemed) BillingManager.this.currentActivity()).restartActivity();
                                                    }
                                                } catch (Throwable error) {
                                                    BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                                }
                                            }
                                        });
                                    } catch (Throwable error) {
                                        BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                    }
                                }
                            }
                        } catch (Throwable error) {
                            // Any exception while handling the response, such as one from a null
                            // purchase list, is logged and the rest of this response is dropped.
                            BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                        }
                    }
                });
                // This query is sent without waiting for the in-app response. The two callbacks
                // write separate parts of the store.
                BillingManager.this.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        try {
                            if (billingResult.getResponseCode() == 0) {
                                ArrayList<Product> subscriptions = new ArrayList<>();
                                if (!list.isEmpty()) {
                                    for (Purchase purchase : list) {
                                        if (purchase.getPurchaseState() == 1 && PurchaseVerifier.verify(purchase.getOriginalJson(), purchase.getSignature(), BillingManager.this.premiumManager().getSdkKey())) {
                                            Product product = Product.findPurchase(purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.getOrderId(), BillingManager.this.premiumManager());
                                            // Only SUBSCRIPTION products are kept and acknowledged
                                            // here. Other product types returned by the subs query
                                            // are ignored.
                                            if (product != null && product.getType() == Product.ItemType.SUBSCRIPTION) {
                                                subscriptions.add(product);
                                                BillingManager.this.acknowledgePurchase(purchase);
                                            }
                                        }
                                    }
                                }
                                // Unlike the in-app branch, this branch does not call markUpdated.
                                PurchaseResult applySubscriptions = BillingManager.this.purchaseStore().updateSubscriptions(subscriptions);
                                if (applySubscriptions.hasAdded()) {
                                    BillingManager.this.events().trackEvent("monetization_billing_new_subscription", new EventParam("value", 1));
                                }
                                if (applySubscriptions.hasRemoved()) {
                                    BillingManager.this.events().trackEvent("monetization_billing_new_subscription", new EventParam("value", -1));
                                }
                                // Triggers the same restart as the in-app branch, but only for
                                // subscription changes.
                                if (applySubscriptions.hasChanges()) {
                                    try {
                                        BackgroundExecutor.runOnActivity(BillingManager.this.currentActivity(), new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (BillingManager.this.currentActivity() instanceof ActivityThemed) {
                                                        AppLogger.debug("Reiniciando", "Actividad");
                                                        ((ActivityThemed) BillingManager.this.currentActivity()).restartActivity();
                                                    }
                                                } catch (Throwable error) {
                                                    BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                                }
                                            }
                                        });
                                    } catch (Throwable error) {
                                        BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                    }
                                }
                            }
                        } catch (Throwable error) {
                            BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                        }
                    }
                });
            }
        }
    };
    /**
     * Receiver for product and donation callbacks. Each load call overwrites it, so a task that
     * runs later reports only to the most recent caller.
     */
    private BillingListener listener;
    /**
     * Loads details for enabled in-app items and then for subscriptions. It does nothing when
     * listener is null at run time, even if a connection was made.
     */
    private final Runnable loadProductsTask = new Runnable() {
        @Override
        public void run() {
            // This call may block the billing thread until the client finishes setup.
            ConnectionState state = BillingManager.this.ensureConnected();
            if (BillingManager.this.listener != null) {
                if (state == ConnectionState.CONNECTED) {
                    try {
                        ArrayList productList = new ArrayList();
                        // SKUs come only from enabled items flagged as in-app. Disabled items are
                        // neither queried nor reported.
                        Iterator<Purchase2> it = BillingManager.this.premiumManager().getSettings().getItems().iterator();
                        while (it.hasNext()) {
                            Purchase2 item = it.next();
                            if (item.isEnabled() && item.isInApp()) {
                                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.getSku()).setProductType("inapp").build());
                            }
                        }
                        // Both queries are started one after the other without waiting. Each
                        // response calls its own listener methods when it arrives.
                        BillingManager billingManager = BillingManager.this;
                        billingManager.queryInAppProducts(productList, billingManager.listener);
                        BillingManager manager = BillingManager.this;
                        manager.querySubscriptions(manager.listener);
                    } catch (Throwable error) {
                        BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                    }
                }
                // BILLING_UNAVAILIABLE comes from a setup result with code 3. A DISCONNECTED state
                // reports nothing to the listener.
                if (state == ConnectionState.BILLING_UNAVAILIABLE) {
                    try {
                        BillingManager.this.listener.onBillingUnavailable();
                    } catch (Throwable error) {
                        BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                    }
                }
            }
        }
    };
    /**
     * Follows the same flow as loadProductsTask, but for the donation SKUs from
     * BillingProvider.getDonationItems, and it sends no subscription query.
     */
    private final Runnable loadDonationsTask = new Runnable() {
        @Override
        public void run() {
            ConnectionState state = BillingManager.this.ensureConnected();
            if (BillingManager.this.listener != null) {
                if (state == ConnectionState.CONNECTED) {
                    try {
                        ArrayList productList = new ArrayList();
                        // Donation items are queried without the enabled check that settings items
                        // get.
                        for (Purchase2 item : BillingProvider.getDonationItems()) {
                            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.getSku()).setProductType("inapp").build());
                        }
                        BillingManager billingManager = BillingManager.this;
                        // Reuses queryInAppProducts. Its response clears both the in-app and the
                        // donation detail lists before filling them again.
                        billingManager.queryInAppProducts(productList, billingManager.listener);
                    } catch (Throwable error) {
                        BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                    }
                }
                if (state == ConnectionState.BILLING_UNAVAILIABLE) {
                    try {
                        BillingManager.this.listener.onBillingUnavailable();
                    } catch (Throwable error) {
                        BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                    }
                }
            }
        }
    };
    /**
     * Starts the purchase for selectedSku using details cached by earlier load calls. If that SKU
     * was never loaded, no flow is launched.
     */
    private final Runnable purchaseTask = new Runnable() {
        @Override
        public void run() {
            ConnectionState state = BillingManager.this.ensureConnected();
            // selectedSku is read on the billing thread. A second startPurchase call made before
            // this task runs replaces the SKU that is bought.
            if (state == ConnectionState.CONNECTED && BillingManager.this.selectedSku != null) {
                // The lists are searched in the order subscriptions, in-app, donations. The first
                // id that matches while ignoring case wins and ends the task.
                if (!BillingManager.this.subscriptionDetails.isEmpty()) {
                    Iterator it = BillingManager.this.subscriptionDetails.iterator();
                    while (it.hasNext()) {
                        ProductDetails details = (ProductDetails) it.next();
                        if (details.getProductId().equalsIgnoreCase(BillingManager.this.selectedSku)) {
                            BillingManager.this.launchBillingFlow(details);
                            return;
                        }
                    }
                }
                if (!BillingManager.this.inAppDetails.isEmpty()) {
                    Iterator it = BillingManager.this.inAppDetails.iterator();
                    while (it.hasNext()) {
                        ProductDetails details = (ProductDetails) it.next();
                        if (details.getProductId().equalsIgnoreCase(BillingManager.this.selectedSku)) {
                            BillingManager.this.launchBillingFlow(details);
                            return;
                        }
                    }
                }
                if (!BillingManager.this.donationDetails.isEmpty()) {
                    Iterator it = BillingManager.this.donationDetails.iterator();
                    while (it.hasNext()) {
                        ProductDetails details = (ProductDetails) it.next();
                        if (details.getProductId().equalsIgnoreCase(BillingManager.this.selectedSku)) {
                            // A donation first goes through a consume, so the purchase screen
                            // opens only after the consume callback reports completion.
                            BillingManager.this.buyAfterConsume(details);
                            return;
                        }
                    }
                }
                // Reached when none of the three cached lists holds the SKU.
                BillingManager.this.events().logEvent(LogLevel.SDK, "Producto no encontrado", null);
            }
            // When billing is unavailable, the SKU is tracked as an event. The DISCONNECTED state
            // is dropped with no log.
            if (state == ConnectionState.BILLING_UNAVAILIABLE && BillingManager.this.selectedSku != null) {
                try {
                    BillingManager.this.events().trackEventValue("monetization_billing_not_available", BillingManager.this.selectedSku);
                } catch (Throwable error) {
                    BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                }
            }
        }
    };
    /**
     * Package-private so that PurchaseConsumer can call consumeAsync on it. ensureConnected
     * creates it on the first connection, and it stays null until then.
     */
    BillingClient billingClient;
    /**
     * Its looper runs every posted task one at a time, in posting order. release quits it.
     */
    private final HandlerThread billingThread;
    private final Handler handler;
    /**
     * Setup result from the last onBillingSetupFinished call. currentConnectionState derives the
     * state from it, and it stays null until the first setup completes.
     */
    BillingResult lastBillingResult;
    /**
     * SKU chosen by the last startPurchase call and read later by purchaseTask.
     */
    private String selectedSku;

    /**
     * Returns the connection state, connecting first when not connected and an activity is
     * current. With no current activity it only reports the existing state. It waits on a latch
     * until setup finishes, and in this class it is called only from tasks on the billing thread.
     */
    private ConnectionState ensureConnected() {
        Activity activity = currentActivity();
        if (currentConnectionState() != ConnectionState.CONNECTED && activity != null) {
            // A new latch is made for each attempt, and the setup callback counts it down once.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            BillingClient client = this.billingClient;
            // Only (re)connect when there is no client yet or the current one is disconnected
            if (client == null || client.getConnectionState() == 0) {
                // The client and its purchases-updated listener are built once and reused for
                // later reconnects.
                if (this.billingClient == null) {
                    // Pending one-time purchases are allowed. They reach the listener in a state
                    // other than 1 and are filtered out below.
                    this.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(new PurchasesUpdatedListener() {
                        // Receives the purchases the client reports, for example after
                        // launchBillingFlow. All three product types are sorted in one pass and
                        // applied together.
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            try {
                                if (billingResult.getResponseCode() == 0) {
                                    ArrayList<Product> products = new ArrayList<>();
                                    ArrayList<Product> donations = new ArrayList<>();
                                    ArrayList<Product> subscriptions = new ArrayList<>();
                                    // Unlike the query handlers, this handler checks for a null
                                    // list, which then yields three empty lists.
                                    if (list != null && !list.isEmpty()) {
                                        for (Purchase purchase : list) {
                                            if (purchase.getPurchaseState() == 1 && PurchaseVerifier.verify(purchase.getOriginalJson(), purchase.getSignature(), BillingManager.this.premiumManager().getSdkKey())) {
                                                Product product = Product.findPurchase(purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.getOrderId(), BillingManager.this.premiumManager());
                                                if (product != null) {
                                                    if (product.getType() == Product.ItemType.DONATION) {
                                                        donations.add(product);
                                                        BillingManager.this.acknowledgePurchase(purchase);
                                                    }
                                                    if (product.getType() == Product.ItemType.PRODUCT) {
                                                        products.add(product);
                                                        BillingManager.this.acknowledgePurchase(purchase);
                                                    }
                                                    if (product.getType() == Product.ItemType.SUBSCRIPTION) {
                                                        subscriptions.add(product);
                                                        BillingManager.this.acknowledgePurchase(purchase);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Each list replaces the stored one, so owned items missing
                                    // from this callback drop out until the next full resync,
                                    // which launchBillingFlow made due by resetting the last
                                    // update.
                                    PurchaseResult applyProducts = BillingManager.this.purchaseStore().updatePurchases(products);
                                    PurchaseResult applyDonations = BillingManager.this.purchaseStore().updateDonations(donations);
                                    PurchaseResult applySubscriptions = BillingManager.this.purchaseStore().updateSubscriptions(subscriptions);
                                    if (applyProducts.hasAdded()) {
                                        BillingManager.this.events().trackEvent("monetization_billing_new_purchase", new EventParam("value", 1));
                                    }
                                    if (applyProducts.hasRemoved()) {
                                        BillingManager.this.events().trackEvent("monetization_billing_new_purchase", new EventParam("value", -1));
                                    }
                                    if (applySubscriptions.hasAdded()) {
                                        BillingManager.this.events().trackEvent("monetization_billing_new_subscription", new EventParam("value", 1));
                                    }
                                    if (applySubscriptions.hasRemoved()) {
                                        BillingManager.this.events().trackEvent("monetization_billing_new_subscription", new EventParam("value", -1));
                                    }
                                    if (applyDonations.hasAdded()) {
                                        BillingManager.this.events().trackEvent("monetization_billing_new_donation", new EventParam("value", 1));
                                    }
                                    if (applyDonations.hasRemoved()) {
                                        BillingManager.this.events().trackEvent("monetization_billing_new_donation", new EventParam("value", -1));
                                    }
                                    // Counts are summed over all three types. Exactly one
                                    // addition, for example 0 products, 0 donations and 1
                                    // subscription, goes to onPurchasesChanged. Two or more
                                    // additions, or removals with no addition, restart the
                                    // activity instead.
                                    int addedCount = applyProducts.getAddedCount() + applyDonations.getAddedCount() + applySubscriptions.getAddedCount();
                                    int removedCount = applyProducts.getRemovedCount() + applyDonations.getRemovedCount() + applySubscriptions.getRemovedCount();
                                    if (addedCount > 0 || removedCount > 0) {
                                        if (addedCount == 1) {
                                            try {
                                                // onPurchasesChanged runs in the background with the
                                                // first added item of each result and false as its
                                                // fourth argument. It is skipped when no activity is
                                                // current.
                                                BackgroundExecutor.runInBackground(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Activity current = BillingManager.this.currentActivity();
                                                        if (current != null) {
                                                            BillingManager.this.onPurchasesChanged(applyProducts.getFirstAdded(), applyDonations.getFirstAdded(), applySubscriptions.getFirstAdded(), false, current);
                                                        }
                                                    }
                                                });
                                            } catch (Throwable error) {
                                                BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                            }
                                        } else {
                                            try {
                                                BackgroundExecutor.runOnActivity(BillingManager.this.currentActivity(), new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            if (BillingManager.this.currentActivity() instanceof ActivityThemed) {
                                                                AppLogger.debug("Reiniciando", "Actividad");
                                                                ((ActivityThemed) BillingManager.this.currentActivity()).restartActivity();
                                                            }
                                                        } catch (Throwable error) {
                                                            BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                                        }
                                                    }
                                                });
                                            } catch (Throwable error) {
                                                BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable error) {
                                BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                            }
                        }
                    }).build();
                }
                // Starts the connection for a new client, or for one whose state is 0
                // (DISCONNECTED). The state listener only records the setup result and releases
                // the latch.
                this.billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult setupResult) {
                        // The result is stored before countDown, so the waiting thread sees it
                        // through currentConnectionState.
                        BillingManager.this.lastBillingResult = setupResult;
                        countDownLatch.countDown();
                    }
                });
            }
            try {
                // Waits for setup to finish. An interruption is logged, and the state is then read
                // as it stands.
                countDownLatch.await();
            } catch (Throwable error) {
                AppLogger.error(error);
            }
        }
        // The state is recomputed from lastBillingResult and the client. For example, a setup code
        // of 3 yields BILLING_UNAVAILIABLE.
        return currentConnectionState();
    }

    /**
     * Queries details for the given in-app products and reports each match to billingListener as
     * an in-app item, a donation, or both. Nothing happens when billing is disabled in settings.
     * It uses billingClient directly, and its callers reach it only after a CONNECTED check.
     */
    private void queryInAppProducts(final List<QueryProductDetailsParams.Product> list, final BillingListener billingListener) {
        try {
            if (!premiumManager().getSettings().isBillingEnabled()) {
                return;
            }
            this.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build(), new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            // Both lists are cleared on every successful response. After a
                            // donation load, the in-app list therefore holds only donation SKUs
                            // that are also enabled settings items.
                            BillingManager.this.donationDetails.clear();
                            BillingManager.this.inAppDetails.clear();
                            // Snapshot of owned products. Each one's detail id is compared with
                            // the item id to decide whether the item is owned.
                            Product[] inAppProducts = BillingManager.this.purchaseStore().getPurchases();
                            for (ProductDetails productDetails : detailsList) {
                                // Each detail is handled in its own try block. One entry that
                                // throws, for example one with no one-time offer, is logged and
                                // the remaining details are still reported.
                                try {
                                    boolean owned = false;
                                    Iterator<Purchase2> it = BillingManager.this.premiumManager().getSettings().getItems().iterator();
                                    while (it.hasNext()) {
                                        Purchase2 item = it.next();
                                        if (item.isEnabled() && item.getSku().equalsIgnoreCase(productDetails.getProductId())) {
                                            BillingManager.this.inAppDetails.add(productDetails);
                                            // The formatted price comes from the one-time offer,
                                            // which is where Play Billing puts prices for inapp
                                            // products.
                                            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            // This is the default button text for an item not yet
                                            // owned. The lookup below replaces it with the
                                            // continue text when a stored purchase matches.
                                            String buttonText = BillingManager.this.currentActivity().getResources().getString(StringIds.app_basic_purchases_compra_unica_comenzar);
                                            StringBuilder sb = new StringBuilder();
                                            sb.append(price);
                                            sb.append(BillingManager.this.currentActivity().getResources().getString(StringIds.por_siempre));
                                            // Builds the price text for a lifetime purchase by
                                            // appending the por_siempre resource text to the
                                            // formatted price.
                                            String priceForever = sb.toString();
                                            // Linear search of owned products. The first one whose
                                            // detail id equals the item id, ignoring case,
                                            // switches the button text and marks the item owned.
                                            int length = inAppProducts.length;
                                            int i = 0;
                                            while (true) {
                                                if (i >= length) {
                                                    break;
                                                }
                                                if (inAppProducts[i].getDetailId().equalsIgnoreCase(item.getId())) {
                                                    buttonText = BillingManager.this.currentActivity().getResources().getString(StringIds.app_basic_purchases_seguir_compra_unica);
                                                    owned = true;
                                                    break;
                                                }
                                                i++;
                                            }
                                            // Called once for each matching enabled item, so two
                                            // enabled items with the same SKU both receive this
                                            // detail.
                                            billingListener.onInAppProduct(item, price, owned, buttonText, priceForever);
                                        }
                                    }
                                    // Donation matching runs for every detail, so a SKU listed
                                    // both as a settings item and as a donation is reported both
                                    // ways.
                                    for (Purchase2 donationItem : BillingProvider.getDonationItems()) {
                                        if (donationItem.getSku().equalsIgnoreCase(productDetails.getProductId())) {
                                            String donationPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            BillingManager.this.donationDetails.add(productDetails);
                                            billingListener.onDonationProduct(donationItem, donationPrice);
                                        }
                                    }
                                } catch (Throwable error) {
                                    BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                                }
                            }
                        } catch (Throwable error) {
                            BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                        }
                    }
                }
            });
        } catch (Throwable error) {
            events().logEvent(LogLevel.SDK, null, error);
        }
    }

    /**
     * Builds the subscription query from enabled subscription items and reports each returned
     * detail through onSubscriptionProduct. It has the same billing-enabled guard as
     * queryInAppProducts.
     */
    private void querySubscriptions(final BillingListener billingListener) {
        try {
            if (!premiumManager().getSettings().isBillingEnabled()) {
                return;
            }
            ArrayList productList = new ArrayList();
            for (Purchase2 item : premiumManager().getSettings().getItems()) {
                if (item.isEnabled() && item.isSubscription()) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.getSku()).setProductType("subs").build());
                }
            }
            this.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    if (billingResult.getResponseCode() == 0) {
                        // Any failure stops the whole listing and is logged once
                        try {
                            // The list is cleared only on a successful response, so a failed query
                            // keeps the previous details for purchaseTask.
                            BillingManager.this.subscriptionDetails.clear();
                            // Snapshot of stored subscriptions, compared below by detail id to
                            // mark items already subscribed.
                            Product[] subscriptionProducts = BillingManager.this.purchaseStore().getSubscriptions();
                            for (ProductDetails productDetails : list) {
                                for (Purchase2 item : BillingManager.this.premiumManager().getSettings().getItems()) {
                                    if (!item.isEnabled() || !item.isSubscription() || !item.getSku().equalsIgnoreCase(productDetails.getProductId())) {
                                        continue;
                                    }
                                    BillingManager.this.subscriptionDetails.add(productDetails);
                                    boolean hasFreeTrial;
                                    // A free trial is inferred when the first offer has more than
                                    // one pricing phase. In that case phase 0 is the trial and
                                    // phase 1 gives the regular price.
                                    if (productDetails.getSubscriptionOfferDetails() == null || productDetails.getSubscriptionOfferDetails().isEmpty()) {
                                        hasFreeTrial = false;
                                    } else {
                                        hasFreeTrial = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() > 1;
                                    }
                                    String trialPeriod;
                                    String price;
                                    if (hasFreeTrial) {
                                        // The trial billing period is an ISO 8601 duration such as
                                        // P7D. Only the character after P is kept, which here
                                        // gives 7.
                                        trialPeriod = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                        price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice();
                                        if (trialPeriod.toUpperCase().startsWith("P")) {
                                            trialPeriod = "" + trialPeriod.charAt(1);
                                        }
                                    } else {
                                        // Without a trial, the first phase of the first offer
                                        // gives the price.
                                        price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                        trialPeriod = null;
                                    }
                                    // The monthly price text is the price followed by the por_mes
                                    // resource text.
                                    String monthlyPrice = price + BillingManager.this.currentActivity().getResources().getString(StringIds.por_mes);
                                    String description;
                                    String buttonText;
                                    if (hasFreeTrial) {
                                        // The literal substrings 10 and 3 in the description
                                        // resource are replaced by the price and the trial length.
                                        // The trial length falls back to 3 when it is null.
                                        description = BillingManager.this.currentActivity().getResources().getString(StringIds.app_basic_purchases_sub_suscripcion).replace("10", price).replace("3", trialPeriod != null ? trialPeriod : "3");
                                        buttonText = BillingManager.this.currentActivity().getResources().getString(StringIds.app_basic_purchases_sub_free_trial);
                                    } else {
                                        buttonText = BillingManager.this.currentActivity().getResources().getString(StringIds.app_basic_purchases_sub_suscripcion_normal_comenzar);
                                        description = "";
                                    }
                                    // Every stored subscription is checked. A match on detail id
                                    // switches the button to the continue text and clears the
                                    // description.
                                    boolean subscribed = false;
                                    for (Product subscriptionProduct : subscriptionProducts) {
                                        if (subscriptionProduct.getDetailId().equalsIgnoreCase(item.getId())) {
                                            buttonText = BillingManager.this.currentActivity().getResources().getString(StringIds.app_basic_purchases_seguir_sub);
                                            description = "";
                                            subscribed = true;
                                        }
                                    }
                                    billingListener.onSubscriptionProduct(item, hasFreeTrial, price, trialPeriod, subscribed, buttonText, monthlyPrice, description);
                                }
                            }
                        } catch (Throwable error) {
                            BillingManager.this.events().logEvent(LogLevel.SDK, null, error);
                        }
                    }
                }
            });
        } catch (Throwable error) {
            events().logEvent(LogLevel.SDK, null, error);
        }
    }

    /**
     * Starts the billing thread at once and binds the handler to its looper. The billing client is
     * created later, by the first task that connects.
     */
    public BillingManager(PremiumManager premiumManager, Activity activity) {
        super(premiumManager, activity);
        HandlerThread handlerThread = new HandlerThread("BillingThread");
        this.billingThread = handlerThread;
        handlerThread.start();
        this.handler = new Handler(this.billingThread.getLooper());
    }

    /**
     * Opens the Play Store subscription page for this app, using the SKU of the first stored
     * subscription, or the literal suscripcion when none is stored. It targets the Play Store app
     * first and falls back to an app-browser selector intent when that app is missing.
     */
    @Override
    public final void openSubscriptionManagement() {
        try {
            Activity activity = currentActivity();
            if (activity == null) {
                return;
            }
            events().trackEvent("monetization_billing_subscription_management", new EventParam("value", 1));
            Product[] subscriptionProducts = purchaseStore().getSubscriptions();
            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + (subscriptionProducts.length > 0 ? subscriptionProducts[0].getSku() : "suscripcion") + "&package=" + activity.getPackageName());
            try {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                Intent browserIntent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_BROWSER");
                browserIntent.setData(uri);
                activity.startActivity(browserIntent);
            }
        } catch (Throwable error) {
            events().logEvent(LogLevel.SDK, null, error);
        }
    }

    /**
     * Reads the state left by the last connect; it never connects by itself.
     */
    @Override
    public final boolean isConnected() {
        return currentConnectionState() == ConnectionState.CONNECTED;
    }

    /**
     * Posts the resync to the billing thread and returns at once. The store is updated later, from
     * the query callbacks.
     */
    @Override
    public final void refreshPurchases() {
        try {
            this.handler.post(this.checkPurchasesTask);
        } catch (Throwable error) {
            events().logEvent(LogLevel.SDK, null, error);
        }
    }

    /**
     * Removes the queued product, purchase and resync tasks, stops the billing thread and ends the
     * client connection. Each step has its own try block, so one failure does not skip the steps
     * after it.
     */
    @Override
    public void release() {
        super.release();
        try {
            this.handler.removeCallbacks(this.loadProductsTask);
        } catch (Throwable ignored) {
        }
        try {
            this.handler.removeCallbacks(this.purchaseTask);
        } catch (Throwable ignored) {
        }
        try {
            this.handler.removeCallbacks(this.checkPurchasesTask);
        } catch (Throwable ignored) {
        }
        try {
            // quitSafely lets messages already due be handled before the looper stops.
            this.billingThread.quitSafely();
        } catch (Throwable ignored) {
        }
        try {
            BillingClient client = this.billingClient;
            if (client != null) {
                client.endConnection();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Consumes the owned in-app purchase for sku and then runs callback. PurchaseConsumer picks
     * the purchase and ConsumeResponseHandler reports success. billingClient must already exist;
     * if it does not, the call throws and the error is logged.
     */
    @Override
    public void consumePurchase(final String sku, final Callback callback) {
        try {
            if (!premiumManager().getSettings().isBillingEnabled()) {
                return;
            }
            // The last update is reset before querying, and again before the callback runs.
            purchaseStore().resetLastUpdate();
            this.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchaseConsumer(this, sku, callback));
        } catch (Throwable error) {
            events().logEvent(LogLevel.SDK, null, error);
        }
    }

    /**
     * Replaces the shared listener and then queues the donation load. Results arrive later through
     * that listener.
     */
    @Override
    public void loadDonations(BillingListener billingListener) {
        this.listener = billingListener;
        this.handler.post(this.loadDonationsTask);
    }

    /**
     * Replaces the shared listener and then queues the in-app and subscription load.
     */
    @Override
    public void loadInAppProducts(BillingListener billingListener) {
        this.listener = billingListener;
        this.handler.post(this.loadProductsTask);
    }

    /**
     * Records the SKU and tracks the start event before queuing. The detail lookup and the flow
     * launch happen on the billing thread.
     */
    @Override
    public final void startPurchase(Purchase2 purchase2) {
        this.selectedSku = purchase2.getSku();
        events().trackEvent("monetization_billing_start_purchase", new EventParam("value", 1), new EventParam("sku", this.selectedSku));
        this.handler.post(this.purchaseTask);
    }

    /**
     * The flow is launched only from the consume callback. That callback runs when the consume
     * succeeds or when no matching purchase exists. A failed query or a failed consume launches
     * nothing.
     */
    private void buyAfterConsume(final ProductDetails productDetails) {
        try {
            consumePurchase(productDetails.getProductId(), new Callback() {
                @Override
                public void onComplete() {
                    BillingManager.this.launchBillingFlow(productDetails);
                }
            });
        } catch (Throwable error) {
            events().logEvent(LogLevel.SDK, null, error);
        }
    }

    /**
     * Skips purchases not in state 1 and those already acknowledged, so repeated resyncs send no
     * second request for the same purchase.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != 1 || purchase.isAcknowledged()) {
            return;
        }
        this.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                billingResult.getResponseCode();
            }
        });
    }

    /**
     * Maps the last setup result and the client state to a ConnectionState. Setup code 0 with
     * client state 2 gives CONNECTED, and code 0 with any other client state gives DISCONNECTED.
     * Code 3 gives BILLING_UNAVAILIABLE, and a null result or any other code gives DISCONNECTED.
     */
    private ConnectionState currentConnectionState() {
        BillingResult billingResult = this.lastBillingResult;
        if (billingResult == null || billingResult.getResponseCode() != 0) {
            BillingResult result = this.lastBillingResult;
            return (result == null || result.getResponseCode() != 3) ? ConnectionState.DISCONNECTED : ConnectionState.BILLING_UNAVAILIABLE;
        }
        BillingClient client = this.billingClient;
        return (client == null || client.getConnectionState() != 2) ? ConnectionState.DISCONNECTED : ConnectionState.CONNECTED;
    }

    /**
     * Launches the purchase screen only when billing is enabled and the current activity is alive.
     * Otherwise it returns without logging.
     */
    private void launchBillingFlow(final ProductDetails productDetails) {
        if (premiumManager().getSettings().isBillingEnabled() && UiHelper.isActivityAlive(currentActivity())) {
            purchaseStore().resetLastUpdate();
            try {
                // Subscription flows take an offer token, read here from the first offer. One-time
                // products have no subscription offers, so the token stays null and is not set.
                String offerToken = null;
                try {
                    if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                    }
                } catch (Throwable error) {
                    events().logEvent(LogLevel.SDK, null, error);
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(offerToken != null ? BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build() : BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
                // currentActivity is read again here rather than reusing the instance checked
                // above.
                this.billingClient.launchBillingFlow(currentActivity(), flowParams);
            } catch (Throwable error) {
                events().logEvent(LogLevel.SDK, null, error);
            }
        }
    }

    /**
     * Outcome of a connection attempt, as derived by currentConnectionState.
     */
    private enum ConnectionState {
        DISCONNECTED,
        BILLING_UNAVAILIABLE,
        CONNECTED
    }

    /**
     * Always returns true; no runtime check is made.
     */
    public static boolean isSupported() {
        return true;
    }
}
