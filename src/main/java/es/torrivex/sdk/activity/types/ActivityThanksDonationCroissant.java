package es.torrivex.sdk.activity.types;

import android.content.Intent;

import es.torrivex.sdk.activity.ActivityThemed;
import ui2.UiHelper;

/**
 * Thanks screen after the second donation (donacion_2): the thanks screen of ActivityThanksDonationBurger (one close button that
 * goes back to the screen that bought), under its own name.
 */
public class ActivityThanksDonationCroissant extends ActivityThanksDonationBurger {

    /**
     * Opens this thanks screen and finishes the caller; the caller is put into the intent first,
     * for the close button to return to it.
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
        // Its own simple name, so this screen is reported apart from ActivityThanksDonationBurger.
        return ActivityThanksDonationCroissant.class.getSimpleName();
    }
}
