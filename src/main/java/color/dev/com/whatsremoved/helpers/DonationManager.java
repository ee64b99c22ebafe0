package color.dev.com.whatsremoved.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.intent.IntentTarget;
import app.intent.VendorSettingsResolver;
import app.prefs.BaseStore;
import app.provider.ProviderRegistry;
import color.dev.com.whatsremoved.R;
import prefs.Preferences;

/**
 * The additional permission some phones need for the capture to keep running: their own
 * autostart screen. The state is 1 when this phone has such a screen, 0 when it has none.
 */
public class DonationManager {

    /**
     * Only checks for a target; nothing is launched.
     */
    public static int getDonationState(Context context) {
        return ProviderRegistry.hasAvailableTarget(false, context) ? 1 : 0;
    }

    /**
     * Opens the phone's autostart screen.
     */
    public static void openDonation(Activity activity) {
        VendorSettingsResolver provider = ProviderRegistry.createProvider(false);
        // With no provider for this phone, nothing opens.
        if (provider == null) {
            return;
        }
        IntentTarget target = provider.findAvailable(false, activity);
        if (target != null) {
            target.launch(activity);
        }
    }

    /**
     * Offers the autostart screen once, on a phone that has one.
     */
    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing() || getDonationState(activity) == 0) {
            return;
        }
        Preferences.init(activity);
        // The offer is made at most once while the stored flag lasts, whatever the user chose.
        if (BaseStore.getDataStore(activity).getBoolean("PermisoAdicionalOfrecido", false)) {
            return;
        }
        // The flag is written before the dialog shows, so a dialog that fails to show or is
        // cancelled still counts as offered.
        BaseStore.getDataStore(activity).putBoolean("PermisoAdicionalOfrecido", true);
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.settings_autostart)
                    .setMessage(R.string.help_app_stopped_description)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openDonation(activity);
                        }
                    })
                    .setNegativeButton(R.string.cancelar, null)
                    .show();
        } catch (Exception ignored) {
        }
    }
}
