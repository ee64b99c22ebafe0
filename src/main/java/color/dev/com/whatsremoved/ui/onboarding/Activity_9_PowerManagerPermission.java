/*
 * Onboarding step that offers to open a manufacturer-specific settings screen found through
 * ProviderRegistry, then moves on to the splash screen. The static launch method decides whether
 * the screen is shown at all, and the intent extra it writes tells onCreate where the user came
 * from. The grant button opens the settings target at most once and sets permissionRequested, and
 * onResume then continues the flow when the user comes back. Back navigation depends on the stored
 * launch source.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import app.prefs.SettingsStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

import app.intent.IntentTarget;
import app.intent.VendorSettingsResolver;

import app.provider.ProviderRegistry;

import listeners.BackAction;

public class Activity_9_PowerManagerPermission extends OnBoardingWhatsActivity {

    /**
     * Default used until onCreate reads the real source from the intent extra written by launch.
     */
    private DialogType launchSource = DialogType.INSTALLER;
    /**
     * Set on the first grant click, before the settings target opens, so onResume can tell that
     * the user is returning from it. Later grant clicks skip straight to proceed.
     */
    private volatile boolean permissionRequested = false;

    boolean pendingRetry = false;

    /**
     * Shared exit for both buttons and for onResume: starts the splash with 1 and closes this
     * screen with a forward slide.
     */
    private void proceed() {
        Splash.startSplash(1, getActivityInstance());

        finishWithSlide(true);
    }

    private void onProceedClicked(View src) {

        proceed();
    }

    /**
     * The first click asks the resolver for a fallback target and returns early only if that
     * target reports it launched. A null provider, a null target or a false launch result falls
     * through to proceed at once, as does every later click.
     */
    private void onGrantClicked(View src) {

        if (!permissionRequested) {

            permissionRequested = true;

            VendorSettingsResolver provider = ProviderRegistry.createProvider(
                    false
            );
            IntentTarget handler = provider != null ? provider.findAvailableFallback(false, getThemeContext()) : null;

            if (handler != null) {

                boolean handled = handler.launch(
                        getActivityInstance()
                );

                if (handled) {
                    return;
                }
            }
        }

        proceed();
    }

    /**
     * The screen is skipped for any source other than SETTINGS or DIALOG when no fallback exists.
     * For example, INSTALLER with no fallback goes straight to the splash, while SETTINGS always
     * opens this screen, even with no fallback.
     */
    public static void launch(Activity parent, DialogType launchSource) {
        if (launchSource != DialogType.SETTINGS && launchSource != DialogType.DIALOG && !ProviderRegistry.hasAvailableFallback(false, parent)) {

            Splash.startSplash(1, parent);

        } else {

            Intent i = new Intent(parent, Activity_9_PowerManagerPermission.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the source's name is stored; DialogType.fromIntent turns it back into the value
            // in onCreate.
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE, launchSource.getName());

            parent.startActivity(i);
        }
    }

    public void reload() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_9_power_manager_permission_macros);

        launchSource = DialogType.fromIntent(getIntent());

        VendorSettingsResolver rom = ProviderRegistry.createProvider(false);
        // A missing provider or ROM name shows the word "Android" in the intro line.
        String name = rom != null ? rom.getRomName() : null;

        setText(R.id.install_intro_line_text_manufacturer, name == null ? "Android" : name);

        setClickListener(R.id.proceed_button, this::onProceedClicked);
        setClickListener(R.id.grant_button, this::onGrantClicked);

        // INSTALLER goes back one step, to folder selection when file detection is on or to the
        // detection question otherwise. It closes with a backward slide and returns early, so the
        // plain finish at the end is not reached. SETTINGS and DIALOG open their screen and then
        // finish, and any other source leaves this screen open.
        addDoubleBackExit(new BackAction() {
            @Override
            public void onBack() {

                switch (launchSource) {

                    case INSTALLER:

                        if (SettingsStore.isDetectFiles(getActivityInstance())) {

                            Activity_7_FolderSelection.launchFromActivity(
                                    getActivityInstance(),
                                    launchSource
                            );

                        } else {

                            Activity_6A_FileDetection_Question.start(
                                    getActivityInstance(),
                                    launchSource
                            );
                        }

                        finishWithSlide(false);
                        return;

                    case SETTINGS:

                        ActivitySettings.start(getActivityInstance());
                        break;

                    case DIALOG:

                        Splash.startSplash(1, getActivityInstance());

                        break;

                    default:
                        return;
                }

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the system power settings continues the flow
        if (permissionRequested) proceed();
    }
}
