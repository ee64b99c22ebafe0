/*
 * First screen of the onboarding chain: its start button opens the terms-of-use screen in
 * INSTALLER mode and closes this one with a slide. Back presses are ignored, so the button is the
 * only way on.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;

import flow.DialogType;

public class Activity_1_Welcome extends OnBoardingWhatsActivity {

    /* Start the activity chain */
    public static void startWelcome(Activity context) {
        Intent intent = new Intent(context, Activity_1_Welcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_1_welcome);

        setClickListener(R.id.button_start_onboarding, this::onStartClicked);

    }

    private void onStartClicked(View v) {
        // INSTALLER is passed on so the following screens know they are in the first-install flow.
        Activity_2_TermsOfUse.launchFrom(getActivity(), DialogType.INSTALLER);
        finishWithSlide(true);
    }

    /**
     * Empty on purpose: there is no earlier screen to return to.
     */
    @Override
    public void onBackPressed() {
    }
}
