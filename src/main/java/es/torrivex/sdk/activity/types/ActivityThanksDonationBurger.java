/*
 * Shows a screen with a single close button. start opens it in a new task, records the calling
 * activity in the intent through UiHelper.putPreviousActivity and finishes the caller; the close
 * button then runs goBackToPrevious and finishes this activity.
 */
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

@SuppressWarnings("FieldCanBeLocal")
public class ActivityThanksDonationBurger extends ActivityBaseSDK {

    public static void start(final ActivityThemed activity) {
        final Intent intent = new Intent();
        intent.setClass(activity, ActivityThanksDonationBurger.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiHelper.putPreviousActivity(intent, activity);

        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public String getScreenName() {
        return ActivityThanksDonationBurger.class.getSimpleName();
    }

    @Override
    public void restartActivity() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the inflated layout uses the AppCompat DayNight theme
        // without an action bar.
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(app_activity_thanks_donation_burger);

        getUiHelper().setClickListener(button_cerrar, new ClickListener() {
            @Override
            public void onClick(final View v) {
                goBackToPrevious();
                // The activity finishes itself after goBackToPrevious, so it does not stay on the
                // back stack.
                finish();
            }
        });
    }

}
