/*
 * Builds a purchases screen from an app configuration that defines up to two one-time purchase
 * slots, two subscription slots and a layout to inflate. onCreate hides every control, shows the
 * configured slots disabled with a loading label, then checks the products the billing store
 * already reports as owned and turns those slots into buttons that simply leave the screen. A
 * BillingListener later fills unowned slots with store titles and prices and wires them to start a
 * purchase, or hides unowned slots when billing is unavailable. Every exit goes through exitFlow,
 * which stays put while the ad state is a premium or licence error.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import es.torrivex.api.activity.ActivityBaseCheckableSDK;
import app.billing.core.BillingListener;
import app.billing.core.Callback;
import billing.Product;
import app.settings.Purchase2;
import app.util.StringUtils;
import es.torrivex.view.base.Button2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static app.ids.DrawableIds.*;
import static app.ids.LayoutIds.*;
import static app.ids.ResourceIds.*;
import static app.ids.SelectorIds.*;
import static app.ids.StringIds.*;
import app.settings2.IconSpec;
import ui2.UiHelper;

@SuppressWarnings("FieldCanBeLocal")
public class ActivityPurchasePurchases extends ActivityBaseCheckableSDK {

    /**
     * Screen configuration read once in onCreate. The first and second assets back the one-time
     * purchase buttons, the fourth and last back the subscription buttons, and the third is used
     * as the layout resource to inflate. Click handlers and billing callbacks read it later, so it
     * is set before any of them are registered.
     */
    private IconSpec purchaseState;
    private MaterialButton manageButton;
    private TextView billingUnavailableText;
    private Button2 purchase1Button;
    private Button2 purchase2Button;
    private Button2 subscription1Button;
    private Button2 subscription2Button;
    /**
     * Shown only when the store reports owned purchases or donations and the billing connection is
     * up; its click consumes all of them one by one.
     */
    private MaterialButton destroyPurchasesButton;
    private View subscriptionsMessage;
    private MaterialButton temporalPremiumButton;
    private MaterialButton freeButton;

    // Processes the products one after another, each after the previous one has completed
    private void purchaseNext(final int i, final ArrayList<Product> products) {
        // Recursion ends once i reaches the list size, so an empty list exits straight away. With
        // two products: consume index 0, from its onComplete consume index 1, from that onComplete
        // i is 2 and exitFlow runs. The next step starts only inside onComplete, so a consume that
        // never completes leaves the chain waiting and the screen open.
        if (i < products.size()) {
            getBannerAdManager().consumePurchase(products.get(i).getSku(), new Callback() {
                @Override
                public void onComplete() {
                    purchaseNext(i + 1, products);
                }
            });
        } else {
            exitFlow();
        }
    }

    /**
     * Single exit point for the screen's buttons and early returns; it defers to goBackToPrevious
     * so the ad-state check below applies to every path out.
     */
    private void exitFlow() {
        goBackToPrevious();
    }

    @Override
    public void goBackToPrevious() {
        // While the ad manager reports a premium error or licence error the screen refuses to
        // close and the user stays here; any other state closes through the base class.
        switch (getAdManager().getAdsState()) {
            case STATE_PREMIUM_ERROR:
            case STATE_LICENCE_ERROR:
                break;
            default:
                super.goBackToPrevious();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return ActivityPurchasePurchases.class.getSimpleName();
    }

    /**
     * Loads a string resource and upper-cases it with no suffix, so a resource reading "manage"
     * becomes "MANAGE".
     */
    private final String getUpperCaseString(final int id) {
        final String first = getActivity().getString(id);
        return toUpperWithSuffix(first, null);
    }

    /**
     * Only the first part is upper-cased and the second is appended as written; a null or empty
     * second adds nothing, so ("buy", "x") gives "BUYx" and ("buy", null) gives "BUY". toUpperCase
     * here uses the default locale.
     */
    private final String toUpperWithSuffix(final String first, final String second) {
        return first.toUpperCase() + ((second == null || second.isEmpty()) ? "" : second);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base layout supplies container_layout, into which the configured layout is inflated
        // inside the try block.
        setContentView(app_basic_activity_purchases_e);

        try {

            purchaseState = getAppConfig().getScreens();

            // Without assets there is nothing to offer, so the screen leaves before inflating
            // anything; in the error states exitFlow keeps it open and only the base layout shows.
            if (!purchaseState.hasAssets()) {
                exitFlow();
                return;
            }

            final LinearLayout containerLayout = ((LinearLayout) findViewById(container_layout));

            // The third asset is passed as a layout resource id and inflated without a parent,
            // then attached to the container; the lookups below run after addView so views from
            // either layout can be found.
            final View purchaseLayout = getLayoutInflater().inflate(purchaseState.getThirdAsset(), null);

            containerLayout.addView(purchaseLayout);

            billingUnavailableText = (TextView) findViewById(container_billing_not_availiable);

            manageButton = findViewById(button_administrar);
            freeButton = findViewById(button_free);

            purchase1Button = findViewById(button_compra1);
            purchase2Button = findViewById(button_compra2);
            subscription1Button = findViewById(button_suscripcion1);
            subscription2Button = findViewById(button_suscripcion2);

            temporalPremiumButton = findViewById(button_temporal_premium);

            subscriptionsMessage = findViewById(mensaje_suscripciones);
            destroyPurchasesButton = findViewById(button_destroy_purchases);

            // Every control starts hidden and the steps below reveal only what the configuration
            // and store state call for, so a slot with no asset never appears.
            billingUnavailableText.setVisibility(View.GONE);
            subscriptionsMessage.setVisibility(View.GONE);

            subscription1Button.setVisibility(View.GONE);
            subscription2Button.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            purchase1Button.setVisibility(View.GONE);
            purchase2Button.setVisibility(View.GONE);
            freeButton.setVisibility(View.GONE);
            temporalPremiumButton.setVisibility(View.GONE);
            destroyPurchasesButton.setVisibility(View.GONE);

            // The temporal premium button appears only when the configuration flags it. If the
            // banner manager is already active the button carries the "active" label and just
            // leaves the screen; otherwise it asks the interstitial manager to open the temporal
            // premium flow.
            if (purchaseState.isFlagged()) {
                if (getAdManager().getBannerManager().isActive()) {
                    temporalPremiumButton.setVisibility(View.VISIBLE);
                    temporalPremiumButton.setEnabled(true);
                    temporalPremiumButton.setText(getUpperCaseString(app_basic_button_purchases_temporal_premium_active));
                    temporalPremiumButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click handler on this screen first checks the activity is still
                            // alive, since a click can arrive while it is finishing, and only then
                            // gives haptic feedback and acts.
                            if (UiHelper.isActivityAlive(getActivity())) {
                                UiHelper.performHaptic(getActivity());
                                exitFlow();
                            }
                        }
                    });
                } else {
                    temporalPremiumButton.setVisibility(View.VISIBLE);
                    temporalPremiumButton.setEnabled(true);
                    temporalPremiumButton.setText(getUpperCaseString(app_basic_button_purchases_temporal_premium));
                    temporalPremiumButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UiHelper.isActivityAlive(getActivity())) {
                                UiHelper.performHaptic(getActivity());
                                getAdManager().getInterstitialManager().openTemporalPremium(getActivity());
                            }
                        }
                    });
                }
            }

            // Each configured slot is styled and shown but disabled with a loading label until
            // either the owned-product scan or a billing callback enables it. The icon falls back
            // to a built-in cart image when the asset has no resource id.
            if (purchaseState.getFirstAsset() != null) {
                purchase1Button.applyStyle(new Button2.ButtonStyle() {
                    @Override
                    public Integer getTextColor() {
                        return xml_selector_button1_text_color;
                    }

                    @Override
                    public Integer getTintColor() {
                        return xml_selector_button1;
                    }

                    @Override
                    public Integer getIcon() {
                        return purchaseState.getFirstAsset().getResId() != null ? purchaseState.getFirstAsset().getResId() : ic_appbasic_shopping_cart;
                    }
                });
                purchase1Button.setVisibility(View.VISIBLE);
                purchase1Button.setEnabled(false);
                purchase1Button.setText(getActivity().getString(app_basic_purchases_loading_purchase), "");
            }
            // The second purchase uses the button3 selectors and a different cart icon from the
            // first.
            if (purchaseState.getSecondAsset() != null) {
                purchase2Button.applyStyle(new Button2.ButtonStyle() {
                    @Override
                    public Integer getTextColor() {
                        return xml_selector_button3_text_color;
                    }

                    @Override
                    public Integer getTintColor() {
                        return xml_selector_button3;
                    }

                    @Override
                    public Integer getIcon() {
                        return purchaseState.getSecondAsset().getResId() != null ? purchaseState.getSecondAsset().getResId() : ic_appbasic_shopping_cart2;
                    }
                });
                purchase2Button.setVisibility(View.VISIBLE);
                purchase2Button.setEnabled(false);
                purchase2Button.setText(getActivity().getString(app_basic_purchases_loading_purchase), "");
            }
            // Either subscription slot makes the shared subscriptions message visible;
            // subscription slots use their own loading label and a bag or basket icon as fallback.
            if (purchaseState.getFourthAsset() != null) {
                subscriptionsMessage.setVisibility(View.VISIBLE);
                subscription1Button.applyStyle(new Button2.ButtonStyle() {
                    @Override
                    public Integer getTextColor() {
                        return xml_selector_button1_text_color;
                    }

                    @Override
                    public Integer getTintColor() {
                        return xml_selector_button1;
                    }

                    @Override
                    public Integer getIcon() {
                        return purchaseState.getFourthAsset().getResId() != null ? purchaseState.getFourthAsset().getResId() : ic_appbasic_shopping_bag;
                    }
                });
                subscription1Button.setVisibility(View.VISIBLE);
                subscription1Button.setEnabled(false);
                subscription1Button.setText(getActivity().getString(app_basic_purchases_loading_sub), "");
            }
            if (purchaseState.getLastAsset() != null) {
                subscriptionsMessage.setVisibility(View.VISIBLE);
                subscription2Button.applyStyle(new Button2.ButtonStyle() {
                    @Override
                    public Integer getTextColor() {
                        return xml_selector_button3_text_color;
                    }

                    @Override
                    public Integer getTintColor() {
                        return xml_selector_button3;
                    }

                    @Override
                    public Integer getIcon() {
                        return purchaseState.getLastAsset().getResId() != null ? purchaseState.getLastAsset().getResId() : ic_appbasic_shopping_basket;
                    }
                });
                subscription2Button.setVisibility(View.VISIBLE);
                subscription2Button.setEnabled(false);
                subscription2Button.setText(getActivity().getString(app_basic_purchases_loading_sub), "");
            }

            // These three arrays are snapshots taken once here; the destroy handler, the owned
            // scans and all billing callbacks compare against them, so later store changes are not
            // seen by this code.
            final Product[] subscriptions = getBannerAdManager().purchaseStore().getSubscriptions();
            final Product[] purchases = getBannerAdManager().purchaseStore().getPurchases();
            final Product[] restorable = getBannerAdManager().purchaseStore().getDonations();

            // Donations count as well as purchases for showing the destroy button, and nothing
            // appears while the billing manager is not connected.
            if ((purchases.length > 0 || restorable.length > 0) && getBannerAdManager().isConnected()) {
                destroyPurchasesButton.setVisibility(View.VISIBLE);
                destroyPurchasesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Purchases come first, then donations, and purchaseNext consumes them in
                        // that order; the list is rebuilt from the captured arrays on every click.
                        final ArrayList<Product> products = new ArrayList<>();
                        final List<Product> ownedPurchases = Arrays.asList(purchases);
                        final List<Product> restorablePurchases = Arrays.asList(restorable);
                        products.addAll(ownedPurchases);
                        products.addAll(restorablePurchases);
                        purchaseNext(0, products);
                    }
                });
            }

            // The manage button appears only when at least one subscription is owned and opens the
            // store's subscription management; with none it is disabled and kept hidden.
            if (subscriptions.length > 0) {
                manageButton.setEnabled(true);
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setText(getUpperCaseString(app_basic_purchases_sub_manage));
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UiHelper.isActivityAlive(getActivity())) {
                            UiHelper.performHaptic(getActivity());
                            getBannerAdManager().openSubscriptionManagement();
                        }
                    }
                });
            } else {
                manageButton.setEnabled(false);
                manageButton.setVisibility(View.GONE);
            }

            // Owned products turn their slot into a continue button that just leaves the screen.
            // When nothing is owned, free mode is on and the banner manager is inactive, a free
            // button that leaves the screen is shown instead.
            if (subscriptions.length > 0 || purchases.length > 0) {
                for (final Product a : purchases) {
                    // The asset key is compared case-insensitively with the product's detail id.
                    // The break after either match ends the scan, so only the first owned product
                    // that matches a purchase slot is applied here.
                    if (purchaseState.getFirstAsset() != null && purchaseState.getFirstAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                        purchase1Button.setEnabled(true);
                        if (StringUtils.isNotEmpty(purchaseState.getFirstAsset().getTitle(getActivity()))) {
                            purchase1Button.setText(purchaseState.getFirstAsset().getTitle(getActivity()), "");
                        } else {
                            purchase1Button.setText(getActivity().getString(app_basic_purchases_seguir_compra_unica), "");
                        }
                        purchase1Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UiHelper.isActivityAlive(getActivity())) {
                                    UiHelper.performHaptic(getActivity());
                                    exitFlow();
                                }
                            }
                        });
                        break;
                    } else if (purchaseState.getSecondAsset() != null && purchaseState.getSecondAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                        purchase2Button.setEnabled(true);
                        if (StringUtils.isNotEmpty(purchaseState.getSecondAsset().getTitle(getActivity()))) {
                            purchase2Button.setText(purchaseState.getSecondAsset().getTitle(getActivity()), "");
                        } else {
                            purchase2Button.setText(getActivity().getString(app_basic_purchases_seguir_compra_unica), "");
                        }
                        purchase2Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UiHelper.isActivityAlive(getActivity())) {
                                    UiHelper.performHaptic(getActivity());
                                    exitFlow();
                                }
                            }
                        });
                        break;
                    }
                }
                // Unlike the purchases loop there is no break and each slot is tested separately,
                // so one product can enable both subscription buttons if both keys match, and the
                // two slots can be matched by different products.
                for (final Product a : subscriptions) {
                    if (purchaseState.getFourthAsset() != null && purchaseState.getFourthAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                        subscription1Button.setEnabled(true);
                        if (StringUtils.isNotEmpty(purchaseState.getFourthAsset().getTitle(getActivity()))) {
                            subscription1Button.setText(purchaseState.getFourthAsset().getTitle(getActivity()), "");
                        } else {
                            subscription1Button.setText(getActivity().getString(app_basic_purchases_seguir_sub), "");
                        }
                        subscription1Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UiHelper.isActivityAlive(getActivity())) {
                                    UiHelper.performHaptic(getActivity());
                                    exitFlow();
                                }
                            }
                        });
                    }
                    if (purchaseState.getLastAsset() != null && purchaseState.getLastAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                        subscription2Button.setEnabled(true);
                        if (StringUtils.isNotEmpty(purchaseState.getLastAsset().getTitle(getActivity()))) {
                            subscription2Button.setText(purchaseState.getLastAsset().getTitle(getActivity()), "");
                        } else {
                            subscription2Button.setText(getActivity().getString(app_basic_purchases_seguir_sub), "");
                        }
                        subscription2Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UiHelper.isActivityAlive(getActivity())) {
                                    UiHelper.performHaptic(getActivity());
                                    exitFlow();
                                }
                            }
                        });
                    }
                }
            } else if (getAppConfig().isFreeMode() && !getAdManager().getBannerManager().isActive()) {
                freeButton.setEnabled(true);
                freeButton.setVisibility(View.VISIBLE);
                freeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UiHelper.isActivityAlive(getActivity())) {
                            UiHelper.performHaptic(getActivity());
                            exitFlow();
                        }
                    }
                });
            }

            // The store reports each product through this listener; the product and unavailable
            // callbacks post their view changes through runOnUiThreadIfAlive rather than touching
            // the buttons directly.
            getBannerAdManager().loadInAppProducts(new BillingListener() {
                @Override
                public void onSubscriptionProduct(final Purchase2 purchase, final boolean owned, final String siteUrl, final String id, final boolean pending, final String title, final String price, String formattedPrice) {
                    // A subscription already owned is skipped, so the continue button set by the
                    // owned scan is not replaced with a buy button.
                    for (final Product p : subscriptions) {
                        if (p.getDetailId().equalsIgnoreCase(purchase.getId())) {
                            return;
                        }
                    }

                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            // If the asset is disabled, the slot keeps the disabled state from
                            // onCreate and only its label changes to the not-active text.
                            if (purchaseState.getFourthAsset() != null && purchaseState.getFourthAsset().getKey().equalsIgnoreCase(purchase.getId())) {
                                if (purchaseState.getFourthAsset().isEnabled(getActivity())) {
                                    String subsPrice;
                                    // A formatted price goes on its own line by prefixing a
                                    // newline, so "4.99" is passed to setText as "\n4.99"; without
                                    // one the plain price is used as given.
                                    if (StringUtils.isNotEmpty(formattedPrice)) {
                                        subsPrice = "\n" + formattedPrice;
                                    } else {
                                        subsPrice = price;
                                    }
                                    subscription1Button.setEnabled(true);
                                    if (StringUtils.isNotEmpty(purchaseState.getFourthAsset().getSubtitle(getActivity()))) {
                                        // A subtitle configured on the asset takes precedence over
                                        // the store title.
                                        subscription1Button.setText(purchaseState.getFourthAsset().getSubtitle(getActivity()), subsPrice);
                                    } else {
                                        subscription1Button.setText(title, subsPrice);
                                    }
                                    subscription1Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (UiHelper.isActivityAlive(getActivity())) {
                                                UiHelper.performHaptic(getActivity());
                                                // The click starts a purchase for the exact
                                                // Purchase2 this callback received.
                                                getBannerAdManager().startPurchase(purchase);
                                            }
                                        }
                                    });
                                } else {
                                    subscription1Button.setText(getActivity().getString(app_basic_button_subscription_not_active), "");
                                }
                            }
                            // The second subscription slot repeats the same steps; both checks
                            // run, so a product whose id matches both keys fills both buttons.
                            if (purchaseState.getLastAsset() != null && purchaseState.getLastAsset().getKey().equalsIgnoreCase(purchase.getId())) {
                                if (purchaseState.getLastAsset().isEnabled(getActivity())) {
                                    String subsPrice;
                                    if (StringUtils.isNotEmpty(formattedPrice)) {
                                        subsPrice = "\n" + formattedPrice;
                                    } else {
                                        subsPrice = price;
                                    }
                                    subscription2Button.setEnabled(true);
                                    if (StringUtils.isNotEmpty(purchaseState.getLastAsset().getSubtitle(getActivity()))) {
                                        subscription2Button.setText(purchaseState.getLastAsset().getSubtitle(getActivity()), subsPrice);
                                    } else {
                                        subscription2Button.setText(title, subsPrice);
                                    }
                                    subscription2Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (UiHelper.isActivityAlive(getActivity())) {
                                                UiHelper.performHaptic(getActivity());
                                                getBannerAdManager().startPurchase(purchase);
                                            }
                                        }
                                    });
                                } else {
                                    subscription2Button.setText(getActivity().getString(app_basic_button_subscription_not_active), "");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onInAppProduct(final Purchase2 purchase, final String id, final boolean owned, final String title, final String price) {
                    // A one-time purchase already owned is skipped so its continue button from the
                    // owned scan stays in place.
                    for (final Product p : purchases) {
                        if (p.getDetailId().equalsIgnoreCase(purchase.getId())) {
                            return;
                        }
                    }
                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            // One-time purchases pass the store price as the second text part with
                            // no newline added.
                            if (purchaseState.getFirstAsset() != null && purchaseState.getFirstAsset().getKey().equalsIgnoreCase(purchase.getId())) {
                                if (purchaseState.getFirstAsset().isEnabled(getActivity())) {
                                    purchase1Button.setEnabled(true);
                                    if (StringUtils.isNotEmpty(purchaseState.getFirstAsset().getSubtitle(getActivity()))) {
                                        purchase1Button.setText(purchaseState.getFirstAsset().getSubtitle(getActivity()), price);
                                    } else {
                                        purchase1Button.setText(title, price);
                                    }
                                    purchase1Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (UiHelper.isActivityAlive(getActivity())) {
                                                UiHelper.performHaptic(getActivity());
                                                getBannerAdManager().startPurchase(purchase);
                                            }
                                        }
                                    });
                                } else {
                                    purchase1Button.setText(getActivity().getString(app_basic_button_purchase_not_active), "");
                                }
                            }
                            if (purchaseState.getSecondAsset() != null && purchaseState.getSecondAsset().getKey().equalsIgnoreCase(purchase.getId())) {
                                if (purchaseState.getSecondAsset().isEnabled(getActivity())) {
                                    purchase2Button.setEnabled(true);
                                    if (StringUtils.isNotEmpty(purchaseState.getSecondAsset().getSubtitle(getActivity()))) {
                                        purchase2Button.setText(purchaseState.getSecondAsset().getSubtitle(getActivity()), "");
                                    } else {
                                        purchase2Button.setText(title, price);
                                    }
                                    purchase2Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (UiHelper.isActivityAlive(getActivity())) {
                                                UiHelper.performHaptic(getActivity());
                                                getBannerAdManager().startPurchase(purchase);
                                            }
                                        }
                                    });
                                } else {
                                    purchase2Button.setText(getActivity().getString(app_basic_button_purchase_not_active), "");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onBillingUnavailable() {
                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            // With billing down no buy button can work, so besides the notice only
                            // the owned slots, still carrying their continue handlers, remain
                            // visible.
                            billingUnavailableText.setVisibility(View.VISIBLE);
                            // establecer visible solo los owned, ocultar resto

                            boolean purchase1 = false;
                            boolean purchase2 = false;
                            boolean subscription1 = false;
                            boolean subscription2 = false;

                            // Ownership is recomputed from the snapshots without any break, so
                            // both slots of a kind can be marked as owned.
                            for (final Product a : purchases) {
                                if (purchaseState.getFirstAsset() != null && purchaseState.getFirstAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                                    purchase1 = true;
                                }
                                if (purchaseState.getSecondAsset() != null && purchaseState.getSecondAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                                    purchase2 = true;
                                }
                            }
                            for (final Product a : subscriptions) {
                                if (purchaseState.getFourthAsset() != null && purchaseState.getFourthAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                                    subscription1 = true;
                                }
                                if (purchaseState.getLastAsset() != null && purchaseState.getLastAsset().getKey().equalsIgnoreCase(a.getDetailId())) {
                                    subscription2 = true;
                                }
                            }

                            // Only configured slots need hiding here; slots without an asset were
                            // already hidden in onCreate.
                            if (purchaseState.getFirstAsset() != null && !purchase1) {
                                purchase1Button.setVisibility(View.GONE);
                            }
                            if (purchaseState.getSecondAsset() != null && !purchase2) {
                                purchase2Button.setVisibility(View.GONE);
                            }
                            if (purchaseState.getFourthAsset() != null && !subscription1) {
                                subscription1Button.setVisibility(View.GONE);
                            }
                            if (purchaseState.getLastAsset() != null && !subscription2) {
                                subscription2Button.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onDonationProduct(final Purchase2 purchase, final String id) {
                }
            });

        } catch (final Throwable error) {
            // Any failure during setup, such as a view missing from the layout or an unusable
            // layout id, is logged and not rethrown; the screen stays open with whatever was built
            // before the error.
            getLogger().logException(null, null, error);
        }
    }

}
