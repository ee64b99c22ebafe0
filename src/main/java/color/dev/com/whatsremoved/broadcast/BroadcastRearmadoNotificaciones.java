/*
 * Re-registers the app's notification listener when a broadcast arrives. It disables and then
 * re-enables the NotificationListenerWhite component, and on Android 7.0 (API 24) and later it
 * also asks the system to rebind the listener.
 */
package color.dev.com.whatsremoved.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import color.dev.com.whatsremoved.NotificationListenerWhite;

public class BroadcastRearmadoNotificaciones extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            PackageManager pm = context.getPackageManager();

            // DONT_KILL_APP keeps the app's process alive while the component's state is changed.
            pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception | OutOfMemoryError e) {}


        try {
            // requestRebind exists only from API level 24, which is Build.VERSION_CODES.N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind(new ComponentName(context.getApplicationContext(), NotificationListenerWhite.class));
            }
        } catch (OutOfMemoryError e) {}

    }
}
