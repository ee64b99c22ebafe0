/*
 * Shows an app-update prompt when the installed version code is below thresholds read from
 * configuration. maybeShowUpdateDialog reads an UpdateAlert and decides whether to prompt and
 * whether the prompt can be dismissed. It then passes a task to BackgroundExecutor.execute along
 * with the activity, and that task checks again that the activity is alive before calling
 * showUpdateDialog. In the dialog, the accept button opens the store page. When the prompt is
 * dismissible, two other buttons close it; when it is not, the cancel button is hidden.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import ads.control.AdsManager;
import androidx.appcompat.R;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import prefs.PrefKeys;
import threading.BackgroundExecutor;
import ui2.UiHelper;
import es.renlarel.json.update.UpdateAlert;

public class UpdateDialogHelper {

    /**
     * Returns quietly if the activity is not alive or no UpdateAlert is stored; other errors are
     * logged through the config.
     */
    public static void maybeShowUpdateDialog(final AdsManager adsManager, final Activity activity) {
        if (!UiHelper.isActivityAlive(activity)) return;
        try {

            UpdateAlert updateConfig = adsManager.getConfig().get(PrefKeys.updateKey(), UpdateAlert.class);

            if (updateConfig != null) {
                // Read before scheduling, so the task uses the store URL from the licence as it
                // was at this point.
                String storeUrl = adsManager.getLicence().getStoreUrl();

                boolean showUpgrade = false;
                boolean cancellable = true;

                // Either threshold may be null, which skips that check.
                if (updateConfig.getRecommendableVersion() != null) {
                    if (adsManager.getLicence().getVersionCode() < updateConfig.getRecommendableVersion()) showUpgrade = true;
                }

                // The mandatory threshold also removes dismissal: with installed 10, recommended
                // 12 and mandatory 11, the prompt shows and cannot be cancelled; with mandatory 9
                // it shows and stays cancellable.
                if (updateConfig.getMandatoryVersion() != null) {
                    if (adsManager.getLicence().getVersionCode() < updateConfig.getMandatoryVersion()) {
                        showUpgrade = true;
                        cancellable = false;
                    }
                }

                if (showUpgrade) {
                    if (UiHelper.isActivityAlive(activity)) {
                        // A final copy is needed because the anonymous Runnable can capture only
                        // effectively final locals, and cancellable is reassigned above.
                        final boolean cancellableCopy = cancellable;
                        BackgroundExecutor.execute(activity, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The activity may have finished between scheduling and
                                    // running, so it is checked again here.
                                    if (UiHelper.isActivityAlive(activity))
                                        showUpdateDialog(cancellableCopy, storeUrl, activity);
                                } catch (Throwable t) {
                                    adsManager.getConfig().logError(null, null, t);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable t) {
            adsManager.getConfig().logError(null, null, t);
        }
    }

    /**
     * Builds the dialog with an AppCompat light alert theme; a BadTokenException from a window
     * that is already gone is swallowed silently, and other exceptions are printed.
     */
    private static void showUpdateDialog(boolean cancellable, final String urlToGoStore, final Activity activity) {
        try {
            final Dialog dialog = new Dialog(new ContextThemeWrapper(activity,
                    R.style.AlertDialog_AppCompat_Light));
            dialog.setContentView(LayoutIds.dialog_update_alert);
            dialog.setCancelable(cancellable);
            dialog.setCanceledOnTouchOutside(cancellable);

            // A failure while sizing the window is ignored and leaves the default window layout in
            // place.
            try {
                Window window = dialog.getWindow();
                if (window != null) {
                    // A full-size, bottom-gravity window with a transparent background, so only
                    // the layout's own content is visible over the activity.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.BOTTOM);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            } catch (Exception e) { }

            // Listeners are attached only when the dialog is actually shown; for a destroyed or
            // finishing activity nothing is displayed.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                dialog.show();

                dialog.findViewById(ResourceIds.button_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String urlToGo;
                            // Falls back to the Play Store details page for this package when the
                            // licence gives a null or empty store URL.
                            urlToGo = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

                            if (urlToGoStore != null && !urlToGoStore.isEmpty())
                                urlToGo = urlToGoStore;

                            Intent browserIntent =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(urlToGo));
                            // NEW_TASK lets the store or browser open in its own task.
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(browserIntent);
                        } catch (Throwable t) { }
                    }
                });


                // Back and outside touches were already disabled above, so accept becomes the only
                // way out of a non-cancellable dialog.
                if (!cancellable) {
                    dialog.findViewById(ResourceIds.button_cancel).setVisibility(View.GONE);
                } else {
                    dialog.findViewById(ResourceIds.button_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable t) { }
                        }
                    });


                    dialog.findViewById(ResourceIds.borrr_salir).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable t) { }
                        }
                    });
                }
            }
        } catch (WindowManager.BadTokenException e){
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
