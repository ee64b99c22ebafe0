/*
 * Decides when to show an in-app rating prompt, builds the prompt dialog and sends the user to an
 * app store listing. All of its state lives in one named preferences store. maybeShowReview reads
 * and updates call counters, screen time, a "State" value and a "Showed" timestamp there, and
 * calls showRatingDialog when the current state's rule allows it. addScreenTime feeds the screen
 * time that state 1 checks. The dialog's buttons write "State" back: 2 to postpone, 0 after
 * choosing to rate. When rating, the Play Store is used if Play services report success, else the
 * Huawei market if installed, else the Play Store again.
 */
package app.review;

import prefs.Preferences;

import prefs.PreferencesStore;

import threading.BackgroundExecutor;

import ads.control.AdsManager;

import app.ids.AnimationIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.ids.StyleIds;

import logging.AppLogger;

import app.settings2.ReviewConfig;

import app.support2.SupportBase;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import es.torrivex.api.application.ApplicationBase;

import java.util.Iterator;

import logging.LogLevel;

public class ReviewPrompter {
    /**
     * Throttled to one real evaluation per 60000 ms; calls inside that window return without
     * touching any counter. In state 1 the prompt becomes eligible once the call count exceeds the
     * config limit and the accumulated screen time exceeds the config timeout. In state 2 it
     * becomes eligible once ten times the timeout has passed since "Showed". For example, a 60000
     * ms timeout needs 600000 ms. Any other state, such as 0 after the user chose to rate, never
     * makes it eligible.
     */
    public static void maybeShowReview(final AdsManager adsManager, final Activity activity) {
        try {
            PreferencesStore preferences = reviewPrefs();
            long lastShown = preferences.getLong("app_rating_last_count", 0L);
            // A missing key reads as 0, so the first call always passes this check.
            if (System.currentTimeMillis() - lastShown > 60000) {
                long count = preferences.getLong("app_rating_count", 0L) + 1;
                long currentTime = System.currentTimeMillis();
                preferences.putLong("app_rating_last_count", currentTime);
                preferences.putLong("app_rating_count", count);
                boolean showRating = false;
                // A missing "State" defaults to 1, the counting phase used before the user has
                // interacted with the dialog.
                int flag = preferences.getInt("State", 1);
                if (flag == 1) {
                    if (count > adsManager.getLicence().getReviewConfig().getLimit()) {
                        long screenTime = preferences.getLong("app_rating_screen_time", 0L);
                        showRating = screenTime > adsManager.getLicence().getReviewConfig().getTimeoutMillis();
                    }
                } else if (flag == 2) {
                    long dialogShownAt = preferences.getLong("Showed", 0L);
                    showRating = System.currentTimeMillis() - dialogShownAt > adsManager.getLicence().getReviewConfig().getTimeoutMillis() * 10L;
                }
                if (showRating) {
                    if (adsManager.getLicence().getReviewConfig().shouldShow(activity)) {
                        long dialogShownAt = preferences.getLong("Showed", 0L);
                        // After any state rule passes, the config's shouldShow must also agree.
                        // There must then be a further gap of 172800000 ms (48 hours) since the
                        // dialog last recorded "Showed".
                        if (System.currentTimeMillis() - dialogShownAt > 172800000) {
                            showRatingDialog(adsManager.getLicence(), activity);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Every failure here, including preference or licence access, is logged and swallowed
            // so the caller never sees an exception.
            ApplicationBase.findReporter(activity).log(LogLevel.SDK, "Error evaluating review dialog", e);
        }
    }

    /**
     * Each call creates a new Preferences over the same named store, so every key this class uses
     * is shared through that name.
     */
    private static PreferencesStore reviewPrefs() {
        return new Preferences("app_basic_review");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception maps
     * to false; other exceptions propagate to the caller.
     */
    public static boolean isHuaweiMarketInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.appmarket", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The availability call is inside the try, so a failure inside it also yields false and the
     * caller falls through to the next store.
     */
    public static boolean isPlayServicesAvailable(Context act) {
        boolean result;
        try {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);
            // Any status other than SUCCESS, or any throwable, counts as unavailable.
            result = status == ConnectionResult.SUCCESS;
        } catch (Throwable t) {
            result = false;
        }

        return result;
    }

    /**
     * Moves to state 2, where maybeShowReview stops counting calls and instead waits ten timeouts
     * since the last display.
     */
    public static void dismissPermanently() {
        PreferencesStore prefs = reviewPrefs();
        prefs.putInt("State", 2);
    }

    /**
     * Intervals of 1000 ms or less are dropped. Longer ones are added to the running total that
     * state 1 compares with the config timeout. For example, 1500 and then 2500 leave a total of
     * 4000. Storage errors are ignored.
     */
    public static void addScreenTime(long time) {
        if (time > 1000L) {
            try {
                AppLogger.logInfo("Tiempo de actividad: " + time + " ms.");
                PreferencesStore prefs = reviewPrefs();
                long total = time + prefs.getLong("app_rating_screen_time", 0L);
                prefs.putLong("app_rating_screen_time", total);
                AppLogger.logInfo("Tiempo de pantalla: " + total + " ms.");
            } catch (Throwable t) {
                // ignore
            }
        }

    }

    /**
     * Asks the package manager which activities handle the appmarket details URI for this package.
     * The first one owned by the Huawei market package is then launched explicitly. When none
     * matches, a web page built from config.getTitle() is opened instead.
     */
    public static void rateOnAppGallery(ReviewConfig config, Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=" + activity.getPackageName()));
            Iterator iterator = activity.getPackageManager().queryIntentActivities(intent, 0).iterator();

            ResolveInfo info;
            do {
                // Reaching the end of the iterator means no installed activity belongs to the
                // Huawei market, so the browser fallback runs and the method returns.
                if (!iterator.hasNext()) {
                    String appId = config.getTitle();
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/C" + appId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                }

                info = (ResolveInfo) iterator.next();
            } while (!info.activityInfo.applicationInfo.packageName.equals("com.huawei.appmarket"));

            // Setting the component pins the intent to the matched market activity, so no chooser
            // appears even if other apps handle the URI.
            ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(component);
            activity.startActivity(intent);
        } catch (Throwable t) {
            ApplicationBase.findReporter(activity).log(LogLevel.SDK, "Error rating App Gallery", t);
        }
    }

    /**
     * Same lookup as rateOnAppGallery, but for the com.android.vending handler, with the app id
     * taken from config.getKey(). If no such handler exists, the web listing opens. If anything
     * throws, the catch block retries with this package's own id.
     */
    public static void rateOnPlayStore(ReviewConfig config, Activity activity) {
        try {
            String appId = config.getKey();
            Uri marketUri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent("android.intent.action.VIEW", marketUri);
            Iterator iterator = activity.getPackageManager().queryIntentActivities(intent, 0).iterator();

            ResolveInfo info;
            do {
                if (!iterator.hasNext()) {
                    Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
                    activity.startActivity(new Intent("android.intent.action.VIEW", webUri));
                    return;
                }

                info = (ResolveInfo) iterator.next();
            } while (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending"));

            String packageName = info.activityInfo.applicationInfo.packageName;
            String className = info.activityInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            // The store opens in its own task rather than stacking on this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(component);
            activity.startActivity(intent);
        } catch (Throwable t) {
            // This fallback uses activity.getPackageName() instead of the config key. It first
            // tries the market URI, then the web URL if no activity handles that URI, opening each
            // without history in a separate document.
            try {
                Uri marketUri = Uri.parse(String.format("%s?id=%s", "market://details", activity.getPackageName()));
                Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Uri webUri = Uri.parse(String.format("%s?id=%s", "https://play.google.com/store/apps/details", activity.getPackageName()));
                Intent webIntent = new Intent("android.intent.action.VIEW", webUri);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                activity.startActivity(webIntent);
            }

        }
    }

    /**
     * The work is handed to BackgroundExecutor with the activity, and this call returns at once.
     * The outer catch only covers failures while submitting the task.
     */
    public static void showRatingDialog(final SupportBase support, final Activity activity) {
        try {
            BackgroundExecutor.execute(activity, new Runnable() {
                @Override
                public void run() {
                    try {
                        final PreferencesStore prefs = ReviewPrompter.reviewPrefs();
                        // The timestamp is written before the activity check, so even a dialog
                        // that is never shown restarts the 48-hour gap and the state-2 wait.
                        prefs.putLong("Showed", System.currentTimeMillis());
                        // Wraps the activity in the dialog style so the layout is inflated with
                        // that theme.
                        final Dialog dialog = new Dialog(new ContextThemeWrapper(activity, StyleIds.AppDialogUpdate));
                        dialog.setContentView(LayoutIds.app_dialog_rate_us);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        try {
                            Window window = dialog.getWindow();
                            if (window != null) {
                                // A full-size window anchored to the bottom with a transparent
                                // background.
                                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                window.setGravity(Gravity.BOTTOM);
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                            }
                        } catch (Throwable t) {
                            AppLogger.logException(t);
                        }

                        // Showing a dialog whose activity is finishing or destroyed fails on
                        // Android, so nothing is wired or shown in that case.
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            dialog.show();
                            ((TextView) dialog.findViewById(ResourceIds.app_review_contenedor)).setText(activity.getResources().getString(StringIds.app_review_dialog_content).replace("%app", support.getName()));
                            ((RelativeLayout) dialog.findViewById(ResourceIds.estre_salir)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ((RelativeLayout) dialog.findViewById(ResourceIds.estre)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            ImageView star1 = (ImageView) dialog.findViewById(ResourceIds.app_star_i);
                            ImageView star2 = (ImageView) dialog.findViewById(ResourceIds.app_star_i1);
                            ImageView star3 = (ImageView) dialog.findViewById(ResourceIds.app_star_i2);
                            ImageView star4 = (ImageView) dialog.findViewById(ResourceIds.app_star_i3);
                            ImageView star5 = (ImageView) dialog.findViewById(ResourceIds.app_star_i4);
                            // The animation is loaded once and started on all five stars.
                            Animation anim = AnimationUtils.loadAnimation(activity, AnimationIds.star_animation);
                            star1.startAnimation(anim);
                            star2.startAnimation(anim);
                            star3.startAnimation(anim);
                            star4.startAnimation(anim);
                            star5.startAnimation(anim);
                            RelativeLayout nextButton = (RelativeLayout) dialog.findViewById(ResourceIds.boton_next);
                            TextView posponerButton = (TextView) dialog.findViewById(ResourceIds.estrella_posponer);
                            TextView help = (TextView) dialog.findViewById(ResourceIds.ayuda_adicional);
                            // The help row appears only when the layouts report a handler.
                            dialog.findViewById(ResourceIds.app_review_container_help).setVisibility(support.getReviewConfig().hasHandler() ? View.VISIBLE : View.GONE);
                            help.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Asking for help counts as postponing: state 2 is stored
                                    // before the config's own show flow runs.
                                    prefs.putInt("State", 2);
                                    support.getReviewConfig().show(activity);
                                    dialog.dismiss();
                                }
                            });
                            nextButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // State 0 matches neither branch in maybeShowReview, so after
                                    // this click the prompt never returns.
                                    prefs.putInt("State", 0);
                                    // The final else repeats the Play Store route because
                                    // rateOnPlayStore has its own web fallbacks.
                                    if (ReviewPrompter.isPlayServicesAvailable(activity)) {
                                        ReviewPrompter.rateOnPlayStore(support.getReviewConfig(), activity);
                                    } else if (ReviewPrompter.isHuaweiMarketInstalled(activity)) {
                                        ReviewPrompter.rateOnAppGallery(support.getReviewConfig(), activity);
                                    } else {
                                        ReviewPrompter.rateOnPlayStore(support.getReviewConfig(), activity);
                                    }

                                    dialog.dismiss();
                                }
                            });
                            posponerButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Postponing stores the same state as dismissPermanently, so
                                    // the next prompt waits ten timeouts and the 48-hour gap.
                                    prefs.putInt("State", 2);
                                    dialog.dismiss();
                                }
                            });
                        }
                    } catch (Throwable t) {
                        ApplicationBase.findReporter(activity).log(LogLevel.SDK, "Error showing review dialog", t);
                    }

                }
            });
        } catch (Throwable t) {
            ApplicationBase.findReporter(activity).log(LogLevel.SDK, "Error showing review dialog", t);
        }

    }
}
