/*
 * Help screen where the user picks what goes into a feedback report and then writes the report in
 * a dialog. Each checkbox stores its state in one flag of a FeedbackSender.Preferences object and
 * passes that state to setViewFaded for a paired notice view. SendFeedbackListener later reads
 * this object through the owner reference and hands it to FeedbackSender. The dialog is built on
 * demand, and its send and dismiss handlers are separate listener classes holding this activity
 * and the dialog.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;

import listeners.BackAction;
import listeners.ClickListener;
import listeners.OnCheckedAction;

import crashes.CrashReporter;

public class ActivityHelp extends OnBoardingWhatsActivity {

    /**
     * Package-private so SendFeedbackListener can read it through the owner field; it holds a
     * value only after onCreate has run.
     */
    FeedbackSender.Preferences preferences;

    /**
     * Builds a cancelable, full-screen, transparent dialog anchored to the bottom and wires its
     * two handlers. A BadTokenException, raised when the window is no longer usable, is swallowed
     * silently; any other failure is logged.
     */
    private void showFeedbackDialog(View source) {

        try {

            Dialog dialog = new Dialog(new ContextThemeWrapper(getActivityInstance(), R.style.AppTheme_Dialog_Transparent));
            dialog.setContentView(R.layout.dialog_row_inbox_feedback);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            try {

                // A null window, or an NPE while styling it, only skips the styling; the dialog is
                // still shown.
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {

                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

                }
            } catch (NullPointerException e) {
                CrashReporter.log(e);
            }

            // Showing a dialog on a finishing or destroyed activity can throw BadTokenException;
            // the outer catch covers any case that still slips through.
            if (!isDestroyed() && !isFinishing()) {

                dialog.show();

                ((RelativeLayout) dialog.findViewById(R.id.inbox_row_click_detector)).setOnClickListener(new DismissDialogListener(this, dialog));

                ((TextView)dialog.findViewById(R.id.send_button)).setOnClickListener(new SendFeedbackListener(this, dialog));
            }

        } catch (WindowManager.BadTokenException e) {
        } catch (Exception e) {
            CrashReporter.log(e);
        }
    }

    public static void start(Activity parent) {
        Intent i = new Intent(parent, ActivityHelp.class);
        parent.startActivity(i);
    }

    @Override
    public void reload() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_help_macros);

        // A new object on every creation, so the initial checkbox states come from its defaults
        // and are not carried over when the activity is recreated.
        preferences = new FeedbackSender.Preferences();

        // The seven notice views start hidden; afterwards only setViewFaded is applied to them by
        // the checkbox callbacks below.
        setViewVisible(R.id.privacy_notice_button, false);
        setViewVisible(R.id.granted_permissions_button, false);
        setViewVisible(R.id.media_files_button, false);
        setViewVisible(R.id.installed_apps_button, false);
        setViewVisible(R.id.paths_notice_button, false);
        setViewVisible(R.id.emails_button, false);
        setViewVisible(R.id.avoid_profanity_button, false);

        bindCheckBox(R.id.include_email_addresses, R.id.email_detector, preferences.isIncludeEmailAddresses(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludeEmailAddresses(enabled);
                setViewFaded(R.id.privacy_notice_button, enabled);

                // Turning email addresses off also unchecks installed apps, media files and
                // permissions. Turning it on re-checks none of them.
                if (!enabled) {

                    setCheckBoxChecked(R.id.include_installed_apps, false);
                    setCheckBoxChecked(R.id.include_media_files, false);
                    setCheckBoxChecked(R.id.include_permissions, false);
                }
            }
        });

        bindCheckBox(R.id.include_crash_data, R.id.crash_detector, preferences.isIncludeCrashData(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludeCrashData(enabled);
                setViewFaded(R.id.paths_notice_button, enabled);
            }
        });

        bindCheckBox(R.id.include_emails, R.id.emails_detector, preferences.isIncludeEmails(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludeEmails(enabled);
                setViewFaded(R.id.emails_button, enabled);
            }
        });

        bindCheckBox(R.id.include_personal_info, R.id.personal_info_detector, preferences.isIncludePersonalInfo(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludePersonalInfo(enabled);
                setViewFaded(R.id.avoid_profanity_button, enabled);
            }
        });

        bindCheckBox(R.id.include_installed_apps, R.id.installed_apps_detector, preferences.isIncludeInstalledApps(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludeInstalledApps(enabled);
                setViewFaded(R.id.installed_apps_button, enabled);
            }
        });

        bindCheckBox(R.id.include_media_files, R.id.media_files_detector, preferences.isIncludeMediaFiles(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludeMediaFiles(enabled);
                setViewFaded(R.id.media_files_button, enabled);
            }
        });

        bindCheckBox(R.id.include_permissions, R.id.permissions_detector, preferences.isIncludePermissions(), new OnCheckedAction() {
            @Override
            public void onChecked(boolean enabled) {
                preferences.setIncludePermissions(enabled);
                setViewFaded(R.id.granted_permissions_button, enabled);
            }
        });

        // The toolbar arrow calls releaseResources, while the system back callback at the end
        // calls finish.
        setClickListener(R.id.back_button, new ClickListener() {
            @Override
            public void onClick(View src) {
                releaseResources();
            }
        });

        setClickListener(R.id.send_feedback_button_wrapper, this::showFeedbackDialog);

        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
