/*
 * Follows the premium flow across SDK activities, starting from the PremiumManager held by the
 * app's AdsManager component. Each Screens.open(..., Screens.started(...)) call picks up the
 * activity the previous step started, so the next button can be clicked on it. The test then
 * checks the purchase screen's rows in their loading state and the temporary-premium entry.
 * Finally it opens the rewarded-ad screen and confirms that pressing its disabled button grants
 * nothing.
 */
package app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.control.AdsManager;
import app.ids.ResourceIds;
import app.ids.StringIds;
import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.Screens;
import es.torrivex.sdk.activity.types.ActivityNotPlayablePurchases;
import es.torrivex.sdk.activity.types.ActivityPurchasePurchases;
import es.torrivex.sdk.activity.types.ActivityTemporalPremium;

@RunWith(RobolectricTestRunner.class)
public class PremiumManagerTest {

    /**
     * Job 3: PremiumManager opens the purchase-block screen, whose button opens the purchase
     * screen with its products, unpaid (loading, none owned, no free pass) and the
     * temporary-premium offer; the temporary-premium screen's button waits for a rewarded ad,
     * and its own request, with no ad filling, grants nothing.
     */
    @Test
    public void blockPurchaseAndTemporaryPremiumScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // findComponent returns the app's AdsManager, the source of both managers used below.
        AdsManager manager = ApplicationBase.findComponent(app);
        PremiumManager premium = manager.getInterstitialManager();

        // Launched with null, so no calling activity is passed.
        premium.launchNotPlayablePurchases(null);
        ActivityNotPlayablePurchases block = Screens.open(ActivityNotPlayablePurchases.class,
                Screens.started(ActivityNotPlayablePurchases.class));
        // Clicking here is what starts the purchase screen that the next open call waits for.
        block.findViewById(ResourceIds.button_see_purchases).performClick();

        ActivityPurchasePurchases purchases = Screens.open(ActivityPurchasePurchases.class,
                Screens.started(ActivityPurchasePurchases.class));
        View product = purchases.findViewById(ResourceIds.button_compra1);
        // Product rows are already visible while prices load, showing their loading text.
        assertEquals(View.VISIBLE, product.getVisibility());
        assertEquals(app.getString(StringIds.app_basic_purchases_loading_purchase),
                ((TextView) product.findViewById(ResourceIds.textview_1)).getText().toString());
        View subscription = purchases.findViewById(ResourceIds.button_suscripcion1);
        assertEquals(View.VISIBLE, subscription.getVisibility());
        assertEquals(app.getString(StringIds.app_basic_purchases_loading_sub),
                ((TextView) subscription.findViewById(ResourceIds.textview_1)).getText().toString());
        // With nothing owned and no free pass, the free and manage buttons stay hidden.
        assertEquals(View.GONE, purchases.findViewById(ResourceIds.button_free).getVisibility());
        assertEquals(View.GONE, purchases.findViewById(ResourceIds.button_administrar).getVisibility());
        // The button shows the string resource in upper case, so it is compared upper-cased.
        assertEquals(app.getString(StringIds.app_basic_button_purchases_temporal_premium).toUpperCase(),
                ((TextView) purchases.findViewById(ResourceIds.button_temporal_premium)).getText().toString());

        premium.openTemporalPremium(purchases);
        ActivityTemporalPremium temporal = Screens.open(ActivityTemporalPremium.class,
                Screens.started(ActivityTemporalPremium.class));
        View watch = temporal.findViewById(ResourceIds.button_show_rewarded);
        // The watch button starts disabled because no rewarded ad has loaded.
        assertFalse(watch.isEnabled());
        watch.performClick();
        // Gives a late reward time to arrive: none may.
        Screens.waitFor(() -> false, 1000);
        // The banner manager's isActive staying false shows that nothing was granted.
        assertFalse(manager.getBannerManager().isActive());
    }
}
