/*
 * Screen that sells ad removal through a lazily created PurchaseManager. onCreate sets the button
 * states, records when the screen was shown and starts loading offers with a PurchaseCallback.
 * That callback posts UI tasks back to this activity as billing events arrive. The ignore button
 * and any purchase status change close the screen to the splash, and onDestroy releases the
 * manager.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import account.helper.WRActivity;
import billing.PurchaseManager;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.splash.Splash;

import com.google.android.material.button.MaterialButton;

import storage.PromoPreferences;

import analytics.SelectionEvent;

import listeners.BackAction;
import listeners.ClickListener;

import es.torrivex.api.application.ApplicationBase;

import logging.AppLogger;

public class ActivityPurchases extends WRActivity {

    private PurchaseManager purchaseManager;

    /**
     * Made on first use, so the store connection opens only when the screen needs it.
     */
    PurchaseManager getPurchaseManager() {
        if (purchaseManager == null) {
            purchaseManager = new PurchaseManager(getActivityInstance());
        }
        return purchaseManager;
    }

    /**
     * True when the app is already free of ads (bought, or an active premium).
     */
    public static boolean isPurchased(Context context) {
        ads.control.AdsManager manager = ApplicationBase.findComponent(context);
        // A missing ads manager counts as not purchased.
        return manager != null && manager.isAdsFree();
    }

    /**
     * Writes the current epoch milliseconds under LastShow in the PurchaseDialog store every time
     * the screen is created.
     */
    private void recordLastShowTime() {
        saveLastShowTime(System.currentTimeMillis(), getThemeContext());
    }

    /**
     * Package-private so PurchaseCallback can close the screen when the purchase status changes.
     */
    final void finishWithSplash() {
        Splash.startSplash(1, getActivityInstance());
        finish();
    }

    public static void start(boolean cancelable, Activity parent) {
        // When purchases are disabled, calling start does nothing and no screen opens.
        if (!PurchaseManager.isEnabled(parent)) return;

        Intent i = new Intent(parent, ActivityPurchases.class);
        // Read back by the back callback in onCreate.
        i.putExtra("Cancelable", cancelable);
        parent.startActivity(i);
    }

    private static void saveLastShowTime(long time, Context context) {
        new PromoPreferences("PurchaseDialog", context).putLong("LastShow", time);
    }

    public void reload() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases_macros);
        final MaterialButton purchaseButton = findViewById(R.id.remove_ads_button);

        MaterialButton restoreButton = findViewById(R.id.restore_purchases_button);
        // Restore stays off while a purchase is pending. The buy button starts disabled once
        // bought and is enabled again by ButtonUpdateTask when product info arrives.
        restoreButton.setEnabled(!getPurchaseManager().isPurchasePending());

        purchaseButton.setEnabled(!getPurchaseManager().isPurchased());

        recordLastShowTime();
        setViewVisible(R.id.purchase_error_message, false);
        setViewVisible(R.id.restore_message, false);

        // Throwable is caught so that a billing failure still lets the click and back handlers
        // below be registered.
        try {
            getPurchaseManager().loadOffers(new PurchaseCallback(this, purchaseButton));
        } catch (Throwable th) {
            AppLogger.log(th);
        }

        setClickListener(R.id.button_ignore_purchase, new ClickListener() {
            @Override
            public void onClick(View src) {
                try {
                    getAnalytics().logEvent(SelectionEvent.PURCHASE_DISMISSED);
                } catch (Exception ignore) {
                }

                finishWithSplash();
            }
        });

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                // Defaults to false, so back does nothing unless start set Cancelable to true; the
                // ignore button is then the way out.
                boolean cancelable = getArguments().getBoolean("Cancelable", false);

                if (cancelable) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            getPurchaseManager().destroy();
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }
}
