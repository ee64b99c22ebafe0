package color.dev.com.whatsremoved.helpers;

import android.content.Context;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import components.ComponentToggler;

/**
 * Makes sure the notification listener is enabled when the main screen opens.
 */
public class ServiceInitializer {

    public static void init(Context context) {
        // Any failure to enable the component is swallowed, so opening the main screen does not
        // fail here.
        try {
            ComponentToggler.enable(context, NotificationListenerWhite.class);
        } catch (Exception ignored) {
        }
    }
}
