package es.torrivex.sdk.activity.types;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.R;

import es.torrivex.api.activity.ActivityBaseSDK;
import es.torrivex.sdk.activity.ActivityThemed;
import listeners.ClickListener;

import static app.ids.LayoutIds.*;
import static app.ids.ResourceIds.*;
import ui2.UiHelper;

/**
 * Thanks screen after the second donation (donacion_2). It shares the thanks layout of
 * ActivityThanksDonationBurger: one close button that goes back to the screen that bought.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ActivityThanksDonationCroissant extends ActivityBaseSDK {

    /**
     * Starts the thanks screen in a new task, records the caller as the previous activity, and
     * finishes the caller.
     */
    public static void start(final ActivityThemed activity) {
        final Intent intent = new Intent();
        intent.setClass(activity, ActivityThanksDonationCroissant.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiHelper.putPreviousActivity(intent, activity);

        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public String getScreenName() {
        return ActivityThanksDonationCroissant.class.getSimpleName();
    }

    @Override
    public void restartActivity() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(app_activity_thanks_donation_burger);

        getUiHelper().setClickListener(button_cerrar, new ClickListener() {
            @Override
            public void onClick(final View v) {
                goBackToPrevious();
                finish();
            }
        });
    }

}
