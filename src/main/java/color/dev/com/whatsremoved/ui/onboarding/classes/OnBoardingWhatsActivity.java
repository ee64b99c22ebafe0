package color.dev.com.whatsremoved.ui.onboarding.classes;

import color.WRActivity;

import es.renlarel.activity.AppCompatActivity0;

/**
 * Base for onboarding screens that finish with a slide animation.
 */
public abstract class OnBoardingWhatsActivity extends WRActivity {

    @Override
    public void finishWithSlide(boolean forward) {
        // Finish comes first so the override applies to the outgoing transition.
        super.finish();
        AppCompatActivity0.overridePendingSlide(getActivityInstance(), forward);
    }
}
