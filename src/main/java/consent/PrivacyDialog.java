package consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import ads.control.AdsManager;

import color.dev.com.whatsremoved.R;

import ui2.UiHelper;

/**
 * Asks whether anonymous usage statistics may be collected, with a link to the privacy policy.
 * The answer is stored through the consent manager; the callback hears when the dialog closed,
 * whatever the answer (also when it can't be shown).
 */
public class PrivacyDialog {

    private final AdsManager adsManager;
    private final Activity activity;

    public PrivacyDialog(AdsManager adsManager, Activity activity) {
        this.adsManager = adsManager;
        this.activity = activity;
    }

    public void show(final Callback callback) {
        if (!UiHelper.isActivityAlive(activity)) {
            callback.onClosed();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle("Privacy")
                            .setMessage("May the app collect anonymous usage statistics to improve it? You can change this later in the privacy settings.")
                            .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    adsManager.getConsentManager().setAnalyticsEnabled(true);
                                }
                            })
                            .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    adsManager.getConsentManager().setAnalyticsEnabled(false);
                                }
                            })
                            .setNeutralButton("Privacy policy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    adsManager.getConsentManager().showPrivacyPolicy(activity);
                                }
                            })
                            .create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            callback.onClosed();
                        }
                    });
                    dialog.show();
                } catch (Throwable t) {
                    callback.onClosed();
                }
            }
        });
    }

    public interface Callback {
        void onClosed();
    }
}
