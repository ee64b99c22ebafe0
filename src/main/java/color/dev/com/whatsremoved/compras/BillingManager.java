/*
 * Runs a single billing session. The constructor connects, and once connected, onConnected reads
 * the owned products in mode 4 and in every other mode starts a purchase of productId. Purchases
 * from both the owned-products query and onPurchasesUpdated go through handlePurchases.
 * handlePurchases keeps the purchased ones whose signature verifies, records each in AppSettings,
 * acknowledges any not yet acknowledged and then tells the listener on the UI thread. dispose()
 * ends the connection and nulls the client, and the callbacks that check for the client then skip
 * their work.
 */
package color.dev.com.whatsremoved.compras;

import android.app.Activity;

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

import java.util.Collections;
import java.util.List;

import app.billing.core.PurchaseVerifier;
import color.dev.com.whatsremoved.AppSettings;

/**
 * One purchase session of the older screens over the Play billing client. It connects at once
 * and then, by mode: 1 buys the premium product, 3 buys a donation, 4 only reads the products
 * already owned. A purchase counts only when its signature verifies with PurchaseKeys; the
 * listener hears of each one that does.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Called on the UI thread, once for each batch that holds at least one verified purchase.
     */
    public interface BillingListener {
        void onComplete();
    }

    static final String PREMIUM_PRODUCT = "premium";
    static final String DONATION_PRODUCT = "donacion";

    private final Activity activity;
    private final BillingListener listener;
    private final int mode;
    private final String productId;
    private BillingClient billingClient;

    /**
     * sku names the product to buy; null takes the mode's own product.
     */
    public BillingManager(Activity activity, String sku, BillingListener listener, int mode) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        // With sku null, mode 3 gives "donacion" and modes 1 and 4 give "premium"; mode 4 never
        // uses it.
        this.productId = sku != null ? sku : (mode == 3 ? DONATION_PRODUCT : PREMIUM_PRODUCT);
        // Pending one-time purchases are enabled; they arrive as PENDING and handlePurchases skips
        // them until they are PURCHASED.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean connected = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // Stored on every setup result, success or failure, before any query is made.
                AppSettings.setBillingConnected(connected, BillingManager.this.activity);
                if (connected) {
                    onConnected();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void onConnected() {
        if (mode == 4) {
            queryOwned();
        } else {
            launchPurchase();
        }
    }

    private void queryOwned() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // A failed query records nothing and does not call the listener.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            handlePurchases(purchases);
                        }
                    }
                });
    }

    private void launchPurchase() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
                // If the product is unknown or the query fails, the session stops quietly and
                // shows no purchase screen.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                    return;
                }
                final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details.get(0))
                                .build()))
                        .build();
                // The purchase screen is launched on the UI thread, and only if the session is not
                // disposed and the activity is not finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingClient != null && !activity.isFinishing()) {
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancellations and errors are ignored, as is a null list.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    /**
     * Keeps the purchased items whose signature verifies: records them, acknowledges them and
     * tells the listener once.
     */
    private void handlePurchases(List<Purchase> purchases) {
        boolean verified = false;
        for (Purchase purchase : purchases) {
            // A purchase is skipped unless it is PURCHASED and its original JSON verifies against
            // its signature with the PurchaseKeys key.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                    || !PurchaseVerifier.verify(purchase.getOriginalJson(), purchase.getSignature(), PurchaseKeys.getKey())) {
                continue;
            }
            // Any purchase without the donation product counts as premium: ["premium"] gives true
            // and ["donacion"] gives false.
            boolean premium = !purchase.getProducts().contains(DONATION_PRODUCT);
            // Called once for each verified purchase, in list order.
            AppSettings.setPurchaseVerified(premium, activity);
            verified = true;
            // Only unacknowledged purchases are acknowledged; Play refunds one-time purchases left
            // unacknowledged. The result of the call is ignored.
            if (!purchase.isAcknowledged() && billingClient != null) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
        }
        // The listener hears once for the batch, not once per purchase.
        if (verified && listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });
        }
    }

    /**
     * Closes the connection; the session ends.
     */
    public void dispose() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Nulling the client makes the purchase launch and the acknowledgement skip any
            // callback that arrives later.
            billingClient = null;
        }
    }
}
