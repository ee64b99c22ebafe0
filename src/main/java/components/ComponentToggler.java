package components;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

/**
 * Switches components of this app on and off through the PackageManager (DONT_KILL_APP keeps the
 * process alive), and tells whether the user gave this app notification-listener access.
 */
public class ComponentToggler {

    public static void enable(Context context, Class<?> component) {
        setState(context, component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disable(Context context, Class<?> component) {
        setState(context, component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * Disables then enables the component; the system then sees it anew and binds a listener
     * service again.
     */
    public static void toggle(Context context, Class<?> component) {
        disable(context, component);
        enable(context, component);
    }

    /**
     * Toggles a notification listener service and, from API 24, asks the system to rebind it.
     */
    public static void reload(Context context, Class<?> listenerService) {
        toggle(context, listenerService);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                NotificationListenerService.requestRebind(new ComponentName(context.getApplicationContext(), listenerService));
            } catch (RuntimeException ignored) {
                // rebinding is refused while the user has not granted listener access
            }
        }
    }

    /**
     * True when any entry of the ':'-separated secure setting "enabled_notification_listeners"
     * belongs to this package. Entries that do not parse are skipped; an empty setting gives
     * false.
     */
    public static boolean hasListenerAccess(Context context) {
        String pkgName = context.getPackageName();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            for (String name : flat.split(":")) {
                ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Same as hasListenerAccess. */
    public static boolean isListenerEnabled(Context context) {
        return hasListenerAccess(context);
    }

    /** Same as hasListenerAccess: the listener is only running when access is granted. */
    public static boolean isEnabled(Context context) {
        return hasListenerAccess(context);
    }

    private static void setState(Context context, Class<?> component, int state) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, component), state, PackageManager.DONT_KILL_APP);
    }
}
