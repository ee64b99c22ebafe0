package color.dev.com.whatsremoved.helpers;

import android.content.Context;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import components.ComponentToggler;

/**
 * Starts the capture again: the notification listener is toggled and, where Android allows it,
 * bound anew.
 */
public class ServiceStarter {

    public static void start(Context context) {
        // Failures are swallowed, and the caller learns nothing about whether the listener came
        // back.
        try {
            ComponentToggler.reload(context, NotificationListenerWhite.class);
        } catch (Exception ignored) {
        }
    }
}
