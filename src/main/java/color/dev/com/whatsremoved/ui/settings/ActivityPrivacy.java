/*
 * Privacy settings screen that binds an analytics-consent switch and links to the app's privacy
 * options and the license list. The switch exists only when the application provides an ads
 * manager, and every listener, including back handling, is registered only when isIntegrityOk
 * passes. Back returns to ActivitySettings.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import account.helper.WRActivity;
import color.WRApplication;
import color.dev.com.whatsremoved.R;
import es.torrivex.api.application.ApplicationBase;

import listeners.BackAction;
import listeners.ClickListener;
import listeners.OnCheckedAction;

import privacy.PrivacySetting;

public class ActivityPrivacy extends WRActivity {

    /**
     * The analytics-consent switch, or null outside the full app process (no ads manager).
     */
    private PrivacySetting getPrivacySetting() {
        // The lookup can return null, and each call wraps the current manager in a new
        // PrivacySetting.
        ads.control.AdsManager manager = ApplicationBase.findComponent(this);
        return manager == null ? null : new PrivacySetting(manager);
    }

    public static void start(Context parent) {
        Intent i = new Intent(parent, ActivityPrivacy.class);
        parent.startActivity(i);
    }

    /**
     * Restarts the screen by starting a fresh instance and then finishing this one.
     */
    public void reload() {
        start(getActivityInstance());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_macros);
        setViewVisible(R.id.new_feature_dot, false);

        // When the check fails, the layout is still shown but nothing on it responds, and no back
        // callback is added.
        if (isIntegrityOk()) {

            PrivacySetting privacySetting = getPrivacySetting();

            if (privacySetting != null) {
                bindCheckBox(R.id.privacy_switch, R.id.privacy_switch_detector, privacySetting.isEnabled(), new OnCheckedAction() {
                    @Override
                    public void onChecked(boolean enabled) {

                        // Looked up again on every toggle instead of reusing the outer instance.
                        // If the lookup now yields null, the toggle changes nothing.
                        PrivacySetting privacySetting = getPrivacySetting();

                        if (privacySetting != null) {
                            privacySetting.setEnabled(enabled);
                        }
                    }
                });
            }

            setClickListener(R.id.back_arrow, new ClickListener() {
                @Override
                public void onClick(View src) {
                    performBackPress();
                }
            });

            setClickListener(R.id.static_layout_3, new ClickListener() {
                @Override
                public void onClick(View src) {
                    // Assumes the process's Application object is a WRApplication; any other class
                    // makes this cast throw.
                    WRApplication myApplication = (WRApplication) getApplication();
                    myApplication.showPrivacyOptions(getActivityInstance());
                }
            });

            setClickListener(R.id.about_this_layout, new ClickListener() {
                @Override
                public void onClick(View src) {
                    ApplicationBase.findServices(getActivityInstance()).openLicenses(getActivityInstance());
                }
            });

            // System back always opens settings before finishing, while the arrow above goes
            // through performBackPress.
            addBackCallbackFinish(new BackAction() {
                @Override
                public void onBack() {
                    ActivitySettings.start(getActivityInstance());
                    finish();
                }
            });
        }
    }
}
