package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;

import es.torrivex.utils.batterysaver.ActivityPowerManagerPermission;

/**
 * Opens the battery-saver screen, which leads to the phone's power manager settings (the SDK's
 * ActivityPowerManagerPermission).
 */
public class ActividadAhorroBateria {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityPowerManagerPermission.class);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
