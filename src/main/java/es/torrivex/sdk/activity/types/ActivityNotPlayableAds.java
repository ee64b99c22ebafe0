/*
 * Blocks the app while ads cannot be served and leaves only once the ad state allows it.
 * recheckAds is the single decision point. It runs on every resume, on restart requests and on
 * back presses in the ad-error state. It leaves at once when the state is OK and otherwise defers
 * to an asynchronous consent check.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;
import android.view.View;

import es.torrivex.api.activity.ActivityBaseCheckableSDK;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import listeners.ClickListener;
import privacy.ConsentChecker;
import ads.control.AdsState;

public class ActivityNotPlayableAds extends ActivityBaseCheckableSDK{


    /**
     * Leaving goes through the parent's goBackToPrevious rather than this class's override, so it
     * does not loop back into another recheck.
     */
    private final void recheckAds() {
        if (getAdManager().getAdsState() == AdsState.STATE_OK) {
            super.goBackToPrevious();
        } else {
            // Leave only when the consent check reports that ads cannot be requested
            ConsentChecker.checkConsentAsync(getAdManager(),new ConsentChecker.ConsentCallback() {
                @Override
                public void onResult(final boolean canRequestAds) {
                    // Navigation is routed through runOnUiThreadIfAlive instead of being done
                    // directly inside the consent callback.
                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            if(canRequestAds){
                                return;
                            }else{
                                ActivityNotPlayableAds.super.goBackToPrevious();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void goBackToPrevious() {
        // Only the ad-error state re-runs the check, so back in that state may leave later or not
        // at all; every other state leaves at once.
        switch (getAdManager().getAdsState()){
            case STATE_ADS_ERROR:
                this.recheckAds();
                break;
            default:
                super.goBackToPrevious();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "ActivityNotPlayableAds";
    }

    @Override
    public void onRestartRequested() {
        this.recheckAds();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.app_basic_activity_not_playable_ads);
        // The purchases button is shown only when the interstitial manager reports an ad as
        // available. Tapping it launches purchases and finishes this screen.
        if(getAdManager().getInterstitialManager().isAdAvailable()) {
            this.getUiHelper().show(ResourceIds.button_see_purchases);
            this.getUiHelper().setTaggedClickListener(ResourceIds.button_see_purchases, "see_purchases", new ClickListener() {
                @Override
                public void onClick(final View v) {
                    getAdManager().getInterstitialManager().launchPurchases(getActivity());
                    finish();
                }
            });
        }else{
            this.getUiHelper().hide(ResourceIds.button_see_purchases);
        }

        this.getUiHelper().setTaggedClickListener(ResourceIds.button_change_configuration,"change_configuration",new ClickListener() {
            @Override
            public void onClick(final View v) {
                getAdManager().getConsentManager().requestConsentUpdate(getActivity());
            }
        });

        this.getUiHelper().setTaggedClickListener(ResourceIds.button_report_error, "report_error", new ClickListener() {
            @Override
            public void onClick(View v) {
                getAppConfig().sendSupportEmail("App blocked",getUiHelper().getString(StringIds.app_basic_report_an_error_with_ads_privacy),getActivity());
            }
        });

        this.getUiHelper().setTaggedClickListener(ResourceIds.button_close_app, "close_app", new ClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this task's activities before System.exit(0) ends the
                // process.
                finishAffinity();
                System.exit(0);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on each resume lets the screen leave by itself once the state or consent has
        // changed while the user was away.
        this.recheckAds();
    }


}
