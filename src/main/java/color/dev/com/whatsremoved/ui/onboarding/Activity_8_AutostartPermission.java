/*
 * Offers to open the device vendor's autostart settings and then moves on. Outside SETTINGS and
 * DIALOG the screen is skipped when ProviderRegistry finds no available target, going straight to
 * the power manager step. The open button sets autostartChecked and tries to launch the vendor
 * target. If the launch succeeds, onResume sees the flag when the user comes back and calls
 * proceedNext; otherwise proceedNext runs at once. proceedNext sends SETTINGS and DIALOG to the
 * splash screen and every other mode to the power manager step.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import app.intent.IntentTarget;
import app.intent.VendorSettingsResolver;
import app.provider.ProviderRegistry;
import listeners.BackAction;
import flow.DialogType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

public class Activity_8_AutostartPermission extends OnBoardingWhatsActivity {

    private DialogType launchMode = DialogType.INSTALLER;
    boolean pendingCheck=false;
    /**
     * Set before the settings screen is opened, so the resume that follows leaving it advances the
     * flow; a second tap on the button advances directly.
     */
    private volatile boolean autostartChecked=false;

    public static void launchFromActivity(Activity c, DialogType launchSource) {
        // SETTINGS and DIALOG always show this screen; other modes show it only when an available
        // target exists.
        if(launchSource!=DialogType.SETTINGS
                &&launchSource!=DialogType.DIALOG
                &&!ProviderRegistry.hasAvailableTarget(false,c)){
            Activity_9_PowerManagerPermission.launch(c,launchSource);
            return;
        }

        Intent i = new Intent(c, Activity_8_AutostartPermission.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(DialogType.EXTRA_DIALOG_TYPE,launchSource.getName());
        c.startActivity(i);
    }

    public void onReload() {
    }

    private void proceedNext() {
        DialogType src = launchMode;
        if (src == DialogType.SETTINGS || src == DialogType.DIALOG) {
            Splash.startSplash(1, getActivity());
        } else {
            Activity_9_PowerManagerPermission.launch(getActivity(), launchMode);
        }
        // Every branch finishes this step with a forward slide.
        finishWithSlide(true);
    }

    private void onSkipClick(View v) {
        proceedNext();
    }

    private void onOpenAutostart(View v) {
        if (autostartChecked) {proceedNext();return;}
        autostartChecked=true;
        // Open the vendor's autostart settings when a handler is available
        VendorSettingsResolver handler = ProviderRegistry.createProvider(false);
        // A null resolver, no available target, or a launch that returns false all fall through to
        // proceedNext.
        IntentTarget target = handler != null ? handler.findAvailable(false, getThemeContext()) : null;
        if (target != null && target.launch(getActivity())) return;
        proceedNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding8);

        final Intent launchIntent = getIntent();
        launchMode = DialogType.fromIntent(launchIntent);

        VendorSettingsResolver rom = ProviderRegistry.createProvider(false);
        String brandLabel = rom != null ? rom.getRomName() : null;
        // Falls back to the text "Android" when there is no resolver or it reports no name.
        if (brandLabel == null) brandLabel = "Android";
        setText(R.id.brandLabel, brandLabel);

        setClickListener(R.id.button_postpone, this::onSkipClick);
        setClickListener(R.id.button_administrar, this::onOpenAutostart);

        addBackCallbackFinish(new BackAction() {
                @Override
                public void onBack() {
                    switch (launchMode) {
                        case SETTINGS:
                            ActivitySettings.start(getActivity());
                            finish();
                            break;
                        case INSTALLER:
                            Activity_7_FolderSelection.launchFromActivity(getActivity(), launchMode);
                            finishWithSlide(false);
                            break;
                        case DIALOG:
                            Splash.startSplash(1, getActivity());
                            finish();
                            break;
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from autostart settings, proceed to next screen
        if (autostartChecked) {
            proceedNext();
        }
    }
}
