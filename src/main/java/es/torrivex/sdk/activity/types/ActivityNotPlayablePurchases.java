/*
 * Blocks the app while the purchase state is in error and leaves only when the ad manager reports
 * an OK state, which is checked on every resume and on back presses. The user can open the
 * purchases flow or close the app.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;
import android.view.View;

import es.torrivex.api.activity.ActivityBaseCheckableSDK;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import listeners.ClickListener;
import ads.control.AdsState;

public class ActivityNotPlayablePurchases extends ActivityBaseCheckableSDK {

    /**
     * Leaves through the parent implementation only when the state is OK; otherwise it does
     * nothing.
     */
    private final void checkPurchasesState() {
        if (getAdManager().getAdsState() == AdsState.STATE_OK) {
            super.goBackToPrevious();
        }
    }

    @Override
    public void goBackToPrevious() {
        // In STATE_PREMIUM_ERROR, back leaves only if the second read of the state returns OK, so
        // with an unchanged error state the user stays. Any other state leaves at once.
        switch (getAdManager().getAdsState()) {
            case STATE_PREMIUM_ERROR:
                this.checkPurchasesState();
                break;
            default:
                super.goBackToPrevious();
                break;
        }
    }


    @Override
    public String getScreenName() {
        return "ActivityNotPlayablePurchases";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.app_basic_activity_not_playable_purchases);
        this.getUiHelper().show(ResourceIds.button_see_purchases);
        this.getUiHelper().setTaggedClickListener(ResourceIds.button_see_purchases, "see_purchases", new ClickListener() {
            @Override
            public void onClick(final View v) {
                getAdManager().getInterstitialManager().launchPurchases(getActivity());
                finish();
            }
        });

        this.getUiHelper().setTaggedClickListener(ResourceIds.button_close_app, "close_app", new ClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rechecks the state, so returning from the purchases flow with an OK state
        // closes this screen.
        this.checkPurchasesState();
    }
}
