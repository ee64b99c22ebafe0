/*
 * Asks the user whether old data should be migrated, with checkboxes for crash reporting and for
 * deleting files after migration. Each checkbox writes its state into a field, and those fields
 * are read only when one of the two buttons is pressed. Both buttons first save personalized
 * consent and apply the crash-reporting choice. "Migrate" passes deleteFiles to ActivityMigration,
 * which does the routing later. "Not migrate" marks the migration as done and routes at once,
 * using the same folder-selection-or-splash rule.
 */
package color.dev.com.whatsremoved.ui.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FolderSelection;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivityPrivacyPolicy;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import adconsent.ConsentStatus;
import appconsent.AppConsentStore;
import flow.DialogType;
import navigation.ActivityTarget;
import helpers.CrashlyticsHelper;
import app.storage2.CacheDirs;
import migration.MigrationChecker;
import listeners.OnCheckedAction;
import listeners.ClickListener;
import app.prefs.SettingsStore;

public class ActivityMigrationQuestion extends OnBoardingWhatsActivity {

    /**
     * Both fields start true, and the checkboxes are initialised from these values, so both
     * options begin checked.
     */
    private boolean deleteFiles = true;
    private boolean crashlyticsEnabled = true;

    public static void startMigrationQuestion(Activity context) {
        Intent intent = new Intent(context, ActivityMigrationQuestion.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_question_2);

        setClickListener(R.id.button_open_privacy_policy, new ClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPrivacyPolicy.startPrivacyPolicy(getActivity());
            }
        });

        // The parameter is named deleteFiles, but here it is the crash-reporting checkbox state
        // and only updates crashlyticsEnabled.
        bindCheckBox(R.id.setting_checkbox_crashlytics, View.NO_ID, crashlyticsEnabled, new OnCheckedAction() {
            @Override
            public void onChecked(boolean deleteFiles) {
                crashlyticsEnabled = deleteFiles;
            }
        });

        bindCheckBox(R.id.check_delete_files, View.NO_ID, deleteFiles, new OnCheckedAction() {
            @Override
            public void onChecked(boolean deleteFiles) {
                // The field has to be qualified because the parameter has the same name and would
                // shadow it.
                ActivityMigrationQuestion.this.deleteFiles = deleteFiles;
            }
        });

        setClickListener(R.id.button_migrate, new ClickListener() {
            @Override
            public void onClick(View v) {
                savePersonalizedConsent();
                CrashlyticsHelper.setEnabled(crashlyticsEnabled, getThemeContext());
                // The checkbox value becomes deleteOnFinish for the migration run.
                ActivityMigration.startMigration(deleteFiles, getActivity());
                finish();
            }
        });

        setClickListener(R.id.button_not_migrate, new ClickListener() {
            @Override
            public void onClick(View v) {
                savePersonalizedConsent();
                // Marks migration as completed without running DataMigration.
                MigrationChecker.setMigrated(true, getThemeContext());
                CrashlyticsHelper.setEnabled(crashlyticsEnabled, getThemeContext());

                // Same rule as after a finished migration: folder selection only when storage
                // access exists and file detection is on, otherwise the splash screen.
                if (CacheDirs.hasAccess(getActivity()) && SettingsStore.isDetectFiles(getActivity())) {
                    Activity_7_FolderSelection.launchFromActivity(getActivity(), DialogType.DIALOG);
                } else {
                    ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                }
                finish();
            }
        });
    }

    /**
     * Empty on purpose: the user has to choose one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a consent store, sets its status to PERSONALIZED and saves it. Both buttons call this
     * whatever the user chose.
     */
    private void savePersonalizedConsent() {
        final AppConsentStore consentManager = new AppConsentStore(getActivity(), true);
        consentManager.setStatus(ConsentStatus.PERSONALIZED);
        consentManager.edit().save();
    }
}
