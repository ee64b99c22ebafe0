/*
 * Shows up to three donation buttons, which start disabled. The banner ad manager's loadDonations
 * reports each donation product to a BillingListener. A product whose id matches one of three
 * fixed ids turns on its button, with the label plus the price and a click that starts that
 * purchase. When billing is unavailable, the three buttons are removed and a notice is shown.
 * In-app and subscription reports are ignored.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import es.torrivex.api.activity.ActivityBaseCheckableSDK;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.billing.core.BillingListener;
import app.settings.Purchase2;
import listeners.ClickListener;

public class ActivityPurchaseDonations extends ActivityBaseCheckableSDK {

    /**
     * These are fields so the listener callbacks can reach the views found once in onCreate.
     */
    private MaterialButton donationButton1, donationButton2, donationButton3;
    private View billingUnavailableView;

    @Override
    public void goBackToPrevious() {
        super.goBackToPrevious();
    }

    @Override
    public String getScreenName() {
        return "ActivityPurchaseDonations";
    }

    /**
     * Only the back button is listed; the donation buttons get their listeners later, when prices
     * arrive.
     */
    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[] {
                ResourceIds.button_back
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.app_basic_activity_donations);

        try {
            donationButton1 = findViewById(ResourceIds.button_compra1);
            donationButton2 = findViewById(ResourceIds.button_compra2);
            donationButton3 = findViewById(ResourceIds.button_compra3);
            billingUnavailableView = findViewById(ResourceIds.container_billing_not_availiable);

            // Buttons stay disabled until their product is reported, so nothing is purchasable
            // before a price is known; the notice stays hidden unless billing is reported
            // unavailable.
            donationButton1.setEnabled(false);
            donationButton2.setEnabled(false);
            donationButton3.setEnabled(false);
            billingUnavailableView.setVisibility(View.GONE);

            // Each callback posts through runOnUiThreadIfAlive, so view changes happen only while
            // the activity is alive.
            getBannerAdManager().loadDonations(new BillingListener() {
                @Override
                public void onInAppProduct(Purchase2 purchase, String price, boolean productAvailable, String title, String description) {}

                @Override
                public void onDonationProduct(Purchase2 purchase, String price) {
                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            // Ids compare case-insensitively. Example: "DONACION_2" at "1,99"
                            // gives button 2 the donation-2 text, a newline and "1,99". An id
                            // matching none of the three changes nothing, and a repeated report
                            // relabels the button and replaces its listener.
                            if(purchase.getId().equalsIgnoreCase("donacion_1")){
                                donationButton1.setVisibility(View.VISIBLE);
                                donationButton1.setEnabled(true);
                                donationButton1.setText(getText(StringIds.app_basic_button_purchase_donation_1) + "\n" + price);
                                getUiHelper().setViewClickListener(donationButton1, new ClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The captured purchase ties each click to the exact
                                        // product reported for that button.
                                        getBannerAdManager().startPurchase(purchase);
                                    }
                                });
                            }
                            if(purchase.getId().equalsIgnoreCase("donacion_2")){
                                donationButton2.setVisibility(View.VISIBLE);
                                donationButton2.setEnabled(true);
                                donationButton2.setText(getText(StringIds.app_basic_button_purchase_donation_2) + "\n" + price);
                                getUiHelper().setViewClickListener(donationButton2, new ClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getBannerAdManager().startPurchase(purchase);
                                    }
                                });
                            }
                            if(purchase.getId().equalsIgnoreCase("donacion_3")){
                                donationButton3.setVisibility(View.VISIBLE);
                                donationButton3.setEnabled(true);
                                donationButton3.setText(getText(StringIds.app_basic_button_purchase_donation_3) + "\n" + price);
                                getUiHelper().setViewClickListener(donationButton3, new ClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getBannerAdManager().startPurchase(purchase);
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onSubscriptionProduct(Purchase2 purchase, boolean isAcknowledged, String orderId, String playMessage, boolean testPurchaseFlag, String playStore, String accountId, String sourceButtonId) {}

                @Override
                public void onBillingUnavailable() {
                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            // GONE removes the buttons from the layout entirely, and the notice
                            // takes their place.
                            donationButton1.setVisibility(View.GONE);
                            donationButton2.setVisibility(View.GONE);
                            donationButton3.setVisibility(View.GONE);
                            billingUnavailableView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        } catch (Throwable error) {
            // The try covers the view lookups and the loadDonations call. A missing view makes a
            // setter throw, which is logged, and setup stops where it failed; later callbacks run
            // outside this try.
            getLogger().logError(null,null,error);
        }
    }

}
