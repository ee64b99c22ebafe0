/*
 * Screen that grants a temporary premium in exchange for watching a rewarded ad. onCreate asks the
 * application to load the ad and enables the watch button only when the load listener fires. If a
 * premium deadline lies in the future, it shows the expiry time instead of the offer.
 * AdRewardCallback grants the reward and reloads the screen, and every resume after the first also
 * restarts it so the new state is shown. onDestroy releases the ad and the purchase manager.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.WRActivity;
import color.WRApplication;
import color.dev.com.whatsremoved.R;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import listeners.BackAction;

import ads.AdLoadListener;

import crashes.CrashReporter;

public class ActivityTemporalPremium extends WRActivity {

    public static void start(Context parent) {
        Intent i = new Intent(parent, ActivityTemporalPremium.class);
        parent.startActivity(i);
    }

    /**
     * The toolbar arrow and the dismiss button both call releaseResources; system back opens
     * settings instead.
     */
    private void onBackClicked(View v) {
        releaseResources();
    }

    private void onWatchAdClicked(View v) {
        WRApplication app = (WRApplication) getApplication();
        app.showRewardedAd(
                getActivityInstance(),
                new AdRewardCallback(this)
        );
    }

    private void onDismissClicked(View v) {
        releaseResources();
    }

    @Override
    public void reload() {
        // Starts a fresh copy and finishes this one, so onCreate recomputes the deadline display.
        start(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_temporal_premium_macros);
        setClickListener(R.id.toolbar_back_arrow, this::onBackClicked);
        MaterialButton watchButton = findViewById(R.id.watch_ad_button);
        // Stays disabled until onRewardedAdLoaded runs; a failed load leaves it disabled.
        watchButton.setEnabled(false);

        setClickListener(R.id.watch_ad_button, this::onWatchAdClicked);
        ((WRApplication) getApplication()).loadRewardedAd(getActivityInstance());
        WRApplication app = (WRApplication) getApplication();
        app.setRewardedAdListener(new AdLoadListener() {
            @Override
            public void onRewardedAdFailed() {}

            @Override
            public void onRewardedAdLoaded() {
                // Skips the UI change when the load completes while the screen is closing.
                if (!isFinishing()) {
                    watchButton.setEnabled(true);
                }
            }
        });

        // Epoch milliseconds; any value not after the current time, such as 0, selects the offer
        // layout.
        long deadline = getPurchaseManager().getTemporaryPremiumEnd();
        LinearLayout expirationLayout = findViewById(R.id.goodbye_layout);
        LinearLayout optionsLayout = findViewById(R.id.ad_relative_stuff);

        if (deadline > System.currentTimeMillis()) {
            expirationLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);

            TextView expirationText = findViewById(R.id.expiration_text);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(deadline);

            // Produces the full weekday and month names in the device locale, for example a
            // Spanish locale gives "lunes, 05 marzo 14:30".
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM HH:mm", Locale.getDefault());

            String capitalized = dateFormat.format(
                    calendar.getTime()
            );

            // Uppercases only the first character by formatting the date twice: the uppercased
            // first character of one result is joined to the rest of the other. The example above
            // becomes "Lunes, 05 marzo 14:30"; results of one character or fewer are left
            // unchanged.
            if (capitalized.length() > 1) {

                capitalized = "" + capitalized.charAt(0);
                capitalized = capitalized.toUpperCase();
                capitalized += dateFormat.format(calendar.getTime()).substring(1);
            }

            expirationText.setText(capitalized);
        } else {

            expirationLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);

            // The dismiss handler is wired only in this branch, when the offer is shown.
            setClickListener(R.id.dismiss_button, this::onDismissClicked);
        }

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                ActivitySettings.start(ActivityTemporalPremium.this);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            ((WRApplication) getApplication()).releaseRewardedAd();
            getPurchaseManager().destroy();
        } catch (Exception e) {
            CrashReporter.log(e);
        }
    }

    /**
     * False until the first onResume, which comes right after onCreate.
     */
    boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();

        // Any resume after the first one (e.g. back from the ad) restarts the screen
        if (resumed) {
            // Every later resume, such as the return from a full-screen ad, replaces this screen
            // with a fresh instance.
            start(this);
            finish();
        } else {
            resumed = true;
        }
    }
}
