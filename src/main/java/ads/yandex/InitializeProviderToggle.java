/*
 * Switches the Yandex SDK's MobileAdsInitializeProvider component on or off through the package
 * manager. Both public methods go through one private helper, which builds the component name from
 * the application context.
 */
package ads.yandex;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.yandex.mobile.ads.core.initializer.MobileAdsInitializeProvider;

public class InitializeProviderToggle {

    public static void disable(Context context) {
        setProviderEnabled(false, context);
    }

    public static void enable(Context context) {
        setProviderEnabled(true, context);
    }

    /**
     * Any failure is swallowed, including the NullPointerException from a null context, so callers
     * get no signal when the state did not change.
     */
    private static void setProviderEnabled(boolean enabled, Context context) {
        try {
            Context appContext = new ContextWrapper(
                context.getApplicationContext());
            ComponentName componentName = new ComponentName(
                appContext, MobileAdsInitializeProvider.class);
            PackageManager packageManager = appContext.getPackageManager();
            if (enabled) {
                // DONT_KILL_APP keeps the running process alive when the component state changes.
                // The package manager stores the setting, so it lasts beyond this process.
                packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            } else {
                packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            }
        } catch (Throwable ignore) {
        }
    }

}
