/*
 * Offers a rewarded ad that grants temporal premium: once the ad completes, the banner manager
 * gets setTemporalPremium(true, 5) and the screen closes. The screen leaves at once when the
 * banner manager is already active, and the show button stays disabled until onRewardedAdClosed
 * enables it.
 */
package es.torrivex.sdk.activity.types;

import ads.control.AdsManager;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import es.torrivex.api.activity.ActivityBaseRewardedForcedSDK;

import static app.ids.LayoutIds.*;
import static app.ids.ResourceIds.*;

public class ActivityTemporalPremium extends ActivityBaseRewardedForcedSDK {

    private MaterialButton showRewardedButton;

    @Override
    public void goBackToPrevious() {
        super.goBackToPrevious();
    }

    @Override
    public String getScreenName() {
        return ActivityTemporalPremium.class.getSimpleName();
    }

    @Override
    public Integer[] getClickableViewIds() {
        // Only the back and cancel buttons are handed to the base class as clickable ids; the
        // rewarded button has its own listener.
        return new Integer[]{button_back, button_cancel};
    }

    @Override
    public void onInterstitialClosed() {

    }

    @Override
    public void onInterstitialFirstShown() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning before setContentView skips all view setup when premium is already active.
        if(getAdManager().getBannerManager().isActive()){
            goBackToPrevious();
            return;
        }

        setContentView(app_basic_activity_temporal_premium);

        showRewardedButton = (MaterialButton) findViewById(button_show_rewarded);

        // Enabled later by onRewardedAdClosed and disabled again by onRewardedAdFirstShown, so it
        // cannot be pressed while an ad is showing.
        showRewardedButton.setEnabled(false);

        showRewardedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAdsHelper().showRewarded(new AdsManager.Callback() {

                    @Override
                    public void onComplete() {
                        getAdManager().getBannerManager().setTemporalPremium(true, 5);
                        goBackToPrevious();
                    }
                });
            }
        });
    }

    @Override
    public void onRewardedAdClosed() {
        showRewardedButton.setEnabled(true);
    }

    @Override
    public void onRewardedAdFirstShown() {
        showRewardedButton.setEnabled(false);
    }
}
