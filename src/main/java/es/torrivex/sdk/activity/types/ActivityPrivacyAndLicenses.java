/*
 * Settings screen for privacy and licenses. A checkbox mirrors the consent manager's analytics
 * flag and writes changes back to it. The buttons hand off to the consent manager's consent and
 * policy screens or to the app config's licenses screen.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;
import android.view.View;

import es.torrivex.api.activity.ActivityBaseSDK;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import listeners.ClickListener;
import listeners.OnCheckedAction;

public class ActivityPrivacyAndLicenses extends ActivityBaseSDK {

    @Override
    public String getScreenName() {
        return "ActivityPrivacyAndLicenses";
    }

    @Override
    public Integer[] getClickableViewIds(){
        return new Integer[]{
                ResourceIds.button_back
        };
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.app_basic_activity_privacy_and_licenses);

        // The checkbox starts from the consent manager's current analytics flag, and each change
        // is written straight back to it.
        this.getUiHelper().setCheckBoxListener(ResourceIds.setting_checkbox_analytics,ResourceIds.setting_analytics,getAdManager().getConsentManager().isAnalyticsEnabled(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean checked) {
                getAdManager().getConsentManager().setAnalyticsEnabled(checked);
            }
        });

        // This button and the next both delegate to the consent manager; this one requests a
        // consent update.
        this.getUiHelper().setClickListener(ResourceIds.button_privacy_policy, new ClickListener() {
            @Override
            public void onClick(View v) {
                getAdManager().getConsentManager().requestConsentUpdate(getActivity());
            }
        });

        this.getUiHelper().setClickListener(ResourceIds.button_terms_of_use, new ClickListener() {
            @Override
            public void onClick(View v) {
                getAdManager().getConsentManager().showPrivacyPolicy(getActivity());
            }
        });

        // The licenses screen is opened through the app config rather than started by this
        // activity.
        this.getUiHelper().setClickListener(ResourceIds.button_licenses, new ClickListener() {
            @Override
            public void onClick(View v) {
                getAppConfig().openLicenses(getActivity());
            }
        });
    }
}
