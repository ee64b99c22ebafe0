package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;

import es.torrivex.sdk.activity.types.ActivityThanksDonationBurger;

/**
 * Opens the thanks screen shown after a donation (the SDK's ActivityThanksDonationBurger).
 */
public class ActividadGraciasDonacion {

    public static void openThanksScreen(Context context) {
        Intent intent = new Intent(context, ActivityThanksDonationBurger.class);
        // NEW_TASK is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
